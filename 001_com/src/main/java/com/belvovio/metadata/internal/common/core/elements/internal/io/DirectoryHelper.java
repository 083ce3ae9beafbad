/*
 * Static helpers over java.io.File for creating directories, testing for them and listing their
 * contents. The listing methods pass a WildcardFilter that turns a pattern using "*" and "?" into
 * an anchored, case-insensitive regular expression and keeps only files or only directories. Each
 * match is then joined to the searched path with Holder.combine. When File.list returns null, as
 * for a path that is not a directory, the listing is an empty array rather than an exception.
 */
package com.belvovio.metadata.internal.common.core.elements.internal.io;

import com.belvovio.metadata.internal.common.core.elements.internal.util.StringFormatter;
import com.belvovio.metadata.internal.common.core.elements.system.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.common.core.elements.system.exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.common.core.elements.system.exceptions.IOException2;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public class DirectoryHelper {
   /**
    * mkdirs returns false both on failure and when the directory already exists; the second check
    * accepts an existing directory, so creating the same path twice succeeds.
    */
   public static DirectoryInfo create(String path) {
      if (path == null)
         throw new ArgumentNullException2("path");
      if (path.length() == 0)
         throw new ArgumentException2("Path is empty");
      if (StringFormatter.trim(path).length() == 0)
         throw new ArgumentException2("Only blank characters in path");
      File f = new File(path);
      if (!f.mkdirs())
         if (!f.isDirectory() || !f.exists())
            throw new IOException2("DirectoryInfo was not created");
      return new DirectoryInfo(path, true);
   }

   public static boolean exists(String path) {
      if (path == null || path.length() == 0)
         return false;
      try {
         File f = new File(path);
         // False for a path that names a file; a SecurityException from the check is also reported
         // as false.
         return f.isDirectory();
      } catch (SecurityException e) {
         return false;
      }
   }

   public static String getCurrentDirectory() {
      // For a working directory /home/app, "." resolves to "/home/app/.", whose parent is
      // "/home/app" itself.
      File f = new File(".");
      File cd = new File(f.getAbsolutePath());
      return cd.getParent();
   }

   public static String[] getDirectories(String path) {
      // "*" becomes "^.*$", which matches every name; the false flag keeps only directories.
      return getDirectories(path, "*");
   }

   public static String[] getDirectories(String path, String searchPattern) {
      if (path == null) throw new ArgumentNullException2("path");
      File dir = new File(path);
      WildcardFilter filter = new WildcardFilter(searchPattern, false);
      String[] names = new String[0];
      String[] entries = dir.list(filter);
      if (entries != null) {
         names = new String[entries.length];
         for (int i = 0; i < names.length; i++) {
            names[i] = Holder.combine(path, entries[i]);
         }
      }
      return names;
   }

   public static String[] getFiles(String path) {
      if (path == null) throw new ArgumentNullException2("path");
      return getFiles(path, "*.*");
   }

   public static String[] getFiles(String path, String searchPattern) {
      if (path == null) throw new ArgumentNullException2("path");
      File dir = new File(path);
      WildcardFilter filter = new WildcardFilter(searchPattern, true);
      String[] names = new String[0];
      String[] entries = dir.list(filter);
      if (entries != null) {
         names = new String[entries.length];
         for (int i = 0; i < names.length; i++) {
            names[i] = Holder.combine(path, entries[i]);
         }
      }
      return names;
   }

   private static class WildcardFilter implements FilenameFilter {
      private Pattern pattern;
      private boolean filesOnly;

      public WildcardFilter(String wc, boolean filesOnly) {
         // This is a reference comparison, so only the interned literal that getFiles(String)
         // passes takes this branch and gets a match-everything pattern; any other string goes
         // through the general conversion.
         if (wc == "*.*") pattern = Pattern.compile("^.*$");
         else {
            // Escapes regular-expression metacharacters other than "*" and "?", so "*.txt" becomes
            // "^.*\.txt$" once the wildcards are replaced.
            String wcMatcher = wc.replaceAll("[\\\\^$.|+()\\[\\]{}]", "\\\\$0");
            pattern = Pattern.compile("^" + wcMatcher.replace("*", ".*").replace("?", ".") + "$", Pattern.CASE_INSENSITIVE);
         }
         this.filesOnly = filesOnly;
      }

      @Override
      public boolean accept(File dir, String name) {
         // The full path is rebuilt so the entry can be tested as a file or a directory.
         String p = Holder.combine(dir.getAbsolutePath(), name);
         File entry = new File(p);
         if (filesOnly && entry.isFile() || !filesOnly && entry.isDirectory()) {
            // a file name without a dot should still match a pattern like "*.*"
            if (entry.isFile() && !StringFormatter.contains(name, ".")) {
               // Example: "data.*" compiles to "^data\..*$", which is relaxed to "^data.*$" so a
               // file named "data" matches; a pattern ending "\.$", as from "data.", loses the dot
               // instead.
               String ptr = this.pattern.pattern();
               if (ptr.endsWith("\\..*$")) {
                  ptr = StringFormatter.replace(ptr, "\\..*$", ".*$");
               }
               if (ptr.endsWith("\\.$")) {
                  ptr = StringFormatter.replace(ptr, "\\.$", "$");
               }
               return Pattern.compile(ptr, Pattern.CASE_INSENSITIVE).matcher(name).find();
            } else {
               return pattern.matcher(entry.getName()).find();
            }
         }
         return false;
      }
   }
}
