/*
 * Stand-in for the modelling host's Concept, which cannot be had: a concept of a given
 * form with its implementations, one per language and form.
 */
package EDU.utwente.CoCompose.lang;

import EDU.utwente.CoCompose.translate.Implementation;
import EDU.utwente.CoCompose.util.CoComposeException;

import java.util.Enumeration;
import java.util.Vector;

public class Concept extends AbstractConcept {

  private String form;
  private Vector implementations = new Vector();

  public Concept(int id, String name, String form, String comments, Model model) {
    super(id, name, comments, model);
    this.form = form;
  }

  public String getForm() {
    return form;
  }

  public void addImplementation(Implementation impl) {
    implementations.addElement(impl);
  }

  public Enumeration getImplementations() {
    return implementations.elements();
  }

  public void accept(ModelVisitor visitor) throws CoComposeException {
    visitor.visitConcept(this);
  }
}
