// Stand-in for the host agent's API.
package com.lightbend.cinnamon.logging;

public interface LoggingProvider {
}
