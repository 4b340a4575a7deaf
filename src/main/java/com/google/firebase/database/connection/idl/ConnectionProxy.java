/*
 * Implements k by forwarding each call to a ConnectionService that create obtains from
 * IPersistentConnectionImpl.loadDynamic; create is the only way to build one here, since the
 * constructor is private. Values and maps pass through com.google.android.gms.a.b.a before being
 * forwarded. Each ad callback gets a new CallbackAdapter per call, and a j listener becomes a
 * ListenerAdapter. Every RemoteException from the service is rethrown as an unchecked
 * RuntimeException with the original as its cause, so callers never handle a checked exception.
 */
package com.google.firebase.database.connection.idl;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.internal.d.ad;
import com.google.android.gms.internal.d.g;
import com.google.android.gms.internal.d.j;
import com.google.android.gms.internal.d.k;
import com.google.android.gms.internal.d.l;

import java.util.List;
import java.util.Map;

public final class ConnectionProxy implements k {
  /**
   * Set once in the constructor; every method below forwards to this service.
   */
  private final ConnectionService connection;

  private ConnectionProxy(ConnectionService connection) {
    this.connection = connection;
  }

  /**
   * Each call builds a new adapter, so passing the same callback twice gives two distinct
   * ResultListener objects.
   */
  private static ConnectionCallback wrapCallback(ad callback) {
    return new CallbackAdapter(callback);
  }

  /**
   * Passes the context, the config, two values read from connectionInfo and the l callback to
   * loadDynamic, then wraps whatever service comes back.
   */
  public static ConnectionProxy create(Context context, ConnectionConfig config,
      g connectionInfo, l callback) {
    ConnectionService connection = IPersistentConnectionImpl.loadDynamic(context, config,
        connectionInfo.b(), connectionInfo.c(), callback);
    return new ConnectionProxy(connection);
  }

  @Override
  public final void a() {
    try {
      connection.initialize();
    } catch (RemoteException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public final void a(List<String> path, ad callback) {
    try {
      connection.onDisconnectCancel(path, wrapCallback(callback));
    } catch (RemoteException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public final void a(List<String> path, Object value, ad callback) {
    try {
      connection.put(path, com.google.android.gms.a.b.a(value), wrapCallback(callback));
    } catch (RemoteException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public final void a(List<String> path, Object value, String hash, ad callback) {
    try {
      connection.compareAndPut(path, com.google.android.gms.a.b.a(value), hash,
          wrapCallback(callback));
    } catch (RemoteException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public final void a(List<String> path, Map<String, Object> updates) {
    try {
      // This two-argument map overload forwards to unlisten, with the map wrapped the same way as
      // in the other calls, and takes no callback.
      connection.unlisten(path, com.google.android.gms.a.b.a(updates));
    } catch (RemoteException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public final void a(List<String> path, Map<String, Object> updates, ad callback) {
    try {
      connection.merge(path, com.google.android.gms.a.b.a(updates), wrapCallback(callback));
    } catch (RemoteException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public final void a(List<String> path, Map<String, Object> queryParams, j listener, Long hash,
      ad callback) {
    // A fresh adapter is built for each listen call, so two calls with the same j listener hand
    // the service two separate objects.
    ListenerAdapter listenerAdapter = new ListenerAdapter(this, listener);
    try {
      // -1 stands for "no hash"
      long hashLong = hash != null ? hash : -1;
      connection.listen(path, com.google.android.gms.a.b.a(queryParams), listenerAdapter, hashLong,
          wrapCallback(callback));
    } catch (RemoteException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public final void b() {
    try {
      connection.shutdown();
    } catch (RemoteException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public final void b(List<String> path, Object value, ad callback) {
    try {
      connection.onDisconnectPut(path, com.google.android.gms.a.b.a(value), wrapCallback(callback));
    } catch (RemoteException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public final void b(List<String> path, Map<String, Object> updates, ad callback) {
    try {
      connection.onDisconnectMerge(path, com.google.android.gms.a.b.a(updates),
          wrapCallback(callback));
    } catch (RemoteException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public final void c() {
    try {
      connection.refreshAuthToken();
    } catch (RemoteException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public final void c(String token) {
    try {
      // Unlike c(), which calls refreshAuthToken with no argument, this overload passes the token
      // on to refreshAuthToken2.
      connection.refreshAuthToken2(token);
    } catch (RemoteException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public final void d() {
    try {
      connection.purgeOutstandingWrites();
    } catch (RemoteException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * d(String) and e(String) both pass the reason straight through, to interrupt and to resume
   * respectively.
   */
  @Override
  public final void d(String reason) {
    try {
      connection.interrupt(reason);
    } catch (RemoteException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public final void e(String reason) {
    try {
      connection.resume(reason);
    } catch (RemoteException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public final boolean f(String reason) {
    try {
      // The service's answer is returned as is; if the call fails, a RuntimeException is thrown
      // instead of a boolean.
      return connection.isInterrupted(reason);
    } catch (RemoteException e) {
      throw new RuntimeException(e);
    }
  }
}
