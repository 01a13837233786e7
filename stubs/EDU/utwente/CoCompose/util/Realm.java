/*
 * Stand-in for the modelling host's named realms, which cannot be had: a realm that
 * the model file names, one per name.
 */
package EDU.utwente.CoCompose.util;

public class Realm implements UniqueRealm {

  private String name;

  public Realm(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public String toString() {
    return name;
  }
}
