/*
 * Maps character codes to glyph ids through ranges in which consecutive codes get consecutive
 * glyph ids. A RangeMap is either read from table data or built from a SegmentedCharMap's
 * dictionary. writeTable serializes the ranges as 12-byte records behind a header whose length
 * field is patched in afterwards. lookup scans the ranges in order.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.core.common.impl.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.core.common.impl.system.io.MemoryStream2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RangeMap extends FontTable {
    private Range[] ranges;
    long offset;

    RangeMap(int offset, int length, TableDirectory owner) {
        super(offset, length, owner);
    }

    RangeMap(SegmentedCharMap table) {
        super(table.getOffset(), table.getLength(), table.getDirectory());
        buildRanges(table);
    }

    @Override
    void readTable(BigEndianReader reader) {
        reader.readUInt32();
        offset = reader.readUInt32();
        // The masks keep the count unsigned. Each record holds three 32-bit values, which is 12
        // bytes. The check rejects a count larger than the remaining bytes can hold, before any
        // large array is allocated.
        long count = reader.readUInt32() & 0xffff_ffffL;
        if (count > (reader.getLength() - reader.getPosition()) / 12)
            throw new IllegalStateException("Table entry count exceeds the available data");
        ranges = new Range[(int) (count & 0xffff_ffffL)];
        for (int i = 0; i < (count & 0xffff_ffffL); i++) {
            ranges[i] = new Range();
            ranges[i].start = reader.readUInt32();
            ranges[i].end = reader.readUInt32();
            ranges[i].baseGlyph = reader.readUInt32();
        }
        super.readTable(reader);
    }

    @Override
    void writeTable(byte[][] tables, long[] offsets) {
        MemoryStream2 stream = new MemoryStream2();
        try {
            BigEndianWriter writer = new BigEndianWriter(stream, true);
            try {
                // The header is 12, 0, a zero length placeholder, offset and range count. The
                // placeholder is overwritten once the final size is known.
                writer.writeUInt16(12);
                writer.writeUInt16(0);
                writer.writeLongAsUInt32(0L);
                writer.writeLongAsUInt32(offset);
                writer.writeLongAsUInt32(ranges.length);
                for (int i = 0; i < ranges.length; i++) {
                    writer.writeLongAsUInt32(ranges[i].start);
                    writer.writeLongAsUInt32(ranges[i].end);
                    writer.writeLongAsUInt32(ranges[i].baseGlyph);
                }
                // After the records, the position equals the total size. For example, two ranges
                // give 2+2+4+4+4+24 = 40 bytes, and this value goes back in at byte 4.
                offsets[0] = stream.getPosition();
                // Patch the table length into the header
                writer.setPosition(4L);
                writer.writeLongAsUInt32(offsets[0]);
            } finally {
                writer.dispose();
            }
            stream.close();
            tables[0] = stream.toArray();
        } finally {
            stream.dispose();
        }
    }

    @Override
    public long lookup(long code) {
        // A hit returns baseGlyph plus the distance from start. For example, the range 65..70 with
        // base 10 maps code 67 to 12. The scan stops once the code falls below a range's start,
        // which relies on ranges ascending by start, as buildRanges produces them. Unmapped codes
        // give 0.
        for (int i = 0; i < ranges.length; i++) {
            if (code >= (ranges[i].start & 0xffff_ffffL) && code <= (ranges[i].end & 0xffff_ffffL))
                return (ranges[i].baseGlyph & 0xffff_ffffL) + code - (ranges[i].start & 0xffff_ffffL);
            else if (code < (ranges[i].end & 0xffff_ffffL) && code < (ranges[i].start & 0xffff_ffffL)) break;
        }
        return 0;
    }

    // Groups consecutive codes that map to consecutive glyphs into one range
    private void buildRanges(SegmentedCharMap table) {
        // offset is reset to 0 for a table built from a dictionary.
        offset = 0;
        Dictionary<Long, Long> map = table.getCharMap();

        List<Range> collection = new ArrayList<>();
        boolean newRange = true;
        Range range = new Range();
        // Keys come from orderedIterator. A new range starts at the first key after a break, and
        // it is added to the collection at once, with its end filled in later.
        Iterator<Long> iterator = map.keys().orderedIterator();
        while (iterator.hasNext()) {
            long key = iterator.next();
            if (newRange) {
                newRange = false;
                range = new Range();
                range.start = key;
                range.baseGlyph = map.get(key);
                collection.add(range);
            }

            // expected is the glyph that key+1 would need to extend the run. For example, start 65
            // with base 10 and key 66 gives 12 for code 67. A missing key+1, or a different glyph,
            // closes the range at key. The last key always closes its range, since key+1 is
            // absent.
            long expected = range.baseGlyph + (key - range.start) + 1;
            if (!map.containsKey(key + 1) || map.get(key + 1) != expected) {
                range.end = key;
                newRange = true;
            }
        }
        this.ranges = collection.toArray(new Range[0]);
    }

    private static class Range {
        public long start;
        public long end;
        public long baseGlyph;
    }
}
