/*
 * Represents one directory path and exposes file-system operations on it. The constructor checks
 * the path, normalises it, and then splits it into a last-segment name and a parent path. Listing,
 * creation, deletion and moving are delegated to DirectoryHelper, and each returned path is
 * wrapped in a new FileInfo or DirectoryInfo. The path and fullPath fields are inherited; fullPath
 * is absolute only when resolution was requested.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io;

import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.Exceptions.IO.DirectoryNotFoundException;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.Exceptions.IO.IOException;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.text.StringHelper;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.text.NewLines;
import com.belvovio.metadata.internal.collections.ObjectList;
import com.belvovio.metadata.internal.pdf.action2.internal.attributes.ApiAttribute;

import java.io.File;

@ApiAttribute
public final class DirectoryInfo extends FileSystemInfo {

    private String name;

    private String parentPath;

    public DirectoryInfo(String path) {
        this(path, false);
    }

    /**
     * With resolve false, fullPath keeps the caller's path unchanged, which is how every listing
     * and parent method here builds its results.
     */
    DirectoryInfo(String path, boolean resolve) {
        validatePath(path);
        this.path = DefaultStorage.normalizePath(path);
        if (resolve) {
            this.fullPath = DefaultStorage.getFullPath(path);
        } else {
            this.fullPath = path;
        }
        parsePath();
    }

    private void parsePath() {
        int lastIndex = this.path.length() - 1;
        // A single trailing separator is ignored for paths longer than two characters. For
        // example, with '/' as separator, "/data/logs/" gives lastIndex 9, the last separator at
        // 5, name "logs" from the lastIndex - index characters after it, and parentPath "/data".
        if (lastIndex > 1 && this.path.charAt(lastIndex) == DefaultStorage.SeparatorChar)
            lastIndex--;
        int index = StringHelper.lastIndexOfCharFrom(this.path, DefaultStorage.SeparatorChar, lastIndex);
        // A path with no separator, or one that is only the separator, is its own name and has no
        // parent.
        if (index == -1 || (index == 0 && lastIndex == 0)) {
            name = path;
            parentPath = null;
            return;
        }
        name = StringHelper.substring(this.path, index + 1, lastIndex - index);
        // For a path directly under the root, such as "/data", the parent becomes the separator
        // itself rather than an empty string.
        if (index == 0 && !NewLines.isWindows) {
            parentPath = StringHelper.toStringValue(DefaultStorage.SeparatorChar);
        } else {
            parentPath = StringHelper.substring(this.path, 0, index);
        }
        // a bare drive letter such as "C:" gets its separator back
        if (NewLines.isWindows && parentPath.length() == 2 && parentPath.charAt(1) == ':'
                && Character.isLetter(parentPath.charAt(0)))
            parentPath = StringHelper.appendChar(parentPath, DefaultStorage.SeparatorChar);
    }

    @Override
    public boolean exists() {
        return new File(path).exists();
    }

    @Override
    public String getName() {
        return name;
    }

    public DirectoryInfo getParent() {
        // The parent comes from the parsed parentPath, so a path with no separator or a bare root
        // has no parent.
        if (parentPath == null || parentPath.length() == 0)
            return null;
        return new DirectoryInfo(parentPath);
    }

    public DirectoryInfo getParentDirectory() {
        // Unlike getParent, the parent here is computed by DefaultStorage.getParentPath instead of
        // from the parsed fields.
        String parent = DefaultStorage.getParentPath(path);
        if (parent == null)
            return null;
        return new DirectoryInfo(parent);
    }

    public void create() {
        DirectoryHelper.create(path);
    }

    public DirectoryInfo createSubdirectory(String subdirName) {
        // The subdirectory is created on disk before its DirectoryInfo is returned.
        validatePath(subdirName);
        String combined = DefaultStorage.combine(path, subdirName);
        DirectoryHelper.create(combined);
        return new DirectoryInfo(combined);
    }

    public FileInfo[] getFiles() {
        // "*" becomes the case-insensitive pattern "^.*$", so all files are listed, including
        // those without an extension.
        return getFiles("*");
    }

    public FileInfo[] getFiles(String searchPattern) {
        if (searchPattern == null)
            throw new ArgumentNullException("searchPattern");
        // A missing directory is reported as not found here, whereas DirectoryHelper alone would
        // return an empty list.
        if (!exists())
            throw new DirectoryNotFoundException(path);
        String[] names = DirectoryHelper.getFiles(path, searchPattern);
        FileInfo[] files = new FileInfo[names.length];
        int index = 0;
        for (String fileName : names) {
            files[index++] = new FileInfo(fileName);
        }
        return files;
    }

    public DirectoryInfo[] getDirectories() {
        return getDirectories("*");
    }

    public DirectoryInfo[] getDirectories(String searchPattern) {
        if (searchPattern == null)
            throw new ArgumentNullException("searchPattern");
        if (!exists())
            throw new DirectoryNotFoundException(path);
        String[] names = DirectoryHelper.getDirectories(path, searchPattern);
        DirectoryInfo[] dirs = new DirectoryInfo[names.length];
        int index = 0;
        for (String dirName : names) {
            dirs[index++] = new DirectoryInfo(dirName);
        }
        return dirs;
    }

    public FileSystemInfo[] getFileSystemInfos() {
        return getFileSystemInfos("*");
    }

    public FileSystemInfo[] getFileSystemInfos(String searchPattern) {
        return enumerateInfos(searchPattern, 0);
    }

    private FileSystemInfo[] enumerateInfos(String searchPattern, int searchOption) {
        if (searchPattern == null)
            throw new ArgumentNullException("searchPattern");
        if (searchOption != 0 && searchOption != 1)
            throw new ArgumentOutOfRangeException("searchOption", "Must be TopDirectoryOnly or AllDirectories");
        // A path that is not an existing directory is reported with a general IOException, not as
        // not-found.
        if (!DirectoryHelper.exists(path))
            throw new IOException("Invalid directory");
        ObjectList<FileSystemInfo> result = new ObjectList<FileSystemInfo>();
        collectInfos(searchPattern, searchOption, result);
        return (FileSystemInfo[]) result.toArray(new FileSystemInfo[0]);
    }

    private void collectInfos(String searchPattern, int searchOption, ObjectList<FileSystemInfo> result) {
        // At each level, matching directories are added before matching files.
        String[] dirNames = DirectoryHelper.getDirectories(path, searchPattern);
        String[] fileNames = DirectoryHelper.getFiles(path, searchPattern);
        for (String dirName : dirNames) {
            result.addItem(new DirectoryInfo(dirName));
        }
        for (String fileName : fileNames) {
            result.addItem(new FileInfo(fileName));
        }
        // In recursive mode the walk descends only into directories that matched the pattern,
        // unlike DirectoryHelper's recursive listing, which descends into every subdirectory.
        if (searchOption == 1) {
            for (String dirName : dirNames) {
                new DirectoryInfo(dirName).collectInfos(searchPattern, searchOption, result);
            }
        }
    }

    @Override
    public void delete() {
        // A non-recursive delete fails with an IOException if the directory still has entries.
        delete(false);
    }

    public void delete(boolean recursive) {
        DirectoryHelper.delete(path, recursive);
    }

    public void moveTo(String destDirName) {
        if (destDirName == null)
            throw new ArgumentNullException("destDirName");
        if (StringHelper.trim(destDirName).length() == 0)
            throw new ArgumentException("An empty file name is not valid.");
        // Only the destination is normalised; the source is this object's stored path.
        DirectoryHelper.move(path, DefaultStorage.normalizePath(destDirName));
    }

    @Override
    public String toString() {
        // The result is the resolved absolute path only for objects built with resolution, such as
        // those returned by DirectoryHelper.create.
        return fullPath;
    }

    public DirectoryInfo[] getDirectories(String searchPattern, int searchOption) {
        switch (searchOption) {
            case 0:
                return getDirectories(searchPattern);
            // The recursive branch performs no existence check, so a missing directory yields an
            // empty array rather than DirectoryNotFoundException.
            case 1:
                String[] names = DirectoryHelper.getDirectories(path, searchPattern, 1);
                DirectoryInfo[] dirs = new DirectoryInfo[names.length];
                int index = 0;
                for (String dirName : names) {
                    dirs[index++] = new DirectoryInfo(dirName);
                }
                return dirs;
            default:
                throw new ArgumentOutOfRangeException("searchOption",
                        StringHelper.format("Invalid enum value '{0}' for '{1}'.",
                                new Object[]{Integer.valueOf(searchOption), "SearchOption"}));
        }
    }

    public FileInfo[] getFiles(String searchPattern, int searchOption) {
        switch (searchOption) {
            case 0:
                return getFiles(searchPattern);
            case 1:
                // As with directories, the recursive search applies the pattern to files at every
                // level but walks all subdirectories regardless of their names.
                String[] names = DirectoryHelper.getFiles(path, searchPattern, 1);
                FileInfo[] files = new FileInfo[names.length];
                int index = 0;
                for (String fileName : names) {
                    files[index++] = new FileInfo(fileName);
                }
                return files;
            default:
                throw new ArgumentOutOfRangeException("searchOption",
                        StringHelper.format("Invalid enum value '{0}' for '{1}'.",
                                new Object[]{Integer.valueOf(searchOption), "SearchOption"}));
        }
    }

}
