package translate;

import EDU.utwente.CoCompose.lang.AbstractConcept;
import EDU.utwente.CoCompose.lang.Concept;
import EDU.utwente.CoCompose.lang.Model;
import EDU.utwente.CoCompose.translate.GenerateImplementationVisitor;
import EDU.utwente.CoCompose.translate.Implementation;
import EDU.utwente.CoCompose.util.CoComposeException;

import java.io.File;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Simple code generation visitor for Java
 */

public class JavaImplementationVisitor extends GenerateImplementationVisitor {

  /*
   * Java forms
   */
  private final static String J_CLASS = "Class";
  private final static String J_ABSCLASS = "AbstractClass";
  private final static String J_INTERFACE = "Interface";
  private final static String J_PUBCONSTR = "PublicConstructorMethod";
  private final static String J_PRICONSTR = "PrivateConstructorMethod";
  private final static String J_PUBMETHOD = "PublicMethod";
  private final static String J_PRIMETHOD = "PrivateMethod";
  private final static String J_ABSMETHOD = "AbstractMethod";
  private final static String J_STAMETHOD = "StaticMethod";

  // Replace all occurrences of the text "<?name?>" by the concept's name
  // Return a string containing the updated text
  private String substVars(Object entity, String impl) throws CoComposeException {
    int varIndex = -1;

    if (log != null) {
      log.log("Substituting variables for " + entity);}
    while((varIndex = impl.indexOf("<?name?>")) != -1) {
      // Checked inside the loop, so an entity that is not an AbstractConcept only fails when its
      // text actually holds the variable.
      if (entity instanceof AbstractConcept) {
  	    if (log != null) {
    	    log.log("Substituting <?name?> variable for " + ((Concept)entity).getName());
    		}
  	    // The 8 is the length of "<?name?>". The loop searches again from the start after each
  	    // replacement, so a name that itself contains "<?name?>" would never terminate.
  	    impl = impl.substring(0, varIndex) + ((Concept)entity).getName() + impl.substring(varIndex + 8);
      } else {
     	  if (log != null) {
  	      log.log("Error: <?name?> variable only valid for AbstractConcept");}
        throw new CoComposeException("<?name?> variable only valid for AbstractConcept");
      }
    }
    
    return impl;
  }
 
  // Return pointers ("<id>") to all embedded primitives constrained by <impl>
  private String getEmbeddedPrimitives(Implementation impl) {
    String result = new String();
    
    for (Enumeration e = impl.getConstraints().keys(); e.hasMoreElements();) {
      AbstractConcept concept = (AbstractConcept) e.nextElement();
    
      if ((concept instanceof Concept) && ((Concept)concept).getForm().startsWith("Primitive")) {
        // Emits "<id>" pointers that weavePointers later replaces with the primitive's own
        // implementation; for example id 42 yields "\n<42>".
        result += "\n<" + concept.getId() + ">";
      }
    }

    return result;
  }

  protected String getImplementation(Implementation impl) throws CoComposeException {
	  String result = super.getImplementation(impl);
	  result += getEmbeddedPrimitives(impl);

	  return result;
	}
		
  // Add class specific implementation for class <concept>. Start by getting
  // the standard indented implementation (i.e. without headers and footers)
  // of this class. Store the full implementation again at concept.
  protected void conceptAsClass(Concept concept, String form) {
    String impl = "/**\n * " + concept.getComments() + "\n */\n";
   
    // Handle access specifiers
    impl += "public ";

    // Handle virtual methods
    if (form.startsWith("Abstract")) {
      impl += "abstract ";
    }
  
    // Handle name
    impl += "class " + concept.getName() + " {\n";

    // Handle declarations and definitions
    impl += getImplementation(concept, form, true);

    // End of class
    impl += "}";

    // Store result     
    setImpl(concept, impl);
        
    if (log != null) {
      log.log("Implemented " + concept.getName() + " as " + form);}
  }

  // Add Java specific interface implementation for class <concept>. This is
  // transformed into a Java interface. Start by getting the standard indented
  // implementation (i.e. without headers and footers) of this class. Store
  // the full implementation again at concept.
  protected void conceptAsInterface(Concept concept) {
    String impl = "/**\n * " + concept.getComments() + "\n */\n";
   
    // Handle access specifiers
    impl += "public ";

    // Handle name
    impl += "interface " + concept.getName() + " {\n";

    // Handle declarations and definitions
    impl += getImplementation(concept, J_INTERFACE, true);

    // End of class
    impl += "}";

    // Store result     
    setImpl(concept, impl);
        
    if (log != null) {
      log.log("Implemented " + concept.getName() + " as " + J_INTERFACE);}
  }

