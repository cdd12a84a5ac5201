// Stand-in for the host agent's API.
package com.lightbend.cinnamon.event;

import java.util.Map;

public interface Event {
  enum Severity { DEBUG, INFO, WARNING, ERROR }

  /** The no-op event. */
  Event NONE = new Event() {
    public void destroy() {}
    public boolean isEnabled() { return false; }
    public void fire(Map<String, Object> fields) {}
  };

  void destroy();

  boolean isEnabled();

  void fire(Map<String, Object> fields);
}
