package com.belvovio.metadata.internal.c.a.n.internal.text;

import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.ported.core.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.ported.core.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.ported.core.net.system.exceptions.IO.DirectoryNotFoundException;
import com.belvovio.metadata.internal.ported.core.net.system.exceptions.IO.IOException;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Vector;
import java.util.regex.Pattern;

    /// 
    /// Exposes static methods for creating, moving, and enumerating through directories and subdirectories.
    /// 
    public class DirectoryUtil
    {
        
        /// 
        /// Creates a directory with specified path.
        ///         
        ///             Path of directory to be created
        ///         
        /// 
        public static DirectoryInfo createDirectory(String path)
        {
            // Null, empty and blank paths are rejected in that order, each with its own exception.
            if (path == null)
            {
                throw new ArgumentNullException("path");
            }
            if (path.length() == 0)
            {
                throw new ArgumentException("Path is empty");
            }
            if (StringUtils.trim(path).length() == 0)
            {
                throw new ArgumentException("Only blank characters in path");
            }
            File file = new File(path);
            // mkdirs also returns false when the directory already exists. That case passes
            // because isDirectory holds, so creating an existing directory is not an error. A
            // plain file at the path does raise IOException.
            if (!file.mkdirs() && (!file.isDirectory() || !file.exists()))
            {
                throw new IOException("DirectoryInfo was not created");
            }
            // Passing true makes the DirectoryInfo name the last path component only.
            return new DirectoryInfo(path, true);
        }

        /// 
        /// Deletes directory with specified path
        ///         
        ///             Path of directory to be deleted
        ///         
        /// 
        public static void deleteDirectory(String path)
        {
            // A null path and a blank path both raise ArgumentNullException here.
            if (path == null || StringUtils.trim(path).equals(StringUtils.Empty))
            {
                throw new ArgumentNullException("path");
            }
            File file = new File(path);
            if (!file.exists())
            {
                throw new DirectoryNotFoundException("Directory was not found");
            }
            if (!file.isDirectory())
            {
                throw new IOException("Target path is not directory");
            }
            // File.delete removes only an empty directory, so a directory with contents raises
            // IOException.
            if (!file.delete())
            {
                throw new IOException("Directory was not deleted");
            }
        }

        /// 
        /// Deletes a directory and its contents from a specified path.
        ///         
        ///             Path to directory
        ///         
        ///             Delete directory recursive
        ///         
        public static void deleteDirectory(String path, boolean recursive)
        {
            // The recursive branch does no argument checks and does not report deletes that fail.
            // Only the non-recursive branch goes through the checked overload.
            File direct = new File(path);
            if (recursive)
            {
                deleteRecursive(direct);
            }
            else
            {
                deleteDirectory(path);
            }
        }

        /**
         * Depth-first: a directory's children are removed before the directory itself, because
         * File.delete needs the directory to be empty.
         */
        static void deleteRecursive(File f)
        {
            if (f.isDirectory())
            {
                File[] children = f.listFiles();
                for (File child : children != null ? children : new File[0])
                {
                    if (child.isDirectory() && !Files.isSymbolicLink(child.toPath()))
                    {
                        deleteRecursive(child);
                    }
                    else
                    {
                        child.delete();
                    }
                }
            }
            f.delete();
        }

        /// 
        /// Determines whether the given path refers to an existing directory on disk.
        ///         
        ///             The path to test.
        ///         
        ///         
        ///             true if the path refers to an existing directory; false if the path is null or empty
        ///             or the directory does not exist.
        ///         
        /// 
        public static boolean exists(String path)
        {
            // Null or empty input returns false instead of throwing. A path to a plain file also
            // returns false.
            if (path == null || path.length() == 0)
            {
                return false;
            }
            File file = new File(path);
            return file.isDirectory();
        }

        /// 
        /// Gets the current working directory of the application.
        ///         The path of the current working directory.
        /// 
        public static String getCurrentDirectory()
        {
            // The absolute path of "." ends in the "." entry, so its parent is the working
            // directory itself. For example, "/home/u/." gives "/home/u".
            File oracle = new File(".");
            File file = new File(oracle.getAbsolutePath());
            return file.getParent();
        }

        /// 
        /// Returns the names of subdirectories (including their paths) in the specified directory.
        ///         
        ///             The path to search for subdirectories.
        ///         
        ///         
        ///             An array containing the names of subdirectories in the specified path,
        ///             or an empty array, if no subdirectories are found.
        ///         
        /// 
        public static String[] getDirectories(String path)
        {
            return getDirectories(path, "*");
        }

        /// 
        /// Returns names of subdirectories (including their paths) that match the specified search pattern
        ///         in the specified directory.
        ///         
        ///             The path to search for subdirectories.
        ///         
        ///         
        ///             The search pattern to match against the names of subdirectories.
        ///         
        ///         
        ///             An array containing the names of subdirectories in the specified path,
        ///             or an empty array, if no subdirectories are found.
        ///         
        /// 
        public static String[] getDirectories(String path, String searchPattern)
        {
            if (path == null)
            {
                throw new ArgumentNullException("path");
            }
            File root = new File(path);
            // false restricts the filter to directories.
            SearchFilter sf = new SearchFilter(searchPattern, false);
            // File.list returns null when the root cannot be listed. Starting from an empty array
            // turns that case into an empty result.
            String[] names = new String[0];
            String[] dirs = root.list(sf);
            if (dirs != null)
            {
                names = new String[dirs.length];
                for (int i = 0; i < names.length; i++)
                {
                    // Results are always built from the root's absolute path, even when the path
                    // given was relative.
                    names[i] = PathHelper.combine(root.getAbsolutePath(), dirs[i]);
                }
            }
            return names;
        }

        /// 
        /// Returns names of subdirectories (including their paths) that match the specified search pattern
        ///         and option.
        ///         
        ///             The path to search for subdirectories.
        ///         
        ///         
        ///             The search pattern to match against the names of subdirectories.
        ///         
        ///         
        ///             0 to search only the current directory; any other value to search all subdirectories.
        ///         
        ///         
        ///             An array containing the names of subdirectories in the specified path that match
        ///             the specified search pattern and option, or an empty array, if no subdirectories are found.
        ///         
        /// 
        public static String[] getDirectories(String path, String searchPattern, int searchOption)
        {
            if (path == null)
            {
                throw new ArgumentNullException("path");
            }
            // 0 searches the top level only. Any other value searches recursively.
            if (searchOption == 0)
            {
                return getDirectories(path, searchPattern);
            }
            Collection<String> result = new Vector<String>();
            collectDirectories(path, searchPattern, result);
            return result.toArray(new String[result.size()]);
        }

        /**
         * Matches at this level are added first. The search then descends into every subdirectory,
         * whether or not it matches the pattern, so matches nested under non-matching directories
         * are still found.
         */
        static void collectDirectories(String path, String searchPattern, Collection<String> result)
        {
            String[] dirs = getDirectories(path, searchPattern);
            for (String dir : dirs)
            {
                result.add(dir);
            }
            String[] recusrive = getDirectories(path);
            for (String dir : recusrive)
            {
                collectDirectories(dir, searchPattern, result);
            }
        }

        /// 
        /// Returns the names of files (including their paths) in the specified directory.
        ///         
        ///             The directory for which file names are returned.
        ///         
        ///         
        ///             An array of the full names (including paths) for the files
        ///             in the specified directory, or an empty array if no files are found.
        ///         
        /// 
        public static String[] getEntries(String path)
        {
            if (path == null)
            {
                throw new ArgumentNullException("path");
            }
            // SearchFilter treats "*.*" specially so that it matches every name, including names
            // with no dot.
            return getFiles(path, "*.*");
        }

        /// 
        /// Returns the names of files (including their paths) that match the specified search pattern in
        ///         the specified directory.
        ///         
        ///             The directory to search.
        ///         
        ///         
        ///             The search string to match against the names of files.
        ///         
        ///         
        ///             An array of the full names (including paths) for the files
        ///             in the specified directory that match the specified search pattern, or an empty array
        ///             if no files are found.
        ///         
        /// 
        public static String[] getFiles(String path, String searchPattern)
        {
            if (path == null)
            {
                throw new ArgumentNullException("path");
            }
            File root = new File(path);
            // true restricts the filter to regular files.
            SearchFilter sf = new SearchFilter(searchPattern, true);
            String[] names = new String[0];
            String[] dirs = root.list(sf);
            if (dirs != null)
            {
                names = new String[dirs.length];
                for (int i = 0; i < names.length; i++)
                {
                    names[i] = PathHelper.combine(root.getAbsolutePath(), dirs[i]);
                }
            }
            return names;
        }

        /// 
        /// Returns the names of files (including their paths) that match the specified search pattern in
        ///         the specified directory, using a value to determine whether to search subdirectories.
        ///         
        ///             The directory to search.
        ///         
        ///         
        ///             The search string to match against the names of files.
        ///         
        ///         
        ///             0 to search only the current directory; any other value to search all subdirectories.
        ///         
        ///         
        ///             An array of the full names (including paths) of the files
        ///             in the specified directory that match the specified search pattern and option, or an empty
        ///             array if no files are found.
        ///         
        /// 
        public static String[] getFiles(String path, String searchPattern, int searchOption)
        {
            if (path == null)
            {
                throw new ArgumentNullException("path");
            }
            if (searchOption == 0)
            {
                return getFiles(path, searchPattern);
            }
            Collection<String> result = new Vector<String>();
            collectFiles(path, searchPattern, result);
            return result.toArray(new String[result.size()]);
        }

        /**
         * Like collectDirectories, this descends into every subdirectory regardless of
         * searchPattern.
         */
        static void collectFiles(String path, String searchPattern, Collection<String> result)
        {
            String[] files = getFiles(path, searchPattern);
            for (String file : files)
            {
                result.add(file);
            }
            String[] recusrive = getDirectories(path);
            for (String dir : recusrive)
            {
                collectFiles(dir, searchPattern, result);
            }
        }

        /// 
        /// Returns the names of all entries in the specified directory.
        ///         
        ///             The directory from which to retrieve the entries.
        ///         
        ///         
        ///             The entry names without their paths, or null if the directory cannot be listed.
        ///         
        /// 
        public static String[] getFiles(String path)
        {
            if (path == null)
            {
                throw new ArgumentNullException("path");
            }
            File f = new File(path);
            // Returns bare names of files and directories alike. Unlike the two-argument overload,
            // there is no empty-array fallback, so an unlistable path yields null.
            return f.list();
        }

        /// 
        /// Returns the names of all entries in the specified directory; the search pattern is not applied.
        ///         
        ///             The directory to search.
        ///         
        ///         
        ///             The search pattern.
        ///         
        ///         
        ///             The entry names without their paths, or null if the directory cannot be listed.
        ///         
        /// 
        public static String[] getEntries(String path, String searchPattern)
        {
            if (path == null)
            {
                throw new ArgumentNullException("path");
            }
            return getFiles(path);
        }

        /**
         * Only "/" and a three-character drive root such as "C:\" count as roots. "C:" and "C:/"
         * do not. path must be non-null.
         */
        static boolean isRoot(String path)
        {
            if ("/".equals(path))
            {
                return true;
            }
            if (path.length() == 3)
            {
                if (StringUtils.endsWith(path, ":\\"))
                {
                    return true;
                }
            }
            return false;
        }

        /// 
        /// Retrieves the parent directory of the specified path.
        ///         
        ///             The path for which to retrieve the parent directory.
        ///         
        ///         
        ///             The parent directory, or null if the path is a root directory.
        ///         
        /// 
        public static DirectoryInfo getParent(String path)
        {
            if (path == null)
            {
                throw new ArgumentNullException("path");
            }
            if (isRoot(path))
            {
                return null;
            }
            path = PathHelper.getParentPath(path);
            // When PathHelper yields no parent, the working directory is used instead.
            if (path == null || path.length() == 0)
            {
                path = getCurrentDirectory();
            }
            return new DirectoryInfo(path);
        }

        /// 
        /// Moves a file or a directory and its contents to a new location.
        ///         
        ///             The path of the file or directory to move. Cannot be empty.
        ///         
        ///         
        ///             The path to the new location. Cannot be empty.
        ///         
        /// 
        public static void move(String sourceDirName, String destDirName)
        {
            if (sourceDirName == null)
            {
                throw new ArgumentNullException("sourceDirName");
            }
            if (StringUtils.trim(sourceDirName).equals(StringUtils.Empty))
            {
                throw new ArgumentException("sourceDirName is empty", "sourceDirName");
            }
            if (destDirName == null)
            {
                throw new ArgumentNullException("destDirName");
            }
            if (StringUtils.trim(destDirName).equals(StringUtils.Empty))
            {
                throw new ArgumentException("destDirName is empty", "destDirName");
            }
            // The strings are compared as given, without resolving them to full paths.
            if (StringUtils.equals(sourceDirName, destDirName))
            {
                throw new IOException("Source and destination path must be different.");
            }
            File dest = new File(destDirName);
            // The move never overwrites: an existing destination, file or directory, is rejected.
            if (dest.exists())
            {
                throw new IOException(StringUtils.concat(new String[]{destDirName, " already exists."}));
            }
            // The source may be either a directory or a file.
            if (!exists(sourceDirName) && !FileStreams.exists(sourceDirName))
            {
                throw new DirectoryNotFoundException(StringUtils.concat(new String[]{sourceDirName, " does not exist"}));
            }
            File dir = new File(sourceDirName);
            // The boolean from renameTo is the only failure signal. It can be false, for example,
            // when the move crosses file systems.
            if (!dir.renameTo(new File(destDirName)))
            {
                throw new IOException("File can't be moved");
            }
        }

        /// 
        /// Accepts either files or directories whose names match a wildcard pattern.
        /// 
        private static class SearchFilter implements FilenameFilter
        {
            
            private Pattern pattern;
            
            private boolean filesOnly;

            /**
             * "*.*" skips the wildcard translation and matches any name.
             */
            public SearchFilter(String pattern, boolean filesOnly)
            {
                if ("*.*".equals(pattern))
                {
                    this.pattern = Pattern.compile("^.*$");
                }
                else
                {
                    // Dots are escaped before "*" is expanded so that the dot inside ".*" stays a
                    // wildcard. For example, "*.txt" becomes "^.*\.txt$".
                    String p = pattern.replaceAll("[\\\\^$.|+()\\[\\]{}]", "\\\\$0");
                    p = p.replace("*", ".*");
                    p = p.replace("?", ".");
                    p = "^" + p + "$";
                    this.pattern = Pattern.compile(p, Pattern.CASE_INSENSITIVE);
                }
                this.filesOnly = filesOnly;
            }

            @Override
            public boolean accept(File dir, String name)
            {
                // The full path is rebuilt so the entry's type can be tested.
                String path = PathHelper.combine(dir.getAbsolutePath(), name);
                File file = new File(path);
                if (filesOnly && !file.isFile() || !filesOnly && !file.isDirectory())
                {
                    return false;
                }
                // A file without an extension still matches patterns ending in "." or ".*"
                if (file.isFile() && !StringUtils.contains(name, "."))
                {
                    // For a file with no extension, a trailing "\..*" or "\." in the pattern is
                    // relaxed. For example, "readme.*" becomes "^readme.*$" and matches "readme",
                    // and "*." becomes "^.*$".
                    String regex = pattern.pattern();
                    if (regex.endsWith("\\..*$"))
                    {
                        regex = StringUtils.replace(regex, "\\..*$", ".*$");
                    }
                    if (regex.endsWith("\\.$"))
                    {
                        regex = StringUtils.replace(regex, "\\.$", "$");
                    }
                    return Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(name).find();
                }
                // The regex is anchored with ^ and $, so find here matches the whole name.
                return pattern.matcher(file.getName()).find();
            }
        }
    }
