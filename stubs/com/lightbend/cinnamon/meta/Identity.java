// Stand-in for the host agent's API.
package com.lightbend.cinnamon.meta;

public class Identity {
  private final String key, entityName;
  private final Class<?> entityClass;
  private final boolean visible, unique;
  private final Identity parent;

  public Identity(String key, String entityName, Class<?> entityClass, boolean visible, boolean unique, Identity parent) {
    this.key = key;
    this.entityName = entityName;
    this.entityClass = entityClass;
    this.visible = visible;
    this.unique = unique;
    this.parent = parent;
  }

  public boolean isVisible() { return visible; }
  public boolean isUnique() { return unique; }
  public boolean hasKey() { return key != null; }
  public String getKey() { return key; }
  public boolean hasEntityName() { return entityName != null; }
  public String getEntityName() { return entityName; }
  public boolean hasEntityClass() { return entityClass != null; }
  public Class<?> getEntityClass() { return entityClass; }
  public Identity getParent() { return parent; }
}
