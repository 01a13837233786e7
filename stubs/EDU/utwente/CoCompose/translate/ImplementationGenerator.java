/*
 * Stand-in for the modelling host's ImplementationGenerator, which cannot be had: the
 * composite that a generator is applied to.
 */
package EDU.utwente.CoCompose.translate;

import EDU.utwente.CoCompose.lang.Composite;

public class ImplementationGenerator {

  private Composite composite;

  public ImplementationGenerator(Composite composite) {
    this.composite = composite;
  }

  public Composite getComposite() {
    return composite;
  }
}
