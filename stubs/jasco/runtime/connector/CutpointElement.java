/*
 * Stand-in for the JAsCo runtime, which cannot be had: a hook of a connector, with the
 * elements that enable its before, after and replace behaviours, and its name.
 */
package jasco.runtime.connector;

import jasco.runtime.JascoMethod;
import jasco.runtime.RuntimeContext;
import jasco.runtime.aspect.Hook;

import java.util.Enumeration;
import java.util.Hashtable;

public class CutpointElement {

  private Hook cutpoint;
  private CutpointExecutionElement before;
  private CutpointExecutionElement after;
  private CutpointExecutionElement replace;
  private String name;
  private Object context;

  public CutpointElement(Hook cutpoint, CutpointExecutionElement before, CutpointExecutionElement after,
                         CutpointExecutionElement replace, String name) {
    this.cutpoint = cutpoint;
    this.before = before;
    this.after = after;
    this.replace = replace;
    this.name = name;
  }

  public Hook getCutpoint() {
    return cutpoint;
  }

  // Does the called method match one of <patterns>?
  public boolean isApplicable(RuntimeContext rc, Hashtable patterns, JascoMethod jm) {
    for (Enumeration e = patterns.elements(); e.hasMoreElements();) {
      if (jm.matches((String) e.nextElement()))
        return true;
    }
    return false;
  }

  // The cutpoint for the <occurrence>th nested call of the method: the stand-in runs no
  // call nested in another, so it stays this one
  public CutpointElement transformOrder(int occurrence) {
    return this;
  }

  public void setCutpointContext(Object context) {
    this.context = context;
  }

  public void runBefore(JascoMethod jm) {
    if (before.isEnabled())
      cutpoint.before(jm);
  }

  public void runAfter(JascoMethod jm) {
    if (after.isEnabled())
      cutpoint.after(jm);
  }
}
