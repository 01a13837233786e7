/*
 * Tests the SetValueNotifyConnector through the JAsCo runtime. Each test sends a Slider.setValue
 * call through ConnectorRegistry.invoke, then checks what the ObservedSlider's observer recorded
 * and what the connector wrote to its settings file. Before each test the connector is loaded from
 * a fresh temporary settings file and the observer is added. After each test the observer and
 * sliderA are removed and the connector is set back to enabled and class-wide adaptation, so the
 * next test starts from those settings.
 */
package Connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import AspectObserverExample.Slider;
import jasco.runtime.ConnectorRegistry;
import jasco.runtime.JascoMethod;

import java.io.File;
import java.nio.file.Files;
import java.util.Observer;
import java.util.Vector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SetValueNotifyConnectorTest {

  private SetValueNotifyConnector connector = SetValueNotifyConnector.getConnector();
  private File settings;
  private Slider sliderA = new Slider();
  private Slider sliderB = new Slider();
  // Each value observed, with the value that sliderA holds then
  private Vector observed = new Vector();
  /**
   * Records each notified value together with the value sliderA holds at that moment; the second
   * number shows whether the hook ran after setValue stored the value.
   */
  private Observer observer = (bean, value) -> observed.add(value + " " + sliderA.getValue());

  @Before
  public void load() throws Exception {
    // createTempFile gives a new empty file for each test, so the settings assertions can only
    // match what this test's own changes wrote.
    settings = File.createTempFile("connector", ".settings");
    SetValueNotifyConnector.load(settings.getPath());
    connector.ObservedSlider.addObserver(observer);
  }

  @After
  public void restore() {
    connector.ObservedSlider.deleteObserver(observer);
    connector.removeInstance(sliderA);
    connector.setEnabled(true);
    connector.setAdaptOnClasses(true);
    settings.delete();
  }

  /**
   * The call goes through ConnectorRegistry.invoke rather than slider.setValue, so the connector
   * gets the chance to run its after-hook; the int.class lookup matches setValue(int).
   */
  private void setValue(Slider slider, int value) throws Exception {
    ConnectorRegistry.invoke(new JascoMethod(slider, Slider.class, Slider.class.getMethod("setValue", int.class),
      new Object[] {Integer.valueOf(value)}));
  }

  @Test
  public void setValueIsObservedAfterTheSliderHoldsIt() throws Exception {
    // Setting 5 must record "5 5": the notified value, then the 5 that sliderA already holds,
    // which shows the notification comes after the setter.
    setValue(sliderA, 5);
    assertEquals("[5 5]", observed.toString());
  }

  @Test
  public void disabledConnectorAddsNothingAndSavesItsSetting() throws Exception {
    connector.setEnabled(false);
    setValue(sliderA, 4);
    // When disabled, the call itself still goes through and the slider holds 4; only the
    // notification is dropped.
    assertEquals(4, sliderA.getValue());
    assertTrue(observed.isEmpty());
    assertTrue(Files.readString(settings.toPath()).contains("enabled=false"));
  }

  @Test
  public void instanceModeAdaptsOnlyItsInstances() throws Exception {
    // In instance mode only added instances are adapted: sliderA is observed as "1 1", while
    // sliderB is set to 2 with no notification.
    connector.setAdaptOnClasses(false);
    connector.addInstance(sliderA);
    setValue(sliderA, 1);
    setValue(sliderB, 2);
    assertEquals("[1 1]", observed.toString());
    assertEquals(2, sliderB.getValue());
    assertTrue(Files.readString(settings.toPath()).contains("adaptOnClasses=false"));
  }
}
