/*
 * Generates ConcernJ source text that introduces a set of property concepts (filter modules,
 * conditions and methods) into owner concerns. apply gathers the Concept nodes linked to the
 * Property role and decides where they go. They go into each owner's own implementation when the
 * realm is the model or when some property plays NewMethod in an Overrides composite. In every
 * other case they go into the realm implementation, with a selector listing the owners. Both paths
 * sort properties by form, insert their bodies as id placeholders, collect condition and method
 * headers into one generated filter module, and finish with a superimposition.
 */
package implementations;

import EDU.auburn.VGJ.graph.Node;
import EDU.utwente.CoCompose.lang.Composite;
import EDU.utwente.CoCompose.lang.CompositeRole;
import EDU.utwente.CoCompose.lang.Concept;
import EDU.utwente.CoCompose.lang.Model;
import EDU.utwente.CoCompose.translate.GenerateImplementationVisitor;
import EDU.utwente.CoCompose.translate.ImplementationGenerator;
import EDU.utwente.CoCompose.util.CoComposeException;
import EDU.utwente.CoCompose.util.UniqueRealm;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class ConcernJSingleRelation extends ConcernJImplementationGenerator {

  /**
   * Checks whether one of the properties plays the NewMethod role in an
   * Overrides composite.
   *
   ** @param properties        A collection of all Properties
   ** @return boolean          True if one of the properties is overriding.
  */
  private boolean isOverriding(Collection properties) {
    int              ch;
    Iterator         props;

    Composite        composite      = getComposite();
    Model            model          = composite.getModel();
    Concept          property;
    Node             node;
    CompositeRole    role;
    Composite        overload; 
    
    // Loop over all properties.
    props = properties.iterator();
    while (props.hasNext())
    {
      property = (Concept)props.next();
      // Children are read through a cursor on the property: firstChild starts it, nextChild
      // advances it and -1 ends it; the cursor moves before the node is checked, so the loop
      // always progresses.
      ch = property.firstChild();
      while(ch != -1)
      {
        node = model.getNodeFromIndex(ch);
        ch = property.nextChild();
        if (node instanceof CompositeRole)
        {
          role = (CompositeRole)node;
          overload = role.getComposite();
          // The first role named NewMethod whose composite has type Overrides ends the search with
          // true; children that are not roles are ignored.
          if (role.getName().equals("NewMethod") &&  
          overload.getType().equals("Overrides")) 
          {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  
  protected void applyToOwner(Concept owner,Collection properties) throws CoComposeException 
  {
    Composite           composite      = getComposite();
    Collection          externals      = new Vector();
    Collection          conditions     = new Vector();
    Collection          conditionSuper = new Vector();
    Collection          methods        = new Vector();
    Collection          methodSuper    = new Vector();
    Collection          inputfilters   = new Vector();
    Collection          outputfilters  = new Vector();
    Concept             property;
    Collection          filtermodules  = new Vector();
    String              impl;
    Iterator            propertyIt;
    String              fmodName ,condSuper,methSuper;

    fmodName   = lcfirst(composite.getName())+"Module";
    condSuper  = "self <- { ";
    methSuper  = "self <- { ";


    int propertyCount = properties.size();
    // With no properties the owner's implementation is neither read nor written.
    if (propertyCount == 0) return;

    // Set the implementation to the implementation of the current 
    // owner. The implementation can be the realm implementation, or
    // the implementation of a concern.
    impl = getCurrentImplementation(owner);

    // Loop over all properties.
    propertyIt = properties.iterator();
    // An unknown property form aborts with CoComposeException; earlier insertions affect only the
    // local text, so nothing is stored.
    while (propertyIt.hasNext())
    {
      property = (Concept)propertyIt.next();
      String propertyForm = property.getForm();
      // A Filtermodule property is inserted whole and superimposed on self by its own cf_name; it
      // does not join the generated module.
      if (propertyForm.equals("Filtermodule"))
      {
        impl = insertFiltermodule(impl, "  <"+property.getId()+">");
        filtermodules.add ("self <- { <"+property.getId()+".cf_name> };");
      }
      else if (propertyForm.equals("Condition"))
      {
        // Condition and Method properties give their cf_header to the generated module, their
        // cf_name to the superimposition list and their body to the implementation; a condition
        // with id 5 adds "<5.cf_header>" and extends condSuper to "self <- { <5.cf_name>, ".
        conditions.add ("<"+property.getId()+".cf_header>");
        condSuper = condSuper + "<" + property.getId() + ".cf_name>, ";
        impl = insertMethod(impl, "<"+property.getId()+">");
      }
      else if (propertyForm.equals("Method"))
      {
        methods.add("<"+property.getId()+".cf_header>");
        methSuper = methSuper + "<" + property.getId() + ".cf_name>, ";
        impl = insertMethod(impl, "<"+property.getId()+">");
      }
      else
        throw new CoComposeException(
          "No Property role part defined for concept form " + propertyForm, property);
    }

    // Convert empty vectors to null values.
    if (inputfilters.isEmpty()) 
      inputfilters = null;
    if (outputfilters.isEmpty()) 
      outputfilters = null;
    if (externals.isEmpty())
      externals = null;
    if (conditions.isEmpty())
    {
      conditions     = null;
      conditionSuper = null;
    }
    else
    {
      // Cutting at the last comma removes the trailing ", ": conditions 5 and 7 turn "self <- {
      // <5.cf_name>, <7.cf_name>, " into "self <- { <5.cf_name>, <7.cf_name> };".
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

    // The generated module gets null internals; externals, conditions and methods go in as null
    // when empty.
    impl = insertFiltermodule
              (impl, createFiltermodule( fmodName, null, externals, conditions, methods, inputfilters, outputfilters ));
    // The module's own entry is added after those of any Filtermodule properties, so theirs come
    // first in the superimposition.
    filtermodules.add ("self <- { "+fmodName+" };");
    impl = insertSuperimposition (impl,null,conditionSuper,methodSuper,filtermodules);
    setCurrentImplementation(owner, impl);

  }



  /**
   * Owners here must all be Concerns, so a Method owner raises CoComposeException instead of being
   * handled separately.
   */
  protected void applyToRealm(UniqueRealm realm, Collection properties, Collection owners) 
  throws CoComposeException 
  {

    Composite           composite      = getComposite();
    Collection          externals      = new Vector();
    Collection          conditions     = new Vector();
    Collection          conditionSuper = new Vector();
    Collection          methods        = new Vector();
    Collection          methodSuper    = new Vector();
    Collection          inputfilters   = new Vector();
    Collection          outputfilters  = new Vector();
    Concept             property,owner;
    Collection          filtermodules  = new Vector();
    Collection          selectors      = new Vector();
    int                 ownerConcernCount=0;
    String              impl;
    Iterator            propertyIt,ownerIt;
    String              fmodName ,selector,condSuper,methSuper, selName;

    int propertyCount = properties.size();
    // An empty property set returns before the owners are checked, so an owner with a bad form
    // goes unreported in that case.
    if (propertyCount == 0) return;

    selName    = lcfirst(composite.getName());
    fmodName   = selName+"Module";
    selector   = selName+" = Set(";
    condSuper  = "self <- { ";
    // methSuper starts with the selector name, so realm methods are superimposed on the set, while
    // conditions still go to self.
    methSuper  = selName+" <- { ";

    // Create a selector with an element for each Concern.
    ownerIt = owners.iterator();
    // Each owner's name is appended to the selector text; any non-Concern form aborts before the
    // realm implementation is read.
    while (ownerIt.hasNext())
    {
      owner = (Concept)ownerIt.next();
      String ownerForm = owner.getForm();

      if (ownerForm.equals("Concern"))
      {
        selector = selector+owner.getName() + ", "; 
        ownerConcernCount++;
      }
      else throw new CoComposeException(
        "No Owner role part defined for concept form " + ownerForm, owner);
    }
    
    // Because every non-Concern owner throws, a zero count here means the owner collection was
    // empty.
    if (ownerConcernCount == 0) return;
      
    // Remove the last comma
    selector = selector.substring(0, selector.lastIndexOf(",")) + ");";

    // Use the implementation of the realm.
    impl = getRealmImplementation(realm); 
                

    // Loop over all properties.
    propertyIt = properties.iterator();
    while (propertyIt.hasNext())
    {
      property = (Concept)propertyIt.next();
      String propertyForm = property.getForm();
      if (propertyForm.equals("Filtermodule"))
      {
        impl = insertFiltermodule(impl, "  <"+property.getId()+">");
        // In the realm case a Filtermodule property is bound to the selector name rather than
        // self, so it applies to every listed Concern.
        filtermodules.add (selName + " <- { <"+property.getId()+".cf_name> };");
      }
      else if (propertyForm.equals("Condition"))
      {
        conditions.add ("<"+property.getId()+".cf_header>");
        condSuper = condSuper + "<" + property.getId() + ".cf_name>, ";
        impl = insertMethod(impl, "<"+property.getId()+">");
      }
      else if (propertyForm.equals("Method"))
      {
        methods.add("<"+property.getId()+".cf_header>");
        methSuper = methSuper +  "<" + property.getId()  + ".cf_name>, ";
        impl = insertMethod(impl, "<"+property.getId()+">");
      }
      else
        throw new CoComposeException(
          "No Property role part defined for concept form " + propertyForm, property);
    }

    // Convert empty vectors to null values.
    if (inputfilters.isEmpty()) 
      inputfilters = null;
    if (outputfilters.isEmpty()) 
      outputfilters = null;
    if (externals.isEmpty())
      externals = null;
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

    impl = insertFiltermodule
              (impl, createFiltermodule( fmodName, null, externals, conditions, methods, inputfilters, outputfilters ));
    selectors.add (selector);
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
    CompositeRole       ownerRole;
    CompositeRole       propertyRole   ;
    Composite           composite      = implementation.getComposite();
    Collection          owners         = new Vector();
    Collection          properties     = new Vector();
    UniqueRealm         realm;
    Model               model;


    ownerRole = composite.getRole("Owner");
    propertyRole = composite.getRole("Property");
    realm = composite.getUniqueRealm();
    model = composite.getModel();


    // super.apply runs before the role checks, so its work happens even when a role is missing.
    super.apply(implementation, generateImpl);

    if (ownerRole == null)
      throw new CoComposeException(
        "Owner role not found in composite " + composite.getName(), composite);

    if (propertyRole == null)
      throw new CoComposeException(
        "Property role not found in composite " + composite.getName(), composite);

    // Copy all properties in a vector.
    links = model.getLinkedNodes(propertyRole).iterator();
    // Only Concept nodes linked to Property are kept, and other linked nodes are ignored.
    while (links.hasNext())
    {
      link = links.next();
      if (link instanceof Concept)
        properties.add(link);
    }
    
    // One overriding property is enough to send the whole set down the per-owner path, even when
    // the realm differs from the model.
    if ( realm == model || isOverriding(properties) )
    {
      // The properties can be applied to single owner
      links = model.getLinkedNodes(ownerRole).iterator();
      while (links.hasNext())
      {
        link = links.next();
        if (link instanceof Concept)
          applyToOwner((Concept)link, properties);
      }
      return;
    }

    // The properties needs to be introduced from the realm: add
    // all owners to a vector.
    links = model.getLinkedNodes(ownerRole).iterator();
    while (links.hasNext())
    {
      link = links.next();
      if (link instanceof Concept)
        owners.add(link);
    }

    // Owners are passed unchecked; applyToRealm rejects any that are not Concerns.
    applyToRealm(realm,properties, owners);
  }
}
