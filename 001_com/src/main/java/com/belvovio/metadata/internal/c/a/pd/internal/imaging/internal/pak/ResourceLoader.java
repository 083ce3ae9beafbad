/*
 * Opens a bundled resource as a DataStream by building a resource folder path from a dotted
 * package name and passing it, together with the file name, to ResourceStreams.openStream. A
 * missing resource raises IllegalStateException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pak;

import com.belvovio.metadata.internal.pd.internal.unicode.ResourceStreams;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

import java.io.InputStream;

/**
 * A resource loader
 */
public final class ResourceLoader {
    /**
     * Loads the specified resource file stream
     * @param packageName The package name.
     * @param fileName The file name.
     * @return Return the resource file stream
     * @throws IllegalStateException
     */
    public static DataStream loadResource(String packageName, String fileName) {
        String resourcePath = resolvePath(packageName, fileName);
        InputStream resourceStream = ResourceStreams.openStream(resourcePath, fileName);
        if (resourceStream == null) {
            throw new IllegalStateException(String.format("Resource file %s not found in assembly", resourcePath + fileName));
        }
        return DataStream.fromJava(resourceStream);
    }

    private static String resolvePath(String packageName, String fileName) {
        if (packageName == null) {
            throw new IllegalStateException("packageName is null");
        }
        if (fileName == null) {
            throw new IllegalStateException("fileName is null");
        }
        if (fileName.length() == 0) {
            throw new IllegalStateException("fileName is empty");
        }
        // Checked after the null and empty-file checks, so an empty package name still requires a
        // valid file name.
        if (packageName.length() == 0) {
            return fileName;
        }
        // Example: package fonts.data becomes fonts/data/, giving the fixed prefix followed by
        // fonts/data/. The file name is not appended here but is passed separately to openStream.
        packageName = packageName.replace('.', '/');
        if (packageName.charAt(packageName.length() - 1) != '/') {
            packageName += '/';
        }
        String path = "/com/belvovio/metadata/internal/c/a/pd/internal/imaging/internal/" + packageName;
        return path;
    }
}
