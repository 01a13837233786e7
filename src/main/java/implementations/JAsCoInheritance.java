/*
 * Declares a JAsCo inheritance generator that reuses JavaInheritance unchanged.
 */
package implementations;

public class JAsCoInheritance extends JavaInheritance 
{
}
