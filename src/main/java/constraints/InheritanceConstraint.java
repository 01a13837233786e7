/*
 * Rejects, in Java-targeted models, any concept under an inheritance composite's Child role that
 * inherits from more than one class. For each such concept it gathers the concepts under the
 * Parent role of every Inheritance composite in which the concept is the Child. It then counts the
 * ones whose form isClass accepts, and a second one raises a CoComposeException naming the child.
 * Parents with other forms, such as interfaces, may appear any number of times.
 */
package constraints;

import EDU.auburn.VGJ.graph.Node;
import EDU.utwente.CoCompose.CoCompose;
import EDU.utwente.CoCompose.lang.AbstractConcept;
import EDU.utwente.CoCompose.lang.Composite;
import EDU.utwente.CoCompose.lang.CompositeRole;
import EDU.utwente.CoCompose.lang.Concept;
import EDU.utwente.CoCompose.lang.Model;
import EDU.utwente.CoCompose.util.CoComposeException;
import EDU.utwente.CoCompose.util.Constraint;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * An instance of 'Constraint' to see to it that whenever a Java Class Composite 
 * is composed, it has only one parent which should be a Java Class (or 
 * a Java Class Composite) and multiple parents that are Java Interface (or 
 * Composites of Java Interfaces).
 */
public class InheritanceConstraint implements Constraint {
	/**
	 * A form counts as a class unless it is null, empty or ends in "Interface"; for example
	 * "JavaInterface" gives false and "JavaClass" gives true.
	 */
	protected boolean isClass(String form) {
		if (form == null)
			return false;
		if (form.equals(""))// Might be a primitive!
			return false;
		if (form.endsWith("Interface"))// This is a big assumption
			return false;
		return true;
	}
	protected void checkParents(
		Concept child,
		Collection parents)
		throws CoComposeException {
		boolean classFound = false;
		Iterator pars = parents.iterator();
		while (pars.hasNext()) {
			Object node = pars.next();
			if (!(node instanceof Concept))
				continue;
			String form = ((Concept) node).getForm();
			if (!isClass(form))
				continue;
			if (!classFound)
				classFound = true;
			else
				throw new CoComposeException(
					child + " inherits from a Class more than once!",
					child);
		}
	}
	/**
	 * Collects into a set, so a parent reached through two inheritance composites counts once and
	 * cannot by itself trigger the duplicate error.
	 */
	protected Set getParents(Concept child) {
		Model model = child.getModel();
		Set parents = new HashSet();
		int peer = child.firstChild();
		while (peer != -1) {
			Node node = model.getNodeFromIndex(peer);
			if (node instanceof CompositeRole) {
				Composite composite = ((CompositeRole) node).getComposite();
				if (((CompositeRole) node).getName().equals("Child")
					&& composite.getType().equals("Inheritance")) {
					CompositeRole parent = composite.getRole("Parent");
					if (parent != null)
						parents.addAll(getParents(parent));
				}
			}
			peer = child.nextChild();
		}
		return parents;
	}
	protected Set getParents(CompositeRole parent) {
		Model model = parent.getModel();
		Set parents = new HashSet();
		int peer = parent.firstChild();
		while (peer != -1) {
			Node node = model.getNodeFromIndex(peer);
			if (node instanceof Concept)
				parents.add(node);
			peer = parent.nextChild();
		}
		return parents;
	}
	protected void checkComposite(Composite composite)
		throws CoComposeException {
		Model model = composite.getModel();
		// Without a model there is nothing to check
		if (model == null)
			return;
		String language = model.getTargetLanguage();
		// Models for other languages pass unchecked unless CoCompose reports their language as a
		// super-language of Java.
		if (!language.equals("Java")
			&& !CoCompose.isSuperLanguage(language, "Java"))
			return;
		CompositeRole childRole = composite.getRole("Child");
		// A composite without a Child role is reported as an error rather than skipped.
		if (childRole == null)
			throw new CoComposeException(
				"Cannot find Child role in " + composite,
				composite);
		int peer = childRole.firstChild();
		while (peer != -1) {
			Node node = model.getNodeFromIndex(peer);
			if (node instanceof Concept) {
				Set parents = getParents((Concept) node);
				checkParents((Concept) node, parents);
			}
			peer = childRole.nextChild();
		}
	}
	/**
	 * Only Composites can be checked; any other concept raises an exception naming this
	 * constraint's class.
	 */
	public void check(AbstractConcept concept) throws CoComposeException {
		if (concept instanceof Composite)
			checkComposite((Composite) concept);
		else
			throw new CoComposeException(
				getClass().getName()
					+ " should be applied to Composites only",
				concept);
	}
}
