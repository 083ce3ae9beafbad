/*
 * Parses a record's common header and hands the body to one reader per type byte. Each reader
 * seeks past fixed-size fields, reads what it needs and calls the builder from the context's
 * output, so the builder sees events in stream order. Several readers call beginPath first, so the
 * previous pending path is flushed before new transform or image state is applied. Type bytes with
 * no case are only skipped.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cmxrecords;

import com.belvovio.metadata.internal.streams2.Matrix2;
import com.belvovio.metadata.internal.streams2.PointF;
import com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.specs.GroupSpec;
import com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.specs.ShapeSpec;
import com.belvovio.metadata.internal.c.a.i.internal.charsets.CharsetId;
import com.belvovio.metadata.internal.c.a.i.internal.cmxrecorddata.PathRecord;
import com.belvovio.metadata.internal.c.a.i.internal.cmxrecorddata.TextRecord;
import com.belvovio.metadata.internal.c.a.i.internal.cmxfonts.ClipRegionRecord;
import com.belvovio.metadata.internal.c.a.i.internal.cmxcontext.ReadContext;
import com.belvovio.metadata.internal.c.a.i.internal.cmxreader.RecordReader;
import com.belvovio.metadata.internal.c.a.i.internal.runtime.SystemArray;
import com.belvovio.metadata.internal.c.a.i.internal.text.Encoding;
import com.belvovio.metadata.internal.c.a.i.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

import java.io.ByteArrayOutputStream;

/**
 * Records dispatcher
 */
public class RecordDispatcher extends TableReader {
    @Override
    public void parse(ReadContext context) {
        // The record is taken to start 5 bytes before the current position; skipPadding measures
        // the record size from this point.
        long dataOffset = context.getStream().getPosition() - 5;
        // Seek origin 1: relative to the current position
        context.getStream().seek(3, 1);
        byte recordType = context.getReader().readByte();
        context.getStream().seek(8, 1);

        // This must run after the 12 header bytes have been read, because the size it computes
        // depends on the current position.
        skipPadding(context, dataOffset);

        switch (recordType)
        {
            case 0x0E: readPathRecord(context); break;
            case 0x0B: readFontRecord(context); break;
            case 0x72: readTextSpec(context); break;
            case 0x65: readTransformRecord(context); break;
            case 0x5C: readImageRecord(context); break;
            case 0x47: context.getOutput().beginPath(); break;
            case 0x71: readClipRecord(context); break;
        }
    }

    private void skipPadding(ReadContext context, long dataOffset) {
        short padSize = context.getReader().readShort();
        long skipsize;
        // When the pad is non-zero, the record length is the pad plus the bytes read so far plus
        // 2. After the header and the short, the position is 19 past dataOffset, so a pad of 10
        // gives 31. A zero pad gives 20.
        if (padSize == 0) skipsize = 20;
        else skipsize = padSize + (int)(context.getStream().getPosition() - dataOffset + 2);
        skip((int)skipsize);
    }

    private static void readFontRecord(ReadContext context)
    {
        // Despite its name, this reader builds a TextRecord from a length-prefixed string and an
        // x/y position, and opens a new text shape in the builder.
        TextRecord textRecord = new TextRecord();
        context.getStream().seek(2, 1);
        RecordReader recordReader = context.getReader();
        int strSize = recordReader.readInt();
        textRecord.setText(recordReader.readString(strSize));
        textRecord.setX(recordReader.readFloat());
        textRecord.setY(recordReader.readFloat());
        context.getOutput().addText(textRecord);
    }

    private static void readPathRecord(ReadContext context)
    {
        PathRecord pathRecord = new PathRecord();
        context.getStream().seek(2, 1);
        RecordReader recordReader = context.getReader();
        int strSize = recordReader.readInt();
        pathRecord.setName(recordReader.readString(strSize));
        context.getStream().seek(4, 1);
        int flag1 = recordReader.readByte() & 0xFF;
        // A flag byte of exactly 1 marks the path as closed; any other value leaves it open.
        pathRecord.setClosed(flag1 == 1);
        context.getOutput().addPath(pathRecord);
    }

