/*
 * Resolves the JVM's working directory to its canonical absolute path and rethrows any failure as
 * an unchecked exception.
 */
package com.belvovio.metadata.core;

import java.io.File;
import java.io.IOException;

public class FileHelper {

    public static String getAppPath() {
        try {
            // Canonicalizing also resolves symbolic links and dot segments.
            return new File(".").getCanonicalPath();
        } catch (com.belvovio.metadata.internal.c.a.ms.e.g.l e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
