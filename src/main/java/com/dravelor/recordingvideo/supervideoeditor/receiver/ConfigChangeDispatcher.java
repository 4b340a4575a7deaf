/*
 * Keeps one process-wide list of configuration listeners and passes each change to every listener
 * in the order they registered. getInstance creates the instance lazily. resetInstance replaces it
 * with a new, empty dispatcher, which drops every listener registered before.
 */
package com.dravelor.recordingvideo.supervideoeditor.receiver;

import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.Iterator;

public class ConfigChangeDispatcher {
  private static ConfigChangeDispatcher instance = null;
  private final ArrayList<ConfigChangeListener> listeners = new ArrayList<>();

  private ConfigChangeDispatcher() {
  }

  public static void resetInstance() {
    instance = new ConfigChangeDispatcher();
  }

  public static ConfigChangeDispatcher getInstance() {
    ConfigChangeDispatcher configChangeDispatcher = instance;
    if (configChangeDispatcher == null) {
      resetInstance();
      return instance;
    }
    return configChangeDispatcher;
  }

  public void addListener(ConfigChangeListener configChangeListener) {
    // A listener that is already registered is not added again, so it is called only once per
    // change.
    if (!listeners.contains(configChangeListener)) {
      listeners.add(configChangeListener);
    }
  }

  public void removeListener(ConfigChangeListener configChangeListener) {
    listeners.remove(configChangeListener);
  }

  public void notifyConfigurationChanged(Configuration configuration) {
    if (listeners.size() > 0) {
      Iterator<ConfigChangeListener> it = listeners.iterator();
      while (it.hasNext()) {
        // Listeners must not add or remove listeners during this callback, because the iterator
        // then throws a ConcurrentModificationException.
        it.next().onConfigurationChanged(configuration);
      }
    }
  }

  public interface ConfigChangeListener {
    void onConfigurationChanged(Configuration configuration);
  }
}
