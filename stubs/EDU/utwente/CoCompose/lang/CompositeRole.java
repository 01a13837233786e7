/*
 * Stand-in for the modelling host's CompositeRole, which cannot be had: a named role of
 * a composite, linked to the concepts that play it.
 */
package EDU.utwente.CoCompose.lang;

public class CompositeRole extends CompositePartConcept {

  public CompositeRole(int id, String name, Composite composite) {
    super(id, name, composite);
  }
}
