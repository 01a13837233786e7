package implementations;

import EDU.utwente.CoCompose.lang.AbstractConcept;
import EDU.utwente.CoCompose.lang.Composite;
import EDU.utwente.CoCompose.lang.CompositeRole;
import EDU.utwente.CoCompose.lang.Concept;
import EDU.utwente.CoCompose.lang.Model;
import EDU.utwente.CoCompose.translate.GenerateImplementationVisitor;
import EDU.utwente.CoCompose.translate.ImplementationGenerator;
import EDU.utwente.CoCompose.translate.ImplementationGeneratorI;
import EDU.utwente.CoCompose.util.CoComposeException;
import EDU.utwente.CoCompose.util.UniqueRealm;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

// ImplementationGenerator interface wrapper
public abstract class JavaImplementationGenerator implements ImplementationGeneratorI 
{
	/**
	 * Both stay null until apply() runs, so every helper that reaches the visitor or composite
	 * must be called after apply().
	 */
	private ImplementationGenerator implGen = null;
	private GenerateImplementationVisitor genImplVis = null;
	
	// Get the implementation generator object
	protected ImplementationGenerator getImplGen() {
		return implGen;
	}
	
	// Get the visitor object
	protected GenerateImplementationVisitor getVisitor() {
		return genImplVis;
	}
	
	// Get the current implementation of a concept
	protected String getCurrentImplementation(Concept concept) {
		return getVisitor().getImpl(concept);
	}
	
	// Get the current implementation of a realm
	protected String getCurrentImplementation(UniqueRealm realm) {
		return getVisitor().getImpl(realm);
	}
	
	// Set the current implementation of a concept
	protected void setCurrentImplementation(Concept concept, String impl) {
		getVisitor().setImpl(concept, impl);
	}

	// Set the current implementation of a realm
	protected void setCurrentImplementation(UniqueRealm realm, String impl) {
		getVisitor().setImpl(realm, impl);
	}
	
	// Get the composite we are working on
	protected Composite getComposite() {
		return getImplGen().getComposite();
	}
	
	// Get the model
	protected Model getModel() {
		return getComposite().getModel();
	}
	
	// Get a list of concepts for a CompositeRole
	protected Collection getConceptsFor(CompositeRole role) {
		Collection concepts = new Vector();
		Iterator links = getModel().getLinkedNodes(role).iterator();
		while (links.hasNext()) {
			Object link = links.next();
			if (link instanceof Concept) {
				concepts.add(link);
			}
		}
		return concepts;
	}

	// Convert the first character in a string to lower case
	protected String lcfirst(String str) {
		// Throws StringIndexOutOfBoundsException on an empty string.
		str = str.substring(0, 1).toLowerCase() + str.substring(1);
		return str;
	}

	// Convert the first character in a string to upper case
	protected String ucfirst(String str) {
		str = str.substring(0, 1).toUpperCase() + str.substring(1);
		return str;
	}
    
	// Get the instance name of a class/interface
	protected String getInstanceName(AbstractConcept concept) {
		return lcfirst(concept.getName());
	}
	
	// Is a given form a class?
	protected boolean isClass(String form) {
		// Anything not ending in "Interface" counts as a class, primitives and methods included.
		return !form.endsWith("Interface");
	}

	// Is a given form an interface?
	protected boolean isInterface(String form) {
		return form.endsWith("Interface");
	}

	// Is a given form primitive?
	protected boolean isPrimitive(String form) {
		return form.startsWith("Primitive");
	}

	// Is a given form a method?
	protected boolean isMethod(String form) {
		return form.endsWith("Method");
	}

	// Is a given form static?
	protected boolean isStatic(String form) {
		return form.startsWith("Static");
	}

