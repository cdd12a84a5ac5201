// Stand-in for the host agent's API.
package com.lightbend.cinnamon.event;

import com.lightbend.cinnamon.meta.Descriptor;

public interface EventFactory {
  Event createEvent(Descriptor descriptor, Event.Severity severity);
}
