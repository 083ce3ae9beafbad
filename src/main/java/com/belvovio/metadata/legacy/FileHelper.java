/*
 * Returns the canonical path of the process's current working directory and wraps any I/O failure
 * from that lookup in an unchecked RuntimeException.
 */
package com.belvovio.metadata.legacy;

import java.io.File;
import java.io.IOException;

public class FileHelper {
    public static String getAppPath() {
        try {
            return new File(".").getCanonicalPath();
        } catch (com.belvovio.metadata.internal.c.a.ms.e.g.SystemIOException pathException) {
            throw new RuntimeException(pathException);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