  // Add Java specific implementation for method concept <concept>
  protected void conceptAsMethod(Concept concept, String form) {
    String impl = "/**\n * " + concept.getComments() + "\n */\n";
    
    if (form.startsWith("Public")) {
      impl += "public ";
	  } else if (form.startsWith("Private")) {
	    impl += "private ";
	  } else if (form.startsWith("Abstract")) {
      impl += "public abstract ";
	  } else if (form.startsWith("Static")) {
	    impl += "public static ";
	  } 
    
    // Generate name
    impl += "void " + concept.getName() + "()";

    // No body needed when abstract, otherwise add the implementation
    if (form.startsWith("Abstract")) {
      impl += ";";
    } else {
      impl += " {\n" + getImplementation(concept, form, true) + "}";
    }
    setImpl(concept, impl);
        
    if (log != null) {
      log.log("Implemented " + concept.getName()  + " as " + form);}
  }

  // Add Java specific implementation for constructor method concept <concept>
  protected void conceptAsConstructorMethod(Concept concept, String form) {
    String impl = "/**\n * " + concept.getComments() + "\n */\n";
    
    if (form.startsWith("Public")) {
      impl += "public ";
	  } else if (form.startsWith("Private")) {
	    impl += "private ";
	  }
    // The constructor name is left as a variable because substVars runs after weaving, so it
    // resolves to the enclosing concept's name.
    impl += "<?name?>()";
    impl += " {\n" + getImplementation(concept, form, true) + "}";

    setImpl(concept, impl);
        
    if (log != null) {
      log.log("Implemented " + concept.getName()  + " as " + form);}
  }
  
  protected void conceptAsOther(Concept concept, String form) {
    String impl = getImplementation(concept, form, false);
    setImpl(concept, impl);
        
    if (log != null) {
      log.log("Implemented " + concept.getName()  + " as " + form);}
  }

  // Weave pointers into all stored implementations
  protected void weavePointers(Model model) throws CoComposeException {
    Hashtable implementations = getImpls();

    for (Enumeration e = implementations.keys(); e.hasMoreElements();) {
      Object entity = e.nextElement();
      weavePointers(model, entity);
    }   
  }

  // Weave pointers into implementation of <entity>
  protected void weavePointers(Model model, Object entity)
    throws CoComposeException {
    Hashtable implementations = getImpls();
    String result = new String(), attr;
    int endIndex, ptrIndex = -1, attrIndex;
    int prevIndex = 0;

    if (log != null) {
      log.log("Weaving pointers for " + entity);
      log.incLogLevel();
    }
    try {
      if (!implementations.containsKey(entity)) {
        if (log != null) {
          log.log("Error: no implementation found for entity");}
        throw new CoComposeException("No implementation found for entity");
      }

      String impl = (String)implementations.get(entity);
      // May contain embedded pointers, replace this pointer with the real
      // implementation
      while((ptrIndex = impl.indexOf('<', ptrIndex)) != -1) {
        Object target;
        int ptr;
      	String subImpl;

        ptrIndex++;
        endIndex = impl.indexOf('>', ptrIndex);
        // A '.' before the closing '>' marks an attribute. For example "<42.header>" gives ptr 42
        // and attr "header".
        attrIndex = impl.indexOf('.', ptrIndex);

		    // Get attribute
    		if (attrIndex > -1 && attrIndex < endIndex) {
          attr = impl.substring(attrIndex + 1, endIndex);
        } else {
          attr = null;
        }
        try {
          if (attr == null) {
            ptr = Integer.parseInt(impl.substring(ptrIndex, endIndex));
          } else {
            ptr = Integer.parseInt(impl.substring(ptrIndex, attrIndex));
          }
        } catch (Exception e) {
          // Not a numeric pointer, ignore this one
          continue;
        }
        if (log != null) {
          log.log("Pointer " + ptr + " found");}
        // The target is woven recursively before it is inserted, so nested pointers are resolved
        // first. A cycle of pointers would recurse without end.
        target = model.getNodeFromId(ptr);
  
        // The target must be woven before its implementation is inserted
        weavePointers(model, target);

        subImpl = getImplPart(attr, (String)implementations.get(target));
    
        // Insert the pointers, using a homebrewed String.replace()
        result += impl.substring(prevIndex, ptrIndex-1) + indent(subImpl).trim();
  
        // Skip past '>' so the next copy begins after this pointer.
        prevIndex = endIndex + 1;
      }
      result += impl.substring(prevIndex);
      // Replaces the stored text, so weaving an entity a second time finds no numeric pointers
      // left and keeps it unchanged.
      implementations.put(entity, result);
    } finally {
      if (log != null) {
        log.decLogLevel();
      }
    }      
  }

