/*
 * Varies the single-relation rewrite so that properties whose form ends in Port become public
 * fields, while all other properties still get a method entry.
 */
package implementations;

import EDU.utwente.CoCompose.lang.Concept;
import EDU.utwente.CoCompose.util.CoComposeException;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class SEESCOASingleRelation extends JavaSingleRelation {
  
  protected void applyToOwner(Concept owner,
                              Collection properties) throws CoComposeException {
    Collection variables = new Vector();
    String impl = getCurrentImplementation(owner);
    Iterator it = properties.iterator();
    while (it.hasNext()) {
      Concept property = (Concept) it.next();
      String form = property.getForm();
      // A property of form InPort named in yields "public InPort in;"; the collected fields are
      // inserted in one batch after the loop, and only if any were found.
      if (form.endsWith("Port")) {
        variables.add("public " + form + " " + property.getName() + ";");
      } else {
        impl = insertMethod(impl, "<" + property.getId() + ">"); //NON-NLS-1$ //NON-NLS-2$ //NON-NLS-3$
      }
    }
    if (!variables.isEmpty()) {
      impl = insertVariables(impl, variables);
    }
    setCurrentImplementation(owner, impl);
  }
  
}
