package translate;

import EDU.utwente.CoCompose.lang.Concept;
import EDU.utwente.CoCompose.lang.Model;
import EDU.utwente.CoCompose.util.CoComposeException;
import EDU.utwente.CoCompose.util.UniqueRealm;

import java.util.Enumeration;
import java.util.Hashtable;

public class ConcernJImplementationVisitor extends JavaImplementationVisitor {

    // Own constants for faster comparisons during implementation generation
    private static final String CJ_CONCERN	 	= "Concern";
    private static final String CJ_METHOD		= "Method";
    private static final String CJ_CONDITION	= "Condition";
    private static final String CJ_FILTERM      = "Filtermodule";

    /**
     * Adds implementation of concept to its definition as concern
     * @param concept Concept to be implemented
     */
    protected void conceptAsConcern(Concept concept) {
        // The text before "<JAVA>\n" is the concern header that goes to the .cf file; the class
        // after it goes to the .jwf file, which is how writeImplementation splits it.
        String impl = new StringBuffer()
        	.append("concern ").append(concept.getName()).append(" begin\n")
        	.append("  implementation in java file \"").append(concept.getName()).append(".jwf\";\n")
        	.append("end concern ").append(concept.getName()).append(";\n")
        	.append("<JAVA>\n")
        	.append("public class ").append(concept.getName()).append(" {\n")
            .append(getImplementation(concept, CJ_CONCERN, true))
            .append("}").toString();
        setImpl( concept, impl );
        if (log!=null)
          log.log("Implemented "+concept.getName()+" as "+CJ_CONCERN);
    } // conceptAsConcern

    /**
     * Adds implementation of concept to its definition as method
     * @param concept Concept to be implemented
     */
    protected void conceptAsMethod(Concept concept) {
        // The part before "<JAVA>" is the call as it appears in a filter; the part after is the
        // Java method body that getImplPart extracts.
        String impl = new StringBuffer()
            .append(concept.getName()).append("();\n")
        	.append("<JAVA>\n")
        	.append("public void ").append(concept.getName()).append("() {\n")
            .append(getImplementation(concept, CJ_METHOD, true))
            .append("}").toString();
        setImpl( concept, impl );
        if (log!=null)
          log.log("Implemented "+concept.getName()+" as "+CJ_METHOD);
    } // conceptAsMethod

    /**
     * Adds implementation of concept to its definition as condition
     * @param concept Concept to be implemented
     */
    protected void conceptAsCondition(Concept concept) {
        String impl = new StringBuffer()
            .append(concept.getName()).append("();\n")
        	.append("<JAVA>\n")
        	.append("public boolean ").append(concept.getName()).append("() {\n")
            .append(getImplementation(concept, CJ_CONDITION, true))
            .append("}").toString();
        setImpl( concept, impl );
        if (log!=null)
          log.log("Implemented "+concept.getName()+" as "+CJ_CONDITION);
    } // conceptAsCondition

    /**
     * Adds implementation of concept to its definition as filtermodule
     * @param concept Concept to be implemented
     */
    protected void conceptAsFiltermodule(Concept concept) {
        String impl = new StringBuffer()
        	.append("filtermodule ").append(concept.getName()).append(" begin\n")
            .append(getImplementation(concept, CJ_FILTERM, true))
            .append("end filtermodule ").append(concept.getName()).append(";").toString();
        setImpl( concept, impl );
        if (log!=null)
          log.log("Implemented "+concept.getName()+" as "+CJ_FILTERM);
    } // conceptAsFiltermodule
    
    /**
     * Reduces an implementation to its required package of a model
     * @param attr  Pointer attribute to be retrieved (e.g. LaTeX_start)
     * @param impl  The string containing the implementation that has to be reduced
     */
    protected String getImplPart(String attr, String impl) throws CoComposeException {
        if (attr!=null) {
          if (log!= null)
            log.log("Pointer attribute found");
          impl = getPointerAttribute(attr, impl);
        } else {
          // Extract only the implementation part following the <JAVA> tag
          int startIndex = impl.indexOf("<JAVA>\n");
          if (startIndex != -1)
            impl = impl.substring(startIndex+7);
        }
        return impl;
    } // getImplPart
    
    /**
     * Filters out part of the code from a given attribute value in a string for this model
     * @param attr  Pointer attribute to be retrieved (e.g. LaTeX_start)
     * @param impl  String that contains the ConcernJ model
     */
    protected String getPointerAttribute(String attr, String impl)
    	throws CoComposeException {
        int startIndex;
        int endIndex;
        
        if (attr.equals("cf_header")) {
          if (log!=null)
            log.log("ConcernJ header attribute found");
          try {
            // The tag is looked for at indents of zero, two and four spaces, so the header is
            // found even when the implementation has been nested inside another block.
            if  (((endIndex=impl.indexOf("\n<JAVA>\n")) != -1) ||
                 ((endIndex=impl.indexOf("\n  <JAVA>\n")) != -1) ||
                 ((endIndex=impl.indexOf("\n    <JAVA>\n")) != -1))
              impl = impl.substring(0, endIndex);
            else {
              // A missing tag only warns and leaves the whole implementation as the header.
              System.out.println("Warning: no <JAVA> tag found in "+impl);
            }
          } catch (StringIndexOutOfBoundsException se) {
            if (log!=null)
              log.log("Error in getPointerAttribute: "+se.getMessage()+", impl = \""+impl+"\"");
            se.printStackTrace();
            throw new CoComposeException("Error in getPointerAttribute: "+se.getMessage()+", impl = \""+impl+"\"");
          }
        } else if (attr.equals("cf_name")) {
          if (log!=null)
            log.log("ConcernJ name attribute found");
          try {
            // The name is the word after "concern " (8 characters) or "filtermodule " (13
            // characters), up to the next space; for method and condition text it is everything
            // before "(", as in "check();" giving "check".
            if ((startIndex=impl.indexOf("concern ")) != -1) {
              startIndex+=8;
            	endIndex = impl.indexOf(" ", startIndex);
              // If no space or "(" follows, the index is -1 and substring throws, which is turned
              // into a CoComposeException below.
              impl = impl.substring(startIndex, endIndex);
            } else if ((startIndex=impl.indexOf("filtermodule ")) != -1) {
                startIndex+=13;
              	endIndex = impl.indexOf(" ", startIndex);
                impl = impl.substring(startIndex, endIndex);
            } else {
                endIndex = impl.indexOf("(");
                impl = impl.substring( 0, endIndex);
            }
          } catch (StringIndexOutOfBoundsException se) {
            if (log!=null)
              log.log("Error in getPointerAttribute: "+se.getMessage()+", impl = \""+impl+"\"");
            se.printStackTrace();
            throw new CoComposeException("Error in getPointerAttribute: "+se.getMessage()+", impl = \""+impl+"\"");
          }
        } else
          impl = super.getPointerAttribute(attr, impl);
        return impl;
    } // getPointerAttribute

