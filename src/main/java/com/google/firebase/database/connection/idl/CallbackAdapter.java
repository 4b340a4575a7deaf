package com.google.firebase.database.connection.idl;

import com.google.android.gms.internal.d.ad;

/**
 * Passes every result to the wrapped callback unchanged, in the same argument order.
 */
final class CallbackAdapter extends ResultListener {
  private final ad callback;

  CallbackAdapter(ad callback) {
    this.callback = callback;
  }

  @Override
  public final void onResult(String responseData, String status) {
    callback.a(responseData, status);
  }
}