  // Substitute variables in all stored implementations
  protected void substVars() throws CoComposeException {
    Hashtable implementations = getImpls();
    int varIndex = -1;

    if (log != null) {
      log.log("Substituting variables");
      log.incLogLevel();
    }
    try {
      for (Enumeration e = implementations.keys(); e.hasMoreElements();) {
        Object entity = e.nextElement();
      
        String impl = (String)implementations.get(entity);
        impl = substVars(entity, impl);
        implementations.put(entity, impl);
      }  
    } finally {
      if (log != null) {
        log.decLogLevel();
      }
    }
  }
  
  // Return the part of <impl> selected by the pointer attribute <attr>, or
  // the whole of <impl> when there is no attribute
  protected String getImplPart(String attr, String impl)
    throws CoComposeException {
    
    if (attr != null) {
      if (log != null) {
        log.log("Pointer attribute found");}
      return getPointerAttribute(attr, impl);
    }
    
    return impl;
  }

  // Return the part of <impl> selected by <attr>; "header" yields the
  // declaration header followed by the import statements
  protected String getPointerAttribute(String attr, String impl)
    throws CoComposeException {
    int endIndex = 0;
  
    if (attr.equals("header")) {
      if (log != null) {
        log.log("Header attribute found");}
  
      try {
        int startIndex;
        // Fetch all import statements, which stand together before the comment
        while((startIndex = impl.indexOf("import", endIndex)) != -1
            && impl.substring(endIndex, startIndex).trim().length() == 0) {
          endIndex = impl.indexOf(';', startIndex) + 1;
        }
        String imports = impl.substring(0, endIndex);

        // Fetch header
        startIndex = Math.max(impl.indexOf("*/") + 1, endIndex); 
        // The header ends at the body's '{', or at ';' for an abstract or bodiless declaration.
        if ((endIndex = impl.indexOf('{', startIndex)) == -1) {
          endIndex = impl.indexOf(';', startIndex);
        }
        startIndex = impl.lastIndexOf('(', endIndex);
        // Steps back from '(' to the space before the method name.
        startIndex = impl.lastIndexOf(' ', startIndex);
        // Also include the word before the name (e.g. the return type)
        if (impl.lastIndexOf(' ', startIndex - 1) != -1) {
          startIndex = impl.lastIndexOf(' ', startIndex - 1);
        }
        // Returns the header text, from the word before the name up to the body, with the imports
        // appended after it.
        impl = impl.substring(startIndex, endIndex) + imports;    // also return imports
      
      } catch (StringIndexOutOfBoundsException se) {
        if (log != null) {
          log.log("Error in getPointerAttribute: " + se.getMessage() +
            ", impl = \"" +  impl + "\"");}
        se.printStackTrace();
        throw new CoComposeException("Error in getPointerAttribute: " +
          se.getMessage() + ", impl = \"" +  impl + "\"");
      }
    }
    
    return impl;
  }

  // Move all import declarations to the top of the file (after package
  // declaration)
  protected void moveImports() {
    Hashtable implementations = getImpls();
    int startIndex, importIndex, endIndex, searchIndex;
	int count;

    // Store imports in a set to avoid duplicates
    HashSet imports = new HashSet();

    if (log != null) {
      log.log("Moving import declarations");
      log.incLogLevel();
    }
    try {
      for (Enumeration e = implementations.keys(); e.hasMoreElements();) {
        Object entity = e.nextElement();
      
        String impl = ((String)implementations.get(entity)).trim();
    	
        // Package declaration will always be first
        if ((startIndex = impl.indexOf("package ")) != -1) {
          // Imports are searched only after the package statement, so the package statement stays
          // first.
          startIndex = impl.indexOf(';', startIndex) + 1;
        } else {
          startIndex = 0;
        }
  
        count = 0;
        imports.clear();
        searchIndex = startIndex;
        while((importIndex = impl.indexOf("import ", searchIndex)) != -1) {
          // The word in a comment is no import declaration
          if (impl.lastIndexOf("/*", importIndex) > impl.lastIndexOf("*/", importIndex)) {
            searchIndex = importIndex + 1;
            continue;
          }
          endIndex = impl.indexOf(";", importIndex) + 1;
          // The set drops identical import lines, but its iteration order is unspecified, so the
          // output order of imports can vary.
          imports.add(impl.substring(importIndex, endIndex) + '\n');
		      // Removing the import in place means the next indexOf search starts from the same
		      // searchIndex and finds the following import.
		      impl = impl.substring(0, importIndex).trim() + impl.substring(endIndex);
    	    count++;
        }
      
        if (count > 0) {
          // Put all import declarations back
          String newimpl = impl.substring(0, startIndex) + '\n';
          for (Iterator it = imports.iterator(); it.hasNext();) {
            newimpl += it.next();
          }
  	  	  newimpl += impl.substring(startIndex);   // copy rest of impl
      
	        if (log != null) {
	          log.log("Moved " + count + " import declarations " + entity);}
          implementations.put(entity, newimpl);
  	    }
  	  }
  	} finally {
      if (log != null) {
        log.decLogLevel();
      }
    }
  }            

