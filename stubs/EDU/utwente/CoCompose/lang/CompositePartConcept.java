/*
 * Stand-in for the modelling host's CompositePartConcept, which cannot be had: a part
 * of a composite.
 */
package EDU.utwente.CoCompose.lang;

public class CompositePartConcept extends AbstractConcept {

  private Composite composite;

  public CompositePartConcept(int id, String name, Composite composite) {
    super(id, name, "", composite.getModel());
    this.composite = composite;
  }

  public Composite getComposite() {
    return composite;
  }
}
