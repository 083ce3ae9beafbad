/*
 * Reads and writes a PointRecord of variable length. It holds a point-encoded kind, a count, a
 * flags word, optional bounds, an ANSI string with a pad byte, and an optional array of shorts.
 * read and write both consult hasMaskFlags, so they agree on whether the bounds are present. On
 * read, the shorts are taken only if hasRoomForRecord finds enough bytes left in the record area
 * derived from the MetafileContext. On write, they are emitted only when the data is non-null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.RecordSizeCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.MetafileContext;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.PointRecord;

public class RectangleLayerHandler extends WmfRecordHandler {
    @Override
    public void read(ImagingObject storage, BinaryReader reader, MetafileContext host) {
        PointRecord record = ValueConverter.tryCast(storage, PointRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concatAll(ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(storage).getName()));
        }
        // The size read here drives both the string length and the number of trailing shorts
        // below.
        record.setKind(reader.readPointShort());
        record.setSize(reader.readShort());
        record.setFlags(reader.readUnsignedShort());

        // Bounds follow only when flag bit 2 or bit 4 is set. For example, flags 6 or 2 pull in
        // four unsigned shorts as X, Y, width and height, while flags 1 or 8 skip them.
        if (hasMaskFlags(record)) {
            Rectangle2 bounds = new Rectangle2(reader.readUnsignedShort(), reader.readUnsignedShort(), reader.readUnsignedShort(), reader.readUnsignedShort());
            record.setBounds(bounds);
        }

        // The one-element array lets readAnsiString hand back the pad byte alongside the string.
        byte[] pad = new byte[1];
        record.setText(reader.readAnsiString(record.getSize(), pad));
        record.setPad(pad[0]);
        // The trailing shorts are optional. If too few bytes remain, data is left untouched and
        // write checks it for null.
        if (hasRoomForRecord(reader, host, record)) {
            record.setData(reader.readShorts(record.getSize()));
        }
    }

    @Override
    public void write(ImagingObject storage, PsdWriter writer) {
        PointRecord record = ValueConverter.tryCast(storage, PointRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concatAll(ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(storage).getName()));
        }
        writer.writePointYX(record.getKind());
        // The count written is the length of the text, not getSize(), so it follows whatever text
        // the record holds at write time.
        writer.writeShort((short) record.getText().length());
        writer.writeUShort(record.getFlags());

        if (hasMaskFlags(record)) {
            Rectangle2 r = record.getBounds();
            writer.writeUShort(r.getX());
            writer.writeUShort(r.getY());
            writer.writeUShort(r.getWidth());
            writer.writeUShort(r.getHeight());
        }
        writer.writeStringWithPad(record.getText(), record.getPad());

        if (record.getData() != null) {
            writer.writeShortArray(record.getData());
        }
    }

    private static boolean hasMaskFlags(PointRecord record) {
        int flags = record.getFlags();
        return ((flags & 2) == 2) || ((flags & 4) == 4);
    }

    /**
     * Worked example: mark 100, records size 40 and position 120 leave 20 bytes. A size of 10
     * needs 20 bytes and fits, but a size of 11 needs 22 bytes and does not.
     */
    private static boolean hasRoomForRecord(BinaryReader reader, MetafileContext host, PointRecord record) {
        long recordsSize = RecordSizeCalculator.calculate(host);
        long leftLength = reader.getMark() + recordsSize - reader.getPosition();
        boolean hasRoom = RectangleLayerHandler.getRecordSize(record) <= leftLength;
        return hasRoom;
    }

    private static int getRecordSize(PointRecord record) {
        // Each short takes two bytes, so the byte count is twice the element count.
        return record.getSize() * 2;
    }
}
