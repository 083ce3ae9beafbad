/*
 * Base for file-system entries that hold paths: it stores the resolved and original path strings,
 * and validatePath rejects null or blank paths before a subclass resolves them.
 */
package com.belvovio.metadata.internal.common.core.elements.internal.io;

import com.belvovio.metadata.internal.common.core.elements.internal.util.StringFormatter;
import com.belvovio.metadata.internal.common.core.elements.system.DateTime;
import com.belvovio.metadata.internal.common.core.elements.system.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.common.core.elements.system.exceptions.ArgumentNullException2;

public abstract class FileSystemInfo {
   private static DateTime fileTimeEpoch = new DateTime(1601, 1, 1);

   protected String fullPath;

   protected String originalPath;
   boolean exists = false;

   protected FileSystemInfo() {
      this.fullPath = null;
   }

   protected void validatePath(String path) {
      if (path == null)
         throw new ArgumentNullException2("path");
      // Trimming only affects this check; the caller's string is unchanged, so "  /a " passes and
      // is used untrimmed afterwards.
      path = StringFormatter.trim(path);
      if (path.length() == 0)
         throw new ArgumentException2("An empty file name is not valid.");
   }
}