	// Given a list of concepts, create a list containing only the classes
	protected Collection getClasses(Collection concepts) throws CoComposeException {
		Collection classes = new Vector();
		Concept concept;
		Iterator conceptIt = concepts.iterator();
		try {
			while (conceptIt.hasNext()) {
				concept = (Concept) conceptIt.next();
				String form = concept.getForm();
				if (isClass(form)) {
					classes.add(concept);
				}
			}
		} catch (ClassCastException e) {
			throw new CoComposeException(this.getClass().getName() + ".getClasses(): " + "List of concepts contains non-Concept: " + e.getMessage(), this.getComposite());
		}
		return classes;
	}

	// Given a list of concepts, create a list containing only the interfaces
	protected Collection getInterfaces(Collection concepts) throws CoComposeException {
		Collection interfaces = new Vector();
		Concept concept;
		Iterator conceptIt = concepts.iterator();
		try {
			while (conceptIt.hasNext()) {
				concept = (Concept) conceptIt.next();
				String form = concept.getForm();
				if (isInterface(form)) {
					interfaces.add(concept);
				}
			}
		} catch (ClassCastException e) {
			throw new CoComposeException(this.getClass().getName() + ".getInterfaces(): " + "List of concepts contains non-Concept: " + e.getMessage(), this.getComposite());
		}
		return interfaces;
	}
    
	// Given a list of concepts, create a list containing only the primitives
	protected Collection getPrimitives(Collection concepts) throws CoComposeException {
		Collection primitives = new Vector();
		Concept concept;
		Iterator conceptIt = concepts.iterator();
		try {
			while (conceptIt.hasNext()) {
				concept = (Concept) conceptIt.next();
				String form = concept.getForm();
				if (isPrimitive(form)) {
					primitives.add(concept);
				}
			}
		} catch (ClassCastException e) {
			throw new CoComposeException(this.getClass().getName() + ".getPrimitives(): " + "List of concepts contains non-Concept: " + e.getMessage(), this.getComposite());
		}
		return primitives;
	}

	// Insert a primitive implementation into a file
	protected String insertPrimitiveImplementation(String impl, Concept primitive)
	{
		int insertIndex;

		// Inserts just after the first semicolon following "package ", or at the very start when
		// there is no package line.
		if ((insertIndex = impl.indexOf("package ")) != -1) {
			insertIndex = impl.indexOf(';', insertIndex) + 1;
		} else {
			insertIndex = 0;
		}
		
		// Each call inserts right after the package line, so several primitives end up in reverse
		// of their iteration order.
		impl = impl.substring(0, insertIndex) + "<" + primitive.getId() + ">\n" + impl.substring(insertIndex);
		return impl;
	}
	
	// Insert primitive implementations into a file
	protected String insertPrimitiveImplementations(String impl, Collection primitives) throws CoComposeException {
	    Iterator prims = primitives.iterator();
	    Concept primitive;
	    
	    try {
	        
	        while (prims.hasNext()) {
	            primitive = (Concept) prims.next();
	            impl = insertPrimitiveImplementation(impl, primitive);
	        }
	        
	    } catch (ClassCastException e) {
	        throw new CoComposeException(this.getClass().getName() + ".insertPrimitive" + "Implementations(): " + "List of primitives contains non-Concept: " + e.getMessage(), this.getComposite());
	    }
	    
	    return impl;
	}
    
	// Create an extends/implements clause in a class/interface
	protected String createClause(String name, Collection elements) throws CoComposeException {
		Iterator elts;
		Concept element;
		String clause = new String();
    
		if (!elements.isEmpty()) {
			try {
				clause = " " + name + " ";
				elts = elements.iterator();
				while (elts.hasNext()) {
					element = (Concept) elts.next();
					clause = clause + element.getName() + ", ";
				}
				// Drops the trailing ", " left by the loop; on an empty collection the clause
				// stays empty.
				clause = clause.substring(0, clause.lastIndexOf(","));
			} catch (ClassCastException e) {
				throw new CoComposeException(this.getClass().getName() + ".createClause(): " + "List of primitives contains non-Concept: " + e.getMessage(), this.getComposite());
			}
		}
		return clause;
	}
	
