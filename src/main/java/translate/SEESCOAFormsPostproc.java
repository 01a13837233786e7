/*
 * Fixes the case of each concept's name according to its form before SEESCOA code is produced.
 * Class-like, interface, message and port forms pass the name through ucfirst, method and instance
 * forms through lcfirst, and the new name is written back onto the concept.
 */
package translate;

import EDU.utwente.CoCompose.lang.Concept;
import EDU.utwente.CoCompose.util.CoComposeException;

public class SEESCOAFormsPostproc extends JavaFormsPostproc {
    
    public SEESCOAFormsPostproc() {
        // Marks this postprocessor's target language as SEESCOA.
        this.lang = "SEESCOA";
    }
    
    public void visitConcept(Concept c) throws CoComposeException {
        if (this.log != null) {
            this.log.log("Adapting concept name for "+c.getName());
            this.log.incLogLevel();
        }
        
        try {
            String form = c.getForm();
            
            // A concept must have a form by now; the finally block below still lowers the log
            // level when this throws.
            if (form.length() == 0)
                throw new CoComposeException("Form has not been determined for "+c.getName(), c);
            
            // The suffix test covers forms such as AbstractClass and ComponentClass, while Port
            // must match exactly here; any form in neither branch keeps its name unchanged.
            if (form.endsWith("Class") || form.equals("Interface")
                    || form.equals("Message") || form.equals("Port")) {
                
                c.setName(ucfirst( c.getName() ));
                
            } else if (form.endsWith("Method") || form.equals("Instance")) {
                
                c.setName(lcfirst( c.getName() ));
                
            }
            
        } finally {
            if (this.log != null)
                this.log.decLogLevel();
        }
    }
}
