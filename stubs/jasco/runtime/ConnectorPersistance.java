/*
 * Stand-in for the JAsCo runtime, which cannot be had: saves a connector's settings to
 * the file that it was loaded with.
 */
package jasco.runtime;

import jasco.runtime.connector.Connector_2;

import java.io.FileWriter;
import java.io.IOException;

public class ConnectorPersistance {

  // Write whether <connector> is enabled and adapts on classes; nothing while it has no file
  public static void saveConnector(Connector_2 connector) {
    if (connector.getFilename() == null)
      return;
    try {
      FileWriter out = new FileWriter(connector.getFilename());
      try {
        out.write("enabled=" + connector.isEnabled() + "\n");
        out.write("adaptOnClasses=" + connector.adaptOnClasses() + "\n");
      } finally {
        out.close();
      }
    } catch (IOException e) {
      throw new IllegalStateException("Cannot save " + connector.getName() + ": " + e.getMessage());
    }
  }
}
