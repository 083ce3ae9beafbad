/*
 * Represents one directory by its absolute path, split into a last component and a parent path.
 * The constructor validates the input, resolves fullPath through BitStream, chooses the toString
 * text, and only then runs resolvePaths, which reads fullPath. Listing, create and delete check or
 * pass fullPath and delegate to DirectoryHelper, wrapping each listed path in a new FileInfo or
 * DirectoryInfo.
 */
package com.belvovio.metadata.internal.libs.core.psd.internal.fileio;

import com.belvovio.metadata.internal.libs.core.psd.internal.common.Constants;
import com.belvovio.metadata.internal.libs.core.psd.internal.common.StringFormatter;
import com.belvovio.metadata.internal.libs.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.libs.core.psd.internal.Exceptions.IO.DirectoryNotFoundException;
import com.belvovio.metadata.internal.libs.core.psd.system.ApiMirror;

import java.io.File;

@ApiMirror
public final class DirectoryInfo extends FileSystemInfo {
    private String name;
    private String parentPath;

    public DirectoryInfo(String path) {
        this(path, false);
    }

    /**
     * From DirectoryHelper.createDirectory the display text is only the last path component;
     * otherwise it is the path as given.
     */
    DirectoryInfo(String path, boolean pathFromDirectoryHelper) {
        validatePath(path);
        fullPath = BitStream.getFullPath(path);
        if (pathFromDirectoryHelper)
            displayPath = BitStream.getFileName(path);
        else
            displayPath = path;

        resolvePaths();
    }

    private void resolvePaths() {
        // find the last separator; a trailing separator is skipped unless it is the root
        int pos = fullPath.length() - 1;
        // A trailing separator is skipped only past index 1, so "/usr/lib/" stops at the 'b' while
        // "/" keeps pos at 0.
        if ((pos > 1) && (fullPath.charAt(pos) == BitStream.directorySeparatorChar))
            pos--;

        int slash = StringFormatter.lastIndexOf(fullPath, BitStream.directorySeparatorChar, pos);
        // No separator before pos, or a bare "/", means a root: "/" and "C:\" keep their full path
        // as name and get no parent.
        if ((slash == -1) || ((slash == 0) && (pos == 0))) {
            name = fullPath;
            parentPath = null;
        }
        else {
            // For "/usr/lib/", slash is 4 and pos is 7, giving the name "lib".
            name = StringFormatter.substring(fullPath, slash + 1, pos - slash);

            // special case for root UNIX-like
            if ((slash == 0) && !Constants.isWindows) {
                // For "/usr" the separator sits at index 0, so the parent is "/" instead of an
                // empty string.
                parentPath = StringFormatter.valueOf(Character.valueOf(BitStream.directorySeparatorChar));
            }
            else {
                int ppl = slash;
                parentPath = StringFormatter.substring(fullPath, 0, ppl);
            }

            // the Windows path for root is c:\
            if (Constants.isWindows) {
                // A bare drive such as "C:" taken from "C:\foo" regains its separator, giving
                // "C:\".
                if ((parentPath.length() == 2) && (parentPath.charAt(1) == ':') && Character.isLetter(parentPath.charAt(0))) {
                    parentPath = StringFormatter.concat(parentPath, BitStream.directorySeparatorChar);
                }
            }
        }
    }

    public boolean exists2() {
        return (new File(fullPath)).exists();
    }

    @Override
    public String getName() {
        return name;
    }

    public void create() {
        DirectoryHelper.createDirectory(fullPath);
    }

    public FileInfo[] getFiles() {
        return getFiles("*");
    }

    public FileInfo[] getFiles(String searchPattern) {
        if (searchPattern == null)
            throw new ArgumentNullException("searchPattern");

        if (!exists2())
            throw new DirectoryNotFoundException(fullPath);

        // Only regular files matching the pattern come back, each prefixed with fullPath; the
        // default "*" matches every name.
        String[] flist = DirectoryHelper.getFilesMatching(fullPath, searchPattern);
        FileInfo[] files = new FileInfo[flist.length];
        int count = 0;
        for (String s : flist) {
            FileInfo f = new FileInfo(s);
            files[count++] = f;
        }

        return files;
    }

    public DirectoryInfo[] getDirectories() {
        return getDirectories("*");
    }

    public DirectoryInfo[] getDirectories(String searchPattern) {
        if (searchPattern == null)
            throw new ArgumentNullException("searchPattern");

        if (!exists2())
            throw new DirectoryNotFoundException(fullPath);

        String[] dlist = DirectoryHelper.getDirectoriesMatching(fullPath, searchPattern);
        DirectoryInfo[] dirs = new DirectoryInfo[dlist.length];
        int count = 0;
        for (String s : dlist) {
            // The public constructor makes each child's toString show the full combined path.
            DirectoryInfo d = new DirectoryInfo(s);
            dirs[count++] = d;
        }

        return dirs;
    }

    public void delete(boolean recursive) {
        DirectoryHelper.deleteDirectory(fullPath, recursive);
    }

    @Override
    public String toString() {
        return displayPath;
    }

}
