package com.belvovio.metadata.internal.c.a.s.ms.core.resources;

import com.belvovio.metadata.internal.c.a.s.internal.io.SeekableStream;

import java.io.InputStream;

/**
 * The Class ResourceLoader.
 */
public final class ResourceLoader {

    /**
     * Open resource.
     *
     * @param packageName the package name.
     * @param fileName The file name.
     * @return The stream.
     */
    public static SeekableStream openResource(String packageName, String fileName) {
        String resourcePackage = buildResourcePath(packageName, fileName);
        // The path has no leading slash, so it resolves relative to this class's package.
        final InputStream resourceAsStream = ResourceLoader.class.getResourceAsStream(resourcePackage);
        if (resourceAsStream == null) {
            throw new IllegalStateException(
                    String.format("Resource file %s not found in assembly", resourcePackage));
        }
        return SeekableStream.fromInputStream(resourceAsStream);
    }

    /**
     * Builds the resource path.
     *
     * @param packageName the package name.
     * @param fileName The file name.
     * @return The resource path.
     */
    private static String buildResourcePath(String packageName, String fileName) {
        // Null or empty names raise IllegalStateException, and fileName is checked before the
        // package name.
        if (packageName == null) {
            throw new IllegalStateException("packageName is null");
        }

        if (fileName == null) {
            throw new IllegalStateException("fileName is null");
        }

        if (fileName.length() == 0) {
            throw new IllegalStateException("fileName is empty");
        }

        // An empty package name returns fileName unchanged.
        if (packageName.length() == 0) {
            return fileName;
        }

        String packagePath = packageName.replace('.', '/');
        // Example: "a.b" with "x.txt" gives "a/b/x.txt". A package ending in a dot, such as
        // "a.b.", gives "a/b/x.txt" without a doubled slash.
        if (packagePath.charAt(packagePath.length() - 1) != '/') {
            packagePath += "/";
        }
        packagePath += fileName;
        return packagePath;
    }
}
