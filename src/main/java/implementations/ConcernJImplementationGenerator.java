package implementations;

import EDU.utwente.CoCompose.util.UniqueRealm;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Abstract base class for ConcernJ implementations for the CoCompose
 * Java Generator.
 * <P>
 * Provides support methods for building filtermodules, superimposition
 * blocks and filter declarations into the source code of a concern.
 */
public abstract class ConcernJImplementationGenerator extends JavaImplementationGenerator {
	
	/**
	 * Convert a list of Strings into a single one, separated with newlines
	 * and indentation.
	 *
	 * @param decls a list of String objects, which each hold declarations in a
	 *              language-specific fashion.
	 * @return newline separated list of the provided declarations
	 */
	private String serialiseDecls(Collection decls) {
		// An empty collection yields "". Each item becomes one line indented six spaces and ending
		// in "\n".
		String result = new String();		
		
		Iterator items = decls.iterator();
		while (items.hasNext()) {
			String item = (String) items.next();
			result = result + "      " + item + "\n";
		}
		
		return result;
	}

	

	/**
	 * Returns a pre-defined filtermodule name for this concern and generator
	 * combination
	 *
	 * @returns the pre-defined filtermodule name
	 */
	protected String getFiltermoduleName() {  
		return lcfirst(getComposite().getName()) + "Module";
	}
	
	
	/**
	 * Returns the implementation as it is stored in the model, but making sure it
	 * contains the appropriate filter language syntax if there yet was no 
	 * implementation.
	 *
	 * @param realm the realm for which an implementation is to be returned
	 * @return the original implementation, or a filter language version of an
	 *         empty implementation
	 */
	protected String getRealmImplementation(UniqueRealm realm) {
		String impl = getVisitor().getImpl(realm);
		
		// The default skeleton carries the anchors later steps depend on: a first line for
		// insertFiltermodule, "  implementation in" for insertSuperimposition and "\n<JAVA>\n" for
		// insertMethodOverrideID.
		if (impl == null)
			impl = "concern " + realm.getName() + " begin\n"
				+ "  implementation in java file \"" + realm.getName()
				+ ".jwf\";\n" + "end concern " + realm.getName() + ";\n"
				+ "<JAVA>\n" + "public class " + realm.getName() + " {\n}"; 

		return impl;
	}
	
	
	/**
	 * Insert the given parameters in impl at the right place within the
	 * implementation String.
	 *
	 * @param impl a concern language implementation
	 * @param parms a Hashtable of parameters, with parameter names as keys and types 
	 *              as values
	 * @return an implementation which now contain the given parameter list
	 */
	protected String insertParameters(String impl, Hashtable parms) {
		boolean first = true;
		int insertIndex;
		String result;
		String implpart;
		
		// Parameters go right after the first "(". With no "(" the index is 0 and the list is
		// prepended.
		insertIndex = impl.indexOf("(") + 1;
		result = impl.substring(0, insertIndex);

		// Hashtable key order is unspecified, so parameter order can differ from insertion order.
		// E.g. {a=int, b=String} may give "(a : int, b : String" or "(b : String, a : int".
		Enumeration ps = parms.keys();
		while (ps.hasMoreElements()) {
	 		if (!first)
				result += ", ";
			String parm = (String) ps.nextElement();
			String type = (String) parms.get(parm);							
			result += (parm + " : " + type);
			first = false;
		}

		implpart = impl.substring(insertIndex);
		// The remainder after "(" also goes through the superclass, which receives the same
		// parameters.
		result += super.insertParameters(implpart, parms);
		
		return result;
	}


	/**
	 * Insert the given return type in impl at the right place within the
	 * implementation String.
	 * <P>
	 * The return type is placed after the signature:
	 * Signature(parameterlist) : returnType
	 *
	 * @param impl a concern language implementation
	 * @param type a String representing the return type for implementation
	 * @return an implementation with the given return type
	 */
	protected String insertReturnType(String impl, String type) {
		int insertIndex;

		impl = super.insertReturnType(impl, type);
		
		// The superclass result is edited at the first ");". E.g. "foo(a);" with type int becomes
		// "foo(a) : int;". With no ");" the index is 0 and " : int" is prepended.
		insertIndex = impl.indexOf(");") + 1;
		impl = impl.substring(0, insertIndex) + " : " + type + 
		       impl.substring(insertIndex);
		
		return impl;
	}

	
	/**
	 * Inserts the given modifier at the right place within the implementation
	 * method header.
	 *
	 * @param impl a concern language implementation
	 * @param id an ID representing the modifier 
	 * @return an implementation with the selected method modifier placed 
	 *         correctly
	 */
	protected String insertMethodOverrideID(String impl, int id) {
		// Find the <JAVA> section 
		String j_impl = impl.substring(impl.indexOf("\n<JAVA>\n") + 8 );
		
		//Obtain modified java implementation
		j_impl = super.insertMethodOverrideID(j_impl, id);

        //Obtain new Java implementation
		impl = "<" + id + ".cf_header>\n<JAVA>\n" + j_impl;
		
		// Everything before "\n<JAVA>\n" (8 characters, hence the +8) is dropped and replaced by a
		// single "<id.cf_header>" line.
		return impl;
	}


