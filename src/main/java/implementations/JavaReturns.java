/*
 * Attaches return types to the implementations of concepts linked to a composite's Originator
 * role, using the concepts of its Result role. apply first delegates to the base class, then
 * checkRoles confirms both roles exist, then applyPerOriginator walks the originator nodes and
 * applyToOriginator rewrites each one's implementation string. The result collection is fetched
 * once and shared by every originator.
 */
package implementations;

import EDU.utwente.CoCompose.lang.Composite;
import EDU.utwente.CoCompose.lang.CompositeRole;
import EDU.utwente.CoCompose.lang.Concept;
import EDU.utwente.CoCompose.translate.GenerateImplementationVisitor;
import EDU.utwente.CoCompose.translate.ImplementationGenerator;
import EDU.utwente.CoCompose.util.CoComposeException;

import java.util.Collection;
import java.util.Iterator;

public class JavaReturns extends JavaImplementationGenerator {
  
  protected CompositeRole getOriginatorRole() {
    return getComposite().getRole("Originator");
  }
  
  protected CompositeRole getResultRole() {
    return getComposite().getRole("Result");
  }
  
  /**
   * Fails fast with the composite's name when either role is missing, so no implementation is
   * rewritten before both roles are known to exist.
   */
  protected void checkRoles() throws CoComposeException {
    Composite composite = getComposite();
    if (getOriginatorRole() == null) {
      throw new CoComposeException("Originator role not found in composite " + //NON-NLS-1$
          composite.getName(),
          composite);
    }
    if (getResultRole() == null) {
      throw new CoComposeException("Result role not found in composite " + //NON-NLS-1$
          composite.getName(),
          composite);
    }
  }
  
  protected void applyPerOriginator() throws CoComposeException {
    Collection results = getConceptsFor(getResultRole());
    Iterator it =
      getModel().getLinkedNodes(getOriginatorRole()).iterator();
    while (it.hasNext()) {
      Object originator = it.next();
      // Linked nodes that are not concepts are skipped without error.
      if (originator instanceof Concept) {
        applyToOriginator((Concept) originator, results);
      }
    }
  }
  
  protected void checkResultsCount(Collection results) throws CoComposeException {
    if (results.size() > 1) {
      throw new CoComposeException("Originator can only have one Result",
                                   getComposite());
    }
  }
  
  protected void applyToOriginator(Concept originator,
                                   Collection results)
      throws CoComposeException {
    // Runs before any change, so two or more results abort with this originator's implementation
    // untouched.
    checkResultsCount(results);
    String impl = getCurrentImplementation(originator);
    impl = insertPrimitiveImplementations(impl, getPrimitives(results));
    // Thanks to the count check the body runs at most once, and with an empty result collection no
    // return type is inserted.
    for (Iterator iter = results.iterator();
         iter.hasNext(); ) {
      Concept result = (Concept) iter.next();
      impl = insertReturnType(impl, result.getName());
      break;
    }
    setCurrentImplementation(originator, impl);
  }
  
  public void apply(ImplementationGenerator implementation,
                    GenerateImplementationVisitor generateImpl)
      throws CoComposeException {
    super.apply(implementation, generateImpl);
    checkRoles();
    applyPerOriginator();
  }
  
}
