package translate;

import EDU.utwente.CoCompose.lang.Concept;
import EDU.utwente.CoCompose.lang.Model;
import EDU.utwente.CoCompose.util.CoComposeException;

import java.util.Enumeration;
import java.util.Hashtable;

public class JAsCoImplementationVisitor extends JavaImplementationVisitor
{

	// Own constants for faster comparisons during implementation generation
	private static final String J_ASPECTBEAN = "AspectBean";
	private static final String J_HOOK = "Hook";
	private static final String J_CONNECTOR = "Connector";

	/**
	 * Adds necessary package names to connector by prefixing every word
	 * after the first '{' that starts with a capital letter
	 * @param impl The implementation that needs package names inserted
	 * @param packageName Name of the package the concept belongs to
	 */
	private String insertPackageNames(String impl, String packageName) throws CoComposeException
	{
		int startIndex = impl.indexOf('{');
		if (startIndex == -1)
			throw new CoComposeException("No {..} block found in " + this.getClass().getName() + ".insertPackageNames(): " + impl);
		// Replace all class names with names including package
		while ( (startIndex = impl.indexOf(' ', startIndex) + 1 ) != 0)
		{ // Identifiers start with a capital letter. Determine what concepts are referred to
			// A space at the very end of the text makes this index equal the length, and charAt
			// then throws.
			char c = impl.charAt(startIndex);
			if ( c >= 'A' && c <= 'Z')
			{
				impl = impl.substring(0, startIndex) + packageName + '.' +
					impl.substring(startIndex);
				// The index skips the inserted prefix plus one; for package "shop" it moves 6
				// places, past "shop." and the capital letter.
				startIndex += (packageName.length() + 2);
			}
		}
		return ( impl );
	} // insertPackageNames

	/**
	 * Overrides parent method to add package declaration
	 */
	protected void conceptAsClass(Concept concept, String form)
	{
		super.conceptAsClass(concept, form);
		String impl = getImpl(concept);
		// JAsCo classes and interfaces are placed in a package named after the model.
		impl = "package " + concept.getModel().getName() + ";\n" + impl;
		setImpl( concept, impl);
	} // conceptAsClass

	/**
	 * Overrides parent method to add package declaration
	 */
	protected void conceptAsInterface(Concept concept)
	{
		super.conceptAsInterface(concept);
		String impl = getImpl(concept);
		impl = "package " + concept.getModel().getName() + ";\n" + impl;
		setImpl( concept, impl);
	} // conceptAsInterface

	/**
	 * Implements a concept with aspect bean form, including JAsCo-specific headers
	 * @param concept Concept to be implemented
	 * @param form type of concept's form_implementation
	 */
	protected void conceptAsAspectBean(Concept concept, String form)
	{
		String impl = "package " + concept.getModel().getName() + ";\n";	 
		impl += "/**\n * " + concept.getComments() + "\n */\n";
		impl += "class ";
		
		impl += concept.getName() + " {\n";
		impl += getImplementation(concept, form, true);
		impl += "}";
		setImpl( concept, impl );
		if (log!=null) {
		    log.log("Implemented "+concept.getName()+" as "+form);
		}
	} // conceptAsAspectBean

	/**
	 * Implements a concept with hook form; abstract hooks get no body
	 * @param concept Concept to be implemented
	 * @param form type of concept's form_implementation
	 */
	protected void conceptAsHook(Concept concept, String form)
	{
		String impl = "/**\n * " + concept.getComments() + "\n */\n";
		impl += "hook ";
		
		impl += concept.getName();
		// Abstract hooks, such as form "AbstractHook", are written as a declaration ending in ";"
		// with no body.
		if (form.startsWith("Abstract"))
		{
			impl += ";";
		} else
		{
			impl += " {\n"
				+ getImplementation(concept, form, true)
				+ "}";
		}
		setImpl( concept, impl );
		if (log!=null)
		{
			log.log("Implemented " + concept.getName() + " as " + form);
		}
	} // conceptAsHook

	/**
	 * Implements a concept with connector form
	 * @param concept Concept to be implemented
	 * @param form type of concept's form_implementation
	 */
	protected void conceptAsConnector(Concept concept, String form)
	{
		String impl = "/**\n * " + concept.getComments() + "\n */\n";
		impl += "static connector ";
		impl += concept.getName();
		impl += " {\n";
		impl += getImplementation(concept, form, true);
		impl += "}";
		setImpl( concept, impl );
		if (log!=null)
		{
			log.log("Implemented " + concept.getName() + " as " + form);
		}
	} // conceptAsConnector

	/**
	 * Overrides writeImplementation because aspect beans and connectors have different extensions
	 */
	protected void writeImplementation(Model model, String outdir)
		throws CoComposeException
	{
		Hashtable implementations = getImpls();
		Enumeration entities = implementations.keys();
		if (log != null)
		{
			log.log("Writing implementations to files");
			log.incLogLevel();
		}
		try 
		{
			while (entities.hasMoreElements())
			{
				// Every key is cast to Concept, so the table may only hold concepts here; forms
				// not listed are not written.
				Concept concept = (Concept) entities.nextElement();
				String form = concept.getForm();
				if (form.equals("AbstractClass") || form.equals("Class") ||form.equals("Interface"))
				{
					String impl = (String) implementations.get(concept);
					writeFile(outdir, concept.getName()+".java", impl);
					if (log != null)
					{
						log.log(concept.getName() + " written");
					}
				} else if (concept.getForm().equals(J_ASPECTBEAN))
				{
					String impl = (String) implementations.get(concept);
					writeFile(outdir, concept.getName()+".asp", impl);
					if (log != null)
					{
						log.log(concept.getName() + " written");
					}
				} else if (concept.getForm().equals(J_CONNECTOR))
				{ // Connectors need insertion of package names due to their static nature
					String impl = (String) implementations.get(concept);
					// Connectors are static, so the classes they refer to need the package prefix
					// written out.
					impl = insertPackageNames(impl, concept.getModel().getName());
					writeFile(outdir, concept.getName()+".con", impl);
					if (log != null)
					{
						log.log(concept.getName() + " written");
					}
				}
			}
		} finally
		{
			if (log != null)
			{
				log.decLogLevel();
			}
		}
	} // writeImplementation

	/**
	 * get target language name
	 * @return target language name
	 */
	public String getTargetLanguage()
	{
		return ("JAsCo");
	} // getTargetLanguage

	/**
	 * Method that generates implementation for a given concept
	 * @param concept the concept for which implementation has to be generated
	 */
	public void visitConcept(Concept concept) throws CoComposeException
	{
		String form = concept.getForm();
		 if (log != null)
		{
			log.log("Generating implementation for concept " + concept.getName());
			log.incLogLevel();
		}
		try
		{
			if (form.equals(J_ASPECTBEAN))
			{ // Aspect beans
				conceptAsAspectBean(concept, form);
			} else if (form.endsWith(J_HOOK))
			{ // Hooks and abstract hooks
				conceptAsHook(concept, form);
			} else if (form.equals(J_CONNECTOR))
			{ // Connectors
				conceptAsConnector(concept, form);
			} else
			{
				super.visitConcept(concept);
			}
		} finally
		{
			if (log!=null) {
			  log.decLogLevel();
			}
		}
	} // visitConcept
} // JAsCoImplementationVisitor
