/*
 * Reuses JavaOverrides unchanged under a SEESCOA name, overriding nothing.
 */
package implementations;

public class SEESCOAOverrides extends JavaOverrides {}
