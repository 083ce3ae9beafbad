package com.belvovio.metadata.internal.System.IO;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Environment;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.io.File;

/**
 * Name and parent are computed from the normalized path text at construction, not from disk.
 * fileName keeps the given or fully resolved string and is what toString returns.
 */
@Experimental
public final class DirectoryInfo extends FileSystemInfo {
  /// <summary>
  ///     Parent, if available.
  /// </summary>
  private String parent;

  /// <summary>
  ///     Name of the directory.
  /// </summary>
  private String name;

  public DirectoryInfo(String directoryPath) {
    this(directoryPath, false);
  }

  /**
   * path is always normalized from the given string. Only fileName depends on fullPath, which
   * makes it absolute when true.
   */
  DirectoryInfo(String directoryPath, boolean fullPath) {
    validatePath(directoryPath);
    path = PathHelper.normalizePath(directoryPath);
    if (fullPath) {
      fileName = PathHelper.getFullPath(directoryPath);
    } else {
      fileName = directoryPath;
    }
    parsePath();
  }

  /**
   * Fills name and parent from path. idx excludes one trailing separator, and the separator search
   * starts at idx.
   */
  private void parsePath() {
    int separatorIndex;

    int idx = path.length() - 1;
    if (idx > 1 && path.charAt(idx) == PathHelper.ascent) {
      // Skip trailing slash (0 is valid for UNIX root "/")
      idx = idx - 1;
    }

    separatorIndex = path.lastIndexOf(PathHelper.ascent, idx);
    // A path with no separator, or one that is only the root separator, becomes its own name with
    // no parent.
    if ((separatorIndex == -1) || ((separatorIndex == 0) && (idx == 0))) {
      name = path;
      parent = null;
    } else {
      name = StringHelper.substring(path, separatorIndex + 1, idx - separatorIndex);
      if ((separatorIndex == 0) && !Environment.isWindows) {
        // UNIX: "/MyFile".
        parent = StringHelper.valueOf(PathHelper.ascent);
      } else {
        parent = StringHelper.substring(path, 0, separatorIndex);
      }

      // Only add trailing slash to Windows drives (Windows only).
      if (Environment.isWindows && (parent.length() == 2) && (parent.charAt(1) == ':') &&
          Character.isLetter(parent.charAt(0))) {
          // Parent "C:" becomes "C:" followed by the separator, so it names the drive root rather
          // than the current directory on that drive.
          parent = StringHelper.concat4 (parent, PathHelper.ascent);
      }
    }
  }

  @Override
  public boolean exists2() {
    return new File(path).exists();
  }

  /// <summary>
  ///     Gets the full path of the directory.
  /// </summary>
  @Override
  public String getFullName() {
    return path;
  }

  /// <summary>
  ///     Gets the name of the directory.
  /// </summary>
  @Override
  public String getName() {
    return name;
  }

  /// <summary>
  ///     Gets parent directory object.
  /// </summary>
  public DirectoryInfo getParent() {
    // A null or empty parent means there is nothing above, so null is returned. The new instance
    // is built with fullPath false.
    if ((parent == null) || (parent.length() == 0)) {
      return null;
    }

    return new DirectoryInfo(parent);
  }

  /// <summary>
  ///     Gets root directory object.
  /// </summary>
  public DirectoryInfo getRoot() {
    DirectoryInfo root = getParent();
    if (root == null) {
      return null;
    }

    while (root.getParent() != null) {
      root = root.getParent();
    }
    return root;
  }

  /// <summary>
  ///     Creates the directory.
  /// </summary>
  public void create() {
    Directory.create(path);
  }

  /// <summary>
  ///     Creates subdirectory.
  /// </summary>
  /// <param name="directoryName">Relative directory path to create.</param>
  public DirectoryInfo createSubdirectory(String directoryName) {
    validatePath(directoryName);
    String subPath = PathHelper.combinePath(path, directoryName);
    Directory.create(subPath);
    return new DirectoryInfo(subPath);
  }

  /// <summary>
  ///     Gets files in this directory.
  /// </summary>
  public FileInfo[] getFiles() {
    return getFiles("*");
  }

  /// <summary>
  ///     Gets files in this directory.
  /// </summary>
  /// <param name="searchPattern">The wildcard pattern to find files for. See <see cref="Directory.GetFiles" />.</param>
  public FileInfo[] getFiles(String searchPattern) {
    if (searchPattern == null) {
      throw new ArgumentNullException("searchPattern");
    }

    // A missing directory raises DirectoryNotFoundException here. enumerateInfos raises
    // ImageIOException for the same case.
    if (!exists2()) {
      throw new DirectoryNotFoundException(path);
    }
    String[] files = Directory.getFiles(path, searchPattern);
    FileInfo[] fileInfos = new FileInfo[files.length];
    int i = 0;
    for (String s1 : files) {
      fileInfos[i++] = new FileInfo(s1);
    }
    return fileInfos;
  }

  /// <summary>
  ///     Gets sub directories of this directory.
  /// </summary>
  public DirectoryInfo[] getDirectories() {
    return getDirectories("*");
  }

  /// <summary>
  ///     Gets sub directories of this directory.
  /// </summary>
  /// <param name="searchPattern">The wildcard pattern to find directories for. See <see cref="Directory.GetFiles" />.</param>
  public DirectoryInfo[] getDirectories(String searchPattern) {
    if (searchPattern == null) {
      throw new ArgumentNullException("searchPattern");
    }
    if (!exists2()) {
      throw new DirectoryNotFoundException(path);
    }
    String[] dirs = Directory.getDirectories(path, searchPattern);
    DirectoryInfo[] dirInfos = new DirectoryInfo[dirs.length];
    int i = 0;
    for (String s1 : dirs) {
      dirInfos[i++] = new DirectoryInfo(s1);
    }
    return dirInfos;
  }

