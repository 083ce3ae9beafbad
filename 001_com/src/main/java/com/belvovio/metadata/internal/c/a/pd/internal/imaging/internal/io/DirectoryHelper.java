/*
 * Offers static directory operations built on java.io.File: create, delete, test for existence,
 * list, and move. The listing methods filter File.list through WildcardFilter, which turns a
 * wildcard pattern into an anchored regular expression and accepts only files or only directories.
 * Results are joined to the given path with DefaultStorage.combine. Recursive listings apply the
 * pattern at each level but walk every subdirectory, because they descend using the "*" pattern.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io;

import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.Exceptions.IO.DirectoryNotFoundException;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.Exceptions.IO.IOException;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.text.StringHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Collections;
import java.util.Vector;
import java.util.regex.Pattern;

public class DirectoryHelper {
    public static DirectoryInfo create(String path) {
        if (path == null)
            throw new ArgumentNullException("path");
        if (path.length() == 0)
            throw new ArgumentException("Path is empty");
        if (StringHelper.trim(path).length() == 0)
            throw new ArgumentException("Only blank characters in path");

        File directory = new File(path);
        // mkdirs returns false when the directory already exists, so an existing directory still
        // counts as success. Only a failed creation of something that is not a directory throws.
        if (!directory.mkdirs())
            if (!directory.isDirectory() || !directory.exists())
                throw new IOException("DirectoryInfo was not created");
        // The returned DirectoryInfo is built with resolve set, so its fullPath is the resolved
        // absolute path.
        return new DirectoryInfo(path, true);
    }

    public static void deleteEmpty(String path) {
        // A blank path is reported as a null-argument error here, not as an empty-argument error.
        if (path == null || StringHelper.trim(path).equals(StringHelper.empty))
            throw new ArgumentNullException("path");
        File file = new File(path);
        if (!file.exists())
            throw new DirectoryNotFoundException("Directory was not found");
        if (!file.isDirectory())
            throw new IOException("Target path is not directory");
        // File.delete fails on a directory that still has entries, so only empty directories can
        // be removed this way.
        if (!file.delete())
            throw new IOException("Directory was not deleted");
    }

    public static void delete(String path, boolean recursive) {
        File file = new File(path);
        // The recursive branch does no argument or existence checks. Only the non-recursive branch
        // validates the path, through deleteEmpty.
        if (recursive)
            deleteRecursive(file);
        else deleteEmpty(path);
    }

    static void deleteRecursive(File path) {
        if (path.isDirectory()) {
            File[] files = path.listFiles();
            // listFiles returns null when the path cannot be listed, which is treated here as
            // having no entries.
            for (File file : files != null ? files : new File[0]) {
                // Symbolic links to directories are deleted as links rather than followed.
                // Children are removed before the directory itself, so it is empty when its own
                // delete runs.
                if (file.isDirectory() && !Files.isSymbolicLink(file.toPath()))
                    deleteRecursive(file);
                else file.delete();
            }
        }
        path.delete();
    }

    public static boolean exists(String path) {
        if (path == null || path.length() == 0)
            return false;
        try {
            // Returns true only for directories, not for plain files. A SecurityException while
            // checking is reported as false.
            return new File(path).isDirectory();
        } catch (SecurityException e) {
            return false;
        }
    }

    public static String getCurrentDirectory() {
        File file = new File(".");
        // The absolute form of "." ends in a "." entry, so its parent is the working directory
        // itself. For example, "/work/app/." becomes "/work/app".
        return new File(file.getAbsolutePath()).getParent();
    }

    public static String[] getDirectories(String path) {
        return getDirectories(path, "*");
    }

    public static String[] getDirectories(String path, String searchPattern) {
        if (path == null)
            throw new ArgumentNullException("path");
        File file = new File(path);
        WildcardFilter filter = new WildcardFilter(searchPattern, false);
        String[] result = new String[0];
        // File.list returns null when the path is not a readable directory, which leaves the
        // result as an empty array instead of throwing.
        String[] names = file.list(filter);
        if (names != null) {
            result = new String[names.length];
            for (int i = 0; i < result.length; i++) {
                result[i] = DefaultStorage.combine(path, names[i]);
            }
        }
        return result;
    }

    public static String[] getDirectories(String path, String searchPattern, int searchOption) {
        if (path == null)
            throw new ArgumentNullException("path");
        // searchOption 0 lists the top level only. Any other value lists recursively.
        if (searchOption == 0)
            return getDirectories(path, searchPattern);
        Collection collection = new Vector();
        collectDirectories(path, searchPattern, collection);
        return (String[]) collection.toArray(new String[collection.size()]);
    }

    static void collectDirectories(String path, String searchPattern, Collection<String> result) {
        // Matches at this level are added before the method descends. The descent goes through
        // every subdirectory, not only matching ones, so a match nested under a non-matching
        // parent is still found.
        Collections.addAll(result, getDirectories(path, searchPattern));
        String[] subdirs = getDirectories(path);
        for (String subdir : subdirs) {
            collectDirectories(subdir, searchPattern, result);
        }
    }

    public static String[] getFiles(String path) {
        if (path == null)
            throw new ArgumentNullException("path");
        // "*.*" is the same constant that WildcardFilter compares by reference, so this call takes
        // its match-all branch.
        return getFiles(path, "*.*");
    }

    public static String[] getFiles(String path, String searchPattern) {
        if (path == null)
            throw new ArgumentNullException("path");
        File file = new File(path);
        WildcardFilter filter = new WildcardFilter(searchPattern, true);
        String[] result = new String[0];
        String[] names = file.list(filter);
        if (names != null) {
            result = new String[names.length];
            for (int i = 0; i < result.length; i++) {
                result[i] = DefaultStorage.combine(path, names[i]);
            }
        }
        return result;
    }

    public static String[] getFiles(String path, String searchPattern, int searchOption) {
        if (path == null)
            throw new ArgumentNullException("path");
        if (searchOption == 0)
            return getFiles(path, searchPattern);
        Collection collection = new Vector();
        collectFiles(path, searchPattern, collection);
        return (String[]) collection.toArray(new String[collection.size()]);
    }

    static void collectFiles(String path, String searchPattern, Collection<String> result) {
        // Paths collected this way are already joined with their directory, so each level's
        // entries are full paths.
        String[] files = getFiles(path, searchPattern);
        for (String entry : files) {
            result.add(entry);
        }
        String[] subdirs = getDirectories(path);
        for (String subdir : subdirs) {
            collectFiles(subdir, searchPattern, result);
        }
    }

    public static String[] listEntries(String path) {
        if (path == null)
            throw new ArgumentNullException("path");
        // Unlike the listing methods above, this returns bare names and applies no filter. It
        // returns null when the path is not a listable directory.
        return new File(path).list();
    }

    public static String[] listEntries(String path, String searchPattern) {
        if (path == null)
            throw new ArgumentNullException("path");
        return listEntries(path);
    }

    static boolean isRoot(String path) {
        // Roots are recognised only as "/" or as a three-character drive form ending in ":\", such
        // as "C:\".
        if ("/".equals(path))
            return true;
        if (path.length() == 3 && StringHelper.endsWith(path, ":\\"))
            return true;
        return false;
    }

    public static DirectoryInfo getParent(String path) {
        if (path == null)
            throw new ArgumentNullException("path");
        if (isRoot(path))
            return null;
        String parent = DefaultStorage.getDirectoryName(path);
        // A path with no directory part, such as a bare name, resolves to the working directory.
        if (parent == null || parent.length() == 0)
            parent = getCurrentDirectory();
        return new DirectoryInfo(parent);
    }

    public static void move(String sourceDirName, String destDirName) {
        if (sourceDirName == null)
            throw new ArgumentNullException("sourceDirName");
        if (StringHelper.trim(sourceDirName).equals(StringHelper.empty))
            throw new ArgumentException("sourceDirName is empty", "sourceDirName");
        if (destDirName == null)
            throw new ArgumentNullException("destDirName");
        if (StringHelper.trim(destDirName).equals(StringHelper.empty))
            throw new ArgumentException("destDirName is empty", "destDirName");
        if (StringHelper.equalsNullSafe(sourceDirName, destDirName))
            throw new IOException("Source and destination path must be different.");
        if (new File(destDirName).exists())
            throw new IOException(StringHelper.concatAll(new String[]{destDirName, " already exists."}));
        // The source may be either a directory or a file.
        if (!exists(sourceDirName) && !FileUtils.fileExists(sourceDirName))
            throw new DirectoryNotFoundException(StringHelper.concatAll(new String[]{sourceDirName, " does not exist"}));
        // renameTo reports failure by returning false rather than throwing, so the failure is
        // turned into an IOException here.
        if (!new File(sourceDirName).renameTo(new File(destDirName)))
            throw new IOException("File can't be moved");
    }

    private static class WildcardFilter implements FilenameFilter {
        private Pattern pattern;
        private boolean filesOnly;

        public WildcardFilter(String searchPattern, boolean filesOnly) {
            // The comparison is by reference, so only a "*.*" that is the same String instance
            // takes this shortcut. An equal string built at runtime goes through the translation
            // below, which yields "^.*\..*$".
            if (searchPattern == "*.*") {
                pattern = Pattern.compile("^.*$");
            } else {
                String regex = searchPattern;
                // Regular-expression metacharacters except * and ? are escaped first, so they
                // match literally. For example, "a?.txt" becomes "^a.\.txt$".
                regex = regex.replaceAll("[\\\\^$.|+()\\[\\]{}]", "\\\\$0");
                regex = regex.replace("*", ".*");
                regex = regex.replace("?", ".");
                // Regex characters are escaped, then * and ? are translated. "*.txt" becomes
                // "^.*\.txt$", matched case-insensitively.
                pattern = Pattern.compile("^" + regex + "$", Pattern.CASE_INSENSITIVE);
            }
            this.filesOnly = filesOnly;
        }

        @Override
        public boolean accept(File dir, String name) {
            String fullPath = DefaultStorage.combine(dir.getAbsolutePath(), name);
            File file = new File(fullPath);
            // Entries of the wrong kind are rejected before any name matching is done.
            if (filesOnly && file.isFile() || !filesOnly && file.isDirectory()) {
                // a file without extension must also match patterns that end in an extension wildcard
                if (file.isFile() && !StringHelper.contains(name, ".")) {
                    String regex = pattern.pattern();
                    if (regex.endsWith("\\..*$"))
                        regex = StringHelper.replaceText(regex, "\\..*$", ".*$");
                    if (regex.endsWith("\\.$"))
                        regex = StringHelper.replaceText(regex, "\\.$", "$");
                    return Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(name).find();
                }
                // The pattern is anchored at both ends, so find behaves as a whole-name match.
                return pattern.matcher(file.getName()).find();
            }
            return false;
        }
    }
}
