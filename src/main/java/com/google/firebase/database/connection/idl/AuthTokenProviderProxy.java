/*
 * Client side of AuthTokenProvider: getToken puts the flag and then the callback into the parcel
 * from a() and hands it to b with code 1, the code AuthTokenProviderStub handles.
 */
package com.google.firebase.database.connection.idl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.d.a_2;
import com.google.android.gms.internal.d.ba;

public final class AuthTokenProviderProxy extends a_2
    implements AuthTokenProvider {
  AuthTokenProviderProxy(IBinder iBinder) {
    super(iBinder, "com.google.firebase.database.connection.idl.IConnectionAuthTokenProvider");
  }

  @Override
  public final void getToken(boolean forceRefresh,
      TokenCallback callback) throws RemoteException {
    Parcel data = a();
    ba.a(data, forceRefresh);
    ba.a(data, callback);
    b(1, data);
  }
}
