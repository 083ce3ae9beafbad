/*
 * Reads and writes a record holding one point, two ints for x then y, on a PointListRecord.
 * readRecord replaces records[0] with the parsed record. writeRecord writes x then y in the same
 * order, so the two directions match field for field.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PointListRecord;

public class PointListRecordHandler extends ElementHandler {
    @Override
    public boolean readRecord(ByteBlock[] records, BinaryReader reader, ReadOptions options) {
        PointListRecord points = new PointListRecord(records[0]);
        // Java evaluates constructor arguments left to right, so the first int read becomes x and
        // the second becomes y.
        points.setPoint(new Point2(reader.readInt(), reader.readInt()));
        records[0] = points;
        return true;
    }

    @Override
    public void writeRecord(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        PointListRecord list = ValueConverter.<PointListRecord>tryCast(block, PointListRecord.class);
        // x is written before y to match the read order.
        writer.writeInt(list.getPoint().getX());
        writer.writeInt(list.getPoint().getY());
    }
}
