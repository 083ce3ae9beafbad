/*
 * Reads and writes a graphics path record. The record holds a header field, an int32 point count,
 * int16 flags, an int16 that is discarded on read and written as zero, then the points, one type
 * byte per point, and optional padding to a 4-byte boundary. The flags choose the point encoding:
 * 0x800 uses CompactPointCodec, otherwise 0x4000 uses ShortPointCodec, otherwise PointCodec. Bit
 * 0x1000 makes the type bytes PointTypeRecordWide instead of PointTypeRecord. write takes the
 * count from the points array and follows the same branches from the stored flags.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing.parseListener;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplus.GraphicsPathRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplus.IntegerCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplus.PointTypeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplus.PointTypeRecordWide;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;

public final class PathRecordCodec {
    private PathRecordCodec() {
    }

    public static GraphicsPathRecord read(BinaryReader reader, boolean isAlignedTo4ByteBoundary, int recDataSize) {
        GraphicsPathRecord graphicsPath = new GraphicsPathRecord();
        graphicsPath.setHeader(StringFieldCodec.read(reader));

        int pointCount = reader.readInt32();

        short flags = reader.readInt16();
        graphicsPath.setFlags(flags);
        // skipped field, written back as 0
        reader.readInt16();

        // This is treated as the fixed number of bytes before the points when checking that the
        // points fit in recDataSize.
        int totalSize = 12;
        // A negative count returns the record with only header and flags set, leaving points and
        // types unset and the rest of the record unread.
        if (pointCount < 0) {
            return graphicsPath;
        }

        // Any bit outside 0x1a, including the encoding bits tested below, only logs a warning;
        // parsing continues.
        if ((flags & ~0x1a) > 0) {
            Trace.warn(StringHelper.concatAll(new String[]{"Damage EmfPlusPath flags = ",
                    EnumBase.getName(parseListener.class, flags)}));
        }

        PointF2[] point;
        if ((flags & 0x800) > 0) {
            // The product is widened to long so a large count cannot overflow. For example, 10
            // compact points need 10*2+12 = 32 bytes, and a smaller record returns without reading
            // the points.
            if ((long) pointCount * 2 + totalSize > recDataSize) {
                return graphicsPath;
            }

            point = CompactPointCodec.readArray(pointCount, reader);
        } else if ((flags & 0x4000) > 0) {
            // This encoding uses four bytes per point, so 10 points need 52 bytes.
            if ((long) pointCount * 4 + totalSize > recDataSize) {
                return graphicsPath;
            }

            point = ShortPointCodec.readArray(pointCount, reader);
        } else {
            // The default encoding uses eight bytes per point, so 10 points need 92 bytes.
            if ((long) pointCount * 8 + totalSize > recDataSize) {
                return graphicsPath;
            }

            point = PointCodec.readArray(pointCount, reader);
        }

        graphicsPath.setPoints(point);

        IntegerCollection[] pathPointTypes;
        // There is one type byte per point, read unsigned via & 0xff so values from 0x80 up stay
        // positive; only the wrapper class differs with bit 0x1000.
        if ((flags & 0x1000) > 0) {
            pathPointTypes = new PointTypeRecordWide[pointCount];

            for (int i = 0; i < pathPointTypes.length; i++) {
                PointTypeRecordWide pointTypeRecord = new PointTypeRecordWide();
                pointTypeRecord.setValue(reader.readByte() & 0xff);
                pathPointTypes[i] = pointTypeRecord;
            }
        } else {
            pathPointTypes = new PointTypeRecord[pointCount];

            for (int i = 0; i < pathPointTypes.length; i++) {
                PointTypeRecord pointTypeRecord = new PointTypeRecord();
                pointTypeRecord.setValue(reader.readByte() & 0xff);
                pathPointTypes[i] = pointTypeRecord;
            }
        }

        // Alignment is measured on the absolute stream position, not on the record start. For
        // example, ending at position 13 gives remainder 1, so the stream moves past 3 padding
        // bytes to reach 16.
        if (isAlignedTo4ByteBoundary) {
            //Padding MUST be added to this record so that the size of the data is a multiple of 4.
            int remainingPadding = (int) (reader.getStream().getPosition() % 4);
            if (remainingPadding > 0) {
                reader.getStream().seek(4L - remainingPadding, 1);
            }
        }

        graphicsPath.setPointTypes(pathPointTypes);
        return graphicsPath;
    }

    public static void write(GraphicsPathRecord graphicsPath, BinaryWriter writer, boolean isAlignedTo4ByteBoundary) {
        StringFieldCodec.write(graphicsPath.getHeader(), writer);
        PointF2[] pathPoints = graphicsPath.getPoints();
        writer.writeInt32(pathPoints.length);
        writer.writeInt16(graphicsPath.getFlags());
        writer.writeInt16((short) 0);
        short flags = graphicsPath.getFlags();

        // Same warning as on read; the flags are still written exactly as stored.
        if ((flags & ~0x1a) > 0) {
            Trace.warn(StringHelper.concatAll(new String[]{"Damage EmfPlusPath flags = ",
                    EnumBase.getName(parseListener.class, flags)}));
        }

        if ((flags & 0x800) > 0) {
            CompactPointCodec.writeArray(graphicsPath.getPoints(), writer);
        } else if ((flags & 0x4000) > 0) {
            ShortPointCodec.writeArray(graphicsPath.getPoints(), writer);
        } else {
            PointCodec.writeArray(graphicsPath.getPoints(), writer);
        }

        // The stored point types must be an array of the class that matches bit 0x1000, because
        // each branch casts the whole array.
        if ((flags & 0x1000) > 0) {
            for (PointTypeRecordWide pointTypeRecordWide : ValueConverter.tryCast(graphicsPath.getPointTypes(),
                    PointTypeRecordWide[].class)
            ) {
                writer.writeByte((byte) pointTypeRecordWide.getValue());
            }
        } else {
            for (PointTypeRecord pointType : ValueConverter.tryCast(graphicsPath.getPointTypes(), PointTypeRecord[].class)) {
                writer.writeByte((byte) pointType.getValue());
            }
        }

        // Writes 4 - remainder zero bytes, the same count the reader moves past.
        if (isAlignedTo4ByteBoundary) {
            //Padding MUST be added to this record so that the size of the data is a multiple of 4.
            int remainingPadding = (int) (writer.getStream().getPosition() % 4);
            if (remainingPadding > 0) {
                writer.writeBytes(new byte[4 - remainingPadding]);
            }
        }
    }
}
