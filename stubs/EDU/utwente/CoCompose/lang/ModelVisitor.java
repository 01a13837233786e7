/*
 * Stand-in for the modelling host's ModelVisitor, which cannot be had: the base of the
 * passes over a model, with the log that they write to.
 */
package EDU.utwente.CoCompose.lang;

import EDU.utwente.CoCompose.util.CoComposeException;
import EDU.utwente.CoCompose.util.Log;

public class ModelVisitor {

  protected Log log = null;

  public void setLog(Log log) {
    this.log = log;
  }

  // A pass decides itself which nodes of the model it visits
  public void visitModel(Model model) throws CoComposeException {
  }

  public void visitConcept(Concept concept) throws CoComposeException {
  }
}
