/*
 * Holds a directory path both resolved and as given, and splits the resolved path into its last
 * segment and its parent. The split handles a trailing separator, the root and Windows drive
 * letters.
 */
package com.belvovio.metadata.internal.common.core.elements.internal.io;

import com.belvovio.metadata.internal.common.core.elements.internal.util.EmfRecord;
import com.belvovio.metadata.internal.common.core.elements.internal.util.StringFormatter;

public final class DirectoryInfo extends FileSystemInfo {
   private String fileName;
   private String directoryName;

   /**
    * With verbatim set, only the last name of path is kept as originalPath, and that is what
    * toString returns.
    */
   DirectoryInfo(String path, boolean verbatim) {
      validatePath(path);
      this.fullPath = Holder.getFullPath(path);
      if (verbatim) {
         this.originalPath = Holder.getFileName(path);
      } else {
         this.originalPath = path;
      }
      splitPath();
   }

   private void splitPath() {
      int length = this.fullPath.length();
      // Index of the last character; a trailing separator is skipped when the index is above 1, so
      // "/a/b/" splits like "/a/b".
      length--;
      if (length > 1 && this.fullPath.charAt(length) == Holder.directorySeparatorChar) {
         length--;
      }
      int num2 = StringFormatter.lastIndexOf(this.fullPath, Holder.directorySeparatorChar, length);
      // No separator at all, or a path that is only the separator: the whole path is the name and
      // there is no parent.
      if (num2 == -1 || num2 == 0 && length == 0) {
         this.fileName = this.fullPath;
         this.directoryName = null;
      } else {
         this.fileName = StringFormatter.substring(this.fullPath, num2 + 1, length - num2);
         // On non-Windows systems the parent of "/x" is "/" rather than an empty string.
         if (num2 == 0 && !EmfRecord.isWindows) {
            this.directoryName = StringFormatter.valueOf(Character.valueOf(Holder.directorySeparatorChar));
         } else {
            this.directoryName = StringFormatter.substring(this.fullPath, 0, num2);
         }
         // a bare drive such as "C:" gets its trailing separator back
         if (EmfRecord.isWindows && this.directoryName.length() == 2 && this.directoryName.charAt(1) == ':'
               && Character.isLetter(this.directoryName.charAt(0))) {
            this.directoryName = StringFormatter.concat(this.directoryName, Holder.directorySeparatorChar);
         }
      }
   }

   @Override
   public String toString() {
      return this.originalPath;
   }
}
