/*
 * Stand-in for the JAsCo runtime, which cannot be had: a rule over the cutpoints that
 * apply together to one call.
 */
package jasco.runtime.connector;

public interface CombinationStrategy {

  public HookList validateCombinations(HookList list);
}
