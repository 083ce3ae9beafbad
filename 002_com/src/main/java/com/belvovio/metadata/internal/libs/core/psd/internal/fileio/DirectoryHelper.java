package com.belvovio.metadata.internal.libs.core.psd.internal.fileio;

import com.belvovio.metadata.internal.libs.core.psd.internal.common.StringFormatter;
import com.belvovio.metadata.internal.libs.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.libs.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.libs.core.psd.internal.Exceptions.IO.DirectoryNotFoundException;
import com.belvovio.metadata.internal.libs.core.psd.internal.Exceptions.IO.IOException;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.file.Files;
import java.util.regex.Pattern;

/**
 * Static directory helpers over java.io.File; listing results are full paths built by combining
 * the searched path with each name.
 */
public class DirectoryHelper {

    public static DirectoryInfo createDirectory(String path) {
        if (path == null)
            throw new ArgumentNullException("path");
        if (path.length() == 0)
            throw new InvalidValueException("Path is empty");
        if (StringFormatter.trim(path).length() == 0)
            throw new InvalidValueException("Only blank characters in path");

        File dir = new File(path);

        // mkdirs also returns false when the directory already exists, so an existing directory
        // passes and only a missing one or a regular file throws.
        if (!dir.mkdirs()) {
            // we check the state to see if it was created after all
            if (!dir.isDirectory() || !dir.exists()) // missing or a file
            {
                throw new IOException("DirectoryInfo was not created");
            }
        }
        // The true flag makes the result's toString show only the last path segment.
        return new DirectoryInfo(path, true);
    }

    public static void deleteEmptyDirectory(String path) {
        // A blank path is reported as ArgumentNullException, just like null.
        if (path == null || StringFormatter.trim(path).equals(StringFormatter.EMPTY))
            throw new ArgumentNullException("path");

        File f = new File(path);
        if (!f.exists())
            throw new DirectoryNotFoundException("Directory was not found");
        if (!f.isDirectory())
            throw new IOException("Target path is not directory");
        // File.delete fails on a directory that still has entries, so a non-empty directory ends
        // in IOException here.
        if (!f.delete())
            throw new IOException("Directory was not deleted");
    }

    public static void deleteDirectory(String path, boolean recursive) {
        // There is no null check on this path; new File(null) throws NullPointerException.
        File f = new File(path);

        if (recursive)
            deleteRecursive(f);
        else
            deleteEmptyDirectory(path);
    }

