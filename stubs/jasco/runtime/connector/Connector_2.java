/*
 * Stand-in for the JAsCo runtime, which cannot be had: a loaded connector, as the
 * runtime and its persistence see it.
 */
package jasco.runtime.connector;

import jasco.runtime.JascoMethod;
import jasco.runtime.RuntimeContext;

import java.util.Vector;

public interface Connector_2 {

  public String getName();

  public String getFilename();

  public boolean isEnabled();

  public boolean adaptOnClasses();

  // The cutpoints that apply to the call <jm> on <instance>
  public Vector findCutpointForMethod(Object instance, RuntimeContext rc, JascoMethod jm, int numberOfOccurrence);
}
