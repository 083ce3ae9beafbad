/*
 * Reads a range-based code-to-value table. Two 32-bit fields are skipped, then a fixed 8192-byte
 * block is kept in data, then a counted list of 12-byte range records follows. lookup maps a code
 * to baseValue plus its offset within the first matching range.
 */
package com.belvovio.metadata.internal.font.woff;

public class RangeTable extends FontTable {
    private byte[] data;
    private Range[] ranges;

    RangeTable(int offset, int length, TableDirectory owner) {
        super(offset, length, owner);
    }

    @Override
    void readTable(BigEndianReader reader) {
        reader.readUInt32();
        reader.readUInt32();
        data = new byte[8192];
        for (int i = 0; i < data.length; i++) data[i] = reader.readByteStrict();
        long count = reader.readUInt32() & 0xffffffffL;
        // Each record is three 32-bit values, which is 12 bytes. A count larger than the remaining
        // bytes allow is rejected before allocation.
        if (count > (reader.getLength() - reader.getPosition()) / 12)
            throw new IllegalStateException("Table entry count exceeds the available data");
        ranges = new Range[(int) (count & 0xffffffffL)];
        for (int i = 0; i < (count & 0xffffffffL); i++) {
            ranges[i] = new Range();
            ranges[i].start = reader.readUInt32();
            ranges[i].end = reader.readUInt32();
            ranges[i].baseValue = reader.readUInt32();
        }
        super.readTable(reader);
    }

    @Override
    public long lookup(long code) {
        // Code 67 in the range 65..70 with base 10 gives 12. The scan stops once the code falls
        // below a range's start, which assumes ascending ranges. If nothing matches, the result is
        // 0.
        for (int i = 0; i < ranges.length; i++) {
            if (code >= (ranges[i].start & 0xffff_ffffL) && code <= (ranges[i].end & 0xffff_ffffL))
                return (ranges[i].baseValue & 0xffff_ffffL) + code - (ranges[i].start & 0xffff_ffffL);
            else if (code < (ranges[i].end & 0xffff_ffffL) && code < (ranges[i].start & 0xffff_ffffL)) break;
        }
        return 0;
    }

    private static class Range {
        public long start;
        public long end;
        public long baseValue;
    }
}
