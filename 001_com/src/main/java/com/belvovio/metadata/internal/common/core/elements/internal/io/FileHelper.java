/*
 * Static file operations built on FileStream, StreamReader and java.io.File: opening streams with
 * fixed mode codes, checking whether a file exists, deleting a file and reading a whole file as
 * text.
 */
package com.belvovio.metadata.internal.common.core.elements.internal.io;

import com.belvovio.metadata.internal.common.core.elements.internal.util.StringFormatter;
import com.belvovio.metadata.internal.common.core.elements.system.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.common.core.elements.system.exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.common.core.elements.system.exceptions.DirectoryNotFoundException2;
import com.belvovio.metadata.internal.common.core.elements.system.exceptions.IOException2;
import com.belvovio.metadata.internal.common.core.elements.system.io.FileStream;
import com.belvovio.metadata.internal.common.core.elements.system.io.StreamReader;

import java.io.File;

public class FileHelper {
   public static FileStream openRead(String path) {
      return new FileStream(path, 2, 3);
   }

   /**
    * A missing parent directory raises DirectoryNotFoundException2, but a missing file is ignored,
    * and a path naming a directory is left untouched.
    */
   public static void deleteFile(String path) {
      if (path == null)
         throw new ArgumentNullException2("path");
      if (StringFormatter.trim(path).length() == 0)
         throw new ArgumentException2("path");
      // A bare file name has no directory part, so the directory check is skipped for it.
      String directoryPath = Holder.getDirectoryName(path);
      if (!StringFormatter.isNullOrEmpty(directoryPath) &&
            !DirectoryHelper.exists(directoryPath))
         throw new DirectoryNotFoundException2(StringFormatter.format("Could not find a part of the path \"{0}\".", new Object[]{path}));
      File fi = new File(path);
      if (fi.isFile() && fi.exists() &&
            !fi.delete()) {
         throw new IOException2("File was not deleted: " + path);
      }
   }

   public static boolean fileExists(String path) {
      boolean value = false;
      if (path == null)
         return value;
      if (path.length() == 0)
         return value;
      File f = new File(path);
      try {
         // False for directories; a SecurityException from the check is also reported as false.
         return f.isFile() && f.exists();
      } catch (SecurityException e) {
         return false;
      }
   }

   public static FileStream open(String path, int openMode) {
      return new FileStream(path, openMode, (openMode == 6) ? 2 : 3, 0);
   }

   public static FileStream openWrite(String path) {
      return new FileStream(path, 3, 1, 1);
   }

   public static StreamReader createTextReader(String path) {
      return new StreamReader(path);
   }

   public static String readAllText(String path) {
      StreamReader sr = new StreamReader(path);
      try {
         // The finally block disposes the reader even when readToEnd throws.
         return sr.readToEnd();
      } finally {
         if (sr != null)
            sr.dispose();
      }
   }
}