    /**
     * Moves all import declarations from class into global scope
     */
    protected void moveImports() {
        // Collect the import declarations and put them before the class declaration
        Hashtable implementations = getImpls();
        // The key enumeration is taken before super.moveImports runs; the loop reads the table
        // again by key, so values updated by the parent are the ones processed.
        Enumeration entities = implementations.keys();
    
        if (log!=null) {
          log.log("Moving import declarations");
          log.incLogLevel();
        }
        try {
          super.moveImports();
		
          while (entities.hasMoreElements()) {
        	  	Object entity = entities.nextElement();
            		String impl = (String) implementations.get(entity);
            		int endIndex;
            		// Only concern implementations are rewritten; anything without "end concern"
            		// is left as it is.
            		if ((endIndex = impl.lastIndexOf("end concern")) == -1)
            			continue;
            		int count = 0;
            		String imports = new String();
            		int importIndex;
            		// Imports are found by searching backwards from the end of the concern,
            		// removed one at a time and collected; each removal also shortens the string,
            		// and the collected text is in reverse order of appearance.
            		while ((importIndex = impl.lastIndexOf("import",endIndex)) != -1) {
            			endIndex = impl.indexOf(";",importIndex)+1;
              			imports+=impl.substring(importIndex, endIndex)+'\n';
              			impl = impl.substring(0,importIndex).trim()+impl.substring(endIndex);
              			count++;
            		}
            		// The collected imports are placed just before the first "public ", that is
            		// before the generated class, so they sit at file scope in the .jwf part.
            		int startIndex=impl.indexOf("public ");
            		if (count > 0) {
            			impl = impl.substring(0,startIndex)+imports+impl.substring(startIndex);
            			if (log!=null)
            				log.log("Moved "+count+" import declarations "+entity.getClass().getName());
            			implementations.put(entity,impl);
            		}
          }
        } finally {
          if (log!=null) {
            log.decLogLevel();
          }
        }
    } // moveImports

  /**
   * Writes implementation to a .cf and a .jwf file in outdir for every concept
   * with form "Concern" and every unique realm
   * @param model Model to output the implementations from
   * @param outdir Path to write files to
   */
  protected void writeImplementation(Model model, String outdir)
  	throws CoComposeException {
    Hashtable implementations = getImpls();
    Enumeration entities = implementations.keys();
    if (log!=null) {
      log.log("Writing implementations to files");
      log.incLogLevel();
    }
    try {
    	while (entities.hasMoreElements()) {
    		Object entity = entities.nextElement();
            String name;
            if (entity instanceof Concept) {
              // Only concepts with form Concern and unique realms get files; methods, conditions
              // and filtermodules are already inside their concern's text.
              if  (!((Concept) entity).getForm().equals(CJ_CONCERN))
                continue;
              name = ((Concept) entity).getName();
            } else if (entity instanceof UniqueRealm) {
              name = ((UniqueRealm) entity).getName();
            } else {
              continue;
            }
            String impl = (String) implementations.get(entity);
            
            // Extract the headers and the implementations without the tags
            int javaIndex = impl.indexOf("\n<JAVA>\n");
            String cf_impl = impl.substring(0,javaIndex);
            String j_impl = impl.substring(javaIndex+8);
            writeFile(outdir, name+".cf", cf_impl );
            writeFile(outdir, name+".jwf", j_impl );
            if (log!=null) {
              log.log(name+" written");
            }
      }
    } finally {
      if (log!=null) {
        log.decLogLevel();
      }
    }
  } // writeImplementation
    
    // getTargetLanguage: return target language name
    public String getTargetLanguage() {
        return "ConcernJ";
    } // getTargetLanguage

    // visitConcept: Method that generates implementation for a given concept
    public void visitConcept(Concept concept) throws CoComposeException {
        String form = concept.getForm();
	      if (log!=null) {
	        log.log("Generating implementation for concept "+concept.getName());
	        log.incLogLevel();
	      }
	      try {
	        if (form.equals(CJ_CONCERN)) // Process all forms
	            conceptAsConcern(concept);
	        else if (form.equals(CJ_METHOD)) 
	            conceptAsMethod(concept);
	        else if (form.equals(CJ_CONDITION)) 
	            conceptAsCondition(concept);
	        else if (form.equals(CJ_FILTERM)) 
	            conceptAsFiltermodule(concept);
	        else
	            super.visitConcept(concept);
	      } finally {
	         if (log!=null) {
               log.decLogLevel();
             }
	      }
    } // visitConcept


} // ConcernJImplementationVisitor
