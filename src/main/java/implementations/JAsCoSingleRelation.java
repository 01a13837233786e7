/*
 * Adds nothing to JavaSingleRelation and inherits its behaviour unchanged.
 */
package implementations;

public class JAsCoSingleRelation extends JavaSingleRelation {

}
