// Stand-in for the host agent's API.
package com.lightbend.cinnamon.meta;

public class Descriptor {
  private final String name;

  public Descriptor(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
