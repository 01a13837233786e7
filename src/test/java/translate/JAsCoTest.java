/*
 * Tests the JAsCo back end. The observer example must give plain Java classes, an aspect bean with
 * its hooks and a static connector, all in the model's package. A small inline model checks how
 * the connector qualifies names and declares variables.
 */
package translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.Test;

public class JAsCoTest {

  @Test
  public void observerModelGivesClassesAspectBeanAndConnector() throws Exception {
    File dir = Models.generate(new File("examples/observer.xml"));
    // Classes and interfaces give .java files, the aspect bean gives an .asp file, and the
    // connector a .con file.
    assertEquals("ObservedSlider.asp SetValueNotifyConnector.con Slider.java ValueHolder.java", Models.files(dir));
    String slider = Models.read(dir, "Slider.java");
    assertTrue(slider.startsWith("package observer;\n"));
    assertTrue(slider.contains("public class Slider implements ValueHolder {\n  private int value;"));
    assertTrue(slider.contains("public int getValue() {\n    return value;"));
    assertTrue(slider.contains("public void setValue(int value) {"));
    String holder = Models.read(dir, "ValueHolder.java");
    assertTrue(holder.startsWith("package observer;\n"));
    assertTrue(holder.contains("public abstract int getValue();"));
    String bean = Models.read(dir, "ObservedSlider.asp");
    assertTrue(bean.startsWith("package observer;\n"));
    assertTrue(bean.contains("class ObservedSlider {\n  public void valueChanged(int value) {"));
    // setValueNotify gets a constructor over method(int value); resetNotify has no body and is
    // written as a bare declaration.
    assertTrue(bean.contains("hook setValueNotify {\n    setValueNotify(method(int value)) {"));
    assertTrue(bean.contains("hook resetNotify;\n}"));
    String connector = Models.read(dir, "SetValueNotifyConnector.con");
    // The connector makes one hook instance over every Slider.setValue call, with names qualified
    // by the observer package, and applies the hook's after behaviour.
    assertTrue(connector.contains("static connector SetValueNotifyConnector {\n"
      + "  observer.ObservedSlider.setValueNotify connectSetValue= new observer.ObservedSlider.setValueNotify(* observer.Slider.setValue(*));\n"
      + "  connectSetValue.after();\n}"));
  }

  // Capitalised words after a space, past the connector's '{', get the package; a
  // property whose text names no aspect gives an unqualified variable; hooks are
  // written only inside their aspect bean
  @Test
  public void connectorNamesAndFiles() throws Exception {
    File dir = Models.generate("JAsCo", "pkg",
      "<concept id='1' name='bean' form='AspectBean'/>"
      + "<concept id='2' name='Tick' form='Hook'><implementation language='JAsCo'>after() {}</implementation></concept>"
      + "<concept id='3' name='links' form='Connector' comments='Links Things'>"
      + "<implementation language='JAsCo'>helper = new Widget(Gadget.make());</implementation></concept>"
      + "<concept id='4' name='plain' form='Instance'><implementation language='JAsCo'>= null</implementation></concept>"
      + "<concept id='5' name='Counter' form='Primitive'/>"
      + "<composite id='10' name='hooks' type='SingleRelation'><role name='Owner' concepts='1'/><role name='Property' concepts='2'/></composite>"
      + "<composite id='11' name='variable' type='SingleInstance'><role name='Owner' concepts='3'/><role name='Property' concepts='4'/><role name='Class' concepts='5'/></composite>");
    // The Hook, Instance and Primitive concepts get no files of their own; only the aspect bean
    // and the connector do.
    assertEquals("Bean.asp Links.con", Models.files(dir));
    assertTrue(Models.read(dir, "Bean.asp").contains("class Bean {\n  /**\n   * \n   */\n  hook tick {\n    after() {}\n  }\n}"));
    // Widget follows a space after '{' and so gains pkg, while Gadget follows '(' and stays bare.
    // The Instance becomes a variable whose type is its Primitive Class, qualified, followed by
    // its own text "= null". The connector's comments become its Javadoc.
    assertEquals("/**\n * Links Things\n */\nstatic connector Links {\n  pkg.Counter plain= null;\n"
      + "  helper = new pkg.Widget(Gadget.make());\n}", Models.read(dir, "Links.con"));
  }
}
