/*
 * Stand-in for the modelling host's Constraint, which cannot be had: a check on a
 * concept of a model, throwing when the concept breaks it.
 */
package EDU.utwente.CoCompose.util;

import EDU.utwente.CoCompose.lang.AbstractConcept;

public interface Constraint {

  public void check(AbstractConcept concept) throws CoComposeException;
}
