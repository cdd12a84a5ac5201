// Stand-in for the host agent's API.
package com.lightbend.cinnamon.event;

import com.lightbend.cinnamon.meta.Identity;

public abstract class EventBackend {
  public abstract EventFactory eventsFor(Identity identity);
}
