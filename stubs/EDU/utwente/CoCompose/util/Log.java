/*
 * Stand-in for the modelling host's log, which cannot be had: prints each line on
 * standard error, indented by its level.
 */
package EDU.utwente.CoCompose.util;

public class Log {

  private int level = 0;

  public void log(String text) {
    String indent = "";
    for (int i = 0; i < level; i++)
      indent += "  ";
    System.err.println(indent + text);
  }

  public void incLogLevel() {
    level++;
  }

  public void decLogLevel() {
    level--;
  }
}
