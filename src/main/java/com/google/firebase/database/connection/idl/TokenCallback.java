/*
 * Binder callback with two outcomes: an error string or a token string.
 */
package com.google.firebase.database.connection.idl;

import android.os.IInterface;
import android.os.RemoteException;

public interface TokenCallback extends IInterface {
  void onError(String error) throws RemoteException;

  void onSuccess(String token) throws RemoteException;
}