	/**
	 * Create a filtermodule declaration with the given internals, externals,
	 * conditions, methods, inputfilters and outputfilters.
	 * 
	 * @param moduleName the filtermodule name
	 * @param internals  a Collection of internals declarations
	 * @param externals  a Collection of externals declarations
	 * @param conditions a Collection of conditions declarations
	 * @param methods    a Collection of methods declarations
	 * @param inputfilters a Collection of inputfilter filter declarations
	 * @param outputfilters a Collection of outputfilter filter declarations
	 * @return the filtermodule String, or an empty String if all collections are null
	 */
	protected String createFiltermodule(String moduleName, 
			Collection internals, Collection externals, Collection conditions, 
			Collection methods, Collection inputfilters, 
			Collection outputfilters) {
		String filterImpl;
		// Stays true only when all six collections are null. An empty but non-null collection
		// still emits its section header with no entries.
		boolean empty = true;
		
		filterImpl = "  filtermodule " + moduleName + " begin\n";

		// Internals: first serialise the String Collection, then tag results
		if (internals != null) {
			filterImpl += "    internals\n";
			filterImpl += serialiseDecls(internals);
			empty = false;			
		}
		
		// Externals: first serialise the String Collection, then tag results
		if (externals != null) {
			filterImpl += "    externals\n";
			filterImpl += serialiseDecls(externals);			

			empty = false;			
		}
		
		// Conditions: first serialise the String Collection, then tag results
		if (conditions != null) {
			filterImpl += "    conditions\n";
			filterImpl += serialiseDecls(conditions);			

			empty = false;			
		}
		
		// Methods: first serialise the String Collection, then tag results
		if (methods != null) {
			filterImpl += "    methods\n";
			filterImpl += serialiseDecls(methods);			

			empty = false;			
		}
				
		// Inputfilters: first serialise the String Collection, then tag results
		if (inputfilters != null) {
			filterImpl += "    inputfilters\n";
			filterImpl += serialiseDecls(inputfilters);			

			empty = false;			
		}
		
		// Outputfilters: first serialise the String Collection, then tag results
		if (outputfilters != null) {
			filterImpl += "    outputfilters\n";
			filterImpl += serialiseDecls(outputfilters);			

			empty = false;			
		}	
		
		
		// begin and end use the same moduleName.
		filterImpl += ("  end filtermodule " + moduleName + ";");
		
		//If the filtermodule was empty, the return value should not contain any filtermodule
		if (empty)
			return new String();
		else	
			return filterImpl;
	}
	

