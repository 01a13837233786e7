/*
 * Stand-in for the VGJ graph library's Node, which cannot be had: a node of a Graph
 * with an index (its place in the graph), an id (the one the model file gives), a
 * label and the indices of its children.
 */
package EDU.auburn.VGJ.graph;

import java.util.Vector;

public class Node {

  private int id;
  int index = -1;
  private String label;
  private Vector children = new Vector();
  // Position of the walk that firstChild() starts and nextChild() goes on
  private int childWalk = 0;

  public Node(int id, String label) {
    this.id = id;
    this.label = label;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getIndex() {
    return index;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  // Make the node with index <child> a child of this node
  public void addChild(int child) {
    children.addElement(new Integer(child));
  }

  // Start a walk over the children: the index of the first child, or -1
  public int firstChild() {
    childWalk = 0;
    return currentChild();
  }

  // Go on with the walk: the index of the next child, or -1 at its end
  public int nextChild() {
    childWalk++;
    return currentChild();
  }

  private int currentChild() {
    if (childWalk >= children.size())
      return -1;
    return ((Integer) children.elementAt(childWalk)).intValue();
  }
}
