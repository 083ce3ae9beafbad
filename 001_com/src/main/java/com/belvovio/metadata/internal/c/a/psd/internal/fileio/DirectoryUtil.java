/*
 * Static helpers that carry out directory work on java.io.File: creating and deleting directories,
 * testing and listing paths, and finding the working and parent directories. Listings use a
 * WildcardFilter, which turns a pattern with * and ? into a regular expression and keeps either
 * files only or directories only. Each listed name is then joined to the given path. DirectoryInfo
 * and FileOperations call these helpers for their disk work.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.fileio;

import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.IO.DirectoryNotFoundException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.IO.IOErrorException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.InvalidParameterException2;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.core.StringHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.file.Files;
import java.util.regex.Pattern;

public class DirectoryUtil {
   public static DirectoryInfo createDirectory(String path) {
      if (path == null) {
         throw new ArgumentNullException("path");
      } else if (path.length() == 0) {
         throw new InvalidParameterException2("Path is empty");
      } else if (StringHelper.trim(path).length() == 0) {
         throw new InvalidParameterException2("Only blank characters in path");
      } else {
         File f = new File(path);
         // mkdirs also returns false when the directory already exists, so that case is accepted;
         // only a path that is still not a directory afterwards, such as an existing file, raises
         // IOErrorException.
         if (!f.mkdirs()) {
            if (!f.isDirectory() || !f.exists()) {
               throw new IOErrorException("DirectoryInfo was not created");
            }
         }

         return new DirectoryInfo(path, true);
      }
   }

   public static void deleteEmptyDirectory(String path) {
      // A blank path is reported as ArgumentNullException, just like null; File.delete fails on a
      // directory that still has entries, so only empty ones are removed here.
      if (path != null && !StringHelper.trim(path).equals(StringHelper.EMPTY)) {
         File f = new File(path);
         if (!f.exists()) {
            throw new DirectoryNotFoundException("Directory was not found");
         } else if (!f.isDirectory()) {
            throw new IOErrorException("Target path is not directory");
         } else if (!f.delete()) {
            throw new IOErrorException("Directory was not deleted");
         }
      } else {
         throw new ArgumentNullException("path");
      }
   }

   /**
    * The recursive branch reports nothing when an entry cannot be removed, while the other branch
    * goes through the checks of deleteEmptyDirectory and throws.
    */
   public static void deleteDirectory(String path, boolean recursive) {
      File f = new File(path);
      if (recursive) {
         deleteRecursive(f);
      } else {
         deleteEmptyDirectory(path);
      }

   }

   static void deleteRecursive(File dir) {
      if (dir.isDirectory()) {
         // listFiles returns null when the directory cannot be listed; that directory is skipped.
         File[] files = dir.listFiles();
         for (File file : files != null ? files : new File[0]) {
            // A symbolic link to a directory is deleted as a link and not followed, so content
            // outside the tree stays; children go first because a directory can only be deleted
            // once it is empty.
            if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
               deleteRecursive(file);
            } else {
               file.delete();
            }
         }
      }

      // The directory itself is removed last, and the result of delete is ignored, as it is for
      // its children.
      dir.delete();
   }

   /**
    * Null, empty, or a path the security manager refuses to inspect all yield false instead of an
    * exception.
    */
   public static boolean isDirectory2(String path) {
      if (path != null && path.length() != 0) {
         try {
            return new File(path).isDirectory();
         } catch (SecurityException ex) {
            return false;
         }
      } else {
         return false;
      }
   }

   public static String getCurrentDirectory() {
      // The absolute form of "." ends in "/.", for example "/work/.", so its parent is the working
      // directory itself, "/work".
      File f = new File(".");
      f = new File(f.getAbsolutePath());
      return f.getParent();
   }

   public static String[] getDirectories(String path) {
      return getDirectories(path, "*");
   }

   public static String[] getDirectories(String path, String searchPattern) {
      if (path == null) {
         throw new ArgumentNullException("path");
      } else {
         File f = new File(path);
         FilenameFilter wc = new DirectoryUtil.WildcardFilter(searchPattern, false);
         String[] files = new String[0];
         // File.list returns null when the path is not a directory or cannot be read, and the
         // method then returns an empty array.
         String[] col = f.list(wc);
         if (col != null) {
            files = new String[col.length];

            for(int i = 0; i < files.length; ++i) {
               files[i] = AbsFunction.combine(path, col[i]);
            }
         }

         return files;
      }
   }

   public static String[] getFiles(String path) {
      if (path == null) {
         throw new ArgumentNullException("path");
      } else {
         // "*.*" becomes a regex that matches every name, with or without a dot.
         return getFiles(path, "*.*");
      }
   }

   public static String[] getFiles(String path, String searchPattern) {
      if (path == null) {
         throw new ArgumentNullException("path");
      } else {
         File f = new File(path);
         FilenameFilter wc = new DirectoryUtil.WildcardFilter(searchPattern, true);
         String[] files = new String[0];
         String[] col = f.list(wc);
         if (col != null) {
            files = new String[col.length];

            for(int i = 0; i < files.length; ++i) {
               files[i] = AbsFunction.combine(path, col[i]);
            }
         }

         return files;
      }
   }

   /**
    * Recognises the Unix root "/" and a three-char drive root like "C:\"; any other input,
    * including "C:", is not a root.
    */
   static boolean isRoot(String path) {
      if ("/".equals(path)) {
         return true;
      } else {
         return path.length() == 3 && StringHelper.endsWith(path, ":\\");
      }
   }

   public static DirectoryInfo getParentDirectory(String path) {
      if (path == null) {
         throw new ArgumentNullException("path");
      } else {
         if (isRoot(path)) {
            return null;
         } else {
            String dir = AbsFunction.getDirectoryName(path);
            // A bare name with no directory part resolves to the current working directory.
            if (dir == null || dir.length() == 0) {
               dir = getCurrentDirectory();
            }

            return new DirectoryInfo(dir);
         }
      }
   }

   private static class WildcardFilter implements FilenameFilter {
      private final Pattern pattern;
      private final boolean filesOnly;

      public WildcardFilter(String searchPattern, boolean filesOnly) {
         this.pattern = Pattern.compile(toRegex(searchPattern));
         this.filesOnly = filesOnly;
      }

      @Override
      public boolean accept(File dir, String name) {
         String path = AbsFunction.combine(dir.getAbsolutePath(), name);
         File f = new File(path);
         // The entry must be a regular file when filesOnly is set and a directory otherwise; find
         // is used, so a regex without a trailing $ only has to match at the start of the name.
         return (!this.filesOnly || f.isFile()) && (this.filesOnly || f.isDirectory()) ? this.pattern.matcher(f.getName()).find() : false;
      }

      // Turns a search pattern with * and ? into a case-insensitive regular expression
      private static String toRegex(String searchPattern) {
         if (searchPattern.equals("*")) {
            return "^.*$";
         } else {
            String anyChar;
            // With a dot inside the pattern, wildcards may cross dots; otherwise they stand only
            // for non-dot chars, so "a*" becomes "^[Aa][^.]*$" and matches "abc" but not
            // "abc.txt".
            if (searchPattern.contains(".") && !searchPattern.endsWith(".")) {
               anyChar = ".";
            } else {
               anyChar = "[^.]";
            }

            StringBuilder regex = new StringBuilder(searchPattern.length() * 2);
            // A trailing ".*" is cut off and the closing $ is left out, so "*.*" becomes "^.*" and
            // matches any name; ".*" alone keeps its text and only forces non-dot wildcards.
            boolean oneDot = searchPattern.endsWith(".*");
            if (oneDot) {
               if (searchPattern.length() > 2) {
                  searchPattern = searchPattern.substring(0, searchPattern.length() - 2);
               } else {
                  anyChar = "[^.]";
               }
            }

            regex.append('^');

            for(int i = 0; i < searchPattern.length(); ++i) {
               char c = searchPattern.charAt(i);
               if (Character.isHighSurrogate(c) | Character.isLowSurrogate(c)) {
                  regex.append(c);
               } else if (Character.isDigit(c)) {
                  regex.append(c);
               } else if (Character.isLetter(c)) {
                  // Letters become a two-case class, so "*.txt" turns into "^.*\.[Tt][Xx][Tt]$";
                  // letters are the only chars matched without regard to case.
                  regex.append('[').append(Character.toUpperCase(c)).append(Character.toLowerCase(c)).append(']');
               } else if (c == '*') {
                  regex.append(anyChar).append('*');
               } else if (c == '?') {
                  regex.append(anyChar).append("{1}");
               } else {
                  // Only chars that are neither letters nor digits reach this branch, where a
                  // leading backslash makes them literal in Java regex.
                  regex.append('\\').append(c);
               }
            }

            if (searchPattern.endsWith(".")) {
               // A pattern ending in "." asks for names with no extension: the escaped dot "\." is
               // removed and $ is appended, so "abc." becomes "^[Aa][Bb][Cc]$".
               regex.delete(regex.length() - 2, regex.length());
               oneDot = false;
            }

            if (!oneDot) {
               regex.append("$");
            }

            return regex.toString();
         }
      }
   }
}
