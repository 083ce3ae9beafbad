/*
 * Holds a path and name for a file-system entry and reports its last-modified time.
 * getLastWriteTime returns a copy of a fixed 1601-01-01 DateTime when path is null or does not
 * name a regular file; otherwise it converts the file's last-modified milliseconds through
 * java.util.Date. validatePath checks a path but does not store it.
 */
package com.belvovio.metadata.internal.zip.private_.io;

import com.belvovio.metadata.internal.zip.exceptions.ArgumentException;
import com.belvovio.metadata.internal.zip.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.z.private_.array.DateTime;
import com.belvovio.metadata.internal.c.a.z.private_.array.StringHelper;

import java.io.File;
import java.util.Date;

/**
 * Base class for file system entries.
 */
public abstract class FileSystemEntry {

    /**
     * The file time epoch, 1601-01-01.
     */
    private static final DateTime EPOCH = new DateTime(1601, 1, 1);

    protected String path;
    protected String name;
    boolean validated = false;

    protected FileSystemEntry() {
        path = null;
    }

    protected void validatePath(String path) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }
        if (StringHelper.trim(path).length() == 0)
            throw new ArgumentException("An empty file name is not valid.");
    }

    public DateTime getLastWriteTime() {
        // A directory or missing file keeps this epoch value, because isFile returns false for
        // both.
        DateTime returnable = EPOCH.copy();
        if (path != null) {
            File file = new File(path);
            if (file.isFile()) {
                long time = file.lastModified();
                returnable = DateTime.fromDate(new Date(time));
            }
        }
        return returnable;
    }
}