	// Create a method
	protected String createMethod(String name, Hashtable parms, String returnType, String body) {
		boolean first = true;

		if (returnType == null)
			returnType = "void";

		String method = "public " + returnType + " " + name + "(";
		if (parms != null) {
			// Hashtable key order is unspecified, so parameter order in the generated signature is
			// not stable.
			Enumeration ps = parms.keys();
			while (ps.hasMoreElements()) {
				if (!first)
					method = method + ", ";
				String parm = (String) ps.nextElement();
				String type = (String) parms.get(parm);
				method = method + type + " " + parm;
				first = false;
			}
		}
		method = method + ") {\n";
		method = method + getVisitor().indent(body);
		method = method + "\n}";
		return method;
	}

	// Insert a method to a class/interface
	protected String insertMethod(String impl, String method) {
		int insertIndex;
    
		// Inserts before the last closing brace, which is taken to be the end of the class body.
		insertIndex = impl.lastIndexOf("}");
		impl = impl.substring(0, insertIndex) + getVisitor().indent(method) + "\n" + impl.substring(insertIndex);
		return impl;
	}
    
	// Insert an extends clause to a class/interface
	protected String insertExtends(String impl, String inheritance) throws CoComposeException {
		int skipIndex, startIndex, insertIndex, ext1Index, ext2Index;
		String extClause;
    
		// Find index of comment tag
		skipIndex = impl.indexOf("*/") + 1;
		    
		// Find class/interface index
		if ((startIndex = impl.indexOf("public class", skipIndex)) == -1) {
			startIndex = impl.indexOf("public interface", skipIndex);
		}
    
		// When the existing extends clause already names the new parent, nothing changes; any
		// other second parent is an error.
		if (((ext1Index = impl.indexOf("extends", startIndex)) != -1) && (((ext2Index = inheritance.indexOf("extends")) != -1))) {
			// Check if we're inheriting from the same class
			extClause = impl.substring(ext1Index, impl.indexOf('{', ext1Index));
			// The offset 8 skips "extends " to isolate the parent names.
			if (extClause.indexOf(inheritance.substring(ext2Index + 8)) == -1) {
				throw new CoComposeException("Cannot inherit from multiple classes", this.getComposite());
			}
		} else {
			// We're not inheriting, so just add the "extends" clause
			insertIndex = impl.indexOf("{", startIndex) - 1;
			impl = impl.substring(0, insertIndex) + inheritance + impl.substring(insertIndex);
		}
	
		return impl;
	}

	// Insert an implements clause to a class/interface
	protected String insertImplements(String impl, String inheritance) throws CoComposeException {
		int skipIndex, startIndex, insertIndex, ext1Index, ext2Index;
		String implClause;
    
		// Find index of comment tag
		skipIndex = impl.indexOf("*/") + 1;
		    
		// Find class/interface index
		if ((startIndex = impl.indexOf("public class", skipIndex)) == -1) {
			startIndex = impl.indexOf("public interface", skipIndex);
		}
    
		if (((ext1Index = impl.indexOf("implements", startIndex)) != -1) && (((ext2Index = inheritance.indexOf("implements")) != -1))) {
			// Check if we're inheriting from the same interface
			implClause = impl.substring(ext1Index, impl.indexOf('{', ext1Index));
			// The offset 11 skips "implements " so the new names are prepended to the existing
			// list.
			if (implClause.indexOf(inheritance.substring(ext2Index + 11)) == -1) {
				impl = impl.substring(0, ext1Index + 11) + inheritance.substring(ext2Index + 11) + ", " + impl.substring(ext1Index + 11);
			}
		} else {
			// We're not inheriting anything, so just add the "implements" clause
			insertIndex = impl.indexOf("{", startIndex) - 1;
			impl = impl.substring(0, insertIndex) + inheritance + impl.substring(insertIndex);
		}
	
		return impl;
	}
    
