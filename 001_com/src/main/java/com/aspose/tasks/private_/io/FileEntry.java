/*
 * Holds one file path, which must not be null or blank. The path is kept both as given and in the
 * full form returned by PathUtils.getFullPath. exists and getLength query java.io.File on the full
 * path, while toString and the not-found message use the path as given.
 */
package com.aspose.tasks.private_.io;

import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.exceptions.FileNotFoundException;
import com.aspose.tasks.private_.convert.ApiMarker;
import com.aspose.tasks.private_.convert.StringFormatter;

@ApiMarker
public final class FileEntry extends PathBase
{
    public FileEntry(final String path) {
        if (path == null) {
            throw new ArgumentNullException3("fileName");
        }
        this.checkPath(path);
        this.originalPath = path;
        this.path = PathUtils.getFullPath(path);
    }

    public boolean exists() {
        return new java.io.File(this.path).exists();
    }

    public long getLength() {
        if (!this.exists()) {
            throw new FileNotFoundException(StringFormatter.concatAll(new String[] { "Could not find file \"", this.originalPath, "\"." }), this.originalPath);
        }
        return new java.io.File(this.path).length();
    }

    @Override
    public String toString() {
        return this.originalPath;
    }
}
