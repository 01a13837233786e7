/*
 * Tests the ConcernJ back end on the bank example and on small inline models. The checks cover
 * which .cf and .jwf files each concern gets, the text of the filter modules and superimposition,
 * and the Java implementation. Further checks cover how a realm composite's overriding property
 * reaches each owner, and which concept forms each role refuses. Every case runs the full
 * CoCompose.generate through Models, so constraints and the names pass run before anything is
 * written.
 */
package translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import EDU.utwente.CoCompose.util.CoComposeException;

import java.io.File;
import org.junit.Test;

public class ConcernJTest {

  /**
   * Two Concerns, two Methods and an Instance; the composites of each test pick from these by id.
   */
  private static final String COUNTERS =
    "<concept id='1' name='teller' form='Concern'/><concept id='2' name='atm' form='Concern'/>"
    + "<concept id='3' name='audit' form='Method'/><concept id='4' name='count' form='Method'/>"
    + "<concept id='5' name='total' form='Instance'/>";

  @Test
  public void bankModelGivesConcernsAndRealm() throws Exception {
    File dir = Models.generate(new File("examples/bank.xml"));
    // Each concern gets a pair of files: a .cf with its filter modules and superimposition, and a
    // .jwf with its Java code. Teller has no properties of its own but still gets both files.
    assertEquals("Account.cf Account.jwf Atm.cf Atm.jwf Audit.cf Audit.jwf Customer.cf Customer.jwf "
      + "Entity.cf Entity.jwf Teller.cf Teller.jwf", Models.files(dir));
    String cf = Models.read(dir, "Account.cf");
    // Account's inheritance from Entity becomes a filter module with an Entity internal and a
    // Dispatch filter that sends every message to it.
    assertTrue(cf.startsWith("concern Account begin\n  filtermodule accountIsEntityModule begin\n    internals\n"
      + "      entity : Entity;\n    inputfilters\n      inherits : Dispatch = {\n        true => entity.*;\n      };"));
    assertTrue(cf.contains("    internals\n      balance : double;\n"));
    assertTrue(cf.contains("    conditions\n      isOpen();\n    methods\n      deposit(amount : double);\n      describe();\n"
      + "      holder() : Customer;\n      openedOn() : Date;\n"));
    assertTrue(cf.contains("  filtermodule tracing begin\n    inputfilters\n      trace : Meta = { [*.*] tracer.trace };\n"));
    // The superimposition puts Account's conditions, methods and all four filter modules on self,
    // and the .cf ends by naming Account.jwf as its implementation.
    assertTrue(cf.contains("    conditions\n      self <- { isOpen };\n    methods\n      self <- { deposit, describe, holder, openedOn };\n"
      + "    filtermodules\n      self <- { accountIsEntityModule };\n      self <- { accountBalanceModule };\n"
      + "      self <- { tracing };\n      self <- { accountPartsModule };\n  end superimposition;\n"
      + "  implementation in java file \"Account.jwf\";\nend concern Account;"));
    // Imports such as java.util.Date stay out of the .cf and head the .jwf instead.
    assertFalse(cf.contains("import"));
    String jwf = Models.read(dir, "Account.jwf");
    assertTrue(jwf.startsWith("import java.util.Date;\npublic class Account {\n  private double balance;\n"));
    assertTrue(jwf.contains("public void deposit(double amount) {"));
    assertTrue(jwf.contains("public void describe() {\n    System.out.println(\"an account of \" + balance);"));
    assertTrue(jwf.contains("public Customer holder() {"));
    assertTrue(jwf.contains("public Date openedOn() {"));
    String audit = Models.read(dir, "Audit.cf");
    // The first and last index of "superimposition begin" must match, so Audit has a single
    // superimposition block; each of its selectors covers Teller and Atm.
    assertEquals(audit.indexOf("superimposition begin"), audit.lastIndexOf("superimposition begin"));
    assertTrue(audit.contains("    selectors\n      counters = Set(Teller, Atm);\n      lastServed = Set(Teller, Atm);\n"
      + "      audited = Set(Teller, Atm);\n    methods\n      audited <- { audit };\n    filtermodules\n"
      + "      counters <- { countersModule };\n      lastServed <- { lastServedModule };\n      audited <- { auditedModule };\n"));
    assertTrue(audit.contains("  filtermodule lastServedModule begin\n    internals\n      lastCustomer : Customer;\n"));
    assertTrue(audit.contains("    methods\n      audit();\n"));
    assertEquals("public class Audit {\n  private Customer lastCustomer;\n  public void audit() {\n"
      + "    System.out.println(\"audited\");\n  }\n}", Models.read(dir, "Audit.jwf"));
    // A concern with no properties reduces to just its implementation line.
    assertEquals("concern Teller begin\n  implementation in java file \"Teller.jwf\";\nend concern Teller;", Models.read(dir, "Teller.cf"));
  }

  // A property that overrides another method is applied to each owner, even in a realm
  @Test
  public void overridingPropertyInARealmIsAppliedPerOwner() throws Exception {
    // count overrides audit, so both owners, Teller and Atm, get a method named audit. The file
    // list shows that the Audit realm gets no files here.
    File dir = Models.generate("ConcernJ", "overriding", COUNTERS
      + "<composite id='10' name='audited' type='SingleRelation' realm='Audit'><role name='Owner' concepts='1 2'/><role name='Property' concepts='4'/></composite>"
      + "<composite id='11' name='countIsAudit' type='Overrides'><role name='NewMethod' concepts='4'/><role name='OldMethod' concepts='3'/></composite>");
    assertEquals("Atm.cf Atm.jwf Teller.cf Teller.jwf", Models.files(dir));
    assertTrue(Models.read(dir, "Teller.cf").contains("    methods\n      audit();\n"));
    assertTrue(Models.read(dir, "Atm.jwf").contains("public void audit() {"));
  }

  @Test
  public void unsupportedFormsAreRefusedWithTheirForm() throws Exception {
    // Each case puts one unsupported form in a role: a Method as Owner, an Instance as Property,
    // an Instance as Owner, and a Method as Result. messages holds the expected text at the same
    // index.
    String[] composites = {
      "<composite id='10' name='c' type='SingleRelation' realm='R'><role name='Owner' concepts='1 3'/><role name='Property' concepts='4'/></composite>",
      "<composite id='10' name='c' type='SingleRelation'><role name='Owner' concepts='1'/><role name='Property' concepts='5'/></composite>",
      "<composite id='10' name='c' type='SingleInstance'><role name='Owner' concepts='5'/><role name='Property' concepts='5'/><role name='Class' concepts='2'/></composite>",
      "<composite id='10' name='c' type='Returns'><role name='Originator' concepts='3'/><role name='Result' concepts='4'/></composite>"};
    String[] messages = {"No Owner role part defined for concept form Method", "No Property role part defined for concept form Instance",
      "No Owner role part defined for concept form Instance", "No Result role part defined for concept form Method"};
    for (int i = 0; i < composites.length; i++) {
      try {
        // fail(messages[i]) reports which case was generated without being refused.
        Models.generate("ConcernJ", "unsupported", COUNTERS + composites[i]);
        fail(messages[i]);
      } catch (CoComposeException e) {
        assertEquals(messages[i], e.getMessage());
      }
    }
  }
}
