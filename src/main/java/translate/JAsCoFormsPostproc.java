package translate;

import EDU.utwente.CoCompose.lang.Concept;
import EDU.utwente.CoCompose.util.CoComposeException;

/**
 * Sets the JAsCo naming rules for concepts, following Java conventions for the extra JAsCo forms.
 */
public class JAsCoFormsPostproc extends JavaFormsPostproc
{

	/**
	 * Class constructor
	 */
	public JAsCoFormsPostproc()
	{
		super.lang = "JAsCo";
	} // JAsCoFormsPostproc

	/**
	 * Adapts concept name and attributes for target language
	 * @param concept concept that has to be processed
	 */
	public void visitConcept(Concept concept) throws CoComposeException
	{
		if (log != null)
		{
			log.log("Adapting concept name for " + concept.getName());
			log.incLogLevel();
		}
		try
		{
			// Get concept form
			String form = concept.getForm();
			// An empty form means no earlier pass chose one, and is reported as an error on this
			// concept.
			if (form.length() == 0)
				throw new CoComposeException("Form has not been determined for " + concept.getName(), concept);
			// Switch form for processing
			if (form.endsWith("Class") || form.equals("Interface") || form.equals("AspectBean") || form.equals("Connector"))
			{
				// Capitalise leading character as per Java conventions
				concept.setName(ucfirst(concept.getName()));
			}
			else if ( form.endsWith("Method") || form.equals("Instance") || form.endsWith("Hook") )
			{
				// Make leading character lower case as per Java convention
				concept.setName(lcfirst(concept.getName()));
			}
		} finally
		{
			if (log != null)
				log.decLogLevel();
		}
	} // visitConcept
} // JAsCoFormsPostproc
