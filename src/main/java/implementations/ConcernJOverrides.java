/*
 * After the base class sets up the implementation, checks that the OldMethod and NewMethod roles
 * exist, then visits every Concept linked to the NewMethod role in the model and tags its current
 * implementation with the id of the OldMethod concept. The OldMethod concepts are collected once
 * and shared by all NewMethod nodes. More than one OldMethod raises an exception, while none
 * leaves each NewMethod implementation unchanged.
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

/**
 * Implementation generator for ConcernJ Ispects of form
 * English Composition Language Ispect Overrides.
 *
 */

public class ConcernJOverrides
      extends ConcernJImplementationGenerator
{

   /**
    * checkRoles treats a null result from this lookup as a missing role.
    */
   protected CompositeRole
   getOldMethodRole()
   {
      return getComposite().getRole("OldMethod");
   }

   protected CompositeRole
   getNewMethodRole()
   {
      return getComposite().getRole("NewMethod");
   }

   /*
    * make sure the roles we need are there
    */
   protected void
   checkRoles()
      throws CoComposeException
   {
      Composite mycom = getComposite();
      if( getOldMethodRole() == null )
      {
         throw new CoComposeException("OldMethod role not found in composite " +
                                       mycom.getName(), mycom);
      }
      if( getNewMethodRole() == null )
      {
         throw new CoComposeException("NewMethod role not found in composite " +
                                       mycom.getName(), mycom);
      }
   }

   /**
    * Only a size above one fails, so an empty collection passes, e.g. size 2 throws and size 0
    * returns quietly.
    */
   protected void
   checkOldMethodsCount(Collection oldMethods)
      throws CoComposeException
   {
      if( oldMethods.size() > 1 )
      {
         throw new CoComposeException(
                                         "NewMethod can only have one OldMethod",
                                         getComposite()
                                     );
      }
   }

   protected void
   applyPerNewMethod()
      throws CoComposeException
   {
      CompositeRole oldRole = getOldMethodRole();
      Collection oldMethods = getConceptsFor(oldRole);
      // Non-Concept nodes from the linked set are skipped, and the same oldMethods collection goes
      // to every NewMethod, so its count is checked once per NewMethod.
      Iterator lit = getModel().getLinkedNodes( getNewMethodRole() ).iterator();
      Object obj;


      while( lit.hasNext() )
      {
         obj = lit.next();
         if( obj instanceof Concept )
         {
            applyToNewMethod( (Concept)obj, oldMethods );
         }
      }
   }


   /*
    * Tag newMethod's implementation with the id of its (single)
    * OldMethod.
    */

   protected void
   applyToNewMethod(Concept newMethod, Collection oldMethods)
      throws CoComposeException
   {
      Iterator oit;
      // Running the count check before iterating means at most one element can reach next() below.
      checkOldMethodsCount(oldMethods);
      oit = oldMethods.iterator();

      // With no OldMethod concept nothing is read or written back.
      if( oit.hasNext() )
      {
         String impl;
         Concept oldMethod = (Concept)oit.next();

         impl = getCurrentImplementation(newMethod);
         // The old method's graph id becomes the override tag.
         impl = insertMethodOverrideID( impl, oldMethod.getId() );
         setCurrentImplementation(newMethod, impl );
      }
   }


   public void
   apply(ImplementationGenerator gen, GenerateImplementationVisitor v)
      throws CoComposeException
   {
      // make sure we set up the implementation first
      super.apply( gen, v );

      // Roles are checked before applyPerNewMethod, which would otherwise pass a null role on to
      // getConceptsFor and getLinkedNodes.
      checkRoles();
      applyPerNewMethod();
   }

}
