package implementations;

import EDU.utwente.CoCompose.lang.Composite;
import EDU.utwente.CoCompose.lang.CompositeRole;
import EDU.utwente.CoCompose.lang.Concept;
import EDU.utwente.CoCompose.translate.GenerateImplementationVisitor;
import EDU.utwente.CoCompose.translate.ImplementationGenerator;
import EDU.utwente.CoCompose.util.CoComposeException;
import EDU.utwente.CoCompose.util.UniqueRealm;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Implementation generator for ConcernJ Ispects of form
 * English Composition Language Ispect Inheritance.
 *
 */

public class ConcernJInheritance
      extends ConcernJImplementationGenerator
{

   /*
    * Lookup role with given name.
    * Return null if not found.
    */

   protected CompositeRole
   getParentRole()
   {
      // getRole returns null when no role of that name exists, which checkRoles relies on.
      return getComposite().getRole("Parent");
   }

   protected CompositeRole
   getChildRole()
   {
      return getComposite().getRole("Child");
   }

   /*
    * make sure the roles we need are there
    */
   protected void
   checkRoles()
      throws CoComposeException
   {
      // Both roles must exist before any generation step, because later steps call getConceptsFor
      // and getLinkedNodes on them without null checks.
      Composite mycom = getComposite();
      if( getParentRole() == null )
      {
         throw new CoComposeException("Parent role not found in composite " +
                                       mycom.getName(), mycom);
      }
      if( getChildRole() == null )
      {
         throw new CoComposeException("Child role not found in composite " +
                                       mycom.getName(), mycom);
      }
   }

   /*
    * Create an internal declaration for primtive.
    * Takes the form:
    *
    *    pparent_instance_name : pparent_classname;
    */

   protected String
   createInternal(Concept pparent)
   {
      // For a parent concept named Account this yields "<instance name> : Account;", one internal
      // per parent, in iteration order.
      return getInstanceName(pparent) + " : " + pparent.getName() + ";";
   }

   /*
    * Create a filter rule for class.
    * Takes the form:
    *
    *    true => class_instance_name.*;
    */

   protected String
   createFilterRule(Concept pparent)
   {
      // Every message is dispatched to this parent's instance, so with several parents the first
      // rule in the list wins for any message.
      return "true => " + getInstanceName(pparent) + ".*;";
   }

   /*
    * Create list of filter internals for pclasses
    */

   protected Collection
   createInternals(Collection pparents)
      throws CoComposeException
   {
      // A non-Concept element is reported as a CoComposeException naming this method, rather than
      // escaping as a ClassCastException.
      Collection internals = new Vector();
      Iterator pit = pparents.iterator();

      try {
         while( pit.hasNext() )
         {
            Concept pparent = (Concept)pit.next();

            internals.add( createInternal(pparent) );
         }
      }
      catch( ClassCastException e )
      {
         throw new CoComposeException(
                          this.getClass().getName() + ".createInternals" +
                          "(): List of primitives contains non-Concept: " +
                          e.getMessage(), getComposite() );
      }

      return internals;
   }

   /*
    * Create list of filter rules for pparents
    */

   protected Collection
   createFilterRules(Collection pparents)
      throws CoComposeException
   {
      // Same element rule as createInternals; both lists are built from the same parents in the
      // same order so internals and rules line up.
      Collection filterrules = new Vector();
      Iterator pit = pparents.iterator();

      try {
         while( pit.hasNext() )
         {
            Concept pparent = (Concept)pit.next();

            filterrules.add( createFilterRule(pparent) );
         }
      }
      catch( ClassCastException e )
      {
         throw new CoComposeException(
                          this.getClass().getName() + ".createFilterRules" +
                          "(): List of primitives contains non-Concept: " +
                          e.getMessage(), getComposite() );
      }
      return filterrules;
   }

   /*
    * Create list of filter declarations to be added for pclasses
    */

   protected Collection
   createInputFilters(Collection pparents)
      throws CoComposeException
   {
      Collection inputfilters = new Vector();
      // All parent rules go into one Dispatch filter named "inherits", so the returned collection
      // always holds exactly one declaration.
      inputfilters.add( makeFilterDecl("inherits", "Dispatch",
                                        createFilterRules(pparents)) );
      return inputfilters;
   }

   /*
    * Create the filtermoduleDecl for the current filtermodule
    * and target pparent:
    *
    *   pparent <- { filtername };
    *
    */

   protected Collection
   createFiltermodulesDecl(String pparent)
   {
      Collection filtermodules = new Vector();
      // With target "self" this gives "self <- { <filtermodule name> };".
      filtermodules.add(  pparent + " <- { " + getFiltermoduleName() + " };" );
      return filtermodules;
   }

   protected String
   getSelectorName()
   {
      // The selector is named after the composite's own instance name, so createSelector and
      // createFiltermodulesDecl in applyToRealm refer to the same name.
      return getInstanceName(getComposite());
   }

   protected String
   createSelector(Collection pparents)
   {
      // For concepts A and B this builds "<selector> = Set(A, B, " and then trims to "<selector> =
      // Set(A, B);". An empty collection has no comma after "Set(", so the trim cuts at an earlier
      // comma if the name has one, or throws when lastIndexOf returns -1; applyToRealm returns
      // early when there are no children.
      String selector = getSelectorName() + " = Set(";
      Concept pparent;
      Iterator pit = pparents.iterator();

      while( pit.hasNext() )
      {
         pparent = (Concept)pit.next();
         selector += pparent.getName() + ", ";
      }
      // remove trailing ',' and append ')'
      selector = selector.substring(0, selector.lastIndexOf(","));
      selector += ");";
      return selector;
   }

   protected Collection
   createSelectors(Collection pparents)
   {
      Collection selectors = new Vector();
      selectors.add( createSelector(pparents) );
      return selectors;
   }

   protected void
   applyPerChild()
      throws CoComposeException
   {
      // Parents are gathered once and shared by every child, so each child gets the same internals
      // and dispatch rules.
      CompositeRole parent = getParentRole();
      Collection pparents = getConceptsFor(parent);
      // Linked nodes that are not Concepts are skipped without error.
      Iterator lit = getModel().getLinkedNodes( getChildRole() ).iterator();
      Object obj;

      while( lit.hasNext() )
      {
         obj = lit.next();
         if( obj instanceof Concept )
         {
            applyToChild( (Concept)obj, pparents );
         }
      }
   }

   protected void
   applyToChild(Concept child, Collection pparents)
      throws CoComposeException
   {
      // Order matters: primitives, then the filtermodule, then its superimposition on "self", each
      // working on the text returned by the step before.
      String impl = getVisitor().getImpl(child);

      // fill with primitives to be implemented, insert into current
      // implementation
      impl = insertPrimitiveImplementations( impl, getPrimitives(pparents) );

      // insert new filtermodule
      impl = insertFiltermodule( 
                                impl,
                                createFiltermodule(
                                   getFiltermoduleName(),
                                   createInternals(pparents),
                                   null, null, null,
                                   createInputFilters(pparents),
                                   null
                                )
                              );

      // insert filtermodule into self
      impl = insertSuperimposition( impl, null, null, null,
                                    createFiltermodulesDecl("self") );

      getVisitor().setImpl(child, impl);
   }

   protected void
   applyToRealm(UniqueRealm ur)
      throws CoComposeException
   {
      // Children here end up in a selector, unlike applyPerChild which edits each child's own
      // implementation.
      CompositeRole parent = getParentRole();
      Collection children = getConceptsFor( getChildRole() );
      Collection pparents = getConceptsFor( parent );
      String impl;

      // if no children, nothin to do
      if( children.size() == 0 )
      {
         return;
      }

      // get beginning realm implementation
      impl = getRealmImplementation(ur);

      // fill with primitives to be implemented, insert into current
      // implementation
      impl = insertPrimitiveImplementations( impl, getPrimitives(pparents) );

      // insert new filtermodule
      impl = insertFiltermodule( 
                                impl,
                                createFiltermodule(
                                   getFiltermoduleName(),
                                   createInternals(pparents),
                                   null, null, null,
                                   createInputFilters(pparents),
                                   null
                                )
                              );

      // insert selector, insert new filtermodule declaration at selector
      impl = insertSuperimposition( impl, createSelectors(children),
                                    null, null,
                                    createFiltermodulesDecl( getSelectorName() ));

      // The result is stored on the realm, not on any child.
      getVisitor().setImpl(ur, impl);
   }

   public void
   apply(ImplementationGenerator gen, GenerateImplementationVisitor v)
      throws CoComposeException
   {
      // make sure we set up the implementation first
      super.apply( gen, v );
      // The realm must be read after super.apply has set up the implementation.
      UniqueRealm ur = getComposite().getUniqueRealm();

      checkRoles();
      // A composite whose realm is the model itself is at top level, so each child is edited
      // directly; otherwise one superimposition in the realm covers all children.
      if(  ur == getModel()  )
      {
         // per child - use a filtermodule
         applyPerChild();
      }
      else
      {
         // not at toplevel, so need superimposition
         applyToRealm(ur);
      }
   }

}
