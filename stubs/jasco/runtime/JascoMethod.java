/*
 * Stand-in for the JAsCo runtime, which cannot be had: one call of a method, with its
 * target, class, method and arguments.
 */
package jasco.runtime;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class JascoMethod {

  private Object target;
  private Class cls;
  private Method method;
  private Object[] args;

  public JascoMethod(Object target, Class cls, Method method, Object[] args) {
    this.target = target;
    this.cls = cls;
    this.method = method;
    this.args = args;
  }

  public Object getTarget() {
    return target;
  }

  // Run the called method itself
  public Object invoke() throws Exception {
    return method.invoke(target, args);
  }

  // Does the call match <pattern>, such as "* pkg.Cls.method(*)", where * matches any text?
  public boolean matches(String pattern) {
    String signature = method.getReturnType().getName() + " " + cls.getName() + "." + method.getName() + "(";
    Class[] types = method.getParameterTypes();
    for (int i = 0; i < types.length; i++)
      signature += (i > 0 ? "," : "") + types[i].getName();
    signature += ")";
    String regex = "";
    String[] parts = pattern.split("\\*", -1);
    for (int i = 0; i < parts.length; i++)
      regex += (i > 0 ? ".*" : "") + Pattern.quote(parts[i]);
    return signature.matches(regex);
  }
}
