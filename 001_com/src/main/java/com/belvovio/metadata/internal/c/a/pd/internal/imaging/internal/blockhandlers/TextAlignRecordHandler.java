/*
 * Reads and writes a record made of a rectangle followed by one int mode, held on a TextRecord.
 * RectHelper handles the rectangle in both directions, and the mode follows it, so the read and
 * write orders match.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.RectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.TextRecord;

public class TextAlignRecordHandler extends ElementHandler {
    @Override
    public boolean readRecord(ByteBlock[] records, BinaryReader reader, ReadOptions options) {
        TextRecord text = new TextRecord(records[0]);
        // The rectangle comes first in the stream, and the mode int follows it.
        text.setTransform(RectHelper.readRect(reader));
        text.setMode(reader.readInt());
        records[0] = text;
        return true;
    }

    @Override
    public void writeRecord(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        // The block must be the TextRecord built on read. The rectangle is written before the mode
        // to keep the read order.
        TextRecord text = ValueConverter.<TextRecord>tryCast(block, TextRecord.class);
        RectHelper.writeRect(writer, text.getTransform());
        writer.writeInt(text.getMode());
    }
}
