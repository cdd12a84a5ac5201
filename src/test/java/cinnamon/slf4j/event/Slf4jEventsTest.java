/*
 * Exercises the SLF4J event backend against Logback: an in-memory ListAppender captures what the
 * CinnamonSlf4jEvents logger emits. Each test builds backends from a Config, fires one event for
 * the fixed actor identity, and checks the captured MDC map, level or message. attach and detach
 * run around every test, so the capture list is started and attached at INFO, then detached with
 * the MDC cleared so no context leaks into the next test.
 */
package cinnamon.slf4j.event;

import static org.junit.Assert.*;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import com.lightbend.cinnamon.event.*;
import com.lightbend.cinnamon.meta.*;
import com.typesafe.config.*;

import java.util.*;

import org.junit.*;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

public class Slf4jEventsTest {

  /**
   * The cast to the Logback Logger is what allows addAppender and setLevel, so Logback must be the
   * SLF4J binding on the test classpath.
   */
  private final Logger logger = (Logger) LoggerFactory.getLogger("CinnamonSlf4jEvents");
  private final ListAppender<ILoggingEvent> logged = new ListAppender<>();

  // actor /user/a under an invisible, a unique and a keyless node, under actor-system s
  private final Identity actor = new Identity("actor", "/user/a", String.class, true, false,
      new Identity("hidden", "h", null, false, false,
          new Identity("unique", "u", null, true, true,
              new Identity(null, "n", null, true, false,
                  new Identity("actor-system", "s", null, true, false, null)))));

  @Before
  public void attach() {
    // A Logback appender that has not been started ignores appends, so without this call the list
    // would stay empty.
    logged.start();
    logger.addAppender(logged);
    logger.setLevel(Level.INFO);
  }

  @After
  public void detach() {
    logger.detachAppender(logged);
    MDC.clear();
  }

  private static List<EventBackend> backends(Config config) {
    return new Slf4jEventBackend(config, null).createEventBackends();
  }

  /**
   * Fires event "e" with field ms=900 and returns the first logged event's MDC as a TreeMap, or
   * null when nothing was logged; sorting keys keeps toString stable for string assertions.
   */
  private Map<String, String> fire(Config config, Event.Severity severity) {
    backends(config).get(0).eventsFor(actor).createEvent(new Descriptor("e"), severity)
        .fire(Collections.singletonMap("ms", 900));
    return logged.list.isEmpty() ? null : new TreeMap<>(logged.list.get(0).getMDCPropertyMap());
  }

  @Test
  public void hostLoadsOneEventBackendWithDefaults() {
    assertEquals(1, backends(ConfigFactory.load()).size());
    try {
      backends(ConfigFactory.empty());
      fail();
    } catch (ConfigException.Missing expected) {
    }
  }

  @Test
  public void eventIsLoggedWithContextTypeAndFieldsThenMdcIsCleared() {
    // Only the actor and actor-system nodes appear in the MDC; the hidden, unique and keyless
    // ancestors contribute no entry.
    assertEquals("{actor=/user/a, actor-class=java.lang.String, actor-system=s, event-type=e, ms=900}",
        fire(ConfigFactory.load(), Event.Severity.WARNING).toString());
    assertNull(MDC.getCopyOfContextMap());
  }

  @Test
  public void quotedKeysAndValues() {
    Config config = ConfigFactory.parseString("cinnamon.logging.slf4j-events.use-quotes = true");
    // Identity keys and field keys and values are quoted but event-type is not; the quoted keys
    // sort first in the TreeMap because a quote character orders before letters.
    assertEquals("{\"actor\"=\"/user/a\", \"actor-class\"=\"java.lang.String\", \"actor-system\"=\"s\", "
        + "\"ms\"=\"900\", event-type=e}", fire(config, Event.Severity.INFO).toString());
  }

  @Test
  public void threadsOwnMdcIsRestored() {
    MDC.put("request", "1");
    assertEquals("1", fire(ConfigFactory.load(), Event.Severity.INFO).get("request"));
    // A null field value must not disturb the thread's MDC, which is checked next.
    backends(ConfigFactory.load()).get(0).eventsFor(actor).createEvent(new Descriptor("e"), Event.Severity.INFO)
        .fire(Collections.singletonMap("ms", null));
    assertEquals(Collections.singletonMap("request", "1"), MDC.getCopyOfContextMap());
  }

  @Test
  public void severitiesMapToLevels() {
    for (Event.Severity severity : Event.Severity.values()) {
      fire(ConfigFactory.load(), severity);
    }
    // Four severities give three lines: DEBUG falls below the INFO level set in attach, and
    // WARNING is logged at WARN.
    assertEquals("[[INFO] e, [WARN] e, [ERROR] e]", logged.list.toString());
  }

  @Test
  public void nothingIsLoggedForNullDescriptorOrLevelAboveError() {
    assertSame(Event.NONE, backends(ConfigFactory.load()).get(0).eventsFor(actor).createEvent(null, Event.Severity.ERROR));
    // With the logger OFF even ERROR is not logged, so fire returns null.
    logger.setLevel(Level.OFF);
    assertNull(fire(ConfigFactory.load(), Event.Severity.ERROR));
  }
}
