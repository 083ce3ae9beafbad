/*
 * Reads a RectRecord with its index, flags, offset, length, name, transform and visibility, and
 * adds it to the output. read takes the main fields and then the transform, while readTag takes
 * one group per id and ignores ids other than 1, 2 and 5. Reading the main fields always sets the
 * record visible, and tag 5 can then override that from a flag byte.
 */
package com.belvovio.metadata.internal.cmx.records;

import com.belvovio.metadata.internal.c.a.i.internal.cmxrecord.RecordCodec;
import com.belvovio.metadata.internal.lib.drawing.imaging.internal.codecs.RecordHandlerBase;
import com.belvovio.metadata.internal.c.a.i.internal.cmxreadcontext.ReadContext;
import com.belvovio.metadata.internal.lib.drawing.imaging.internal.io.RecordReader;
import com.belvovio.metadata.internal.lib.drawing.imaging.internal.objects.RectRecord;

/**
 * Reads rectangle records.
 */
public class RectHandler extends RecordHandlerBase implements RecordCodec<RectRecord> {

    @Override
    public final void read(ReadContext context, RectRecord value) {
        readRectFields(context, value);
        value.setTransform(context.getReader().readTransform());
    }

    @Override
    public final void readTag(ReadContext context, RectRecord value, byte id, int index) {
        // Unknown ids fall through the switch without effect, so the record keeps whatever earlier
        // tags set.
        switch (id) {
            case 1:
                readRectFields(context, value);
                break;
            case 2:
                value.setTransform(context.getReader().readTransform());
                break;
            case 5:
                readRectFlag(context, value);
                break;
        }
    }

    @Override
    public final void store(ReadContext context, RectRecord value, int index) {
        context.getOutput().addRectRecord( value );
    }

    private static void readRectFields(ReadContext context, RectRecord value) {
        RecordReader reader = context.getReader();
        value.setIndex(reader.readUInt16());
        value.setFlags(reader.readUInt16());
        value.setOffset(reader.readUInt32());
        value.setLength(reader.readUInt32());
        value.setName( reader.readString() );
        // Visible is the default once the main fields are read. A tag 5 after tag 1 decides the
        // flag, but a later tag 1 would reset it to true.
        value.setVisible(true);
    }

    private static void readRectFlag(ReadContext context, RectRecord value) {
        byte data = context.getReader().readByte();
        // After masking, any byte from 1 to 255 makes the record visible; only 0 hides it.
        value.setVisible((data & 0xff) > 0);
    }
}
