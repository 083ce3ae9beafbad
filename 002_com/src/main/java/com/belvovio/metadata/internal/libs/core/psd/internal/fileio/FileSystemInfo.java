/*
 * Base for file system entries that keeps the resolved full path and the text shown by toString,
 * both set by subclass constructors. Subclasses supply getName, from which getExtension derives
 * the extension through BitStream.
 */
package com.belvovio.metadata.internal.libs.core.psd.internal.fileio;

import com.belvovio.metadata.internal.libs.core.psd.internal.common.DateTime;
import com.belvovio.metadata.internal.libs.core.psd.internal.common.StringFormatter;
import com.belvovio.metadata.internal.libs.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.libs.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.libs.core.psd.system.ApiMirror;

@ApiMirror
public abstract class FileSystemInfo {
    private static final DateTime windowsEpoch = new DateTime(1601, 1, 1);

    protected String fullPath;
    // path as returned by toString
    protected String displayPath;
    boolean pathResolved = false;

    public abstract String getName();

    public String getFullPath() {
        return fullPath;
    }

    public String getExtension() {
        return BitStream.getExtension(getName());
    }

    protected FileSystemInfo() {
        fullPath = null;
    }

    /**
     * Rejects null and whitespace-only paths; DirectoryInfo's constructor calls it before the path
     * is resolved.
     */
    protected void validatePath(String path) {
        if (path == null)
            throw new ArgumentNullException("path");
        if (StringFormatter.trim(path).length() == 0)
            throw new InvalidValueException("An empty file name is not valid.");
    }

}
