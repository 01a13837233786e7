/*
 * Stand-in for the JAsCo runtime, which cannot be had: a hook of an aspect bean, whose
 * behaviours run before and after the calls that its connector selects.
 */
package jasco.runtime.aspect;

import jasco.runtime.JascoMethod;

public abstract class Hook {

  // The stand-in's hooks keep no copy of their connector's settings: the connector
  // itself reads them when it selects cutpoints
  public void globalPropertyChangeEvent(HookPropertyChangeEvent event) {
  }

  public void before(JascoMethod method) {
  }

  public void after(JascoMethod method) {
  }
}
