/*
 * Stand-in for the modelling host's ImplementationGeneratorI, which cannot be had: a
 * generator for one composite type (implementations.<Language><Type>).
 */
package EDU.utwente.CoCompose.translate;

import EDU.utwente.CoCompose.util.CoComposeException;

public interface ImplementationGeneratorI {

  public void apply(ImplementationGenerator implementation, GenerateImplementationVisitor generateImpl)
    throws CoComposeException;
}
