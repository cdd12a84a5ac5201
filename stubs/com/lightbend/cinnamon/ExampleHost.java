// Stand-in for the host agent: loads the plug-in as a host does and fires the events on standard
// input, one a line: SEVERITY name key=value ...
package com.lightbend.cinnamon;

import cinnamon.slf4j.event.Slf4jEventBackend;
import com.lightbend.cinnamon.event.*;
import com.lightbend.cinnamon.logging.LoggingProvider;
import com.lightbend.cinnamon.meta.*;
import com.typesafe.config.ConfigFactory;

import java.io.*;
import java.util.*;

public class ExampleHost {
  public static void main(String[] args) throws IOException {
    Identity system = new Identity("actor-system", "example", null, true, false, null);
    Identity actor = new Identity("actor", "/user/greeter", ExampleHost.class, true, false, system);
    List<EventFactory> factories = new ArrayList<>();
    for (EventBackend backend : new Slf4jEventBackend(ConfigFactory.load(), new LoggingProvider() {}).createEventBackends()) {
      factories.add(backend.eventsFor(actor));
    }
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line; (line = in.readLine()) != null; ) {
      String[] words = line.trim().split("\\s+");
      Map<String, Object> fields = new HashMap<>();
      for (int i = 2; i < words.length; i++) {
        String[] pair = words[i].split("=", 2);
        fields.put(pair[0], pair.length > 1 ? pair[1] : "");
      }
      for (EventFactory factory : factories) {
        factory.createEvent(new Descriptor(words[1]), Event.Severity.valueOf(words[0])).fire(fields);
      }
    }
  }
}
