/*
 * Reuses JavaReturns unchanged under a SEESCOA name, overriding nothing.
 */
package implementations;

public class SEESCOAReturns extends JavaReturns {}
