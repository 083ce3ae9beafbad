package com.belvovio.metadata.internal.System.IO;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteArrayBox;

import java.io.File;
import java.util.Date;

@Experimental
public abstract class FileSystemInfo {
    /**
     * Acts as the fallback write time; getLastWriteTime copies it so callers can't change the
     * shared value.
     */
    private static com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteArrayBox fileTimeEpoch = new ByteArrayBox(1601, 1, 1);
    protected String path;
    protected String fileName;
    /**
     * Set flag after refresh() execution.
     */
    boolean refreshed = false;

    /**
     * Gets a value indicating whether the file or directory exists.
     *
     * @return <code>true</code> if the file or directory exists; otherwise, <code>false</code>
     */
    public abstract boolean exists2();

    /**
     * For files, gets the full path of the file or directory.
     * For directories, gets the full path of the directory.
     *
     * @return A string containing the full path.
     */
    public abstract String getFullName();

    /**
     * Gets the path of the file or directory.
     *
     * @return The path, or <code>null</code> if none was set.
     */
    public String getPath() {
        return path;
    }

    /**
     * For files, gets the name of the file.
     * For directories, gets the name of the last directory in the hierarchy if a hierarchy exists.
     * Otherwise, the Name property gets the name of the directory.
     *
     * @return A string containing file or directory name.
     */
    public String getName() {
        return PathHelper.getFileName(getFullName());
    }

    /**
     * Refreshes the state of the object.
     */
    public abstract void refresh();

    /**
     * Set 'File or Directory was refreshed' flag.
     */
    public void markRefreshed() {
        setRefreshed(true);
    }

    protected FileSystemInfo() {
        this.path = null;
    }

    /**
     * With force false the flag is set only once, and with force true it is set again; either way
     * refreshed is true afterwards and is never cleared here.
     */
    void setRefreshed(boolean force) {
        if (refreshed && !force) {
            return;
        }
        this.refreshed = true;
    }

    /**
     * Throws when the path is null or blank.
     *
     * @param path the path to check
     */
    protected void validatePath(String path) {
        // Null and blank paths fail with different exceptions, and a path of only spaces counts as
        // blank.
        if (path == null) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3("path");
        }
        if (StringHelper.trim(path).length() == 0) {
            throw new ArgumentException2("An empty file name is not valid.");
        }
    }

    /**
     * Gets the time when the current file or directory was last written to.
     */
    public ByteArrayBox getLastWriteTime() {
        // If no path is set, or the path is a directory or missing, the result is the epoch copy
        // rather than a time read from the disk.
        ByteArrayBox result = fileTimeEpoch.copy();
        if ((this.path != null)) {
            File file = new File(this.path);
            if (file.isFile()) {
                long time = file.lastModified();
                result = com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteArrayBox.fromDate(new Date(time));
            }
        }
        return result;
    }
}
