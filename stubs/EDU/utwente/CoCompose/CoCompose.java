/*
 * Stand-in for the modelling host's main class, which cannot be had. Its start reads a
 * model file, checks every composite with its constraint, runs the target language's
 * names pass and code generator, and prints the path of each file written:
 *
 *   java -cp target/classes EDU.utwente.CoCompose.CoCompose examples/<model>.xml
 *
 * The model file's format is shown in the README.
 */
package EDU.utwente.CoCompose;

import EDU.auburn.VGJ.graph.Node;
import EDU.utwente.CoCompose.lang.AbstractConcept;
import EDU.utwente.CoCompose.lang.Composite;
import EDU.utwente.CoCompose.lang.CompositeRole;
import EDU.utwente.CoCompose.lang.Concept;
import EDU.utwente.CoCompose.lang.Model;
import EDU.utwente.CoCompose.lang.ModelVisitor;
import EDU.utwente.CoCompose.translate.Implementation;
import EDU.utwente.CoCompose.util.CoComposeException;
import EDU.utwente.CoCompose.util.Constraint;
import EDU.utwente.CoCompose.util.Log;
import EDU.utwente.CoCompose.util.Realm;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CoCompose {

  public static void main(String[] args) {
    Model model = null;
    if (args.length == 1) {
      try {
        model = read(new File(args[0]));
      } catch (CoComposeException e) {
        System.err.println(e.getMessage());
        System.exit(1);
      } catch (Exception e) {
        System.err.println("Cannot read " + args[0] + ": " + e.getMessage());
      }
    }
    if (model == null) {
      System.err.println("usage: java -cp target/classes EDU.utwente.CoCompose.CoCompose <model>.xml");
      System.exit(2);
    }
    try {
      generate(model);
    } catch (CoComposeException e) {
      System.err.println(e.getMessage());
      System.exit(1);
    }
  }

  // Check every composite of <model>, then run the names pass and the code generator
  // of its target language
  public static void generate(Model model) throws CoComposeException {
    Log log = new Log();
    for (Iterator it = model.getAbstractConcepts().iterator(); it.hasNext();) {
      Object node = it.next();
      if (node instanceof Composite) {
        Constraint constraint = (Constraint) newInstance("constraints." + ((Composite) node).getType() + "Constraint");
        if (constraint == null)
          constraint = (Constraint) newInstance("constraints.NullConstraint");
        constraint.check((Composite) node);
      }
    }
    String language = model.getTargetLanguage();
    ModelVisitor postproc = (ModelVisitor) newInstance("translate." + language + "FormsPostproc");
    ModelVisitor generator = (ModelVisitor) newInstance("translate." + language + "ImplementationVisitor");
    if (postproc == null || generator == null)
      throw new CoComposeException("No back end for the target language " + language);
    postproc.setLog(log);
    postproc.visitModel(model);
    generator.setLog(log);
    generator.visitModel(model);
  }

  // A new instance of the class <name>, or null when there is no such class
  public static Object newInstance(String name) throws CoComposeException {
    try {
      return Class.forName(name).getDeclaredConstructor().newInstance();
    } catch (ClassNotFoundException e) {
      return null;
    } catch (ReflectiveOperationException e) {
      throw new CoComposeException("Cannot create " + name + ": " + e);
    }
  }

  // The language that <language> extends (its visitor's superclass is that language's
  // visitor), or null
  public static String getSuperLanguage(String language) {
    try {
      String parent = Class.forName("translate." + language + "ImplementationVisitor").getSuperclass().getName();
      if (parent.startsWith("translate.") && parent.endsWith("ImplementationVisitor"))
        return parent.substring("translate.".length(), parent.length() - "ImplementationVisitor".length());
    } catch (ClassNotFoundException e) {
    }
    return null;
  }

  // Does <language> extend <base>, directly or through another language?
  public static boolean isSuperLanguage(String language, String base) {
    for (String parent = getSuperLanguage(language); parent != null; parent = getSuperLanguage(parent)) {
      if (parent.equals(base))
        return true;
    }
    return false;
  }

  // Read the model file <file>; a model that refers to a missing id is a model error
  public static Model read(File file) throws Exception {
    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
    Model model = new Model(root.getAttribute("name"), root.getAttribute("language"));
    Hashtable realms = new Hashtable();
    Vector roles = new Vector();
    Vector links = new Vector();
    int maxId = 0;
    NodeList elements = root.getChildNodes();
    for (int i = 0; i < elements.getLength(); i++) {
      if (!(elements.item(i) instanceof Element))
        continue;
      Element element = (Element) elements.item(i);
      int id = Integer.parseInt(element.getAttribute("id"));
      maxId = Math.max(maxId, id);
      if (element.getTagName().equals("concept")) {
        Concept concept = new Concept(id, element.getAttribute("name"), element.getAttribute("form"),
          element.getAttribute("comments"), model);
        model.insertNode(concept);
        links.addElement(concept);
        links.addElement(element);
      } else if (element.getTagName().equals("composite")) {
        Composite composite = new Composite(id, element.getAttribute("name"), element.getAttribute("type"),
          element.getAttribute("comments"), model);
        String realm = element.getAttribute("realm");
        if (realm.length() > 0) {
          if (!realms.containsKey(realm))
            realms.put(realm, new Realm(realm));
          composite.setUniqueRealm((Realm) realms.get(realm));
        }
        model.insertNode(composite);
        NodeList parts = element.getElementsByTagName("role");
        for (int j = 0; j < parts.getLength(); j++) {
          CompositeRole role = new CompositeRole(0, ((Element) parts.item(j)).getAttribute("name"), composite);
          composite.addRole(role);
          model.insertNode(role);
          roles.addElement(role);
          links.addElement(role);
          links.addElement(parts.item(j));
        }
      }
    }
    // Roles get the ids after those of the file
    for (int i = 0; i < roles.size(); i++)
      ((Node) roles.elementAt(i)).setId(maxId + 1 + i);
    for (int i = 0; i < links.size(); i += 2) {
      Element element = (Element) links.elementAt(i + 1);
      if (links.elementAt(i) instanceof CompositeRole) {
        CompositeRole role = (CompositeRole) links.elementAt(i);
        for (Iterator it = getNodes(model, element.getAttribute("concepts"), role).iterator(); it.hasNext();)
          model.link(role, (Node) it.next());
      } else {
        readImplementations(model, (Concept) links.elementAt(i), element);
      }
    }
    return model;
  }

  // Add the implementations that <element> holds to <concept>
  private static void readImplementations(Model model, Concept concept, Element element) throws CoComposeException {
    NodeList parts = element.getElementsByTagName("implementation");
    for (int j = 0; j < parts.getLength(); j++) {
      Element part = (Element) parts.item(j);
      String form = part.hasAttribute("form") ? part.getAttribute("form") : concept.getForm();
      Implementation impl = new Implementation(part.getAttribute("language"), form, dedent(part.getTextContent()));
      for (Iterator it = getNodes(model, part.getAttribute("uses"), concept).iterator(); it.hasNext();)
        impl.addConstraint((AbstractConcept) it.next());
      concept.addImplementation(impl);
    }
  }

  // The nodes whose ids the list <ids> gives
  private static Vector getNodes(Model model, String ids, AbstractConcept user) throws CoComposeException {
    Vector nodes = new Vector();
    for (StringTokenizer st = new StringTokenizer(ids); st.hasMoreTokens();) {
      String id = st.nextToken();
      Node node = model.getNodeFromId(Integer.parseInt(id));
      if (node == null)
        throw new CoComposeException("No concept with id " + id + " for " + user.getName(), user);
      nodes.addElement(node);
    }
    return nodes;
  }

  // <text> without its first and last blank lines and without the indentation that all
  // its lines share
  private static String dedent(String text) {
    String[] lines = text.replaceAll("^\\s*\n|\\s+$", "").split("\n");
    int common = Integer.MAX_VALUE;
    for (int i = 0; i < lines.length; i++) {
      if (lines[i].trim().length() > 0)
        common = Math.min(common, lines[i].length() - lines[i].replaceAll("^\\s+", "").length());
    }
    String result = "";
    for (int i = 0; i < lines.length; i++)
      result += (lines[i].length() > common ? lines[i].substring(common) : "") + "\n";
    return result;
  }
}
