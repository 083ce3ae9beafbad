/*
 * Represents one directory path: the constructor validates it, resolves the full path through
 * AbsFunction and splits that full path into a name and a parent path. Existence is tested with
 * java.io.File, while creating, listing and deleting are passed to DirectoryUtil. Listings wrap
 * each path they return as a FileInfo or as a new DirectoryInfo.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.fileio;

import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.IO.DirectoryNotFoundException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.core.Rectangle2;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.core.StringHelper;
import com.belvovio.metadata.internal.shaded.imaging.psd.system.Serializable;

import java.io.File;

@Serializable
public final class DirectoryInfo extends FileSystemInfo {
   private String name;
   private String parent;

   public DirectoryInfo(String path) {
      this(path, false);
   }

   /**
    * With isFullPath true, as when DirectoryUtil.createDirectory builds one, toString shows what
    * AbsFunction.getFileName returns for the path instead of the path as given.
    */
   DirectoryInfo(String path, boolean isFullPath) {
      this.checkPath(path);
      super.fullPath = AbsFunction.getFullPath(path);
      if (isFullPath) {
         super.originalPath = AbsFunction.getFileName(path);
      } else {
         super.originalPath = path;
      }

      this.parsePath();
   }

   // Splits the full path into the directory name and its parent path
   private void parsePath() {
      int end = super.fullPath.length() - 1;
      // A trailing separator is skipped only when the path is longer than two chars, so "/a/b/"
      // yields name "b" and parent "/a", while "/" keeps its only char.
      if (end > 1 && super.fullPath.charAt(end) == AbsFunction.DIRECTORY_SEPARATOR) {
         --end;
      }

      int length = end;
      int num = StringHelper.lastIndexOf(super.fullPath, AbsFunction.DIRECTORY_SEPARATOR, end);
      // For "/a" the separator sits at index 0, giving name "a" and, outside Windows, parent "/";
      // only "/" itself or a path with no separator reaches the else branch, which keeps the whole
      // path as the name and has no parent.
      if (num != -1 && (num != 0 || length != 0)) {
         this.name = StringHelper.substring(super.fullPath, num + 1, length - num);
         if (num == 0 && !Rectangle2.isWindows) {
            this.parent = StringHelper.valueOf(Character.valueOf(AbsFunction.DIRECTORY_SEPARATOR));
         } else {
            this.parent = StringHelper.substring(super.fullPath, 0, num);
         }

         // A Windows drive parent such as "C:" gets the separator appended so that it names the
         // drive root.
         if (Rectangle2.isWindows && this.parent.length() == 2 && this.parent.charAt(1) == ':' && Character.isLetter(this.parent.charAt(0))) {
            this.parent = StringHelper.append(this.parent, AbsFunction.DIRECTORY_SEPARATOR);
         }

      } else {
         this.name = super.fullPath;
         this.parent = null;
      }
   }

   public boolean exists3() {
      File f = new File(super.fullPath);
      return f.exists();
   }

   @Override
   public String getName() {
      return this.name;
   }

   public void create() {
      DirectoryUtil.createDirectory(super.fullPath);
   }

   public FileInfo[] getFiles() {
      return this.getFiles("*");
   }

   /**
    * The directory must exist when this is called; DirectoryUtil's filter passes only regular
    * files whose names match the pattern.
    */
   public FileInfo[] getFiles(String searchPattern) {
      if (searchPattern == null) {
         throw new ArgumentNullException("searchPattern");
      } else if (!this.exists3()) {
         throw new DirectoryNotFoundException(super.fullPath);
      } else {
         String[] files = DirectoryUtil.getFiles(super.fullPath, searchPattern);
         FileInfo[] fi = new FileInfo[files.length];
         int index = 0;

         for (String file : files) {
            fi[index++] = new FileInfo(file);
         }

         return fi;
      }
   }

   public DirectoryInfo[] getDirectories() {
      return this.getDirectories("*");
   }

   /**
    * Only directories pass DirectoryUtil's filter here, and each result path is this full path
    * joined with the entry name.
    */
   public DirectoryInfo[] getDirectories(String searchPattern) {
      if (searchPattern == null) {
         throw new ArgumentNullException("searchPattern");
      } else if (!this.exists3()) {
         throw new DirectoryNotFoundException(super.fullPath);
      } else {
         String[] paths = DirectoryUtil.getDirectories(super.fullPath, searchPattern);
         DirectoryInfo[] di = new DirectoryInfo[paths.length];
         int index = 0;

         for (String path : paths) {
            di[index++] = new DirectoryInfo(path);
         }

         return di;
      }
   }

   /**
    * With recursive false the directory must be empty or an exception is thrown; with true
    * DirectoryUtil removes its content first and ignores entries it cannot delete.
    */
   public void delete(boolean recursive) {
      DirectoryUtil.deleteDirectory(super.fullPath, recursive);
   }

   @Override
   public String toString() {
      return super.originalPath;
   }
}