  // Remove all superfluous newlines
  protected void removeExtraNewlines() {
    Hashtable implementations = getImpls();
    int startIndex;

    if (log != null) {
      log.log("Removing superfluous newlines");
      log.incLogLevel();
    }
    try {
      for (Enumeration e = implementations.keys(); e.hasMoreElements();) {
        Object entity = e.nextElement();
      
        String impl = ((String)implementations.get(entity)).trim();

      
        // First remove newlines with spaces
        while((startIndex = impl.indexOf("\n  \n")) != -1) {
          // Removes three characters, "\n  ", so "\n  \n" collapses to a single "\n".
          impl = impl.substring(0, startIndex) + impl.substring(startIndex + 3);
        } 
        // Remove duplicate newlines
        while((startIndex = impl.indexOf("\n\n")) != -1) {
          // Runs until no blank lines remain: "a\n\n\nb" becomes "a\nb".
          impl = impl.substring(0, startIndex) + impl.substring(startIndex + 1);
        } 
  
        implementations.put(entity, impl);
      }
    } finally {
      if (log != null) {
        log.decLogLevel();
      }
    }
  }            

  // Write the final Java programs to disk
  protected void writeImplementation(Model model, String outdir) throws CoComposeException {
    Hashtable implementations = getImpls();

    if (log != null) {
      log.log("Writing implementations to files");
      log.incLogLevel();
    }
    try {
      for (Enumeration e = implementations.keys(); e.hasMoreElements();) {
        // The cast assumes every key in the table is a Concept; any other key type throws
        // ClassCastException.
        Concept concept = (Concept)e.nextElement();
      
        // Only interfaces and classes result in output files
        if ((concept.getForm().endsWith("Class") || concept.getForm().equals("Interface"))) {
          String impl = (String)implementations.get(concept); 
		      writeFile(outdir, concept.getName() + ".java", impl);
          if (log != null) {
           log.log(concept.getName() + " written");}
        }
      }
    } finally {
      if (log != null) {
        log.decLogLevel();
      }
    }
  }            

  // Name of the target language
  public String getTargetLanguage() {
    return "Java";
  }

  // Visit the model
  public void visitModel(Model model) throws CoComposeException {
    // The output path is relative to the working directory, for example "./output/Java/<model>".
    String outdir = "./output/" + getTargetLanguage() + File.separator + model.getName();

    if (log != null) {
      log.log("-- Started generating implementation for " + model.getName());
      log.incLogLevel();
    }
    try {
      super.visitModel(model);
	  
      // Collect implementations
      dumpImplementation(model, outdir);
  	  
 	  // Weave pointers (from embedded primitives as well) in the main
  	  // implementation
      weavePointers(model);
  	  
      // Move import statements to the top of the file
  	  moveImports();
  	  
      // Replace variables (e.g. <?name?>)
	  substVars();
  	  
      // Remove extra newlines
  	  removeExtraNewlines();
  	  
      // Write the programs to disk
	  writeImplementation(model, outdir);
	} finally {
      if (log != null) {
        log.decLogLevel();
        log.log("-- Completed generating implementation for " + model.getName());
      }
    }
  }
  
  // Visit a model element, dispatching based on form
  public void visitConcept(Concept concept) throws CoComposeException {
    String form = concept.getForm();
  
    if (log != null) {
      log.log("Generating implementation for concept " + concept.getName());
      log.incLogLevel();
    }
    try {
      // The superclass visit runs before the form dispatch, so any implementation it builds is
      // available to getImplementation.
      super.visitConcept(concept);
        
      if (form.equals(J_CLASS)) {
        conceptAsClass(concept, form);
      } else if (form.equals(J_ABSCLASS)) {
        conceptAsClass(concept, form);
      } else if (form.equals(J_INTERFACE)) {
        conceptAsInterface(concept);
      } else if (form.equals(J_PUBCONSTR)) {
        conceptAsConstructorMethod(concept, form);
      } else if (form.equals(J_PRICONSTR)) {
        conceptAsConstructorMethod(concept, form);
      } else if (form.equals(J_PUBMETHOD)) {
        conceptAsMethod(concept, form);
      } else if (form.equals(J_PRIMETHOD)) {
        conceptAsMethod(concept, form);
      } else if (form.equals(J_ABSMETHOD)) {
        conceptAsMethod(concept, form);
      } else if (form.equals(J_STAMETHOD)) {
        conceptAsMethod(concept, form);
      } else {
        // Any form not listed here, for example a Primitive, keeps its plain implementation
        // without the indentation flag.
        conceptAsOther(concept, form);
      }
    } finally {
      if (log != null) {
        log.decLogLevel();
      }
    }
  }
}
