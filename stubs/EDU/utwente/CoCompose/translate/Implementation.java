/*
 * Stand-in for the modelling host's Implementation, which cannot be had: the text that
 * a concept has for one language and one form, and the concepts that the text uses
 * (the keys of getConstraints()).
 */
package EDU.utwente.CoCompose.translate;

import EDU.utwente.CoCompose.lang.AbstractConcept;

import java.util.Hashtable;

public class Implementation {

  private String language;
  private String form;
  private String text;
  private Hashtable constraints = new Hashtable();

  public Implementation(String language, String form, String text) {
    this.language = language;
    this.form = form;
    this.text = text;
  }

  public String getLanguage() {
    return language;
  }

  public String getForm() {
    return form;
  }

  public String getText() {
    return text;
  }

  // Note that the text uses <concept>
  public void addConstraint(AbstractConcept concept) {
    constraints.put(concept, concept);
  }

  public Hashtable getConstraints() {
    return constraints;
  }
}
