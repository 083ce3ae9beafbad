/*
 * Reads an image reference rectangle into a ValueHolder and adds its value to the output. The
 * untyped RecordCodec methods cast their argument to ValueHolder and pass it to typed helpers. The
 * rectangle is read first, then 10 bytes after it are skipped from the current position (origin
 * 1).
 */
package com.belvovio.metadata.internal.cmx.records;

import com.belvovio.metadata.internal.streams2.RectangleF;
import com.belvovio.metadata.internal.c.a.i.internal.cmxrecord.RecordCodec;
import com.belvovio.metadata.internal.c.a.i.internal.cmxreadcontext.ReadContext;
import com.belvovio.metadata.internal.lib.drawing.imaging.internal.values.ValueHolder;

/**
 * Reads image references.
 */
public class RefHandler implements RecordCodec {

    public final void readReference(ReadContext context, ValueHolder<RectangleF> value) {
        value.setValue(context.getReader().readRectangle());
        context.getStream().seek(10L, 1);
    }

    public final void readReferenceByType(ReadContext context, ValueHolder<RectangleF> value, byte recordType, int index) {
        // Only record type 1 reads and skips; other types leave both the holder and the stream
        // position unchanged.
        if (recordType == 1) {
            value.setValue(context.getReader().readRectangle());
            context.getStream().seek(10L, 1);
        }
    }

    public final void writeReference(ReadContext context, ValueHolder<RectangleF> value, int index) {
        context.getOutput().addImageReference(ValueHolder.toValue(value));
    }

    @Override
    public void store(ReadContext context, Object value, int index) {
        writeReference(context, (ValueHolder) value, index);
    }

    @Override
    public void readTag(ReadContext context, Object value, byte recordType, int index) {
        readReferenceByType(context, (ValueHolder) value, recordType, index);
    }

    @Override
    public void read(ReadContext context, Object value) {
        readReference(context, (ValueHolder) value);
    }
}
