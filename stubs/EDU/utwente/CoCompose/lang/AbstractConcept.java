/*
 * Stand-in for the modelling host's AbstractConcept, which cannot be had: a named node
 * of a model, with comments and the realm that it belongs to. Its name is its label.
 */
package EDU.utwente.CoCompose.lang;

import EDU.auburn.VGJ.graph.Node;
import EDU.utwente.CoCompose.util.CoComposeException;
import EDU.utwente.CoCompose.util.UniqueRealm;

public class AbstractConcept extends Node {

  private String comments;
  private Model model;
  private UniqueRealm realm;

  public AbstractConcept(int id, String name, String comments, Model model) {
    super(id, name);
    this.comments = comments;
    this.model = model;
    this.realm = model;
  }

  public String getName() {
    return getLabel();
  }

  public void setName(String name) {
    setLabel(name);
  }

  public String getComments() {
    return comments;
  }

  public Model getModel() {
    return model;
  }

  // The model itself, unless the model file places this node in a named realm
  public UniqueRealm getUniqueRealm() {
    return realm;
  }

  public void setUniqueRealm(UniqueRealm realm) {
    this.realm = realm;
  }

  // Only concepts are visited; see Concept
  public void accept(ModelVisitor visitor) throws CoComposeException {
  }

  public String toString() {
    return getName();
  }
}
