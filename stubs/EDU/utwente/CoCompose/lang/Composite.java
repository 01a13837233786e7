/*
 * Stand-in for the modelling host's Composite, which cannot be had: a composite of a
 * type (Inheritance, SingleRelation, ...) with its roles by name.
 */
package EDU.utwente.CoCompose.lang;

import java.util.Hashtable;

public class Composite extends AbstractConcept {

  private String type;
  private Hashtable roles = new Hashtable();

  public Composite(int id, String name, String type, String comments, Model model) {
    super(id, name, comments, model);
    this.type = type;
  }

  public String getType() {
    return type;
  }

  // The role named <name>, or null when there is none
  public CompositeRole getRole(String name) {
    return (CompositeRole) roles.get(name);
  }

  public void addRole(CompositeRole role) {
    roles.put(role.getName(), role);
  }
}
