/*
 * Generates ConcernJ source text that gives owners one private instance of a class, bound to a
 * property concept. apply reads the Owner, Property and Class roles of the composite and takes the
 * first concept linked to Property and to Class. It then handles each owner on its own, or, when
 * the composite's realm differs from its model, gathers the owners into one realm-level
 * superimposition. Concern owners receive an internal, a private variable and a filter module
 * superimposed on them, while Method owners receive a parameter. Each step reads an implementation
 * text, passes it through the insert helpers and stores the result back.
 */
package implementations;

import EDU.utwente.CoCompose.lang.Composite;
import EDU.utwente.CoCompose.lang.CompositeRole;
import EDU.utwente.CoCompose.lang.Concept;
import EDU.utwente.CoCompose.lang.Model;
import EDU.utwente.CoCompose.translate.GenerateImplementationVisitor;
import EDU.utwente.CoCompose.translate.ImplementationGenerator;
import EDU.utwente.CoCompose.util.CoComposeException;
import EDU.utwente.CoCompose.util.UniqueRealm;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class ConcernJSingleInstance extends ConcernJImplementationGenerator {

  protected void applyToOwnerConcern(Concept owner,Concept propertyC, Concept classC)
              throws CoComposeException
  {
    Composite           composite = getComposite();
    Collection          internals      = new Vector();
    Collection          conditions     = new Vector();
    Collection          conditionSuper = new Vector();
    Collection          methods        = new Vector();
    Collection          methodSuper    = new Vector();
    Collection          inputfilters   = new Vector();
    Collection          outputfilters  = new Vector();
    Collection          filtermodules  = new Vector();
    Collection          variables      = new Vector();
    String              impl           = getCurrentImplementation(owner);
    String              propertyName,className;
    String              fmodName ,condSuper,methSuper;

    // The module name is the lcfirst form of the composite name plus "Module", and the
    // superimposition below targets self, so everything lands in this owner's own implementation.
    fmodName   = lcfirst(composite.getName())+"Module";
    condSuper  = "self <- { ";
    methSuper  = "self <- { ";

    propertyName = propertyC.getName();
    className = classC.getName();

    // Property "log" of class "Logger" with id 12 gives the internal "log : Logger;" and the
    // variable "private Logger log<12>;".
    internals.add(propertyName+" : "+className+";");
    variables.add ("private "+className+" "+propertyName+"<"+propertyC.getId()+">;");
    
    // Primitive classes are inserted into the implementation.
    if (classC.getForm().equals("Primitive"))
    {
      // Only a Primitive class has its body placed into the owner's implementation, through its id
      // placeholder; other class forms add nothing here.
      impl = insertMethod(impl, "<"+classC.getId()+">");
    }

    // Convert empty vectors to null values.
    if (inputfilters.isEmpty())
    {
      // Empty collections are handed on as null rather than as empty collections.
      inputfilters = null;
    }
    if (outputfilters.isEmpty())
    {
      outputfilters = null;
    }
    if (internals.isEmpty())
    {
      internals = null;
    }
    if (conditions.isEmpty())
    {
      conditions     = null;
      conditionSuper = null;
    }
    else
    {
      condSuper = condSuper.substring(0, condSuper.lastIndexOf(",")) + " };";
      conditionSuper.add (condSuper);
    }
    if (methods.isEmpty())
    {
      methods     = null;
      methodSuper = null;
    }
    else
    {
      methSuper = methSuper.substring(0, methSuper.lastIndexOf(",")) + " };";
      methodSuper.add (methSuper);
    }

    if (! variables.isEmpty())
    {
      impl = insertVariables(impl, variables);      
    }
    // The filter module is inserted first, and the superimposition line then refers to it by
    // fmodName, so both must use the same name.
    impl = insertFiltermodule
              (impl, createFiltermodule( fmodName, internals,  null, conditions, methods, inputfilters,  outputfilters ));
    filtermodules.add ("self <- { "+fmodName+" };");
    impl = insertSuperimposition (impl,null,conditionSuper,methodSuper,filtermodules);

    // impl is a local String, so without this call every insertion above would be lost.
    setCurrentImplementation(owner, impl);
  }

  /**
   * For a Method owner the property becomes a parameter named after the property and typed by the
   * class; Hashtable rejects null keys and values, so both names must be non-null.
   */
  protected void applyToOwnerMethod(Concept owner,Concept propertyC, Concept classC)
              throws CoComposeException
  {
    Hashtable           parms       = new Hashtable();
    String              impl           = getCurrentImplementation(owner);
    String              propertyName,className;
    
    propertyName = propertyC.getName();
    className = classC.getName();
    
    parms.put(propertyName,className);
    
    // Primitive classes are inserted into the implementation.
    if (classC.getForm().equals("Primitive"))
    {
      impl = insertMethod(impl, "<"+classC.getId()+">");
    }

    impl = insertParameters(impl, parms);

    setCurrentImplementation(owner, impl);
  }

  /**
   * Dispatches on the owner's form; only "Concern" and "Method" are accepted, and any other form
   * raises CoComposeException naming that form.
   */
  protected void applyToOwner(Concept owner,Concept propertyC, Concept classC)
              throws CoComposeException
  {
    String ownerForm = owner.getForm();
    if (ownerForm.equals("Concern"))
      applyToOwnerConcern(owner,propertyC,classC);
    else if (ownerForm.equals("Method"))
      applyToOwnerMethod(owner,propertyC,classC);
    else
      throw new CoComposeException(
        "No Owner role part defined for concept form " + ownerForm, owner);
  }

  /**
   * Method owners are still handled one by one; only Concern owners are gathered into a selector,
   * so one filter module and one superimposition in the realm's implementation cover them all.
   */
  protected void applyToRealm(UniqueRealm realm, Collection owners, Concept propertyC, Concept classC)
              throws CoComposeException
  {
    Collection          methodOwners   = new Vector();
    Composite           composite      = getComposite();
    Collection          internals      = new Vector();
    Collection          conditions     = new Vector();
    Collection          conditionSuper = new Vector();
    Collection          methods        = new Vector();
    Collection          methodSuper    = new Vector();
    Collection          inputfilters   = new Vector();
    Collection          outputfilters  = new Vector();
    Concept             owner;
    Collection          filtermodules  = new Vector();
    Collection          selectors      = new Vector();
    Collection          variables      = new Vector();
    int                 ownerConcernCount = 0;
    String              impl;
    Iterator            ownerIt;
    String              propertyName,className;
    String              fmodName ,selector,condSuper,methSuper, selName;

    selName    = lcfirst(composite.getName());
    fmodName   = selName+"Module";
    selector   = selName+" = Set(";
    condSuper  = "self <- { ";
    methSuper  = selName+" <- { ";

    // Loop over all objects linked to the Owner role
    ownerIt = owners.iterator();
    // Every owner's form is checked before any implementation is changed, so an unsupported form
    // aborts the call with nothing written.
    while (ownerIt.hasNext())
    {
      owner = (Concept)ownerIt.next();
      String ownerForm = owner.getForm();
      if (ownerForm.equals("Concern"))
      {
        selector = selector+owner.getName() + ", ";
        ownerConcernCount++;
      }
      else if (ownerForm.equals("Method"))
      {
        methodOwners.add(owner);
      }
      else 
        throw new CoComposeException(
          "No Owner role part defined for concept form " + ownerForm, owner);
      }
      
    // Generate the concern code for the Method owners
    ownerIt = methodOwners.iterator();
    // Method owners are updated before the Concern count is tested, so they are handled even when
    // no Concern owner exists.
    while (ownerIt.hasNext())
    {
      owner = (Concept)ownerIt.next();
      applyToOwnerMethod(owner,propertyC,classC);      
    }
    
    // With no Concern owner the selector would have no members, so the realm implementation is
    // left untouched.
    if (ownerConcernCount == 0) return;
      
    // Cutting at the last comma drops the trailing ", ", so selName "logging" with owners A and B
    // turns "logging = Set(A, B, " into "logging = Set(A, B);".
    selector = selector.substring(0, selector.lastIndexOf(",")) + ");";

    impl = getRealmImplementation(realm);

    propertyName = propertyC.getName();
    className = classC.getName();

    internals.add(propertyName+" : "+className+";");
    variables.add ("private "+className+" "+propertyName+"<"+propertyC.getId()+">;");
    
    // Primitive classes are inserted into the implementation.
    if (classC.getForm().equals("Primitive"))
    {
      impl = insertMethod(impl, "<"+classC.getId()+">");
    }

    // Convert empty vectors to null values.
    if (inputfilters.isEmpty())
    {
      inputfilters = null;
    }
    if (outputfilters.isEmpty())
    {
      outputfilters = null;
    }
    if (internals.isEmpty())
    {
      internals = null;
    }
    if (conditions.isEmpty())
    {
      conditions     = null;
      conditionSuper = null;
    }
    else
    {
      condSuper = condSuper.substring(0, condSuper.lastIndexOf(",")) + " };";
      conditionSuper.add (condSuper);
    }
    if (methods.isEmpty())
    {
      methods     = null;
      methodSuper = null;
    }
    else
    {
      methSuper = methSuper.substring(0, methSuper.lastIndexOf(",")) + " };";
      methodSuper.add (methSuper);
    }

    if (! variables.isEmpty())
    {
      impl = insertVariables(impl, variables);      
    }
    impl = insertFiltermodule
              (impl, createFiltermodule( fmodName, internals,  null, conditions, methods, inputfilters,  outputfilters ));
    selectors.add (selector);
    // The filter module is bound to the selector name instead of self, so it applies to every
    // Concern in the set.
    filtermodules.add (selName + " <- { "+fmodName+" };");
    impl = insertSuperimposition (impl,selectors,conditionSuper,methodSuper,filtermodules);

    // The result is stored under the realm, not under any owner.
    setCurrentImplementation(realm, impl);
  }

  public void apply (ImplementationGenerator implementation,GenerateImplementationVisitor generateImpl)
              throws CoComposeException
  {
    Iterator            links;
    Object              link;
    CompositeRole       classRole;
    CompositeRole       ownerRole;
    CompositeRole       propertyRole;
    Composite           composite      = implementation.getComposite();
    Concept             propertyC;
    Concept             classC;
    Collection          owners         = new Vector();
    UniqueRealm         realm;
    Model               model;

    ownerRole = composite.getRole("Owner");
    propertyRole = composite.getRole("Property");
    classRole = composite.getRole("Class");
    realm = composite.getUniqueRealm();
    model = composite.getModel();


    // super.apply runs before the role checks, so its work happens even when a role is missing and
    // an exception follows.
    super.apply(implementation, generateImpl);

   if (ownerRole == null)
      throw new CoComposeException(
        "Owner role not found in composite " + composite.getName(), composite);

   if (propertyRole == null)
      throw new CoComposeException(
        "Property role not found in composite " + composite.getName(), composite);

   if (classRole == null)
      throw new CoComposeException(
        "Class role not found in composite " + composite.getName(), composite);
      
    // Only the first concept linked to Property and to Class is used; Iterator.next throws
    // NoSuchElementException if a role has no link, and a non-Concept node fails the cast.
    links = model.getLinkedNodes(propertyRole).iterator();
    propertyC = (Concept)links.next();
    
    links = model.getLinkedNodes(classRole).iterator();
    classC = (Concept)links.next();
    
    // When the realm is the model itself, each Concept owner is handled separately, and
    // non-Concept nodes linked to Owner are skipped.
    if (realm == model) 
    {
      // Single owner
      links = model.getLinkedNodes(ownerRole).iterator();
      while (links.hasNext())
      {
        link = links.next();
        if (link instanceof Concept)
          applyToOwner((Concept) link,propertyC,classC);
      }

      return;
    }

    // n owners
    links = model.getLinkedNodes(ownerRole).iterator();
    // Otherwise the Concept owners are collected and handled together at realm level.
    while (links.hasNext())
    {
      link = links.next();
      if (link instanceof Concept)
        owners.add(link);
    }
      
    applyToRealm(realm, owners, propertyC, classC);
  }
}
