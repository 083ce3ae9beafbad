/*
 * Opens a classpath resource as a Stream2, building its path from a dotted package name and a file
 * name. A resource that cannot be found raises IllegalStateException instead of returning null.
 */
package com.belvovio.metadata.internal.elements.internal.ms.core.resources;

import com.belvovio.metadata.internal.elements.system.io.Stream2;

import java.io.InputStream;

public final class ResourceLoader {

    /**
     * Loads the resource.
     *
     * @param packageName The required package name.
     * @param fileName    The required file name.
     * @return The stream object.
     */
    public static Stream2 openResource(String packageName, String fileName) {
        String resourcePath = resourcePath(packageName, fileName);
        // With no leading '/', Class.getResourceAsStream resolves the path against
        // ResourceLoader's own package, and resourcePath never adds one.
        InputStream inputStream = ResourceLoader.class.getResourceAsStream(resourcePath);
        if (inputStream == null)
            throw new IllegalStateException(String.format("Resource file %s not found in assembly", resourcePath));
        return Stream2.fromInputStream(inputStream);
    }

    /**
     * Null names and an empty file name throw. ("a.b", "f.bin") gives "a/b/f.bin", ("a/", "f.bin")
     * gives "a/f.bin" with no double slash, and ("", "f.bin") gives "f.bin".
     */
    private static String resourcePath(String packageName, String fileName) {
        if (packageName == null)
            throw new IllegalStateException("packageName is null");
        if (fileName == null)
            throw new IllegalStateException("fileName is null");
        if (fileName.length() == 0)
            throw new IllegalStateException("fileName is empty");

        String path = packageName;
        if (path.length() == 0)
            return fileName;

        path = path.replace('.', '/');
        if (path.charAt(path.length() - 1) != '/') {
            path += '/';
        }
        return path + fileName;
    }
}
