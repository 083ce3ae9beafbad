/*
 * Lists the classes of a package and its subpackages by asking the context class loader for every
 * resource on the package path and walking each one as a directory. findClasses gathers the
 * directories and findClassesIn recurses through them, building class names from folder names.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.classscan;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class ClassFinder {
    public static List<Class> findClasses(String packageName) throws ClassNotFoundException, IOException {
        final String decoding = "UTF-8";
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        assert classLoader != null;
        // Dots become slashes so the package resolves as a resource path: a.b.c becomes a/b/c.
        String path = packageName.replace('.', '/');
        Enumeration<URL> resources = classLoader.getResources(path);
        List<File> dirs = new ArrayList<File>();
        while (resources.hasMoreElements()) {
            URL resource = resources.nextElement();
            String fileName = resource.getFile();
            // Plus signs are escaped first because URLDecoder turns + into a space; %2B then
            // decodes back to a literal plus.
            String fileNameDecoded = URLDecoder.decode(fileName.replace("+", "%2B"), decoding);
            dirs.add(new File(fileNameDecoded));
        }
        ArrayList<Class> classes = new ArrayList<Class>();
        for (File directory : dirs)
            classes.addAll(findClassesIn(directory, packageName));
        return classes;
    }

    public static List<Class> findClassesIn(File directory, String packageName) throws ClassNotFoundException {
        List<Class> classes = new ArrayList<Class>();
        // A directory that does not exist yields an empty list.
        if (!directory.exists())
            return classes;
        File[] files = directory.listFiles();
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                assert !name.contains(".");
                classes.addAll(findClassesIn(file, packageName + "." + name));
            }
            else if (name.endsWith(".class") && !name.contains("$")) {
                // Drops the six-character .class suffix, so Foo.class becomes Foo.
                name = name.substring(0, name.length() - 6);
                String className = packageName + '.' + name;
                Class nextClass;
                try {
                    nextClass = Class.forName(className);
                }
                catch (ExceptionInInitializerError ignored) {
                    nextClass = Class.forName(className, false, Thread.currentThread().getContextClassLoader());
                }
                classes.add(nextClass);
            }
        }
        return classes;
    }
}
