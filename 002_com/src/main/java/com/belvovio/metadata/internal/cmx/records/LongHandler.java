/*
 * Adapts untyped RecordCodec calls to ValueHolder<Long> helpers by casting the value argument.
 * read fills the holder from a 16-bit field, and readTag fills it from a 32-bit field for record
 * type 1 only. store does nothing, so the holder itself is the result the caller keeps.
 */
package com.belvovio.metadata.internal.cmx.records;

import com.belvovio.metadata.internal.c.a.i.internal.cmxrecord.RecordCodec;
import com.belvovio.metadata.internal.c.a.i.internal.cmxreadcontext.ReadContext;
import com.belvovio.metadata.internal.lib.drawing.imaging.internal.values.ValueHolder;

/**
 * Reads unsigned 16-bit or 32-bit values into a holder.
 */
public class LongHandler implements RecordCodec {

    /**
     * Left empty, so storing adds nothing to the output or the object table.
     */
    public final void skipLong(ReadContext context, ValueHolder<Long> value, int index) {

    }

    public final void readLong(ReadContext context, ValueHolder<Long> value) {
        // Masking with 0xffffL widens the value to long and keeps only 16 bits, so a value read as
        // -1 becomes 65535.
        value.setValue(context.getReader().readUInt16() & 0xffffL);
    }

    public final void readLongByType(ReadContext context, ValueHolder<Long> value, byte recordType, int index) {
        // For type 1 the 0xffffffffL mask turns an int of -1 into 4294967295; other types leave
        // the holder as it was.
        if (recordType == 1)
            value.setValue(context.getReader().readUInt32() & 0xffffffffL);
    }

    @Override
    public void store(ReadContext context, Object value, int index) {
        skipLong(context, (ValueHolder) value, index);
    }

    @Override
    public void readTag(ReadContext context, Object value, byte recordType, int index) {
        readLongByType(context, (ValueHolder) value, recordType, index);
    }

    @Override
    public void read(ReadContext context, Object value) {
        readLong(context, (ValueHolder) value);
    }
}
