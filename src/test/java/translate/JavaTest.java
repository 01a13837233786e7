/*
 * Tests the Java back end. The shapes example must give the four expected types, and the system
 * Java compiler must accept them. Inline models check how implementation text is woven: id
 * pointers, overridden method headers, import placement, constructor names per class, and the
 * refusal of a concept with no form.
 */
package translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import EDU.utwente.CoCompose.util.CoComposeException;

import java.io.File;
import java.nio.file.Files;
import javax.tools.ToolProvider;
import org.junit.Test;

public class JavaTest {

  @Test
  public void shapesModelGivesCompilableClasses() throws Exception {
    File dir = Models.generate(new File("examples/shapes.xml"));
    assertEquals("Circle.java Drawable.java Registry.java Shape.java", Models.files(dir));
    String circle = Models.read(dir, "Circle.java");
    // Circle's header joins its Class parent with extends and its Interface with implements; its
    // constructor and area body come from the model's implementation text.
    assertTrue(circle.contains("public class Circle extends Shape implements Drawable {\n  private double radius;"));
    assertTrue(circle.contains("public Circle(double r) {\n    radius = r;\n  }"));
    assertTrue(circle.contains("public double area() {\n    return Math.PI * radius * radius;"));
    // The AbstractMethod's comments become its Javadoc.
    assertTrue(Models.read(dir, "Shape.java").contains("public abstract class Shape {\n  /**\n   * The area of the shape\n   */\n  public abstract double area();\n}"));
    assertTrue(Models.read(dir, "Drawable.java").contains("public interface Drawable {\n}"));
    String registry = Models.read(dir, "Registry.java");
    // Registry's two imports may come in either order, so both orders are accepted.
    assertTrue(registry.startsWith("import java.util.Vector;\nimport java.util.Date;\n") || registry.startsWith("import java.util.Date;\nimport java.util.Vector;\n"));
    assertTrue(registry.contains("public class Registry {\n  private Vector shapes;"));
    assertTrue(registry.contains("private Registry() {"));
    assertTrue(registry.contains("public void add(Shape shape) {"));
    assertTrue(registry.contains("private void stamp() {\n    System.out.println(\"Registry at \" + new Date());\n  }"));
    assertTrue(registry.contains("public static void describe() {\n    Registry registry = new Registry();"));

    // All four files are compiled into a new temporary folder; the compiler returns 0 only when
    // compilation succeeds, which proves the woven text is valid Java.
    File classes = Files.createTempDirectory("shapes").toFile();
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(),
      dir + "/Circle.java", dir + "/Drawable.java", dir + "/Registry.java", dir + "/Shape.java"));
  }

  // <id> pointers are woven recursively, <id.header> gives the overridden method's
  // header with its imports, and the imports go to the top of the file, once each;
  // the word import in a comment is no import
  @Test
  public void pointersHeadersAndImportsAreWoven() throws Exception {
    // Date is a Primitive whose Java text is its import. It reaches Source through the Returns
    // composite, Clock's now through the override of the abstract now, and print through its uses
    // attribute.
    File dir = Models.generate("Java", "clock",
      "<concept id='1' name='source' form='Interface'/>"
      + "<concept id='2' name='now' form='AbstractMethod' comments='The time, with its import of Date'/>"
      + "<concept id='3' name='clock' form='Class'/>"
      + "<concept id='4' name='now' form='PublicMethod'><implementation language='Java'>return new Date();</implementation></concept>"
      + "<concept id='5' name='Date' form='Primitive'><implementation language='Java'>import java.util.Date;</implementation></concept>"
      + "<concept id='6' name='print' form='PublicMethod'><implementation language='Java' uses='5'>System.out.println(new Date());</implementation></concept>"
      + "<composite id='10' name='sourceMethods' type='SingleRelation'><role name='Owner' concepts='1'/><role name='Property' concepts='2'/></composite>"
      + "<composite id='11' name='clockMethods' type='SingleRelation'><role name='Owner' concepts='3'/><role name='Property' concepts='4 6'/></composite>"
      + "<composite id='12' name='nowIsDate' type='Returns'><role name='Originator' concepts='2'/><role name='Result' concepts='5'/></composite>"
      + "<composite id='13' name='clockNow' type='Overrides'><role name='NewMethod' concepts='4'/><role name='OldMethod' concepts='2'/></composite>");
    String source = Models.read(dir, "Source.java");
    assertTrue(source.startsWith("import java.util.Date;\n/**"));
    // The word import inside the comment stays where it is; only the real import line moves to the
    // top.
    assertTrue(source.contains("   * The time, with its import of Date\n   */\n  public abstract Date now();"));
    String clock = Models.read(dir, "Clock.java");
    assertTrue(clock.startsWith("import java.util.Date;\n/**"));
    // Clock needs Date for both now and print, but the first and last index of "import" must
    // match, so the import appears once.
    assertEquals(clock.indexOf("import"), clock.lastIndexOf("import"));
    assertTrue(clock.contains("public Date now() {\n    return new Date();\n  }"));
    assertTrue(clock.contains("public void print() {\n    System.out.println(new Date());\n  }"));
    // Every pointer in Clock must have been resolved, leaving no '<' in the output.
    assertFalse(clock.contains("<"));
  }

  // <?name?> is replaced after weaving, so one constructor takes the name of each class
  @Test
  public void constructorTakesTheNameOfEachClass() throws Exception {
    // A single PrivateConstructorMethod is the Property of two Class owners, and each file names
    // the constructor after its own class.
    File dir = Models.generate("Java", "names",
      "<concept id='1' name='first' form='Class'/><concept id='2' name='second' form='Class'/>"
      + "<concept id='3' name='make' form='PrivateConstructorMethod'/>"
      + "<composite id='10' name='constructors' type='SingleRelation'><role name='Owner' concepts='1 2'/><role name='Property' concepts='3'/></composite>");
    assertTrue(Models.read(dir, "First.java").contains("private First() {"));
    assertTrue(Models.read(dir, "Second.java").contains("private Second() {"));
  }

  @Test
  public void conceptWithoutFormIsRefusedWithItsName() throws Exception {
    try {
      // A concept with no form attribute reads as an empty form, and generation refuses it by
      // name.
      Models.generate("Java", "formless", "<concept id='1' name='widget'/>");
      fail();
    } catch (CoComposeException e) {
      assertEquals("Form has not been determined for widget", e.getMessage());
    }
    // The model is refused before any file is written, so its output folder does not exist.
    assertFalse(new File("output/Java/formless").exists());
  }
}
