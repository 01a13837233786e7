/*
 * Reuses JavaInheritance unchanged under a SEESCOA name, overriding nothing.
 */
package implementations;

public class SEESCOAInheritance extends JavaInheritance {}
