/*
 * Serves as the base for object-style parsers, reading an optional fill, an optional outline and
 * an optional style index in that order, as signalled by a leading flag byte.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cmxstyle;

import com.belvovio.metadata.internal.common.drawing.imaging.fileformats.cmx.objectmodel.styles.ObjectStyle;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.binary.RecordReader;
import com.belvovio.metadata.internal.c.a.i.internal.cmxreadcontext.ReadContext;
import com.belvovio.metadata.internal.common.drawing.imaging.internal.records.RecordParser;
import com.belvovio.metadata.internal.common.drawing.imaging.system.io.Stream;

public abstract class ObjectStyleReader extends RecordParser {
    // Bit 0: fill follows, bit 1: outline follows, bit 4: a style index follows.
    protected final int readStyleIndex(ReadContext context) {
        RecordReader r = context.getReader();
        byte flags = r.readByte();
        if ((flags & 0x01) != 0) {
            readObjectOfType(ObjectStyle.class, context, new FillReader(), 0);
        }
        if ((flags & 0x02) != 0) {
            readObjectOfType(ObjectStyle.class, context, new OutlineReader(), 0);
        }

        // In version 2, three bytes come before the index; in other versions, one byte follows it.
        if ((flags & 0x10) != 0) {
            Stream stream = context.getStream();
            short result;
            if (r.getVersion() == 2) {
                stream.seek(3, 1);
                result = r.readInt16();
            } else {
                result = r.readInt16();
                stream.seek(1, 1);
            }
            // The short widens to int, so a stored 0xFFFF also returns -1, the same value as an
            // absent index; for example, flags 0x13 reads the fill, the outline, then the index.
            return result;
        }
        return -1;
    }
}
