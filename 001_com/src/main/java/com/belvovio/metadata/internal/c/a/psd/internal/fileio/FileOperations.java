/*
 * Static file helpers over java.io: copying with checks, deleting, testing existence, reading a
 * whole file, and opening FileStream or StreamReader objects. Argument and file-system problems
 * are reported with the library's own exception types. In copyFile and readAllBytes the checked
 * IOExceptions of java.io are rethrown as those types. readAllBytes opens its stream through
 * openRead2 and disposes it in a finally block.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.fileio;

import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.IO.DirectoryNotFoundException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.IO.FileMissingException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.IO.IOErrorException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.InvalidParameterException2;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.core.StringHelper;
import com.belvovio.metadata.internal.shaded.imaging.psd.system.io.FileStream;
import com.belvovio.metadata.internal.shaded.imaging.psd.system.io.StreamReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileOperations {
   /**
    * Checks run in order: null names, then empty or blank names, then the source must exist, be a
    * regular file and be readable.
    */
   public static void copyFile(String sourceFileName, String destFileName, boolean overwrite) {
      if (sourceFileName == null) {
         throw new ArgumentNullException("sourceFileName");
      } else if (destFileName == null) {
         throw new ArgumentNullException("destFileName");
      } else if (sourceFileName.length() == 0) {
         throw new InvalidParameterException2("An empty file name is not valid.", "sourceFileName");
      } else if (StringHelper.trim(sourceFileName).length() == 0) {
         throw new InvalidParameterException2("The file name is not valid.");
      } else if (destFileName.length() == 0) {
         throw new InvalidParameterException2("An empty file name is not valid.", "destFileName");
      } else if (StringHelper.trim(destFileName).length() == 0) {
         throw new InvalidParameterException2("The file name is not valid.");
      } else {
         File sourceFile = new File(sourceFileName);
         File destFile = new File(destFileName);
         if (!sourceFile.exists()) {
            throw new FileMissingException("FileCopy: no such source file: " + sourceFileName, sourceFileName);
         } else if (!sourceFile.isFile()) {
            throw new IOErrorException("FileCopy: can't copy directory: " + sourceFileName);
         } else if (!sourceFile.canRead()) {
            throw new IOErrorException("FileCopy: source file is unreadable: " + sourceFileName);
         } else if (sourceFileName.equals(destFileName)) {
            throw new IOErrorException("Can't copy file to itsalf : " + sourceFileName);
         } else {
            String parent;
            if (destFile.isDirectory()) {
               destFile = new File(destFile, sourceFile.getName());
            }

            try {
               if (sourceFile.getCanonicalPath().equals(destFile.getCanonicalPath())) {
                  throw new IOErrorException("Can't copy file to itsalf : " + sourceFileName);
               }
            } catch (IOException ex) {
               throw new IOErrorException(ex.getMessage());
            }

            // An existing destination is replaced only when overwrite is set, and FileOutputStream
            // then truncates it before the copy.
            if (destFile.exists()) {
               if (!overwrite) {
                  throw new IOErrorException("Destination file alresdy exist :" + destFile.getAbsolutePath());
               }
            } else {
               parent = destFile.getParent();
               if (parent == null) {
                  // A bare destination name has no parent, so the working directory from user.dir
                  // is checked instead.
                  parent = System.getProperty("user.dir");
               }

               File dir = new File(parent);
               if (!dir.exists()) {
                  throw new IOErrorException("FileCopy: destination directory doesn't exist: " + parent);
               }

               if (dir.isFile()) {
                  throw new IOErrorException("FileCopy: destination is not a directory: " + parent);
               }

               if (!dir.canWrite()) {
                  throw new IOErrorException("FileCopy: destination directory is unwriteable: " + parent);
               }
            }

            FileInputStream source = null;
            FileOutputStream destination = null;

            try {
               source = new FileInputStream(sourceFile);
               destination = new FileOutputStream(destFile);
               // Copies in 4 KB blocks until read returns -1, writing only as many bytes as each
               // read returned.
               byte[] buffer = new byte[4096];

               int bytesRead;
               while((bytesRead = source.read(buffer)) != -1) {
                  destination.write(buffer, 0, bytesRead);
               }
            } catch (FileNotFoundException ex) {
               // FileNotFoundException must be caught before IOException, its superclass; it
               // becomes FileMissingException, and other I/O errors become IOErrorException.
               throw new FileMissingException(ex.getMessage());
            } catch (IOException ex) {
               throw new IOErrorException(ex.getMessage());
            } finally {
               // Each stream is closed on its own and close errors are ignored, so a failure
               // closing the source still lets the destination close.
               if (source != null) {
                  try {
                     source.close();
                  } catch (IOException ex) {
                  }
               }

               if (destination != null) {
                  try {
                     destination.close();
                  } catch (IOException ex) {
                  }
               }

            }
         }
      }
   }

   public static FileStream openRead(String path) {
      return new FileStream(path, 2, 3);
   }

   public static void deleteFile(String path) {
      if (path == null) {
         throw new ArgumentNullException("path");
      } else if (StringHelper.trim(path).length() == 0) {
         throw new InvalidParameterException2("path");
      } else {
         // Only a named parent that is not a directory raises DirectoryNotFoundException; a bare
         // file name has no parent and skips this check.
         String parentPath = AbsFunction.getDirectoryName(path);
         if (!StringHelper.isNullOrEmpty(parentPath) && !DirectoryUtil.isDirectory2(parentPath)) {
            throw new DirectoryNotFoundException(StringHelper.format("Could not find a part of the path \"{0}\".", new Object[]{path}));
         } else {
            File f = new File(path);
            // A missing path or a directory is passed over without error; only a regular file that
            // cannot be deleted raises IOErrorException.
            if (f.isFile() && f.exists()) {
               if (!f.delete()) {
                  throw new IOErrorException("File was not deleted: " + path);
               }
            }
         }
      }
   }

   public static boolean fileExists(String path) {
      if (path != null && !path.isEmpty()) {
         File f = new File(path);

         try {
            // Directories report false, and a SecurityException during the check also gives false.
            return !f.isFile() ? false : f.exists();
         } catch (SecurityException ex) {
            return false;
         }
      } else {
         return false;
      }
   }

   public static FileStream openFile(String path, int mode) {
      return new FileStream(path, mode, mode == 6 ? 2 : 3, 0);
   }

   public static FileStream openFile(String path, int mode, int access, int share) {
      return new FileStream(path, mode, access, share);
   }

   public static FileStream openRead2(String path) {
      return new FileStream(path, 3, 1, 1);
   }

   public static StreamReader openText(String filePath) {
      return new StreamReader(filePath);
   }

   public static byte[] readAllBytes(String path) {
      FileStream stream = openRead2(path);
      try {
         long len = stream.getLength();
         // The array is sized from this length, so files larger than Integer.MAX_VALUE bytes are
         // refused before any allocation.
         if (len > 2147483647L) {
            throw new IOErrorException("Reading more than 2GB with this call is not supported");
         }

         int index = 0;
         byte[] ret = new byte[(int)len];

         int read;
         // A read may return fewer bytes than asked, so the loop advances index and shrinks count
         // until all len bytes are in; a zero-length file skips the loop and returns an empty
         // array.
         for(int count = (int)len; count > 0; count -= read) {
            read = stream.read(ret, index, count);
            // A read of 0 before the array is full means the stream ended early, and it is
            // reported as an error instead of returning a partly filled array.
            if (read == 0) {
               throw new IOErrorException("Unexpected end of stream");
            }

            index += read;
         }

         return ret;
      } finally {
         // Runs on every exit, so the stream is released even when the length check or a read
         // throws.
         stream.dispose();
      }
   }
}
