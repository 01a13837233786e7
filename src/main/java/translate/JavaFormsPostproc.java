package translate;

import EDU.utwente.CoCompose.lang.AbstractConcept;
import EDU.utwente.CoCompose.lang.Concept;
import EDU.utwente.CoCompose.lang.Model;
import EDU.utwente.CoCompose.lang.ModelVisitor;
import EDU.utwente.CoCompose.util.CoComposeException;

import java.util.Iterator;

/**
 * Small visitor to convert class names into Camel case for Java class names,
 * method names and instance names.
 */

public class JavaFormsPostproc extends ModelVisitor {

  // Name of the target language
  protected String lang = "Java";
  
  // Convert the first character of <name> into lowercase
  protected String lcfirst(String name) {
    // Precondition: name must hold at least one character; an empty name makes substring(0, 1)
    // throw. "myClass" becomes "myClass", "MyClass" becomes "myClass".
    name = name.substring(0, 1).toLowerCase() + name.substring(1);
    return name;
  }
  
  // Convert the first character of <name> into uppercase
  protected String ucfirst(String name) {
    // Same precondition as lcfirst: an empty name throws StringIndexOutOfBoundsException.
    name = name.substring(0, 1).toUpperCase() + name.substring(1);
    return name;
  }

  // Visit the model
  public void visitModel(Model model) throws CoComposeException {
    if (log != null) {
      log.log("-- Started concept forms " + lang + " postprocessing for " + model.getName());
      log.incLogLevel();
    }
    try {
      // The superclass visit runs first; the abstract concepts are then visited explicitly so each
      // one reaches visitConcept here.
      super.visitModel(model);
        
      for (Iterator it = model.getAbstractConcepts().iterator(); it.hasNext();) {
  	    AbstractConcept absc = (AbstractConcept) it.next();
  	    absc.accept(this);
  	  }
  
      return;
    } finally {
      if (log != null) {
        log.decLogLevel();
        log.log("-- Completed concept forms " + lang + " postprocessing for " + model.getName());
      }
    }
  }
  
  
  // Visit a concept
  public void visitConcept(Concept concept) throws CoComposeException {
    if (log != null) {
      log.log("Adapting concept name for " + concept.getName());
      log.incLogLevel();
    }
    try {
      String form = concept.getForm();
  
      // An empty form means an earlier stage never assigned one; stop here rather than emit a name
      // with the wrong case.
      if (form.length() == 0) {
        throw new CoComposeException("Form has not been determined for " + concept.getName(), concept);
      } else if (form.endsWith("Class") || form.equals("Interface")) {
        concept.setName(ucfirst(concept.getName()));
      } else if (form.endsWith("Method") || form.equals("Instance")) {
        concept.setName(lcfirst(concept.getName()));
      }
    } finally {
      if (log != null) {
        log.decLogLevel();
      }
    }
  } 
  
}