	// Insert variables to a class/interface
	protected String insertVariables(String impl, Collection variables) {
		int skipIndex, startIndex, insertIndex;
		Iterator varIt;
    
		// Find index of comment tag
		skipIndex = impl.indexOf("*/") + 1;
	    
		// Find class/interface index
		if ((startIndex = impl.indexOf("public class", skipIndex)) == -1) {
			startIndex = impl.indexOf("public interface", skipIndex);
		}
		
		// The offset 2 assumes the brace is directly followed by one newline, so variables start
		// on the next line.
		insertIndex = impl.indexOf("{", startIndex)+2;
		String result = impl.substring(0, insertIndex);
		varIt = variables.iterator();
		while(varIt.hasNext())
			result = result + getVisitor().indent((String)varIt.next())+"\n";
		result = result + impl.substring(insertIndex);
	
		return result;
	}
    
	// Insert method parameters
	protected String insertParameters(String impl, Hashtable parms) {
		int skipIndex, startIndex;
		boolean first = true;
    
		// Find index of comment tag
		skipIndex = impl.indexOf("*/") + 1;
	    
		// Find method index
		startIndex = impl.indexOf("(", skipIndex) + 1;
		    
		// Append parameters string
		String result = impl.substring(0, startIndex);
		
		Enumeration ps = parms.keys();
		while (ps.hasMoreElements()) {
			if (!first)
				result = result + ", ";
			String parm = (String) ps.nextElement();
			String type = (String) parms.get(parm);
			result = result + type + " " + parm;
			first = false;
		}
		
		// Adds a separator only when parameters were added and the method already has some
		if (!first && impl.charAt(startIndex) != ')')
			result = result + ", ";
	
		result = result + impl.substring(startIndex);
		
		return result;
	}

	// Insert library imports
	protected String insertImports(String impl, Collection libraries) {
		int insertIndex;
    
		if ((insertIndex = impl.indexOf("package ")) != -1) {
			insertIndex = impl.indexOf(';', insertIndex) + 1;
		} else {
			insertIndex = 0;
		}
    
		// Insert imports if they are not already there
		String result = impl.substring(0, insertIndex);
		Iterator libIt = libraries.iterator();
		while (libIt.hasNext()) {
			String lib = (String) libIt.next();
			if (impl.indexOf("import " + lib) == -1)
				result = result + "import " + lib + ";\n";
		}
		result = result + impl.substring(insertIndex);
		return result;
	}
    
	// Insert return type
	protected String insertReturnType(String impl, String type) {
		int startIndex, endIndex;
	
		startIndex = impl.indexOf("*/") + 1;
		startIndex = impl.indexOf("void ", startIndex);
		// The offset 4 covers only "void", keeping the trailing space before the method name.
		endIndex = startIndex + 4;
		impl = impl.substring(0, startIndex) + type + impl.substring(endIndex);
		return impl;
	}

	// Insert method override ID
	protected String insertMethodOverrideID(String impl, int id) {
		int startIndex, insertIndex;

		startIndex = impl.indexOf("*/") + 1;
		
		// With no brace, the method is taken as abstract or an interface method and the cut point
		// is the semicolon.
		if ((insertIndex = impl.indexOf('{', startIndex) - 1) < 0) {
			insertIndex = impl.indexOf(';');
		}
		
		// Steps back over the method name and then its return type, so both are replaced by the
		// header tag.
		startIndex = impl.lastIndexOf(' ', impl.lastIndexOf('(', insertIndex));
		if (impl.lastIndexOf(' ', startIndex - 1) != -1)
			startIndex = impl.lastIndexOf(' ', startIndex - 1);
		impl = impl.substring(0, startIndex) + " <" + id + ".header>" + impl.substring(insertIndex);
		return impl;
	}

	// Apply the artifact to the composite
	public void apply(ImplementationGenerator implementation, GenerateImplementationVisitor generateImpl) throws CoComposeException {
		// Must run first; subclasses call this before any helper that uses the visitor.
		implGen = implementation;
		genImplVis = generateImpl;
	}

}
