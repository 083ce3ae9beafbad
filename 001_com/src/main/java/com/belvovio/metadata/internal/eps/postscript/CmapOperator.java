/*
 * Common base for CMap font operators: a code map and code length bounds held in static fields and
 * shared across instances, a reader that turns a string into a character code, and a helper that
 * attaches the shared map to a font.
 */
package com.belvovio.metadata.internal.eps.postscript;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

class CmapOperator extends FontOperator implements Serializable {

    static Disposable codeMap;
    static int codeMinLength;
    static int codeMaxLength;

    /**
     * Reads two bytes big-endian when more than one is available (e.g. 0x01 0x02 gives 258) and
     * otherwise one byte; an IOException is rethrown unchecked.
     */
    protected static int readCode(StringObject buffer) {
        DataInputStream src = null;
        try {
            src = new DataInputStream(buffer.getInputStream());
            if (src.available() > 1) {
                return src.readUnsignedShort();
            } else {
                return src.readUnsignedByte();
            }
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    protected void applyCmap(DictionaryObject font) {
        super.setCodeMap(font, codeMap);
    }

}
