/*
 * Stand-in for the JAsCo runtime, which cannot be had: the cutpoints that apply to one
 * call.
 */
package jasco.runtime.connector;

import java.util.Vector;

public class HookList {

  private Vector cutpointElements;

  public HookList(Vector cutpointElements) {
    this.cutpointElements = cutpointElements;
  }

  public Vector getCutpointElements() {
    return cutpointElements;
  }
}
