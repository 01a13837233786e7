/*
 * Reuses JavaSingleInstance unchanged under a SEESCOA name, overriding nothing.
 */
package implementations;

public class SEESCOASingleInstance extends JavaSingleInstance {}