	/**
	 * Insert the given filtermodule in impl directly after its first line.
	 * Nothing is inserted if filterModule is empty.
	 *
	 * @param impl a concern language implementation declaration 
	 * @param filterModule a filtermodule (or set of filtermodules) in the filter 
	 *                     language.
	 * @return an implementation containing the given filtermodule set
	 */
	protected String insertFiltermodule(String impl, String filterModule) {
		int filterIndex;
		
		// An empty filterModule, as createFiltermodule returns for all-null input, leaves impl
		// unchanged.
		if (filterModule.length() > 0) {
			// With no newline in impl, filterIndex is -1 and the module is inserted at the start.
			filterIndex = impl.indexOf('\n');
			impl = impl.substring(0, filterIndex + 1) + filterModule + 
				'\n' + impl.substring(filterIndex + 1);
		}
		
		return impl;
	}
	
	
	/**
	 * Add the given disjunct sets of all superimposition tags to a 
	 * implementation.
	 * 
	 * @param impl an existing concern language implementation
	 * @param selectors a String Collection of selectors
	 * @param conditions a String Collection of conditions
	 * @param methods a String Collection of methods
	 * @param filtermodules a String Collection of filtermodules
	 * @return an implementation string containing the new superimposition 
	 *         definition
	 */
	protected String insertSuperimposition(String impl, 
			Collection selectors, Collection conditions,
			Collection methods, Collection filtermodules) {
		int sectionIndex, minIndex;
					
							
		// Find or create superimposition block
		if ((minIndex = impl.indexOf("superimposition begin")) == -1) {
			minIndex = impl.indexOf("  implementation in");
	
			impl = impl.substring(0, minIndex)
				+ "  superimposition begin\n"
				+ "  end superimposition;\n"
				+ impl.substring(minIndex);
	    }
	    
					
		// Selectors: if there are any, replace or add them
		if (selectors != null) {
			int endIndex;
			
			// Sections keep the order selectors, conditions, methods, filtermodules. A missing
			// section goes before the first later one present, otherwise before "  end
			// superimposition".
			if ((sectionIndex = 
				    impl.indexOf("    selectors", minIndex)) == -1) {
				if ((sectionIndex = 
					impl.indexOf("    conditions", minIndex)) == -1)
					if ((sectionIndex = 
						impl.indexOf("    methods", minIndex)) == -1)
						if ((sectionIndex = 
							impl.indexOf("    filtermodules", minIndex)) == -1)
							sectionIndex = 
								impl.indexOf("  end superimposition", minIndex);
				endIndex = sectionIndex;
			} else
				endIndex = sectionIndex + "    selectors\n".length();
						
	
			impl = impl.substring(0, sectionIndex)
				+ "    selectors\n"
				+ serialiseDecls(selectors)
				+ impl.substring(endIndex);
		}
		
			
		// Conditions: if there are any, replace or add them
		if (conditions != null) {
			int endIndex;
			
			// Same placement as for selectors, with conditions first in the search.
			if ((sectionIndex = 
				    impl.indexOf("    conditions", minIndex)) == -1) {
				if ((sectionIndex =
					impl.indexOf("    methods", minIndex)) == -1)
					if ((sectionIndex = 
						   impl.indexOf("    filtermodules", minIndex)) == -1)
						sectionIndex = 
							impl.indexOf("  end superimposition", minIndex);
				endIndex = sectionIndex;
			} else
				endIndex = sectionIndex + "    conditions\n".length();
	
			impl = impl.substring(0, sectionIndex)
				+ "    conditions\n"
				+ serialiseDecls(conditions)
				+ impl.substring(endIndex);						
		}
		
		
		// Methods: if there are any, replace or add them
		if (methods != null) {
			int endIndex;			
			
			// Same placement; only filtermodules or the block end can follow methods.
			if ((sectionIndex = 
				    impl.indexOf("    methods", minIndex)) == -1) {
				if ((sectionIndex =  
					  impl.indexOf("    filtermodules", minIndex)) == -1)
					sectionIndex = 
							impl.indexOf("  end superimposition", minIndex);
				endIndex = sectionIndex;
			} else
				endIndex = sectionIndex + "    methods\n".length();
	
			impl = impl.substring(0, sectionIndex)
				+ "    methods\n"
				+ serialiseDecls(methods)
				+ impl.substring(endIndex);						
		}
		
		
		// Filtermodules: if there are any, replace or add them
		if (filtermodules != null) {
			int endIndex;
					
			if ((sectionIndex = 
					impl.indexOf("    filtermodules", minIndex)) == -1) {
				// filtermodules is the last section, so a new one always goes just before the
				// block end.
				sectionIndex = impl.indexOf("  end superimposition", minIndex);
				endIndex = sectionIndex;
			} else
				endIndex = sectionIndex + "    filtermodules\n".length();				
	
			impl = impl.substring(0, sectionIndex)
				+ "    filtermodules\n"
				+ serialiseDecls(filtermodules)
				+ impl.substring(endIndex);	
		}
		
		return impl;
	}
	
	/**
	 * Make a single filter declaration which can be inserted into the filtermodule.
	 *
	 * @param name the name of the filter
	 * @param type the type of the filter
	 * @param rules list of rule declarations
	 * @return a String containing the complete declaration for this filter.
	 */
	protected String makeFilterDecl(String name, String type, Collection rules) {
		String filter;
		
		// E.g. ("f", "T", ["r"]) gives "f : T = {\n        r\n      };". Rules are indented eight
		// spaces.
		filter = name + " : " + type + " = {\n";
		for (Iterator ruleIt = rules.iterator(); ruleIt.hasNext();) {
			filter += "        " + ruleIt.next() + "\n";
		}
		filter += "      };";
		
		return filter;
	}
}
