/*
 * Checks for an EBML header while leaving the caller's stream position as it was: the position is
 * saved, isValidHeader seeks and reads, and the saved position is restored.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;

class MatroskaDetector {
    public static boolean isMatroska(p stream) {
        long position = stream.getPosition();
        boolean isValid = new MatroskaDocumentReader(stream).isValidHeader();
        stream.setPosition(position);
        return isValid;
    }
}
