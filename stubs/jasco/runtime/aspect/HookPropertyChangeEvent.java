/*
 * Stand-in for the JAsCo runtime, which cannot be had: a change of a connector's
 * setting (its id) to a new value, as the connector reports it to its hooks.
 */
package jasco.runtime.aspect;

public class HookPropertyChangeEvent {

  private int id;
  private Object value;

  public HookPropertyChangeEvent(int id, Object value) {
    this.id = id;
    this.value = value;
  }
}
