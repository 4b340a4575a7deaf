/*
 * Implements FirebaseCore.TokenListener by ignoring every change and its integer argument.
 */
package com.google.firebase.token;

import com.google.firebase.FirebaseCore;

public final class NoOpTokenListener implements FirebaseCore.TokenListener {
  @Override
  public final void onChanged(int unused) {
    // Do nothing.
  }
}
