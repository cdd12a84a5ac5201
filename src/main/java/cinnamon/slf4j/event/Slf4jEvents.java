/*
 * Turns Cinnamon events into SLF4J log lines that carry their data in the MDC. eventsFor flattens
 * an identity chain into a sorted context map once, then returns a factory. Each event the factory
 * creates, when fired, puts the context, the event type and the event's fields into the MDC. It
 * then logs the descriptor name at the matching level and restores the caller's MDC.
 */
package cinnamon.slf4j.event;

import com.lightbend.cinnamon.event.Event;
import com.lightbend.cinnamon.event.EventBackend;
import com.lightbend.cinnamon.event.EventFactory;
import com.lightbend.cinnamon.meta.Descriptor;
import com.lightbend.cinnamon.meta.Identity;
import com.typesafe.config.Config;

import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.MDC;

public class Slf4jEvents extends EventBackend {

  private final static String EVENT_TYPE_LABEL = "event-type";
  private final static String USE_QUOTES_KEY = "use-quotes";

  private final Logger logger;
  public final boolean useQuotes;


  public Slf4jEvents(Config config, Logger logger) {
    this.logger = logger;

    // getBoolean throws if use-quotes is absent; when it is true, MDC keys and values are wrapped
    // in double quotes.
    this.useQuotes = config.getBoolean(USE_QUOTES_KEY);
  }

  @Override
  public EventFactory eventsFor(Identity identity) {
    final Map<String, String> contextInfo = createContext(identity);

    //checked once per identity instead of on every fired event
    final boolean logLevelPermitsLogging = logger.isInfoEnabled() || logger.isWarnEnabled() || logger.isErrorEnabled();

    return new EventFactory() {
      @Override
      public Event createEvent(final Descriptor descriptor, final Event.Severity severity) {
        // A null descriptor yields the no-op event, since fire would otherwise call getName on
        // null.
        if (descriptor == null) {
          return Event.NONE;
        }

        return new Event() {
          @Override
          public void destroy() {

          }

          @Override
          public boolean isEnabled() {
            // Events always report enabled, so the only filtering is the level check inside fire.
            return true;
          }

          @Override
          public void fire(Map<String, Object> fields) {
            // This flag was captured when the factory was built, so later logger level changes do
            // not reach existing factories.
            if (logLevelPermitsLogging) {
              // The caller's MDC is snapshotted so this event's entries do not leak into later log
              // lines on this thread. A null snapshot means there was no map, so clearing restores
              // that state.
              Map<String, String> originalMap = MDC.getCopyOfContextMap();

              addAndLog(contextInfo, descriptor, fields, severity);

              if (originalMap != null) {
                MDC.setContextMap(originalMap);
              } else {
                MDC.clear();
              }
            }
          }
        };
      }
    };
  }


  private String addQuotesIfUsed(String value) {
    if (this.useQuotes) {
      return "\"" + value + "\"";
    } else {
      return value;
    }
  }

  private void addAndLog(Map<String, String> logContext, Descriptor descriptor, Map<String, Object> fields, Event.Severity severity) {

    for(Map.Entry<String, String> context : logContext.entrySet()) {
      MDC.put(addQuotesIfUsed(context.getKey()), addQuotesIfUsed(context.getValue()));
    }

    //Adds "event-type" : "descriptor.name" to MDC
    MDC.put(EVENT_TYPE_LABEL, descriptor.getName());
    // Fields are added after the context, so a field with the same quoted key overwrites a context
    // entry. Null values become the string null through String.valueOf.
    for(Map.Entry<String, Object> eventField : fields.entrySet()) {
      MDC.put(addQuotesIfUsed(eventField.getKey()), addQuotesIfUsed(String.valueOf(eventField.getValue())));
    }

    switch (severity) {
      case INFO:
        logger.info(descriptor.getName());
        break;
      case WARNING:
        logger.warn(descriptor.getName());
        break;
      case ERROR:
        logger.error(descriptor.getName());
        break;
      // Other severities log nothing, but the MDC was already filled; fire still resets it.
      default:
          break;
    }

  }


  /**
   * Walks from the identity up through its parents. For example, a child with key actor and entity
   * name worker, under a parent with key system and entity name app, yields {actor=worker,
   * system=app}. When a key repeats, the ancestor's value wins, because it is put later.
   */
  private Map<String, String> createContext(Identity identity) {
    Map<String, String> result = new TreeMap<String, String>();
    Identity n = identity;
    while (n != null) {
      // Identities that fail these tests contribute nothing, but their parents are still visited.
      if (n.isVisible() && !n.isUnique() && n.hasKey()) {
        if (n.hasEntityName()) {
          result.put(n.getKey(), n.getEntityName());
        }
        if (n.hasEntityClass()) {
          result.put(n.getKey() + "-class", n.getEntityClass().getName());
        }
      }
      n = n.getParent();
    }
    return result;
  }
}
