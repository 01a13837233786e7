/*
 * Stand-in for the JAsCo runtime, which cannot be had: the context of a call that the
 * runtime hands to its connectors. The stand-in's calls carry nothing beyond the
 * JascoMethod itself.
 */
package jasco.runtime;

public class RuntimeContext {
}
