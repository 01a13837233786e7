/*
 * Adds one property of a given class to each concept linked to a composite's Owner role. After the
 * base class runs and the Owner, Property and Class roles are checked, applyPerOwner visits each
 * owner concept. applyToOwner picks the first Property and Class concepts and, depending on
 * whether the owner's form is a method, adds a parameter or a private field to the owner's
 * implementation string. In both branches a primitive class has its implementation inserted before
 * the property itself is added.
 */
package implementations;

import EDU.utwente.CoCompose.lang.Composite;
import EDU.utwente.CoCompose.lang.CompositeRole;
import EDU.utwente.CoCompose.lang.Concept;
import EDU.utwente.CoCompose.translate.GenerateImplementationVisitor;
import EDU.utwente.CoCompose.translate.ImplementationGenerator;
import EDU.utwente.CoCompose.util.CoComposeException;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class JavaSingleInstance extends JavaImplementationGenerator {
  
  protected CompositeRole getOwnerRole() {
    return getComposite().getRole("Owner");
  }
  
  protected CompositeRole getPropertyRole() {
    return getComposite().getRole("Property");
  }
  
  protected CompositeRole getClassRole() {
    return getComposite().getRole("Class");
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
    if (getClassRole() == null) {
      throw new CoComposeException("Class role not found in composite " + //NON-NLS-1$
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
        applyToOwner((Concept) owner);
      }
    }
  }
  
  protected void applyToOwnerClass(Concept owner,
                                   Concept property,
                                   Concept cls) throws CoComposeException {
    Collection variables = new Vector();
    String impl = getCurrentImplementation(owner);
    // The primitive class implementation is inserted ahead of adding the field declaration that
    // refers to it.
    if (isPrimitive(cls.getForm())) {
      impl = insertPrimitiveImplementation(impl, cls);
    }
    String variable = "private "; //NON-NLS-1$
    if (isStatic(property.getForm())) {
      variable += "static "; //NON-NLS-1$
    }
    // For a static property named count with id 7 and class int this yields "private static int
    // count<7>;", with the id in angle brackets after the name.
    variable += cls.getName() + " " + //NON-NLS-1$ 
                property.getName() +
                "<" + property.getId() + ">;"; //NON-NLS-1$ //NON-NLS-2$ //NON-NLS-3$
    variables.add(variable);
    if (!variables.isEmpty()) {
      impl = insertVariables(impl, variables);
    }
    setCurrentImplementation(owner, impl);
  }
  
  protected void applyToOwnerMethod(Concept owner,
                                    Concept property,
                                    Concept cls) throws CoComposeException {
    Hashtable parms = new Hashtable();
    String impl = getCurrentImplementation(owner);
    if (isPrimitive(cls.getForm())) {
      impl = insertPrimitiveImplementation(impl, cls);
    }
    // The parameter map is keyed by property name with the class name as value, for example count
    // to int, and holds exactly one entry.
    parms.put(property.getName(), cls.getName());
    impl = insertParameters(impl, parms);
    setCurrentImplementation(owner, impl);
  }
  
  protected void applyToOwner(Concept owner) throws CoComposeException {
    // Only the first concept of each role is used; an empty role collection makes next() throw
    // NoSuchElementException.
    Concept property =
      (Concept) getConceptsFor(getPropertyRole()).iterator().next();
    Concept cls = (Concept) getConceptsFor(getClassRole()).iterator().next();
    // Method owners receive the property as a parameter, and every other form receives it as a
    // field.
    if (isMethod(owner.getForm())) {
      applyToOwnerMethod(owner, property, cls);
    } else {
      applyToOwnerClass(owner, property, cls);
    }
  }
  public void apply(ImplementationGenerator implementation,
                    GenerateImplementationVisitor generateImpl)
      throws CoComposeException {
    super.apply(implementation, generateImpl);
    checkRoles();
    applyPerOwner();
  }
  
}