    /**
     * Children are removed before their parent because a directory can only be deleted once it is
     * empty. Failed delete calls are not reported, so a partial deletion returns normally.
     */
    static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null)
                for (File child : children)
                    if (child.isDirectory() && !Files.isSymbolicLink(child.toPath()))
                        deleteRecursive(child);
                    else
                        child.delete();
        }

        fileOrDirectory.delete();
    }

    public static boolean isDirectory2(String path) {
        if ((path == null) || (path.length() == 0))
            return false;

        try {
            File d = new File(path);
            if (d != null) {
                return d.isDirectory();
            }
        }
        catch (SecurityException se) {
            // access denied counts as "not a directory"
        }
        return false;
    }

    /**
     * For example, an absolute path of "/home/u/." gives "/home/u".
     */
    public static String getCurrentDirectory() {
        // the parent of the absolute path of "." is the current directory
        File d = new File(".");
        File p = new File(d.getAbsolutePath());
        return p.getParent();
    }

    public static String[] getDirectories(String path) {
        return getDirectoriesMatching(path, "*");
    }

    public static String[] getDirectoriesMatching(String path, String searchPattern) {
        if (path == null)
            throw new ArgumentNullException("path");

        File d = new File(path);
        boolean filesOnly = false; // to differentiate GetFiles from GetDirectories
        PatternFilter pf = new PatternFilter(searchPattern, filesOnly);
        String[] dirList;

        String[] dirs;
        // File.list returns null when the path is not a readable directory, and that case is
        // returned as an empty array.
        dirList = d.list(pf);
        // nothing was found
        if (dirList == null) {
            dirs = new String[0];
        }
        else {
            // prefix each name with the searched path
            dirs = new String[dirList.length];
            for (int i = 0; i < dirs.length; i++) {
                dirs[i] = BitStream.combine(path, dirList[i]);
            }
        }

        return dirs;
    }

    public static String[] getFiles(String path) {
        if (path == null)
            throw new ArgumentNullException("path");

        // "*.*" turns into the regex "^.*", so names without an extension match too.
        return getFilesMatching(path, "*.*");
    }

    public static String[] getFilesMatching(String path, String searchPattern) {
        if (path == null)
            throw new ArgumentNullException("path");

        File d = new File(path);
        boolean filesOnly = true; // to differentiate GetFiles from GetDirectories
        PatternFilter pf = new PatternFilter(searchPattern, filesOnly);

        String[] fileList;
        String[] files;
        fileList = d.list(pf);

        // nothing was found
        if (fileList == null) {
            files = new String[0];
        }
        else {
            // prefix each name with the searched path
            files = new String[fileList.length];
            for (int i = 0; i < files.length; i++) {
                files[i] = BitStream.combine(path, fileList[i]);
            }
        }

        return files;
    }

    // root paths ("/" or "C:\") have no parent
    static boolean isRootPath(String path) {
        if ("/".equals(path))
            return true; // Unix-like OS

        // Only a three-character drive root such as "C:\" counts; "C:" and "C:\dir" do not.
        if (path.length() == 3)
            if (StringFormatter.endsWith(path, ":\\"))
                return true; // Windows O/S
        return false;
    }

    public static DirectoryInfo getParent2(String path) {
        if (path == null)
            throw new ArgumentNullException("path");

        // only the ROOT can't have a parent
        if (isRootPath(path))
            return null;

        String parent = BitStream.getDirectoryName(path);
        // if we got nothing back (relative path?) then we need to return "current" directory
        if ((parent == null) || (parent.length() == 0))
            parent = getCurrentDirectory();

        return new DirectoryInfo(parent);
    }

    private static class PatternFilter implements FilenameFilter {
        private final Pattern pattern;
        private final boolean filesOnly;

        public PatternFilter(String searchPattern, boolean filesOnly) {
            this.pattern = Pattern.compile(toRegex(searchPattern));
            this.filesOnly = filesOnly;
        }

        // method for checking the file name against a regular expression
        @Override
        public boolean accept(File dir, String name) {
            String fullPath = BitStream.combine(dir.getAbsolutePath(), name);
            File f = new File(fullPath);

            // The filter also selects the entry kind: regular files when filesOnly is set,
            // directories otherwise.
            if ((filesOnly && f.isFile()) || (!filesOnly && f.isDirectory())) {
                // use regular expression to match the filename
                return pattern.matcher(f.getName()).find();
            }
            return false;
        }

        // converts a search pattern with '*' and '?' wildcards into a case-insensitive regular expression
        private static String toRegex(String searchPattern) {
            if (searchPattern.equals("*")) // do not regex star alone
                return "^.*$";

            // what a wildcard may match; dots are excluded when the pattern has no extension
            String ignoreStarDot = ".";

            StringBuilder sb = new StringBuilder(searchPattern.length() * 2);

            if (!searchPattern.contains(".") || searchPattern.endsWith(".")) {
                ignoreStarDot = "[^.]";
            }

            // a trailing ".*" leaves the end of the name open, so no final '$'
            boolean addEnd = !searchPattern.endsWith(".*");
            if (!addEnd) {
                if (searchPattern.length() > 2) {
                    searchPattern = searchPattern.substring(0, searchPattern.length() - 2);
                }
                else // matched .* in its entirety
                {
                    ignoreStarDot = "[^.]";
                }
            }

            sb.append('^');
            for (int i = 0, len = searchPattern.length(); i < len; i++) {
                Character expr = searchPattern.charAt(i);
                // Surrogate halves are copied unescaped so a supplementary character stays intact
                // in the pattern.
                if ((Character.isHighSurrogate(expr) || Character.isLowSurrogate(expr))) {
                    sb.append(expr);
                    continue;
                }

                // Letters become a two-case group such as [Xx], which makes the match
                // case-insensitive without regex flags.
                if (Character.isDigit(expr))
                    sb.append(expr);
                else if (Character.isLetter(expr)) // convert letters into a char-group
                    sb.append('[').append(Character.toUpperCase(expr)).append(Character.toLowerCase(expr)).append(']');
                else if (expr == '*') // convert to any-group + a kleene star
                {
                    sb.append((String) ignoreStarDot).append('*');
                }
                else if (expr == '?') // convert to single any
                    sb.append((String) ignoreStarDot).append("{1}");
                else // escape all others (. as well)
                    sb.append('\\').append(expr);
            }
            // drop the escaped trailing period
            if (searchPattern.endsWith(".")) {
                // Removes the backslash and period that the loop emitted for the final '.'.
                sb.delete(sb.length() - 2, sb.length());
                addEnd = true;
            }

            if (addEnd)
                sb.append("$");

            return sb.toString();
        }
    }
}
