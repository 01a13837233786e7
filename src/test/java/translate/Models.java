package translate;

import EDU.utwente.CoCompose.CoCompose;
import EDU.utwente.CoCompose.lang.Model;

import java.io.File;
import java.nio.file.Files;

/**
 * Runs the host's start on a model, as its main class does, and reads what it wrote.
 */
public class Models {

  // Run the start on the model file <file>; the folder that it writes to, emptied first
  public static File generate(File file) throws Exception {
    Model model = CoCompose.read(file);
    File dir = new File("output/" + model.getTargetLanguage() + "/" + model.getName());
    // listFiles gives null when the folder does not exist yet. Old files are removed so files()
    // shows only this run's output.
    File[] old = dir.listFiles();
    for (int i = 0; old != null && i < old.length; i++)
      old[i].delete();
    CoCompose.generate(model);
    return dir;
  }

  // Run the start on the model <name> in <language> whose concepts and composites are <body>
  public static File generate(String language, String name, String body) throws Exception {
    File file = File.createTempFile(name, ".xml");
    // The model file is temporary; only the generated folder is kept.
    file.deleteOnExit();
    Files.writeString(file.toPath(), "<model name=\"" + name + "\" language=\"" + language + "\">" + body + "</model>");
    return generate(file);
  }

  public static String read(File dir, String name) throws Exception {
    return Files.readString(new File(dir, name).toPath());
  }

  // The names of the files in <dir>, sorted
  public static String files(File dir) {
    String[] names = dir.list();
    // Sorted so the listing does not depend on the file system's order.
    java.util.Arrays.sort(names);
    return String.join(" ", names);
  }
}
