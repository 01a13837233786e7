/*
 * Stand-in for the modelling host's GenerateImplementationVisitor, which cannot be had:
 * the base of the code generators. It keeps the implementation of each concept and
 * realm, visits the concepts, applies one generator to each composite and writes files.
 */
package EDU.utwente.CoCompose.translate;

import EDU.utwente.CoCompose.CoCompose;
import EDU.utwente.CoCompose.lang.AbstractConcept;
import EDU.utwente.CoCompose.lang.Composite;
import EDU.utwente.CoCompose.lang.Concept;
import EDU.utwente.CoCompose.lang.Model;
import EDU.utwente.CoCompose.lang.ModelVisitor;
import EDU.utwente.CoCompose.util.CoComposeException;
import EDU.utwente.CoCompose.util.UniqueRealm;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public abstract class GenerateImplementationVisitor extends ModelVisitor {

  // The implementation of each concept and realm
  private Hashtable impls = new Hashtable();

  // Name of the target language
  public abstract String getTargetLanguage();

  // The text of <impl>; a back end adds its own part
  protected String getImplementation(Implementation impl) throws CoComposeException {
    return impl.getText();
  }

  // The text of the implementation of <concept> with <form>, for the target language or
  // else a language that it extends; "" when there is none
  protected String getImplementation(Concept concept, String form, boolean indent) {
    Implementation found = null;
    for (Enumeration e = concept.getImplementations(); e.hasMoreElements();) {
      Implementation impl = (Implementation) e.nextElement();
      if (!impl.getForm().equals(form))
        continue;
      if (impl.getLanguage().equals(getTargetLanguage())) {
        found = impl;
        break;
      }
      if (found == null && CoCompose.isSuperLanguage(getTargetLanguage(), impl.getLanguage()))
        found = impl;
    }
    if (found == null)
      return "";
    try {
      String text = getImplementation(found);
      return indent ? indent(text) : text;
    } catch (CoComposeException e) {
      throw new IllegalStateException(e.getMessage());
    }
  }

  public String getImpl(Concept concept) {
    return (String) impls.get(concept);
  }

  public String getImpl(UniqueRealm realm) {
    return (String) impls.get(realm);
  }

  public void setImpl(Concept concept, String impl) {
    impls.put(concept, impl);
  }

  public void setImpl(UniqueRealm realm, String impl) {
    impls.put(realm, impl);
  }

  public Hashtable getImpls() {
    return impls;
  }

  // <text> with two spaces before each line, each line ending in a newline
  public String indent(String text) {
    String result = "";
    if (text.length() == 0)
      return result;
    if (text.endsWith("\n"))
      text = text.substring(0, text.length() - 1);
    String[] lines = text.split("\n", -1);
    for (int i = 0; i < lines.length; i++)
      result += "  " + lines[i] + "\n";
    return result;
  }

  // Ready the output folder <outdir>
  protected void dumpImplementation(Model model, String outdir) throws CoComposeException {
    File dir = new File(outdir);
    if (!dir.isDirectory() && !dir.mkdirs())
      throw new CoComposeException("Cannot create the output folder " + outdir);
  }

  // Write <text> to the file <name> in <dir>, and print its path
  protected void writeFile(String dir, String name, String text) throws CoComposeException {
    File file = new File(dir, name);
    try {
      FileWriter out = new FileWriter(file);
      try {
        out.write(text);
      } finally {
        out.close();
      }
    } catch (IOException e) {
      throw new CoComposeException("Cannot write " + file + ": " + e.getMessage());
    }
    System.out.println(file.getPath());
  }

  // Visit every concept, then apply the generator of each composite
  public void visitModel(Model model) throws CoComposeException {
    super.visitModel(model);
    for (Iterator it = model.getAbstractConcepts().iterator(); it.hasNext();) {
      ((AbstractConcept) it.next()).accept(this);
    }
    for (Iterator it = model.getAbstractConcepts().iterator(); it.hasNext();) {
      Object node = it.next();
      if (node instanceof Composite) {
        Composite composite = (Composite) node;
        getGenerator(composite).apply(new ImplementationGenerator(composite), this);
      }
    }
  }

  // implementations.<Language><Type>, for the target language or else the nearest
  // language that it extends
  protected ImplementationGeneratorI getGenerator(Composite composite) throws CoComposeException {
    for (String language = getTargetLanguage(); language != null;
         language = CoCompose.getSuperLanguage(language)) {
      Object generator = CoCompose.newInstance("implementations." + language + composite.getType());
      if (generator != null) {
        if (log != null)
          log.log("Applying " + generator.getClass().getName() + " to " + composite.getName());
        return (ImplementationGeneratorI) generator;
      }
    }
    throw new CoComposeException("No " + getTargetLanguage() + " generator for composite "
      + composite.getName() + " of type " + composite.getType(), composite);
  }

  // A concept's implementation is at first its own text
  public void visitConcept(Concept concept) throws CoComposeException {
    setImpl(concept, getImplementation(concept, concept.getForm(), false));
  }
}
