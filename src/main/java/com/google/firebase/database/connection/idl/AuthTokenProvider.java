/*
 * Binder interface for requesting a token with a boolean flag and a TokenCallback for the result.
 */
package com.google.firebase.database.connection.idl;

import android.os.IInterface;
import android.os.RemoteException;

public interface AuthTokenProvider extends IInterface {
  void getToken(boolean forceRefresh, TokenCallback callback)
      throws RemoteException;
}
