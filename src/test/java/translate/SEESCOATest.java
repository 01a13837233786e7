/*
 * Tests the SEESCOA back end. The thermostat example must give a component, a port and plain Java
 * classes. An inline model checks which forms count as ports and where each property is woven into
 * the component.
 */
package translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.Test;

public class SEESCOATest {

  @Test
  public void thermostatModelGivesComponentPortAndClasses() throws Exception {
    File dir = Models.generate(new File("examples/thermostat.xml"));
    // Component classes give .component files, ports give .port files, and classes and interfaces
    // give .java files.
    assertEquals("Display.port Measurement.java Reading.java Thermostat.component", Models.files(dir));
    String component = Models.read(dir, "Thermostat.component");
    assertTrue(component.contains("componentclass Thermostat {\n  public Port Display;\n"));
    assertTrue(component.contains("message SetTemperature() {\n    System.out.println(\"temperature set\");\n  }"));
    assertTrue(component.contains("message alarm();\n}"));
    assertTrue(Models.read(dir, "Display.port").contains("public class Display {\n  public void show(double temperature) {}\n}"));
    assertTrue(Models.read(dir, "Reading.java").contains("public class Reading implements Measurement {\n  private double value;"));
    assertTrue(Models.read(dir, "Reading.java").contains("public double getValue() {\n    return value;"));
    assertTrue(Models.read(dir, "Measurement.java").contains("public abstract double getValue();"));
  }

  // Every form ending in Port is a port: written as .port, and a public field of its
  // owner of that form; other properties are woven where their placeholder stands
  @Test
  public void portFormsAndPlaceholders() throws Exception {
    File dir = Models.generate("SEESCOA", "station",
      "<concept id='1' name='station' form='ComponentClass'/>"
      + "<concept id='2' name='input' form='InPort'/>"
      + "<concept id='3' name='output' form='Port'/>"
      + "<concept id='4' name='ping' form='Message'><implementation language='SEESCOA'>reply();</implementation></concept>"
      + "<composite id='10' name='parts' type='SingleRelation'><role name='Owner' concepts='1'/><role name='Property' concepts='2 4 3'/></composite>");
    // input is an InPort and keeps its lower-case name for both file and field. output is a Port
    // and becomes Output. Both ports are public fields of Station, typed by their own form.
    assertEquals("Output.port Station.component input.port", Models.files(dir));
    // The properties are listed as 2 4 3, yet the output puts both port fields (input, Output)
    // before the message Ping.
    assertEquals("/**\n * \n */\ncomponentclass Station {\n  public InPort input;\n  public Port Output;\n"
      + "  /**\n   * \n   */\n  message Ping() {\n    reply();\n  }\n}", Models.read(dir, "Station.component"));
  }
}
