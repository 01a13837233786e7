/*
 * Stand-in for the modelling host's UniqueRealm, which cannot be had: a named scope
 * that composites belong to; the model is one, and the model file may name others.
 */
package EDU.utwente.CoCompose.util;

public interface UniqueRealm {

  public String getName();
}
