/*
 * Stand-in for the JAsCo runtime, which cannot be had: whether one behaviour of a
 * cutpoint runs, and its precedence.
 */
package jasco.runtime.connector;

public class CutpointExecutionElement {

  private boolean enabled;
  private int precedence;

  public CutpointExecutionElement(boolean enabled, int precedence) {
    this.enabled = enabled;
    this.precedence = precedence;
  }

  public boolean isEnabled() {
    return enabled;
  }
}
