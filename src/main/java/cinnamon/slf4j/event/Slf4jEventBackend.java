package cinnamon.slf4j.event;

import com.lightbend.cinnamon.backend.Backend;
import com.lightbend.cinnamon.event.EventBackend;
import com.lightbend.cinnamon.logging.LoggingProvider;
import com.typesafe.config.Config;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Backend that reports Cinnamon events through SLF4J
 */
public class Slf4jEventBackend extends Backend {

  private static final String LOGGER_NAME = "CinnamonSlf4jEvents";
  public static final String SLF4J_EVENTS_KEY = "cinnamon.logging.slf4j-events";

  /**
   * A single fixed logger name, so logging configuration can route or filter all event output by
   * it.
   */
  private final Logger logger = LoggerFactory.getLogger(LOGGER_NAME);
  private final Config config;

  public Slf4jEventBackend(Config config, LoggingProvider loggingProvider) {
    this.config = config;
  }

  @Override
  public List<EventBackend> createEventBackends() {
    // Typesafe Config throws if this path is missing, so the section must exist. Exactly one event
    // backend is returned.
    return Arrays.asList(new Slf4jEvents(config.getConfig(SLF4J_EVENTS_KEY), logger));
  }
}
