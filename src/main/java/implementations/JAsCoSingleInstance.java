/*
 * Adds an aspect-qualified variable declaration to owners whose form ends in "Connector", and
 * leaves other owners to JavaSingleInstance. It takes the first concept linked to the property
 * role and the first linked to the class role, so each role needs at least one linked concept, or
 * next() throws NoSuchElementException.
 */
package implementations;

import EDU.utwente.CoCompose.lang.Concept;
import EDU.utwente.CoCompose.util.CoComposeException;

import java.util.Collection;
import java.util.Vector;

public class JAsCoSingleInstance extends JavaSingleInstance {

	// find aspect name
	private String findAspect(String propertyImpl){
		int aspBegin, aspEnd;
		String aspect = "";
		aspEnd = propertyImpl.indexOf('.');
		if (aspEnd!=-1){
			// Searches backward from the first dot for a space, so "aspect Logger.x" gives
			// "Logger." with its dot; with no dot or no space, the prefix is empty.
			aspBegin = propertyImpl.lastIndexOf(' ',aspEnd);
			if (aspBegin!=-1)
				aspect = propertyImpl.substring(aspBegin+1,aspEnd+1);
		}
		return aspect;
	}
	
	
	// Apply to owner
	protected void applyToOwner(Concept owner) throws CoComposeException {
		Concept propertyC = (Concept)this.getConceptsFor(this.getPropertyRole())
										.iterator().next();
		Concept classC = (Concept)this.getConceptsFor(this.getClassRole())
										.iterator().next();
		String form = owner.getForm();
		if (form.endsWith("Connector")){
			applyToOwnerConnector(owner, propertyC, classC);
		} else {
			super.applyToOwner(owner);
		}
	}
	
	// Add the property as a variable qualified by the aspect name of its implementation
	protected void applyToOwnerConnector(Concept owner, Concept propertyC, Concept classC) 
			throws CoComposeException {
		Collection variables = new Vector();
		String variable = "",impl = this.getCurrentImplementation(owner);
		
		// A primitive class type also gets its "<id>" marker placed after the package statement.
		if (this.isPrimitive(classC.getForm()))
			impl = this.insertPrimitiveImplementation(impl, classC);

		// For example, aspect "Logger.", class "String", property "name" and id 7 give
		// "Logger.String name<7>;".
		variable = findAspect(this.getCurrentImplementation(propertyC)) 
						+ classC.getName()
						+ " " 
						+propertyC.getName() 
						+ "<" 
						+propertyC.getId()
						+">;";
		variables.add(variable);
		
		if (!variables.isEmpty())
			impl = this.insertVariables(impl,variables);
		this.setCurrentImplementation(owner,impl);
		
	}

}
