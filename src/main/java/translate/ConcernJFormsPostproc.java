package translate;

import EDU.utwente.CoCompose.lang.Concept;
import EDU.utwente.CoCompose.util.CoComposeException;

/**
 * Sets the ConcernJ naming rules for concepts; it differs from the Java rules only in which forms
 * get an upper or lower case first letter.
 */
public class ConcernJFormsPostproc extends JavaFormsPostproc {

  // ConcernJFormsPostproc: Class constructor
  public ConcernJFormsPostproc() {
    super.lang = "ConcernJ";
  }

  /**
   * Adapts concept name and attributes for target language
   * @param concept Concept that has to be processed
   */
  public void visitConcept(Concept concept) throws CoComposeException {
    if (log!=null) {
      log.log("Adapting concept name for "+concept.getName());
      log.incLogLevel();
    }
    try {
      // Get concept form
      String form = concept.getForm();
      // An empty form means no earlier pass chose one, and is reported as an error on this
      // concept.
      if (form.length() == 0)
        throw new CoComposeException("Form has not been determined for "+concept.getName(), concept);
      // Concerns become class names, so they start upper case; methods, conditions, filtermodules
      // and instances start lower case; other forms keep their name.
      if (form.equals("Concern")) {
        concept.setName(ucfirst(concept.getName()));
      } else if (form.equals("Method") || form.equals("Condition") || form.equals("Filtermodule") || form.equals("Instance")) {
        concept.setName(lcfirst(concept.getName()));
      }
    } finally {
      if (log!=null) {
        log.decLogLevel();
      }
    }
  } // visitConcept
  
} // ConcernJFormsPostproc
