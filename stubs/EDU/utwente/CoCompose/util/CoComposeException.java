/*
 * Stand-in for the modelling host's exception, which cannot be had: an error in a
 * model, with the concept where it was found.
 */
package EDU.utwente.CoCompose.util;

import EDU.utwente.CoCompose.lang.AbstractConcept;

public class CoComposeException extends Exception {

  private AbstractConcept concept;

  public CoComposeException(String message) {
    super(message);
  }

  public CoComposeException(String message, AbstractConcept concept) {
    super(message);
    this.concept = concept;
  }
}
