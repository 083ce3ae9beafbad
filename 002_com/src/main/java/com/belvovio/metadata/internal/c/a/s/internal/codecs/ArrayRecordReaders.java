/*
 * Reads fixed-count sequences of records from a StreamByteReader into typed arrays. Every array
 * reader first turns its count into an int through toItemCount, then reads the items one after
 * another in stream order. Each item is read either field by field or through one parser created
 * per call, and the items are collected in an ItemList before being copied into an array. A count
 * of zero gives an empty array without touching the stream.
 */
package com.belvovio.metadata.internal.c.a.s.internal.codecs;

import com.belvovio.metadata.internal.brushdata.GraphicsVersion;
import com.belvovio.metadata.internal.brushdata.Point2;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.RecordBrush;
import com.belvovio.metadata.internal.c.a.s.internal.brushdata.RecordBrushBlend;
import com.belvovio.metadata.internal.c.a.s.internal.exceptions.MalformedRecordException;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.brushdata.RecordColor;
import com.belvovio.metadata.internal.brushdata.RecordPoint;
import com.belvovio.metadata.internal.brushdata.RecordPointList;
import com.belvovio.metadata.internal.c.a.s.internal.io.StreamByteReader;
import com.belvovio.metadata.internal.c.a.s.internal.parsers.BrushBlendRecordParser;
import com.belvovio.metadata.internal.c.a.s.internal.parsers.ColorRecordParser;
import com.belvovio.metadata.internal.c.a.s.internal.parsers.PointRecordParser;

public class ArrayRecordReaders {
    /**
     * Takes the low 32 bits of count as an unsigned number and rejects anything above
     * Integer.MAX_VALUE with MalformedRecordException, so a huge count never becomes a negative
     * loop bound. For example, 0x100000005L becomes 5, while -1L masks to 4294967295 and throws.
     */
    private static int toItemCount(long count) {
        long value = count & 0xffffffffL;
        if (value > Integer.MAX_VALUE) {
            throw new MalformedRecordException("Item count exceeds the supported range.");
        }
        return (int) value;
    }

    /**
     * Reuses a single PointRecordParser for every item and casts each parsed result to
     * RecordPoint; the parser alone decides how many bytes one item takes.
     */
    public static RecordPoint[] readSeries(long count, StreamByteReader reader) {
        int i = 0;
        int total = toItemCount(count);
        ItemList<RecordPoint> records = new ItemList<RecordPoint>();
        PointRecordParser parser = new PointRecordParser();
        while (i < total) {
            records.addItem((RecordPoint) parser.read(reader));
            i++;
        }
        return records.toArray(new RecordPoint[0]);
    }

    /**
     * Reads one unsigned 32-bit value and loads it into a new GraphicsVersion through assignFrom.
     */
    public static GraphicsVersion readHeader(StreamByteReader reader) {
        GraphicsVersion header = new GraphicsVersion();
        header.assignFrom(reader.readUInt32());
        return header;
    }

    /**
     * Each cell takes two signed 16-bit reads, first value before second, so n cells advance the
     * stream by 4n bytes; swapping the reads would swap the fields of every cell.
     */
    public static RecordBrush[] readCells(long count, StreamByteReader reader) {
        int i = 0;
        int total = toItemCount(count);
        ItemList<RecordBrush> records = new ItemList<RecordBrush>();
        while (i < total) {
            RecordBrush cell = new RecordBrush();
            cell.setFirstValue(reader.readInt16());
            cell.setSecondValue(reader.readInt16());
            records.addItem(cell);
            i++;
        }
        return records.toArray(new RecordBrush[0]);
    }

    /**
     * Widens the int count as unsigned before delegating, so an int of -1 becomes 4294967295 and
     * is rejected by toItemCount rather than read as a negative count.
     */
    public static RecordBrush[] readCells(int count, StreamByteReader reader) {
        return readCells(count & 0xffffffffL, reader);
    }

    /**
     * Each range is two unsigned 32-bit reads stored as X then Y, 8 bytes per item.
     */
    public static Point2[] readRanges(long count, StreamByteReader reader) {
        int i = 0;
        int total = toItemCount(count);
        ItemList<Point2> ranges = new ItemList<Point2>();
        while (i < total) {
            Point2 range = new Point2();
            range.setX(reader.readUInt32());
            range.setY(reader.readUInt32());
            ranges.addItem(range);
            i++;
        }
        return ranges.toArray(new Point2[0]);
    }

    public static Point2[] readRanges(int count, StreamByteReader reader) {
        return readRanges(count & 0xffffffffL, reader);
    }

    /**
     * Each link is two signed 32-bit reads, first value then second, unlike the unsigned reads in
     * readRanges.
     */
    public static RecordPointList[] readLinks(long count, StreamByteReader reader) {
        int i = 0;
        int total = toItemCount(count);
        ItemList<RecordPointList> records = new ItemList<RecordPointList>();
        while (i < total) {
            RecordPointList link = new RecordPointList();
            link.setFirstValue(reader.readInt32());
            link.setSecondValue(reader.readInt32());
            records.addItem(link);
            i++;
        }
        return records.toArray(new RecordPointList[0]);
    }

    public static RecordPointList[] readLinks(int count, StreamByteReader reader) {
        return readLinks(count & 0xffffffffL, reader);
    }

    /**
     * Reuses one BrushBlendRecordParser across all items and casts each result to
     * RecordBrushBlend.
     */
    public static RecordBrushBlend[] readObjects(long count, StreamByteReader reader) {
        int i = 0;
        int total = toItemCount(count);
        ItemList<RecordBrushBlend> objects = new ItemList<RecordBrushBlend>();
        BrushBlendRecordParser parser = new BrushBlendRecordParser();
        while (i < total) {
            objects.addItem((RecordBrushBlend) parser.read(reader));
            i++;
        }
        return objects.toArray(new RecordBrushBlend[0]);
    }

    /**
     * Reads color records through one ColorRecordParser, casting each parsed result to
     * RecordColor.
     */
    public static RecordColor[] readNames(long count, StreamByteReader reader) {
        int i = 0;
        int total = toItemCount(count);
        ItemList<RecordColor> records = new ItemList<RecordColor>();
        ColorRecordParser parser = new ColorRecordParser();
        while (i < total) {
            records.addItem((RecordColor) parser.read(reader));
            i++;
        }
        return records.toArray(new RecordColor[0]);
    }
}
