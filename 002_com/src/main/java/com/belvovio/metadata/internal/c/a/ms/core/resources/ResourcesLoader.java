package com.belvovio.metadata.internal.c.a.ms.core.resources;

import com.belvovio.metadata.internal.c.a.ms.System.IO.Stream;

import java.io.InputStream;

/**
 * Helper class for read resources embedded to assembly
 */
public final class ResourcesLoader {
    /**
     * Load resource by name
     *
     * @param packageName name of assembly
     * @param fileName    resource file name
     * @return resource stream
     */
    public static Stream loadResource(String packageName, String fileName) {
        String resFileName = formatFileName(packageName, fileName);
        InputStream is = ResourcesLoader.class.getResourceAsStream(resFileName);
        if (is == null) {
            // Class.getResourceAsStream returns null for a missing resource, so failing here turns
            // that into an exception instead of a null stream for the caller.
            throw new IllegalStateException(String.format("Resource file %s not found in assembly", resFileName));
        }

        return Stream.fromInputStream(is);
    }

    /*
        resource path must be in form: package/subpackage/filename with no leading slash
     */
    private static String formatFileName(String packageName, String fileName) {
        // An empty package is allowed and means the file sits at the classpath root, but null is
        // rejected outright.
        if (packageName == null) {
            throw new IllegalStateException("packageName is null");
        }
        if (fileName == null) {
            throw new IllegalStateException("fileName is null");
        }
        if (fileName.length() == 0) {
            throw new IllegalStateException("fileName is empty");
        }
        if (packageName.length() == 0) {
            return fileName;
        }

        // Dotted package names become path segments, e.g. "a.b" with "x.bin" gives "a/b/x.bin"; a
        // trailing slash is added only when absent.
        packageName = packageName.replace('.', '/');
        if (packageName.charAt(packageName.length() - 1) != '/') {
            packageName += '/';
        }

        // No leading slash is added, so Class.getResourceAsStream resolves this name relative to
        // the package of ResourcesLoader.
        return packageName + fileName;
    }
}