  /// <summary>
  ///     Gets all file or folder system entries.
  /// </summary>
  public FileSystemInfo[] getFileSystemInfos() {
    return getFileSystemInfos("*");
  }

  /// <summary>
  ///     Gets the file system content entries.
  /// </summary>
  /// <param name="searchPattern">File or directory search pattern to search entries to retrieve.</param>
  public FileSystemInfo[] getFileSystemInfos(String searchPattern) {
    return enumerateInfos(searchPattern, 0);
  }

  /// <summary>
  ///     Gets collection for all file or directory system entries for appropriate directory and
  ///     search option.
  /// </summary>
  /// <param name="searchPattern">File or directory search pattern to search entries to retrieve.</param>
  /// <param name="searchOption">Scope of the search: 0 for the top directory only, 1 for all directories.</param>
  /// <returns>Collection of file or folder system entries.</returns>
  private FileSystemInfo[] enumerateInfos(String searchPattern, int searchOption) {
    if (searchPattern == null) {
      throw new ArgumentNullException("searchPattern");
    }
    // 0 means this directory only, and 1 means all subdirectories.
    if ((searchOption != 0) && (searchOption != 1)) {
      throw new ArgumentOutOfRangeException("searchOption", "Must be TopDirectoryOnly or AllDirectories");
    }

    if (!Directory.exists(path)) {
      throw new ImageIOException("Invalid directory");
    }

    GenericList<FileSystemInfo> list = new GenericList();
    collectInfos(searchPattern, searchOption, list);
    return (FileSystemInfo[]) list.toArray(new FileSystemInfo[0]);
  }

  /// <summary>
  ///     Collects all Information nodes(File or DirectoryInfo) based on search criteria to
  ///     enumerable collection (list)
  /// </summary>
  private void collectInfos(String searchPattern, int searchOption, GenericList<FileSystemInfo> list) {
    String[] dirs = Directory.getDirectories(path, searchPattern);
    String[] files = Directory.getFiles(path, searchPattern);

    for (String s1 : dirs) {
      list.addItem(new DirectoryInfo(s1));
    }
    for (String s1 : files) {
      list.addItem(new FileInfo(s1));
    }

    // Retrieve all Nodes in sub-folders.
    if (searchOption == 1) {
      for (String s1 : dirs) {
        DirectoryInfo dirInfo = new DirectoryInfo(s1);
        dirInfo.collectInfos(searchPattern, searchOption, list);
      }
    }
  }

  /// <summary>
  ///     Reloads the state of the directory object.
  /// </summary>
  @Override
  public void refresh() {
    // Name and parent are recomputed from the path text.
    parsePath();
  }

  /// <summary>
  ///     Deletes directory with or without nested folders and files.
  /// </summary>
  /// <param name="recursive">Deletes nested folders and files recursive if set to <c>true</c>.</param>
  public void delete(boolean recursive) {
    Directory.delete(path, recursive);
  }

  /// <summary>
  ///     Moves this directory.
  /// </summary>
  /// <param name="destDirName">The new path for the directory.</param>
  public void moveTo(String destDirName) {
    // Null and whitespace-only targets are rejected. This instance keeps its old path after the
    // move.
    if (destDirName == null) {
      throw new ArgumentNullException("destDirName");
    }
    if (StringHelper.trim(destDirName).length() == 0) {
      throw new ArgumentException("An empty file name is not valid.");
    }
    Directory.move(path, PathHelper.normalizePath(destDirName));
  }

  /// <summary>
  ///     Returns a <see cref="system.string" /> that represents the current object.
  /// </summary>
  /// <returns>A <see cref="system.string" /> that represents the current object.</returns>
  @Override
  public String toString() {
    return fileName;
  }

  public DirectoryInfo[] getDirectories(String searchPattern, int searchOption) {
    String[] dirs;
    DirectoryInfo[] dirInfos;
    int i;
    String message;

    switch ((int) searchOption) {
      case 0:
        return getDirectories(searchPattern);
      case 1:
        // Recursion is left to Directory.getDirectories. No existence check is made first, unlike
        // option 0.
        dirs = Directory.getDirectories(path, searchPattern, 1);
        dirInfos = new DirectoryInfo[dirs.length];
        i = 0;
        for (String s1 : dirs) {
          dirInfos[i++] = new DirectoryInfo(s1);
        }
        return dirInfos;
      default:
        message = StringHelper.format("Invalid enum value '{0}' for '{1}'.", new Object[]{searchOption, "SearchOption"} );
        throw new ArgumentOutOfRangeException("searchOption", message);
    }
  }

  public FileInfo[] getFiles(String searchPattern, int searchOption) {
    String[] files;
    FileInfo[] fileInfos;
    int i;
    String message;
    switch ((int) searchOption) {
      case 0:
        return getFiles(searchPattern);
      case 1:
        files = Directory.getFiles(path, searchPattern, 1);
        fileInfos = new FileInfo[files.length];
        i = 0;
        for (String s1 : files) {
          fileInfos[i++] = new FileInfo(s1);
        }
        return fileInfos;
      default:
        message = StringHelper.format("Invalid enum value '{0}' for '{1}'.", new Object[]{searchOption, "SearchOption"} );
        throw new ArgumentOutOfRangeException("searchOption", message);
    }
  }
}
