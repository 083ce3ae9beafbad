/*
 * Reads and writes a pair object as two items coded by EmfPlusItemCodec, first and then second,
 * and both sides must keep that order.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.emf.emfplus.objects.EmfPlusPairObject;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.binaryio.LittleEndianReader;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.binaryio.LittleEndianWriter;

public final class EmfPlusPairObjectCodec {
    public static EmfPlusPairObject readEmfPlusPairObject(int size, LittleEndianReader reader) {
        EmfPlusPairObject pair = new EmfPlusPairObject();
        pair.setFirst(EmfPlusItemCodec.read(reader));
        pair.setSecond(EmfPlusItemCodec.read(reader));
        // The size is not read from the stream but comes from the caller, and the writer never
        // writes it.
        pair.setSize(size);

        return pair;
    }

    public static void writeEmfPlusPairObject(EmfPlusPairObject pair, LittleEndianWriter writer) {
        EmfPlusItemCodec.write(pair.getFirst(), writer);
        EmfPlusItemCodec.write(pair.getSecond(), writer);
    }
}
