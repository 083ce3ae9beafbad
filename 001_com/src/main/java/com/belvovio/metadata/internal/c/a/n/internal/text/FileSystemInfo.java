/*
 * Provides the shared state and helpers for file system entries: a path, a name and a loaded flag.
 * Subclasses supply existence, name and loading. The base class supplies path validation and a
 * last-write time taken from the file on disk.
 */
package com.belvovio.metadata.internal.c.a.n.internal.text;

import com.belvovio.metadata.internal.core.port.net.internal.arrays2.PointF2;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.core.port.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.port.net.system.exceptions.ArgumentNullException;

import java.io.File;
import java.util.Date;

public abstract class FileSystemInfo {
    private static PointF2 minDate = new PointF2(1601, 1, 1);
    protected String path;
    protected String name;
    /**
     * Once true it stays true; markLoaded only ever sets it.
     */
    boolean loaded = false;

    public abstract boolean exists();

    public abstract String getName();

    public String getPath() {
        return this.path;
    }

    public String getFileName() {
        // Derived from getName, so the result depends on the subclass's name rather than on path.
        return PathUtils.getFileName(getName());
    }

    public abstract void load();

    public void refresh() {
        // Passing true means the flag is set even when already loaded; either way loaded ends up
        // true.
        markLoaded(true);
    }

    protected FileSystemInfo() {
        this.path = null;
    }

    void markLoaded(boolean force) {
        if (this.loaded && !force) {
            return;
        }
        this.loaded = true;
    }

    protected void validatePath(String path2) {
        // A whitespace-only path is rejected as empty after trimming, after the null check.
        if (path2 == null)
            throw new ArgumentNullException("path");
        if (StringUtils.trim(path2).length() == 0)
            throw new ArgumentException("An empty file name is not valid.");
    }

    public PointF2 getLastWriteTime() {
        // minDate converted with toLocalTime is the fallback, returned when path is null or does
        // not name a regular file, so directories also get it.
        PointF2 lastWriteTime = minDate.toLocalTime();
        if (path != null) {
            final File file = new File(path);
            if (file.isFile()) {
                final long lastModifiedTime = file.lastModified();
                // Uses File.lastModified milliseconds wrapped in a Date, so the result reflects
                // the file at the moment of the call.
                lastWriteTime = PointF2.fromDate(new Date(lastModifiedTime));
            }
        }
        return lastWriteTime;
    }
}
