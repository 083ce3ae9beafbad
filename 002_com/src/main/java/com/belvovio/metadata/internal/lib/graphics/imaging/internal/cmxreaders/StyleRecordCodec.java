/*
 * Reads style records, each a style type plus a style value, and stores them under their object
 * index. In the plain read the type picks the layout: types 2 and 3 carry a four-byte value, every
 * other type a three-byte packed one. readConditional splits the data into parts, with condition 1
 * bringing the type and condition 2 a four-byte value.
 */
package com.belvovio.metadata.internal.lib.graphics.imaging.internal.cmxreaders;

import com.belvovio.metadata.internal.lib.graphics.imaging.fileformats.cmx.objectmodel.styles.StyleRecord;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.streams2.internal.utils.NumericConverter;
import com.belvovio.metadata.internal.c.a.i.internal.cmxreadcontext.ReadContext;
import com.belvovio.metadata.internal.c.a.i.internal.cmxrecord.RecordCodec;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.cmxrecord.RecordReader;

public class StyleRecordCodec extends RecordReader implements RecordCodec<StyleRecord> {
    @Override
    public final void dispatch(ReadContext readContext, StyleRecord styleRecord, int objIndex) {
        readContext.getObjects().getStyles().add(Short.toUnsignedInt((short) (objIndex & 0xFFFF)), styleRecord);
    }

    @Override
    public final void read(ReadContext readContext, StyleRecord styleRecord) {
        // Only the low byte of the int read is kept, cast to byte and masked back to 0..255 before
        // conversion.
        styleRecord.setStyleType(NumericConverter.convert((byte) readContext.getReader().readInt() & 0xFF));
        if (styleRecord.getStyleType() == 2 || styleRecord.getStyleType() == 3) {
            readStyleValue(readContext, styleRecord);
        } else {
            readColorStyle(readContext, styleRecord);
        }
    }

    @Override
    public final void readConditional(ReadContext readContext, StyleRecord styleRecord, byte objCondition, int bodySize) {
        // Condition 1 sets only the type and condition 2 only the value, so a record needs both
        // parts to be complete; other conditions read nothing.
        if (objCondition == 1) {
            styleRecord.setStyleType(NumericConverter.convert(readContext.getReader().readByte() & 0xFF));
            readContext.getStream().seek(1, 1);
        } else if (objCondition == 2) {
            readStyleValue(readContext, styleRecord);
        }
    }

    private static void readStyleValue(ReadContext context, StyleRecord styleRecord) {
        styleRecord.setStyleValue(ByteConverter.toUInt32(context.getReader().readBytes(4), 0));
    }

    // Three bytes combined into one value, lowest byte first.
    public static void readColorStyle(ReadContext context, StyleRecord styleRecord) {
        byte num1 = (byte) (context.getReader().readByte() & 0xFF);
        int num2 = (byte) (context.getReader().readByte() & 0xFF);
        byte num3 = (byte) (context.getReader().readByte() & 0xFF);
        // Each byte is masked with 255 before shifting to undo sign extension, so bytes 0x10,
        // 0x20, 0xF0 give 0x10 | 0x2000 | 0xF00000 = 0xF02010.
        styleRecord.setStyleValue((long) (num1 & 255) & 0xffffffff | (long) (num2 & 255) << 8 & 0xffffffff | (long) (num3 & 255) << 16 & 0xffffffff);
    }
}
