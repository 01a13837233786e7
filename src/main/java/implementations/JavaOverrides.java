/*
 * Marks each concept linked to the NewMethod role as overriding the one concept linked to the
 * OldMethod role by rewriting the new method's implementation text. apply stores the generator and
 * visitor, checks that both roles exist, then visits each NewMethod link. Links that are not
 * Concepts are skipped. More than one old method throws; with none, no implementation changes.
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

public class JavaOverrides extends JavaImplementationGenerator
{

	// Get the old method role
	protected CompositeRole getOldMethodRole() {
		return getComposite().getRole("OldMethod");
	}

	// Get the new method role
	protected CompositeRole getNewMethodRole() {
		return getComposite().getRole("NewMethod");
	}

	// Check if we have the required roles
	protected void checkRoles() throws CoComposeException {
		Composite composite = getComposite();
		if (getOldMethodRole() == null)
			throw new CoComposeException("OldMethod role not found in composite " + composite.getName(), composite);
		if (getNewMethodRole() == null)
			throw new CoComposeException("NewMethod role not found in composite " + composite.getName(), composite);
	}

	// Check if a list of old methods is valid
	protected void checkOldMethodsCount(Collection oldMethods) throws CoComposeException {
		if (oldMethods.size() > 1)
		 throw new CoComposeException("NewMethod can only have one OldMethod", getComposite());
	}

	// Apply the artifact per-new method
	protected void applyPerNewMethod() throws CoComposeException {
		// The old-method list is built once and shared by every new method.
		Collection oldMethods = getConceptsFor(getOldMethodRole());
		Iterator links = getModel().getLinkedNodes(getNewMethodRole()).iterator();
		while (links.hasNext()) {
			Object link = links.next();
			if (link instanceof Concept) {
				applyToNewMethod((Concept) link, oldMethods);
			}
		}
	}
    
	// Apply the artifact to a new method
	protected void applyToNewMethod(Concept newMethod, Collection oldMethods) throws CoComposeException {
		checkOldMethodsCount(oldMethods);
		Iterator oldMethodIt = oldMethods.iterator();
		if (oldMethodIt.hasNext()) {
			Concept oldMethod = (Concept) oldMethodIt.next();
			String impl = getCurrentImplementation(newMethod);
			// The header from the return type to the brace becomes a tag, so "public void foo(int
			// a) {" with id 3 becomes "public <3.header> {".
			impl = insertMethodOverrideID(impl, oldMethod.getId());
			setCurrentImplementation(newMethod, impl);
		}
	}
    
	// Apply the artifact to the composite
	public void apply(ImplementationGenerator implementation, GenerateImplementationVisitor generateImpl) throws CoComposeException
	{
		// This must run first, because the role lookups read the composite through the stored
		// generator.
		super.apply(implementation, generateImpl);
		checkRoles();
		applyPerNewMethod();
	}

}
