/*
 * Stand-in for the JAsCo runtime, which cannot be had: the loaded connectors by method
 * pattern, and the runtime's part of a call: the before behaviours of the cutpoints that
 * the matching connectors return, the method, then their after behaviours.
 */
package jasco.runtime;

import jasco.runtime.connector.Connector_2;
import jasco.runtime.connector.CutpointElement;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ConnectorRegistry {

  // The connectors registered under each pattern
  private static Hashtable connectors = new Hashtable();

  public static void registerConnector(String pattern, Connector_2 connector) {
    if (!connectors.containsKey(pattern))
      connectors.put(pattern, new Vector());
    Vector registered = (Vector) connectors.get(pattern);
    if (!registered.contains(connector))
      registered.addElement(connector);
  }

  // Make the call <jm> through the connectors whose pattern it matches
  public static Object invoke(JascoMethod jm) throws Exception {
    Vector cutpoints = new Vector();
    for (Enumeration patterns = connectors.keys(); patterns.hasMoreElements();) {
      String pattern = (String) patterns.nextElement();
      if (!jm.matches(pattern))
        continue;
      for (Enumeration e = ((Vector) connectors.get(pattern)).elements(); e.hasMoreElements();)
        cutpoints.addAll(((Connector_2) e.nextElement()).findCutpointForMethod(jm.getTarget(), new RuntimeContext(), jm, 0));
    }
    for (int i = 0; i < cutpoints.size(); i++)
      ((CutpointElement) cutpoints.elementAt(i)).runBefore(jm);
    Object result = jm.invoke();
    for (int i = 0; i < cutpoints.size(); i++)
      ((CutpointElement) cutpoints.elementAt(i)).runAfter(jm);
    return result;
  }
}
