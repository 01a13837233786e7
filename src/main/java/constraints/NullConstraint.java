/*
 * A constraint that accepts every concept and only prints its label to standard output.
 */
package constraints;

import EDU.utwente.CoCompose.lang.AbstractConcept;
import EDU.utwente.CoCompose.util.CoComposeException;
import EDU.utwente.CoCompose.util.Constraint;

public class NullConstraint implements Constraint {

  public void check(AbstractConcept concept) throws CoComposeException {
    System.out.println("Null constraint checked for " + concept.getLabel());
  }

}
