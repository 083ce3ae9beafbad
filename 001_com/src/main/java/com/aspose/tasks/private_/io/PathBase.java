/*
 * Base for path holders. It keeps the full path, the path as supplied and a closed flag. checkPath
 * is the shared validation that subclasses run before storing a path: null raises
 * ArgumentNullException3 and blank text raises ArgumentException.
 */
package com.aspose.tasks.private_.io;

import com.aspose.tasks.exceptions.ArgumentException;
import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.private_.convert.ApiMarker;
import com.aspose.tasks.private_.convert.DateTicks;
import com.aspose.tasks.private_.convert.StringFormatter;

@ApiMarker
public abstract class PathBase {
    private static final DateTicks epochStart;
    protected String path;
    protected String originalPath;
    boolean closed;

    protected PathBase() {
        this.closed = false;
        this.path = null;
    }

    protected void checkPath(String path) {
        if (path == null) {
            throw new ArgumentNullException3("path");
        }
        if (StringFormatter.trim(path).length() == 0) {
            throw new ArgumentException("An empty file name is not valid.");
        }
    }

    static {
        epochStart = new DateTicks(1601, 1, 1);
    }
}
