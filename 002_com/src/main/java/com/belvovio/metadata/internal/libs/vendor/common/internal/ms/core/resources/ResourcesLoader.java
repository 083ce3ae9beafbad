/*
 * Opens a classpath resource named by a dotted package and a file name and wraps the resulting
 * input stream in the library's Stream type. The dots in the package become slashes in the
 * resource path. Null or empty file names and null packages are rejected with
 * IllegalStateException.
 */
package com.belvovio.metadata.internal.libs.vendor.common.internal.ms.core.resources;

import com.belvovio.metadata.internal.libs.vendor.common.internal.streams.Stream;

import java.io.InputStream;

public final class ResourcesLoader {
    //--- Loads resource file by package and file names -----------------------------
    public static Stream loadResource(String packageName, String fileName)
    {
        final String resPath = buildResourcePath(packageName, fileName);
        InputStream resourceStream = ResourcesLoader.class.getResourceAsStream(resPath);
        // A missing resource raises an exception instead of returning null.
        if (resourceStream == null)
            throw new IllegalStateException(String.format("Resource file %s not found in assembly", resPath));
        return Stream.fromInputStream(resourceStream);
    }

    //--- Creates resource path from package and file names ---------------------------
    private static String buildResourcePath(String packageName, String fileName)
    {
        if (packageName == null)
            throw new IllegalStateException("packageName is null");
        if (fileName == null)
            throw new IllegalStateException("fileName is null");

        if (fileName.length() == 0)
            throw new IllegalStateException("fileName is empty");

        if (packageName.length() == 0)
            return fileName;

        final String resPath = packageName.replace('.', '/');
        // Package "a.b" with file "x.png" gives "a/b/x.png". With no leading slash,
        // Class.getResourceAsStream resolves it relative to this class's package. A trailing dot
        // in the package avoids a doubled slash.
        return resPath.charAt(resPath.length() - 1) == '/' ? resPath + fileName : resPath + '/' + fileName;
	}
}
