/*
 * Adds a method entry to every concept linked to a composite's Owner role for each concept in its
 * Property role. apply runs the base class, checks both roles, then applyPerOwner hands each owner
 * concept to applyToOwner, which threads the owner's implementation string through one
 * insertMethod call per property.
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

public class JavaSingleRelation extends JavaImplementationGenerator {
  
  protected CompositeRole getOwnerRole() {
    return getComposite().getRole("Owner");
  }
  
  protected CompositeRole getPropertyRole() {
    return getComposite().getRole("Property");
  }
  
  protected void checkRoles() throws CoComposeException {
    Composite composite = getComposite();
    if (getOwnerRole() == null) {
      throw new CoComposeException("Owner role not found in composite " + //NON-NLS-1$
          composite.getName(),
          composite);
    }
    if (getPropertyRole() == null) {
      throw new CoComposeException("Property role not found in composite " + //NON-NLS-1$
          composite.getName(),
          composite);
    }
  }
  
  protected void applyPerOwner() throws CoComposeException {
    Iterator it =
      getModel().getLinkedNodes(getOwnerRole()).iterator();
    while (it.hasNext()) {
      Object owner = it.next();
      if (owner instanceof Concept) {
        // The property concepts are looked up again for each owner rather than once before the
        // loop.
        applyToOwner((Concept) owner, getConceptsFor(getPropertyRole()));
      }
    }
  }
  
  protected void applyToOwner(Concept owner,
                              Collection properties) throws CoComposeException {
    String impl = getCurrentImplementation(owner);
    Iterator it = properties.iterator();
    while (it.hasNext()) {
      Concept property = (Concept) it.next();
      // Each property contributes its id wrapped in angle brackets, such as "<7>" for id 7; with
      // no properties the implementation is written back unchanged.
      impl = insertMethod(impl, "<" + property.getId() + ">"); //NON-NLS-1$ //NON-NLS-2$ //NON-NLS-3$
    }
    setCurrentImplementation(owner, impl);
  }
  
  public void apply(ImplementationGenerator implementation,
                    GenerateImplementationVisitor generateImpl)
      throws CoComposeException {
    super.apply(implementation, generateImpl);
    checkRoles();
    applyPerOwner();
  }
  
}
