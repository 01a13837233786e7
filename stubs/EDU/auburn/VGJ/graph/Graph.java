/*
 * Stand-in for the VGJ graph library's Graph, which cannot be had: the nodes in the
 * order they were inserted, found by index or by id.
 */
package EDU.auburn.VGJ.graph;

import java.util.Vector;

public class Graph {

  private Vector nodes = new Vector();

  // Add <node> at the end; its index is its place
  public void insertNode(Node node) {
    node.index = nodes.size();
    nodes.addElement(node);
  }

  public Node getNodeFromIndex(int index) {
    return (Node) nodes.elementAt(index);
  }

  // The node with id <id>, or null when there is none
  public Node getNodeFromId(int id) {
    for (int i = 0; i < nodes.size(); i++) {
      if (getNodeFromIndex(i).getId() == id)
        return getNodeFromIndex(i);
    }
    return null;
  }

  public int numberOfNodes() {
    return nodes.size();
  }
}
