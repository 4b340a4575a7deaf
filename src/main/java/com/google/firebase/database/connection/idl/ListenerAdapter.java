/*
 * Presents a j listener as a ListenerBase for listen calls: each getter queries the listener when
 * it is called, and the state is mapped through ConnectionState.fromInternal.
 */
package com.google.firebase.database.connection.idl;

import com.google.android.gms.internal.d.j;

final class ListenerAdapter extends ListenerBase {
  private final j listener;

  ListenerAdapter(ConnectionProxy connection, j listener) {
    this.listener = listener;
  }

  @Override
  public final String getHash() {
    return listener.a();
  }

  @Override
  public final boolean shouldIncludeHash() {
    return listener.b();
  }

  @Override
  public final ConnectionState getState() {
    return ConnectionState.fromInternal(listener.c());
  }
}
