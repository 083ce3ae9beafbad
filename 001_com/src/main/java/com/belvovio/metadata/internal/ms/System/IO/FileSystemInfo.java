/*
 * Abstract base for file system entries that holds an entry's name and full path, and gives
 * subclasses a path check that rejects null paths and paths that trim to nothing.
 */
package com.belvovio.metadata.internal.ms.System.IO;

import com.belvovio.metadata.internal.compat.dotnet.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.ArgumentNullException2;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.DateTime;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.StringHelper;

/**
 * Base class for file system entries, providing path validation.
 */
public abstract class FileSystemInfo {
    /**
     * The date 1/1/1601.
     */
    private static DateTime epoch = new DateTime(1601, 1, 1);

    protected String name;

    protected String fullPath;

    boolean pathChecked = false;

    /**
     * Protected default constructor.
     */
    protected FileSystemInfo() {
        name = null;
    }

    /**
     * Validate path argument
     */
    protected void validatePath(String path) {
        if (path == null) {
            throw new ArgumentNullException2("path");
        }

        // A path that trims to length zero gets a different exception type than a null path, so
        // callers can tell the two failures apart.
        if (StringHelper.trim(path).length() == 0) {
            throw new ArgumentException2("An empty file name is not valid.");
        }
    }
}
