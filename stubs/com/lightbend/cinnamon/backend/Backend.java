// Stand-in for the host agent's API.
package com.lightbend.cinnamon.backend;

import com.lightbend.cinnamon.event.EventBackend;

import java.util.List;

public abstract class Backend {
  public abstract List<EventBackend> createEventBackends();
}
