/*
 * Tests whether a file-format flag value names a single format by shifting it right until it is
 * odd or at most 1.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.extensions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BitUtils;

public final class FileFormatExtensions {
    private FileFormatExtensions() {
    }

    // true when at most one bit is set
    public static boolean isSingleFormatDefined(long flags) {
        int fileFormatCode;
        // The long is cast to int first, so only its low 32 bits reach BitUtils.normalize.
        int i = BitUtils.normalize((int) flags);
        while (true) {
            fileFormatCode = i;
            // For example, 8 goes to 4, 2, 1 and gives true; 12 goes to 6, 3 and stops on an odd
            // value, giving false; 0 stops at once and gives true.
            if (fileFormatCode <= 1 || fileFormatCode % 2 != 0) {
                break;
            }
            i = fileFormatCode >> 1;
        }
        return fileFormatCode <= 1;
    }
}
