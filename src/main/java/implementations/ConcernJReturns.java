/*
 * After the base class sets up the implementation, collects every Concept linked to the Result
 * role into one list, then, for each Concept linked to the Originator role, writes the result's
 * name as the return type into that originator's current implementation. At most one Result is
 * allowed, and with none the originators stay unchanged. The Result must have form Concern or
 * Primitive, and a Primitive also gets a method tagged with its id inserted.
 */
package implementations;

import EDU.utwente.CoCompose.lang.Composite;
import EDU.utwente.CoCompose.lang.CompositeRole;
import EDU.utwente.CoCompose.lang.Concept;
import EDU.utwente.CoCompose.lang.Model;
import EDU.utwente.CoCompose.translate.GenerateImplementationVisitor;
import EDU.utwente.CoCompose.translate.ImplementationGenerator;
import EDU.utwente.CoCompose.util.CoComposeException;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/*
 * Implementation generator for ConcernJ Ispect Returns of
 * English Composition Language.
 *
 * We are matching each Originator with its Result, which is
 * inserted as the Originator's return type.
 */

public class ConcernJReturns
      extends ConcernJImplementationGenerator
{

   protected void
   applyToOriginator(Concept originator, Collection results)
      throws CoComposeException
   {
      String result_name;
      Concept result;
      String result_form;
      String impl;
      int results_count;
      Composite mycomposite = getComposite();
      Iterator resultit;

      results_count = results.size(); 
      // The same results list is passed for every originator, so two linked Results make the first
      // originator throw, while zero or one go on.
      if( results_count > 1 )
      {
         throw new CoComposeException(
                                         "Originator can only have one Result",
                                         mycomposite
                                     );
      }

      resultit = results.iterator();
      if( resultit.hasNext() )
      {
         result = (Concept)resultit.next();
         result_name = result.getName();
         result_form = result.getForm();
         // The form is tested before the implementation is read, so an unsupported form throws
         // without changing anything.
         if( !result_form.equals("Concern") &&
             !result_form.equals("Primitive") )
         {
            throw new CoComposeException(
                                            "No Result role part defined for concept form " +
                                            result_form,
                                            result
                                        );
         }
         impl = getCurrentImplementation(originator);
         impl = insertReturnType( impl, result_name);
         // A Primitive result also adds a method marked by its id in angle brackets, e.g. id 7
         // gives "<7>"; a Concern only sets the return type.
         if( result_form.equals("Primitive") )
         {
            // insert the tagged primitive
            impl = insertMethod( impl, "<" + result.getId() + ">" );
         }
         // Written back only when a Result exists, so an originator with none keeps its
         // implementation.
         setCurrentImplementation( originator, impl );
      }
   }

   public void
   apply(ImplementationGenerator gen, GenerateImplementationVisitor v)
      throws CoComposeException
   {
      Collection results = new Vector();
      Iterator lit;

      CompositeRole originatorRole, resultRole;

      // The roles are looked up before super.apply but checked for null after it, so the base
      // setup runs even when a role is missing.
      Composite mycomposite = gen.getComposite();
      originatorRole = mycomposite.getRole( "Originator" );
      resultRole = mycomposite.getRole( "Result" );
      Model mymodel = mycomposite.getModel();

      // make sure we set up the implementation first
      super.apply( gen, v );

      if( originatorRole == null )
      {
         throw new CoComposeException(
                                         "Originator role not found in composite " +
                                         mycomposite.getName(),
                                         mycomposite
                                     );
      }

      if( resultRole == null )
      {
         throw new CoComposeException(
                                         "Result role not found in composite " +
                                         mycomposite.getName(),
                                         mycomposite
                                     );
      }

      // get results
      lit = mymodel.getLinkedNodes(  resultRole ).iterator();
      Object obj;
      // Non-Concept nodes are dropped here, so they never count toward the one-Result limit.
      while( lit.hasNext() )
      {
         obj = lit.next();
         if( obj instanceof Concept )
         {
            results.add(obj);
         }
      }
      
      // now, apply each result to originator
      lit = mymodel.getLinkedNodes(  originatorRole ).iterator();
      // Each Concept originator receives the same shared results list.
      while( lit.hasNext() )
      {
         obj = lit.next();
         if( obj instanceof Concept )
         {
            applyToOriginator( (Concept)obj, results);
         }
      }
   }

}
