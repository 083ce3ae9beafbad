package com.belvovio.metadata.internal.c.a.n.internal.text;

import com.belvovio.metadata.internal.ported.core.net.internal.arrays2.Environment;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.ported.core.net.system.collections.Generic.List;
import com.belvovio.metadata.internal.ported.core.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.ported.core.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.ported.core.net.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.ported.core.net.system.exceptions.IO.DirectoryNotFoundException;
import com.belvovio.metadata.internal.ported.core.net.system.exceptions.IO.IOException;

import java.io.File;

    /// 
    /// Exposes instance methods for creating, moving, and enumerating through directories and subdirectories.
    ///         This class cannot be inherited.
    /// 
    public final class DirectoryInfo extends FileSystemInfo
    {
        
        /// 
        /// The directory name.
        /// 
        private String shortName;
        
        /// 
        /// The parent path.
        /// 
        private String parentPath;

        /// 
        /// Initializes a new instance of the class on the specified path.
        ///         
        ///             The path to be used with DirectoryInfo.
        /// 
        public DirectoryInfo(String path)
        {
            // The public constructor keeps the argument as given as the name, which is what
            // toString returns.
            this(path, false);
        }

        /// 
        /// Initializes new instance of the class on the specified path.
        ///         
        ///             The path.
        ///         
        ///             true to keep only the last path component as the original name.
        /// 
        DirectoryInfo(String path, boolean fullPath)
        {
            validatePath(path);
            // path always holds the full path, while name comes from the argument as it was
            // passed.
            this.path = PathHelper.getFullPath(path);
            if (fullPath)
            {
                // Used by DirectoryUtil.createDirectory. Here the name is only the last component
                // of the argument.
                name = PathHelper.getFileName(path);
            }
            else
            {
                name = path;
            }
            initPaths();
        }

        /// 
        /// Inits the paths.
        /// 
        private void initPaths()
        {
            // A trailing separator is ignored only when the path is longer than two characters, so
            // a bare "/" stays intact. For example, for "/a/b/" end points at 'b'.
            int end = path.length() - 1;
            if (end > 1)
            {
                if (path.charAt(end) == PathHelper.DIRECTORY_SEPARATOR_CHAR)
                {
                    end--;
                }
            }
            int separator = StringUtils.lastIndexOf(path, PathHelper.DIRECTORY_SEPARATOR_CHAR, end);
            // If there is no separator, or the path is just a separator, the whole path is the
            // short name and there is no parent. For example, "/" gives the name "/" and a null
            // parent.
            if (separator == -1 || separator == 0 && end == 0)
            {
                shortName = path;
                parentPath = null;
            }
            else
            {
                // For "/a/b/", end is 3 and separator is 2, giving start 3 and count 1. The name
                // is therefore "b", without the trailing separator.
                shortName = StringUtils.substring(path, separator + 1, end - separator);
                // Outside Windows, a separator at index 0 means the parent is the root "/". On
                // Windows the parent comes out empty, and getParent then returns null.
                if (separator == 0 && !Environment.isWindows)
                {
                    parentPath = StringUtils.valueToString(Character.valueOf(PathHelper.DIRECTORY_SEPARATOR_CHAR));
                }
                else
                {
                    parentPath = StringUtils.substring(path, 0, separator);
                }
                // A bare drive such as "C:" gets a trailing separator
                if (Environment.isWindows && parentPath.length() == 2 && parentPath.charAt(1) == ':'
                    && Character.isLetter(parentPath.charAt(0)))
                {
                    parentPath = StringUtils.concat(parentPath, PathHelper.DIRECTORY_SEPARATOR_CHAR);
                }
            }
        }

        /// 
        /// Gets a value indicating whether the directory exists.
        ///         
        ///             true if the directory exists; otherwise, false.
        ///         
        /// 
        @Override
        public boolean exists()
        {
            File file = new File(path);
            // This is also true when a plain file exists at the path.
            return file.exists();
        }

        /// 
        /// Gets the name of this DirectoryInfo instance.
        ///         The directory name.
        /// 
        @Override
        public String getName()
        {
            return shortName;
        }

        /// 
        /// Gets the parent directory of this directory.
        ///         The parent directory, or null if there is none.
        /// 
        public DirectoryInfo getParent()
        {
            if (parentPath == null || parentPath.length() == 0)
            {
                return null;
            }
            // Built from the stored string, so the parent's existence is not checked.
            return new DirectoryInfo(parentPath);
        }

        /// 
        /// Gets the parent directory of this directory, resolved from its full path.
        ///         The parent directory, or null if there is none.
        /// 
        public DirectoryInfo getParentDirectory()
        {
            // This parent comes from the full path through PathHelper, independently of parentPath
            // set in initPaths.
            String parent = PathHelper.getDirectoryName(path);
            if (parent == null)
            {
                return null;
            }
            return new DirectoryInfo(parent);
        }

        /// 
        /// Creates the directory.
        /// 
        public void delete()
        {
            DirectoryUtil.createDirectory(path);
        }

        /// 
        /// Creates a subdirectory or subdirectories on the specified path.
        ///         
        ///             The specified path, relative to this directory.
        ///         
        ///         
        ///             The subdirectory specified by the path.
        ///         
        public DirectoryInfo createSubdirectory(String subPath)
        {
            // Creating a subdirectory that already exists succeeds, because createDirectory
            // accepts existing directories.
            validatePath(subPath);
            String fullPath = PathHelper.combine(path, subPath);
            DirectoryUtil.createDirectory(fullPath);
            // The returned instance uses the combined path as its name.
            return new DirectoryInfo(fullPath);
        }

        /// 
        /// Returns a file list from the current directory.
        ///         An array containing files in the current directory.
        /// 
        public FileInfo[] getFiles()
        {
            return getFiles("*");
        }

        /// 
        /// Returns an array of files in the current DirectoryInfo matching the given search criteria.
        ///         The search string to match against the names of files in path.
        ///         
        ///             An array of files matching searchPattern.
        ///         
        /// searchPattern is null.
        /// The DirectoryInfo does not exist.
        public FileInfo[] getFiles(String searchPattern)
        {
            if (searchPattern == null)
            {
                throw new ArgumentNullException("searchPattern");
            }
            // A missing directory raises an exception here instead of producing an empty array.
            if (!exists())
            {
                throw new DirectoryNotFoundException(path);
            }
            String[] names = DirectoryUtil.getFiles(path, searchPattern);
            FileInfo[] list = new FileInfo[names.length];
            int i = 0;
            for (String s : names)
            {
                list[i++] = new FileInfo(s);
            }
            return list;
        }

        /// 
        /// Returns an array of directories in the current DirectoryInfo.
        ///         
        ///             An array containing directories in the path.
        ///         
        /// 
        public DirectoryInfo[] getDirectories()
        {
            return getDirectories("*");
        }

        /// 
        /// Returns an array of directories in the current DirectoryInfo matching the given search criteria.
        ///         
        ///             An array of directories matching searchPattern.
        ///         
        /// searchPattern is null.
        /// The DirectoryInfo does not exist.
        public DirectoryInfo[] getDirectories(String searchPattern)
        {
            if (searchPattern == null)
            {
                throw new ArgumentNullException("searchPattern");
            }
            if (!exists())
            {
                throw new DirectoryNotFoundException(path);
            }
            String[] names = DirectoryUtil.getDirectories(path, searchPattern);
            DirectoryInfo[] list = new DirectoryInfo[names.length];
            int i = 0;
            for (String s : names)
            {
                list[i++] = new DirectoryInfo(s);
            }
            return list;
        }

        /// 
        /// Returns an array of file system entries in the current DirectoryInfo.
        ///         
        ///             An array of file system entries.
        ///         
        public FileSystemInfo[] getEntries()
        {
            return getEntries("*");
        }

        /// 
        /// Retrieves an array of FileSystemInfo objects representing the files and
        ///         subdirectories matching the specified search pattern.
        ///         
        ///             The search string, such as "*.txt".
        ///         
        ///         
        ///             An array of FileSystemInfo objects matching the search criteria.
        ///         
        /// 
        public FileSystemInfo[] getEntries(String searchPattern)
        {
            return getEntries(searchPattern, 0);
        }

        /// 
        /// Retrieves an array of FileSystemInfo objects representing the files and
        ///         subdirectories matching the specified search criteria and search subdirectory option.
        ///         
        ///             The search string, such as "*.txt".
        ///         
        ///             0 to search only the current directory, 1 to search all subdirectories.
        ///         
        ///         
        ///             An array of FileSystemInfo objects matching the search criteria.
        ///         
        /// searchOption is neither 0 nor 1.
        /// 
        private FileSystemInfo[] getEntries(String searchPattern, int searchOption)
        {
            if (searchPattern == null)
            {
                throw new ArgumentNullException("searchPattern");
            }
            // Only 0 and 1 are accepted here, whereas DirectoryUtil recurses for any non-zero
            // value.
            if (searchOption != 0 && searchOption != 1)
            {
                throw new ArgumentOutOfRangeException("searchOption", "Must be TopDirectoryOnly or AllDirectories");
            }
            // A plain file at path fails here, since DirectoryUtil.exists requires a directory
            // while exists() accepts files.
            if (!DirectoryUtil.exists(path))
            {
                throw new IOException("Invalid directory");
            }
            List<FileSystemInfo> list = new List<FileSystemInfo>();
            collectEntries(searchPattern, searchOption, list);
            return list.toArray(new FileSystemInfo[0]);
        }

        /// 
        /// Collects the entries.
        /// 
        private void collectEntries(String searchPattern, int searchOption, List<FileSystemInfo> list)
        {
            // Both lists use the same pattern. At each level, directories are added before files.
            String[] dirs = DirectoryUtil.getDirectories(path, searchPattern);
            String[] files = DirectoryUtil.getFiles(path, searchPattern);
            for (String s : dirs)
            {
                list.addItem(new DirectoryInfo(s));
            }
            for (String s : files)
            {
                list.addItem(new FileInfo(s));
            }
            if (searchOption == 1)
            {
                // The recursion enters only directories that match the pattern, unlike the
                // DirectoryUtil recursive search, which enters all of them.
                for (String s : dirs)
                {
                    new DirectoryInfo(s).collectEntries(searchPattern, searchOption, list);
                }
            }
        }

        /// 
        /// Deletes this directory if it is empty.
        /// 
        @Override
        public void load()
        {
            delete(false);
        }

        /// 
        /// Deletes this DirectoryInfo, if it is empty, or optionally deletes it with all sub-directories.
        ///         
        ///             If false, deletes only the current DirectoryInfo, if it is empty. If true,
        ///             deletes the current DirectoryInfo directory and all nested subdirectories and files.
        ///         
        /// 
        public void delete(boolean recursive)
        {
            // With recursive true, failed deletes of contents are not reported.
            DirectoryUtil.deleteDirectory(path, recursive);
        }

        /// 
        /// Moves a DirectoryInfo instance and its contents to a new path.
        ///         
        ///             The target location to move the directory to.
        ///         
        ///
        ///          destDirName is empty or contains only white space.
        /// 
        ///          destDirName is null.
        /// 
        public void move(String destDirName)
        {
            if (destDirName == null)
            {
                throw new ArgumentNullException("destDirName");
            }
            if (StringUtils.trim(destDirName).length() == 0)
            {
                throw new ArgumentException("An empty file name is not valid.");
            }
            // The destination is resolved to a full path. The source is already full because the
            // constructor stored it that way.
            DirectoryUtil.move(path, PathHelper.getFullPath(destDirName));
        }

        /// 
        /// Returns a string that represents this instance.
        ///         A string that represents this instance.
        /// 
        @Override
        public String toString()
        {
            // This can differ from getName: name is the constructor argument (or its last
            // component), while getName returns shortName from initPaths.
            return name;
        }

        /// 
        /// Returns the subdirectories that match the specified search pattern
        ///         in the current directory, and optionally searches subdirectories.
        ///         
        ///             The search string to match against the names of directories in path.
        ///         
        ///         
        ///             0 to search only the current directory, 1 to search all subdirectories.
        ///         
        ///         
        ///             An array of the matching subdirectories.
        ///         
        ///         searchOption is neither 0 nor 1.
        /// 
        public DirectoryInfo[] getDirectories(String searchPattern, int searchOption)
        {
            switch (searchOption)
            {
                case 0:
                    return getDirectories(searchPattern);
                case 1:
                    // Passing 1 explicitly, since DirectoryUtil would recurse for any non-zero
                    // value and the switch limits input to 0 and 1.
                    String[] names = DirectoryUtil.getDirectories(path, searchPattern, 1);
                    DirectoryInfo[] dirs = new DirectoryInfo[names.length];
                    int i = 0;
                    for (String s : names)
                    {
                        dirs[i++] = new DirectoryInfo(s);
                    }
                    return dirs;
                default:
                    // For example, a searchOption of 2 produces "Invalid enum value '2' for
                    // 'SearchOption'."
                    String msg = StringUtils.format("Invalid enum value '{0}' for '{1}'.", 
                    new Object[]{Integer.valueOf(searchOption), "SearchOption"});
                    throw new ArgumentOutOfRangeException("searchOption", msg);
            }
        }

        /// 
        /// Returns a file list from the current directory matching the given search pattern and using a value
        ///         to determine whether to search subdirectories.
        ///         The search string to match against the names of files in path.
        ///         
        ///             0 to search only the current directory, 1 to search all subdirectories.
        ///         
        ///         
        ///             An array containing files that match the specified search pattern.
        ///         
        ///          searchOption is neither 0 nor 1.
        public FileInfo[] getFiles(String searchPattern, int searchOption)
        {
            switch (searchOption)
            {
                case 0:
                    return getFiles(searchPattern);
                case 1:
                    String[] names = DirectoryUtil.getFiles(path, searchPattern, 1);
                    FileInfo[] files = new FileInfo[names.length];
                    int i = 0;
                    for (String s : names)
                    {
                        files[i++] = new FileInfo(s);
                    }
                    return files;
                default:
                    String msg = StringUtils.format("Invalid enum value '{0}' for '{1}'.", 
                    new Object[]{Integer.valueOf(searchOption), "SearchOption"});
                    throw new ArgumentOutOfRangeException("searchOption", msg);
            }
        }
    }
