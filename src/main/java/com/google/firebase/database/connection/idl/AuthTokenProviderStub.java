/*
 * Receiving side of AuthTokenProvider: subclasses implement getToken, and the overridden a turns
 * incoming code 1 calls into a getToken call. The descriptor string matches the one
 * AuthTokenProviderProxy uses. Arguments are taken out in the order the proxy puts them in: the
 * flag first, then the callback binder.
 */
package com.google.firebase.database.connection.idl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.d.ab;
import com.google.android.gms.internal.d.ba;

public abstract class AuthTokenProviderStub extends ab
    implements AuthTokenProvider {
  public AuthTokenProviderStub() {
    super("com.google.firebase.database.connection.idl.IConnectionAuthTokenProvider");
  }

  @Override
  protected final boolean a(int opcode, Parcel parcelIn, Parcel parcelOut,
      int flags) throws RemoteException {
    switch (opcode) {
      case 1:
        boolean forceRefresh = ba.a(parcelIn);
        IBinder callbackIBinder = parcelIn.readStrongBinder();
        TokenCallback callback;
        // A null binder gives getToken a null callback. A binder from this process yields its own
        // TokenCallback through queryLocalInterface, and any other binder is wrapped in a
        // TokenCallbackProxy.
        if (callbackIBinder == null) {
          callback = null;
        } else {
          IInterface callbackInterface = callbackIBinder
              .queryLocalInterface("com.google.firebase.database.connection.idl.IGetTokenCallback");
          if (callbackInterface instanceof TokenCallback) {
            callback = (TokenCallback) callbackInterface;
          } else {
            callback = new TokenCallbackProxy(callbackIBinder);
          }
        }
        getToken(forceRefresh, callback);
        parcelOut.writeNoException();
        return true;
      // Returning false marks the code as not handled here.
      default:
        return false;
    }
  }
}
