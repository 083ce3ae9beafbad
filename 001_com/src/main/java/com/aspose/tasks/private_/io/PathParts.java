/*
 * Splits a checked, fully expanded path into a file name and a directory once, at construction.
 * parse looks for the last separator, ignoring one trailing separator, and copies the text on each
 * side of it. On Windows, a bare drive directory gets a separator appended.
 */
package com.aspose.tasks.private_.io;

import com.aspose.tasks.private_.convert.ApiMarker;
import com.aspose.tasks.private_.convert.Environment;
import com.aspose.tasks.private_.convert.StringFormatter;

@ApiMarker
public final class PathParts extends PathBase
{
    private String fileName;
    private String directory;

    PathParts(final String path, final boolean fullpath) {
        this.checkPath(path);
        this.path = PathUtils.getFullPath(path);
        // With fullpath true, toString returns only the file-name part of the argument. Otherwise
        // it returns the argument as given.
        if (fullpath) {
            this.originalPath = PathUtils.getFileName(path);
        }
        else {
            this.originalPath = path;
        }
        this.parse();
    }

    private void parse() {
        int len = this.path.length() - 1;
        // One trailing separator is skipped when the path is longer than two chars. For a full
        // path "/a/b/", len steps back to 'b', so fileName is "b" and directory is "/a".
        if (len > 1 && this.path.charAt(len) == PathUtils.DIRECTORY_SEPARATOR) {
            --len;
        }
        final int lastCharIndex = StringFormatter.lastIndexOfCharFrom(this.path, PathUtils.DIRECTORY_SEPARATOR, len);
        // With no separator, or a lone root "/", the whole path becomes the file name and
        // directory stays null.
        if (lastCharIndex == -1 || (lastCharIndex == 0 && len == 0)) {
            this.fileName = this.path;
            this.directory = null;
            return;
        }
        this.fileName = StringFormatter.substring(this.path, lastCharIndex + 1, len - lastCharIndex);
        // Outside Windows, a top-level entry such as "/x" gets "/" as its directory instead of an
        // empty string.
        if (lastCharIndex == 0 && !Environment.isWindows) {
            this.directory = StringFormatter.toText(PathUtils.DIRECTORY_SEPARATOR);
        }
        else {
            this.directory = StringFormatter.substring(this.path, 0, lastCharIndex);
        }
        // a bare drive such as "C:" keeps its trailing separator
        if (Environment.isWindows && this.directory.length() == 2 && this.directory.charAt(1) == ':' && Character.isLetter(this.directory.charAt(0))) {
            this.directory = StringFormatter.concatChar(this.directory, PathUtils.DIRECTORY_SEPARATOR);
        }
    }

    @Override
    public String toString() {
        return this.originalPath;
    }
}
