package implementations;

import EDU.utwente.CoCompose.lang.Composite;
import EDU.utwente.CoCompose.lang.CompositeRole;
import EDU.utwente.CoCompose.lang.Concept;
import EDU.utwente.CoCompose.translate.GenerateImplementationVisitor;
import EDU.utwente.CoCompose.translate.ImplementationGenerator;
import EDU.utwente.CoCompose.util.CoComposeException;

import java.util.Collection;
import java.util.Iterator;

public class JavaInheritance extends JavaImplementationGenerator {

	// Get the parent role
	protected CompositeRole getParentRole() {
		return getComposite().getRole("Parent");
	}

	// Get the child role
	protected CompositeRole getChildRole() {
		return getComposite().getRole("Child");
	}
	
	// Check if we have the required roles
	protected void checkRoles() throws CoComposeException {
		Composite composite = getComposite();
		if (getParentRole() == null)
			throw new CoComposeException("Parent role not found in composite " + composite.getName(), composite);
		if (getChildRole() == null)
			throw new CoComposeException("Child role not found in composite " + composite.getName(), composite);
	}

	// Apply the artifact per-child
	protected void applyPerChild() throws CoComposeException {
		Collection parents = getConceptsFor(getParentRole());
		// Every linked concept of the child role is processed against the same list of parents.
		Iterator links = getModel().getLinkedNodes(getChildRole()).iterator();
		while (links.hasNext()) {
			Object link = links.next();
			if (link instanceof Concept) {
				applyToChild((Concept) link, parents);
			}
		}
	}
    
	// Apply the artifact to a child
	protected void applyToChild(Concept child, Collection parents)throws CoComposeException
	{
		if (isInterface(child.getForm()))
			applyToChildInterface(child, parents);
		else
			applyToChildClass(child, parents);
	}
    
	// Apply the artifact to a child class
	protected void applyToChildClass(Concept child, Collection parents) throws CoComposeException {
		String impl = getCurrentImplementation(child);

		// Ensure we are not inheriting from multiple classes
		if (getClasses(parents).size() > 1) {
			throw new CoComposeException("Cannot inherit from multiple classes", getComposite());
		}
    
		// Insert headers from primitive parents
		impl = insertPrimitiveImplementations(impl, getPrimitives(parents));
    
		// Create extends and implements clauses
		String exts = createClause("extends", getClasses(parents));
		String impls = createClause("implements", getInterfaces(parents));
    
		// Insert extends and implements clauses
		impl = insertExtends(impl, exts);
		impl = insertImplements(impl, impls);
		setCurrentImplementation(child, impl);
	}
    
	// Apply the artifact to a child interface
	protected void applyToChildInterface(Concept child, Collection parents) throws CoComposeException {
		String impl = getCurrentImplementation(child);
    
		// Insert headers from primitive parents
		impl = insertPrimitiveImplementations(impl, getPrimitives(parents));
    
		// Create extends clause
		String exts = createClause("extends", parents);

		// Insert extends clause
		impl = insertExtends(impl, exts);
		setCurrentImplementation(child, impl);
	}

	// Apply the artifact to the composite
	public void apply(ImplementationGenerator implementation, GenerateImplementationVisitor generateImpl) throws CoComposeException {
		super.apply(implementation, generateImpl);
		checkRoles();
		applyPerChild();
	}

}
