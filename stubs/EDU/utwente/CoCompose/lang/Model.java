/*
 * Stand-in for the modelling host's Model, which cannot be had: the graph of a model's
 * concepts, composites and roles, with its name and target language. It is also the
 * realm of every composite that the model file places in no named realm.
 */
package EDU.utwente.CoCompose.lang;

import EDU.auburn.VGJ.graph.Graph;
import EDU.auburn.VGJ.graph.Node;
import EDU.utwente.CoCompose.util.UniqueRealm;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

public class Model extends Graph implements UniqueRealm {

  private String name;
  private String targetLanguage;
  // The nodes linked to each role
  private Hashtable links = new Hashtable();

  public Model(String name, String targetLanguage) {
    this.name = name;
    this.targetLanguage = targetLanguage;
  }

  public String getName() {
    return name;
  }

  public String getTargetLanguage() {
    return targetLanguage;
  }

  // Every concept, composite and role, in the order of the model
  public Collection getAbstractConcepts() {
    Vector concepts = new Vector();
    for (int i = 0; i < numberOfNodes(); i++) {
      if (getNodeFromIndex(i) instanceof AbstractConcept)
        concepts.addElement(getNodeFromIndex(i));
    }
    return concepts;
  }

  // Link <role> to <concept>: each becomes a child of the other
  public void link(CompositeRole role, Node concept) {
    role.addChild(concept.getIndex());
    concept.addChild(role.getIndex());
    getLinkedNodes(role).add(concept);
  }

  // The nodes linked to <role>
  public Collection getLinkedNodes(CompositeRole role) {
    if (!links.containsKey(role))
      links.put(role, new Vector());
    return (Collection) links.get(role);
  }
}
