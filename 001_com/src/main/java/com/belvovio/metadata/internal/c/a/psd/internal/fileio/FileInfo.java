/*
 * Describes one file path: the constructor validates it and keeps both the path as given and its
 * full form from AbsFunction. The name is taken from the full path, while toString and the
 * not-found message use the path as given.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.fileio;

import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.IO.FileMissingException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.core.StringHelper;
import com.belvovio.metadata.internal.shaded.imaging.psd.system.Serializable;

import java.io.File;

@Serializable
public final class FileInfo extends FileSystemInfo {
   public FileInfo(String path) {
      if (path == null) {
         throw new ArgumentNullException("fileName");
      } else {
         this.checkPath(path);
         super.originalPath = path;
         super.fullPath = AbsFunction.getFullPath(path);
      }
   }

   public boolean exists4() {
      File f = new File(super.fullPath);
      return f.exists();
   }

   @Override
   public String getName() {
      return AbsFunction.getFileName(super.fullPath);
   }

   public long getLength() {
      if (!this.exists4()) {
         // Existence is checked first because File.length returns 0 for a missing file, which
         // could not be told apart from an empty one.
         throw new FileMissingException(StringHelper.concat(new String[]{"Could not find file \"", super.originalPath, "\"."}), super.originalPath);
      } else {
         File file = new File(super.fullPath);
         return file.length();
      }
   }

   @Override
   public String toString() {
      return super.originalPath;
   }
}
