// Stand-in for the device's class listing, from which Sugar ORM makes its tables: under Robolectric,
// dalvik.system.DexFile lists the classes in the class path's directories.
package stubs;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DexFile.class)
public class ShadowDexFile {
    @Implementation
    protected static String[] getClassNameList(Object cookie) throws IOException {
        List<String> names = new ArrayList<String>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path root = Path.of(entry);
            if (Files.isDirectory(root)) {
                try (Stream<Path> files = Files.walk(root)) {
                    files.map(file -> root.relativize(file).toString()).filter(name -> name.endsWith(".class"))
                            .forEach(name -> names.add(name.replace(".class", "").replace(File.separatorChar, '.')));
                }
            }
        }
        return names.toArray(new String[0]);
    }
}
