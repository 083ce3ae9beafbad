/*
 * Reads a rectangle into a ValueHolder and adds the holder's value to the output as a reference.
 * Both read paths skip 4 bytes from the current position before reading the rectangle. readTag
 * does this for record type 1 only and leaves the holder untouched otherwise.
 */
package com.belvovio.metadata.internal.cmx.records;

import com.belvovio.metadata.internal.streams2.RectangleF;
import com.belvovio.metadata.internal.c.a.i.internal.cmxrecord.RecordCodec;
import com.belvovio.metadata.internal.c.a.i.internal.cmxreadcontext.ReadContext;
import com.belvovio.metadata.internal.lib.drawing.imaging.internal.values.ValueHolder;

/**
 * Reads rectangle references.
 */
public class ObjectRefHandler implements RecordCodec<ValueHolder<RectangleF>> {

    @Override
    public final void read(ReadContext context, ValueHolder<RectangleF> value) {
        // The 4-byte skip has to come first so readRectangle starts after those bytes rather than
        // on them.
        context.getStream().seek(4L, 1);
        value.setValue(context.getReader().readRectangle());
    }

    @Override
    public final void readTag(ReadContext context, ValueHolder<RectangleF> value, byte recordType, int index) {
        if (recordType == 1) {
            context.getStream().seek(4L, 1);
            value.setValue(context.getReader().readRectangle());
        }
    }

    @Override
    public final void store(ReadContext context, ValueHolder<RectangleF> value, int index) {
        // If no type-1 tag was read, the holder's value is passed on exactly as it was before
        // reading.
        context.getOutput().addReference(value.getValue());
    }
}