    private static void readTextSpec(ReadContext context)
    {
        Stream2 stream = context.getStream();
        stream.seek(2, 1);
        int stringLength = context.getReader().readInt();
        // A negative count in any of the three lists ends the record without emitting a shape.
        if (stringLength < 0) {
            return;
        }
        ByteArrayOutputStream sourceStream = new ByteArrayOutputStream();
        byte[] charBytes = new byte[2];
        for (int i = 0; i < stringLength; i++)
        {
            context.getReader().readBytes(charBytes, 0, 2);
            sourceStream.write(charBytes, 0, 2);
            // Each character occupies 4 bytes; only the first 2 are kept, and the other 2 are
            // skipped.
            stream.seek(2, 1);
        }
        byte[] sourceBytes = sourceStream.toByteArray();

        int pointsCount = context.getReader().readInt();
        if (pointsCount < 0) {
            return;
        }
        // The first list holds float pairs and becomes the glyph positions of the shape.
        PointF[] Arr1 = (PointF[])SystemArray.asObjectArray(SystemArray.createInstance(ObjectConverter.getTypeInfo(PointF.class), pointsCount));
        for (int i = 0; i < pointsCount; i++)
        {
            PointF point = new PointF(context.getReader().readFloat(), context.getReader().readFloat());
            if (i < Arr1.length) {
                Arr1[i] = point;
            }
        }
        stream.seek(8, 1);
        int pointsCount2 = context.getReader().readInt();
        if (pointsCount2 < 0) {
            return;
        }
        PointF[] Arr3 = (PointF[])SystemArray.asObjectArray(SystemArray.createInstance(ObjectConverter.getTypeInfo(PointF.class), pointsCount2));
        for (int i = 0; i < pointsCount2; i++)
        {
            // The second list holds pairs of 16-bit values, read into points.
            PointF point = new PointF(context.getReader().readShort(), context.getReader().readShort());
            if (i < Arr3.length) {
                Arr3[i] = point;
            }
        }
        int pointsCount3 = context.getReader().readInt();
        if (pointsCount3 < 0) {
            return;
        }
        PointF[] Arr2 = (PointF[])SystemArray.asObjectArray(SystemArray.createInstance(ObjectConverter.getTypeInfo(PointF.class), pointsCount3));
        for (int i = 0; i < pointsCount3; i++)
        {
            PointF point = new PointF(context.getReader().readFloat(), context.getReader().readFloat());
            if (i < Arr2.length) {
                Arr2[i] = point;
            }
        }

        // The collected bytes are decoded with Encoding.getUnicode(), so 3 characters give 6
        // bytes.
        String result = Encoding.getUnicode().getString(sourceBytes);
        ShapeSpec shape = new ShapeSpec();
        shape.setCharset(CharsetId.UNICODE);
        shape.setLabel(result);
        shape.setLineSpec(new Matrix2());
        shape.setGlyphs(Arr1);
        context.getOutput().addShape(shape);
    }

    private static void readTransformRecord(ReadContext context)
    {
        context.getStream().seek(109, 1);
        Matrix2 transform = readMatrix(context);
        // beginPath flushes the previous path; the matrix is then stored as the builder's glyph
        // transform for later shapes, not applied to the new path.
        context.getOutput().beginPath();
        context.getOutput().setTransform(transform);
    }

    private void readClipRecord(ReadContext context)
    {
        // Tag 123 has a shorter header
        if (getTag() == 123L) {
            // The header before the clip fields is 67 bytes for tag 123 and 79 bytes for any other
            // tag.
            context.getStream().seek(67, 1);
        } else {
            context.getStream().seek(79, 1);
        }
        RecordReader recordReader = context.getReader();
        ClipRegionRecord clipRegionRecord = new ClipRegionRecord();
        clipRegionRecord.setLeft(context.getReader().readInt());
        clipRegionRecord.setTop(context.getReader().readInt());
        clipRegionRecord.setScale(recordReader.readFloat());
        // The builder keeps this region and attaches it to every later text shape, where
        // addFontInfo matches it by face id and charset.
        context.getOutput().setClipRegion(clipRegionRecord);
    }

    private static void readImageRecord(ReadContext context)
    {
        context.getStream().seek(27, 1);
        RecordReader recordReader = context.getReader();

        int flag = recordReader.readByte() & 0xFF;
        boolean found;
        // If the byte after the header is not 1, up to 48 further bytes are scanned for a 1; the
        // bounding box and matrix are read only after one is found.
        if (flag == 1) found = true;
        else found = scanForByte(context, (byte)1, context.getStream().getPosition() + 48);

        // Without a marker byte, the image keeps this identity transform.
        Matrix2 transform = new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f);
        if (found)
        {
            // Bounding box
            recordReader.readFloat();
            recordReader.readFloat();
            recordReader.readFloat();
            recordReader.readFloat();
            context.getStream().seek(51, 1);
            transform = readMatrix(context);
        }

        GroupSpec brush = new GroupSpec();
        brush.setClipped(true);
        brush.setTransform(transform);
        context.getOutput().beginPath();
        // addImage takes the primary and secondary bitmaps set before this record, then clears
        // them.
        context.getOutput().addImage(brush);
    }

    /// <summary>
    /// Reads CM transform matrix structure
    /// </summary>
    private static Matrix2 readMatrix(ReadContext context)
    {
        RecordReader recordReader = context.getReader();
        // One leading byte is skipped before the six doubles.
        recordReader.readByte();
        float m11 = (float)recordReader.readDouble();
        float m12 = (float)recordReader.readDouble();
        float m21 = (float)recordReader.readDouble();
        float m22 = (float)recordReader.readDouble();
        // Only the two translation values pass through the reader's scale.
        float dx = recordReader.scale((float)recordReader.readDouble());
        float dy = recordReader.scale((float)recordReader.readDouble());
        // Zero scale values are replaced by 1
        return new Matrix2(m11==0 ? 1:m11, m21, m12, m22==0 ? 1:m22, dx, dy);
    }

    // Scans given stream for a byte value
    private static boolean scanForByte(ReadContext context, byte b, long limit) {
        while (context.getStream().getPosition() < limit) {
            // When the byte matches, the stream stays just past it. When nothing matches, the
            // stream ends at or beyond the limit.
            if (context.getReader().readByte() == b) return true;
        }
        return false;
    }
}
