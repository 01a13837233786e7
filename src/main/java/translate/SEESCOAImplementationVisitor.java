/*
 * Extends Java code generation with SEESCOA component classes, ports and messages. visitConcept
 * sends each concept to a builder by form, falling back to the Java visitor, and every builder
 * stores its text with setImpl. writeImplementation then walks the stored table and writes one
 * file per concept, with the extension chosen by form. The table is filled only while visiting, so
 * writing must come after the whole model has been visited.
 */
package translate;

import EDU.utwente.CoCompose.lang.Concept;
import EDU.utwente.CoCompose.lang.Model;
import EDU.utwente.CoCompose.util.CoComposeException;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The customized ImplementationVisitor for SEESCOA based systems.
 * Adds component classes, ports and messages.
 */
public class SEESCOAImplementationVisitor extends JavaImplementationVisitor {

    private static final String S_COMPONENTCLASS = "ComponentClass";
    private static final String S_PORT = "Port";
    private static final String S_MESSAGE = "Message";
    
    protected void conceptAsComponentClass(Concept c, String form){
        // The concept's comments are wrapped in a doc-comment block that heads the generated text.
        String impl = "/**\n * "+c.getComments()+"\n */\n";

        //Modifiers
        impl += "componentclass ";
        
        impl += c.getName();
        // For a concept named Foo the result is "componentclass Foo {" followed by the generated
        // body and a closing brace.
        impl += " {\n" + getImplementation(c, form, true) + "}";
        
        setImpl(c, impl);

        if (log != null)
            log.log("Implemented "+c.getName()+" as "+form);
    }
    
    protected void conceptAsMessage(Concept c, String form){
        String impl = "/**\n * "+c.getComments()+"\n */\n";

        //Modifiers
        impl += "message ";
        
        impl += c.getName();
        impl += "()";
        
        // Forms starting with Abstract, such as AbstractMessage, become a bodiless declaration
        // ending in a semicolon.
        if (form.startsWith("Abstract"))
            impl += ";";
        else    
            impl += " {\n" + getImplementation(c, form, true) + "}";

        
        setImpl(c, impl);

        if (log != null)
            log.log("Implemented "+c.getName()+" as "+form);
    }

    /**
     * Writes the generated code to the appropriate file.
     */
    protected void writeImplementation(Model model, String outdir) throws CoComposeException {
        String impl;
        Hashtable implementations = getImpls();
        Enumeration entities;
        Concept c;
        String form;
        
        // Keys are the concepts themselves, and a Hashtable gives no fixed order, so files are
        // written in no particular sequence.
        entities = implementations.keys();

        if (log != null) {
            log.log("Writing implementations to files");
            log.incLogLevel();
        }
        
        try {
            while (entities.hasMoreElements()){
                c = (Concept) entities.nextElement();
                form = c.getForm();

                // Only these three forms become .java files; messages and any other forms in the
                // table get no file of their own.
                if (form.equals("AbstractClass") || form.equals("Class")
                 || form.equals("Interface") ) {
                    
                    impl = (String) implementations.get(c);
    
                    writeFile(outdir, c.getName()+".java", impl);
        
                    if (log != null)
                        log.log(c.getName()+" written");
                    
                } else if (c.getForm().equals(S_COMPONENTCLASS)) {
                    
                    impl = (String) implementations.get(c);
    
                    writeFile(outdir, c.getName()+".component", impl);
        
                    if (log != null)
                        log.log(c.getName()+" written");
                    
                }else if (c.getForm().endsWith(S_PORT)) {
                    
                    impl = (String) implementations.get(c);
    
                    writeFile(outdir, c.getName()+".port", impl);
        
                    if (log != null)
                        log.log(c.getName()+" written");
                }//if
            }
            
        } finally {
            if (this.log != null)
                this.log.decLogLevel();
        }
    }

    public String getTargetLanguage() {
        return("SEESCOA");
    }
    
    /**
     * Produces a String with an implementation of a Concept.
     * This visitor visits every concept in the model, and creates a String
     * with an implementation of that Concept.  It then stores the String for
     * later dumping to file.
     */
    public void visitConcept(Concept c) throws CoComposeException {
        String form = c.getForm();
        
        if (log != null) {
            log.log("Generating implementation for concept "+
                     c.getName());
            log.incLogLevel();
        }
        
        try {
            // Component classes need an exact form match, while ports and messages are chosen by
            // suffix so their abstract variants are caught too.
            if (form.equals(S_COMPONENTCLASS)) {
                conceptAsComponentClass(c, form);
            
            } else if (form.endsWith(S_PORT)) {
                // Ports reuse the inherited class generator, yet writeImplementation saves them
                // under .port rather than .java.
                conceptAsClass(c, form);
            
            } else if (form.endsWith(S_MESSAGE)) {
                conceptAsMessage(c, form);
            
            } else
                super.visitConcept(c);

        } finally {
            // Runs even when generation throws, keeping the log level balanced with the increase
            // above.
            if (log != null)
                log.decLogLevel();
        }
    }


}
