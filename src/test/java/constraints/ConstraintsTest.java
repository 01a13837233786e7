/*
 * Tests the constraint checks that CoCompose.generate runs on each composite before any back end
 * writes a file. A child whose Inheritance parents include more than one Class is refused with a
 * CoComposeException that names the child. The parents are counted across every composite the
 * child belongs to. A composite whose type has no constraints.<type>Constraint class is checked by
 * constraints.NullConstraint instead.
 */
package constraints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import EDU.utwente.CoCompose.util.CoComposeException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import org.junit.Test;
import translate.Models;

public class ConstraintsTest {

  /**
   * Shared concepts for the tests: one Class, one AbstractClass and two Interfaces, so composites
   * can mix parents of each form by id.
   */
  private static final String FAMILY =
    "<concept id='1' name='child' form='Class'/><concept id='2' name='parent' form='AbstractClass'/>"
    + "<concept id='3' name='able' form='Interface'/><concept id='4' name='other' form='Interface'/>";

  @Test
  public void classInheritingFromTwoClassesIsRefusedBeforeAnyFile() throws Exception {
    try {
      Models.generate(new File("examples/two-class-parents.xml"));
      fail();
    } catch (CoComposeException e) {
      assertEquals("amphibian inherits from a Class more than once!", e.getMessage());
    }
    // The constraint refuses the model before the back end runs, so the model's output folder is
    // never created.
    assertFalse(new File("output/Java/twoparents").exists());
  }

  // The parents of a child are gathered over every Inheritance composite that it is the
  // Child of, in Java and in the languages that extend it
  @Test
  public void parentsAreCountedOverAllInheritanceComposites() throws Exception {
    // child is the Child in two composites with three parents in all. The header gets extends for
    // the AbstractClass and both Interfaces under implements, with Other before Able.
    File dir = Models.generate("Java", "oneclass", FAMILY
      + "<composite id='10' name='a' type='Inheritance'><role name='Child' concepts='1'/><role name='Parent' concepts='2 3'/></composite>"
      + "<composite id='11' name='b' type='Inheritance'><role name='Child' concepts='1'/><role name='Parent' concepts='4'/></composite>");
    assertTrue(Models.read(dir, "Child.java").contains("public class Child extends Parent implements Other, Able {"));

    // Here the AbstractClass parent and the Class base are both counted as Class parents, giving
    // two, so the model must be refused.
    String twoClasses = FAMILY + "<concept id='5' name='base' form='Class'/>"
      + "<composite id='10' name='a' type='Inheritance'><role name='Child' concepts='1'/><role name='Parent' concepts='2 3'/></composite>"
      + "<composite id='11' name='b' type='Inheritance'><role name='Child' concepts='1'/><role name='Parent' concepts='5'/></composite>";
    // SEESCOA must refuse the same model as Java; fail(languages[i]) names the language that
    // generated it anyway.
    String[] languages = {"Java", "SEESCOA"};
    for (int i = 0; i < languages.length; i++) {
      try {
        Models.generate(languages[i], "twoclasses", twoClasses);
        fail(languages[i]);
      } catch (CoComposeException e) {
        assertEquals("child inherits from a Class more than once!", e.getMessage());
      }
    }
  }

  @Test
  public void compositeWithoutItsOwnConstraintIsCheckedByTheNullConstraint() throws Exception {
    // Standard output is captured to read NullConstraint's printed lines; the finally block
    // restores it even when generate throws.
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      Models.generate("Java", "nullcheck", FAMILY
        + "<composite id='10' name='family' type='Inheritance'><role name='Child' concepts='1'/><role name='Parent' concepts='2'/></composite>"
        + "<composite id='11' name='members' type='SingleRelation'><role name='Owner' concepts='2'/><role name='Property' concepts='3'/></composite>");
    } finally {
      System.setOut(out);
    }
    // members is a SingleRelation, so NullConstraint checks it and prints its line. family is an
    // Inheritance composite, which has its own constraint, so no such line appears for it.
    assertTrue(printed.toString().contains("Null constraint checked for members\n"));
    assertFalse(printed.toString().contains("Null constraint checked for family"));
  }
}
