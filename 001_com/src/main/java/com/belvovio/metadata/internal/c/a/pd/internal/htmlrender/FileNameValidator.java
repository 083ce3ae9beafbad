/*
 * Checks that an escaped string names a single file and not a path, and returns the unescaped
 * name. A null or empty name throws ArgumentNullException3, and a rejected name throws
 * FileNotFoundException2.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlrender;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileNotFoundException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Uri;

public class FileNameValidator {

    public static String validate(String fileName) {
        if (StringHelper.isNullOrEmpty(fileName)) {
            throw new ArgumentNullException3();
        }
        // Turning '+' into "%20" before unescaping makes a plus decode to a space. For example,
        // "my+file.txt" becomes "my%20file.txt" and then "my file.txt".
        fileName = StringHelper.replace(fileName, "+", "%20");
        fileName = Uri.unescapeDataString(fileName);
        // The file-name part of the name's local path is compared with the whole name. The name is
        // rejected only when the two differ and that part is empty, or when they differ and the
        // separator-normalized name still holds a directory separator.
        String escapedName = PathHelper.getFileName(new Uri(fileName).getLocalPath());
        escapedName = StringHelper.replaceChars(escapedName, PathHelper.altDirectorySeparator, PathHelper.directorySeparator);
        String normalizedName = StringHelper.replaceChars(fileName, PathHelper.altDirectorySeparator, PathHelper.directorySeparator);
        if (!StringHelper.equals(escapedName, fileName) &&
                (StringHelper.isNullOrEmpty(escapedName) ||
                StringHelper.indexOf(normalizedName, PathHelper.getDirectorySeparatorChar()) > -1)) {
            throw new FileNotFoundException2("FileName not valid");
        }
        return fileName;
    }
}
