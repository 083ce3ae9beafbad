/*
 * Maps 16-bit character codes to glyph ids through segments with parallel end, start, delta and
 * range-offset arrays plus a glyph id array. readTable fills these arrays from table data. mapChar
 * gathers code-to-glyph pairs into a dictionary that writeTable turns into a table with one
 * segment per code. When there are more than 6551 codes, or any code above 65535, and setOwner has
 * supplied an owner, writeTable emits a RangeMap instead and hands it to the owner.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.core.common.impl.internal.lang.MathFunctions;
import com.belvovio.metadata.internal.core.common.impl.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.core.common.impl.system.io.MemoryStream2;

import java.util.Iterator;

public class SegmentedCharMap extends FontTable {
    private int segmentCount;
    private int[] endCodes;
    private int[] startCodes;
    private int[] idDeltas;
    private int[] glyphIdArray;
    private int[] idRangeOffsets;
    private Dictionary<Long, Long> charToGlyph = new Dictionary<>();
    private TableDirectory.MetafileRecord owner;
    SegmentedCharMap(int offset, int length, TableDirectory owner) {
        super(offset, length, owner);
    }

    @Override
    void readTable(BigEndianReader reader) {
        // The length field is kept, because the size of the glyph id array is derived from it.
        int length = reader.readUInt16() & 0xffff;
        reader.readUInt16();
        // The stored field holds twice the segment count, so it is halved.
        segmentCount = (reader.readUInt16() & 0xffff) / 2;
        reader.readUInt16();
        reader.readUInt16();
        reader.readUInt16();
        endCodes = new int[segmentCount & 0xffff];
        for (int i = 0; i < endCodes.length; i++) endCodes[i] = reader.readUInt16();
        reader.readUInt16();
        startCodes = new int[segmentCount & 0xffff];
        idDeltas = new int[segmentCount & 0xffff];
        idRangeOffsets = new int[segmentCount & 0xffff];
        for (int i = 0; i < startCodes.length; i++) startCodes[i] = reader.readUInt16();
        for (int i = 0; i < idDeltas.length; i++) idDeltas[i] = reader.readUInt16();
        for (int i = 0; i < idRangeOffsets.length; i++) idRangeOffsets[i] = reader.readUInt16();
        // The rest of the table after 16 fixed bytes and 8 bytes per segment holds the glyph ids.
        // For example, length 48 with two segments gives (48-32)/2 = 8 ids.
        int count = ((length & 0xffff) - (8 * (segmentCount & 0xffff) + 16)) / 2;
        glyphIdArray = new int[count];
        for (int i = 0; i < count; i++) glyphIdArray[i] = reader.readUInt16();
        super.readTable(reader);
    }

    @Override
    void mapChar(long code, long glyphId) {
        // The first mapping for a code wins, and later duplicates are ignored.
        if (!charToGlyph.containsKey(code)) charToGlyph.put(code, glyphId);
    }

    @Override
    void writeTable(byte[][] table, long[] tag) {
        boolean needsRangeMap = false;
        // The last key in the dictionary is taken as the largest code.
        if (charToGlyph.size() > 0) needsRangeMap = charToGlyph.keys().get_Item(charToGlyph.size() - 1) > 65535L;

        // Because of operator precedence, a missing owner always selects this 16-bit path, even
        // for large or many codes.
        if (charToGlyph.size() <= 6551L && !needsRangeMap || owner == null) {
            MemoryStream2 stream = new MemoryStream2();
            try {
                BigEndianWriter writer = new BigEndianWriter(stream, true);
                try {
                    writer.writeUInt16(4);
                    writer.writeUInt16(0);
                    writer.writeUInt16(0);
                    // 65535 is mapped to glyph 0 unless it is already mapped. It is counted in the
                    // segment total.
                    mapChar(65535L, 0L);
                    int count = charToGlyph.size();
                    writer.writeUInt16(count * 2);
                    // For five segments, segRange is 2*4 = 8, the next field is log2(8/2) = 2, and
                    // the last is 2*5-8 = 2.
                    int segRangeValue = (int) (2.0 * MathFunctions.pow(2.0,
                            Math.floor(MathFunctions.log(count, 2.0))));
                    writer.writeUInt16(segRangeValue);
                    writer.writeUInt16((int) MathFunctions.log((segRangeValue & 0xffff) / 2.0F, 2.0));
                    writer.writeUInt16(2 * count - (segRangeValue & 0xffff));
                    // Each code becomes its own segment: the end code and start code are both the
                    // key, and the delta is 0.
                    for (Long key : charToGlyph.keys()) writer.writeUInt16((int) (key & 0xffff_ffffL));
                    writer.writeUInt16(0);
                    for (Long key : charToGlyph.keys()) writer.writeUInt16((int) (key & 0xffff_ffffL));
                    for (Long key : charToGlyph.keys()) writer.writeUInt16(0);
                    int index = 0;
                    Iterator<Long> offsetKeys = charToGlyph.keys().orderedIterator();
                    while (offsetKeys.hasNext()) {
                        Long key = offsetKeys.next();
                        // From range-offset entry i, reaching glyph slot i takes 2*(count-i) bytes
                        // to pass the remaining offset entries plus 2*i more, which is always
                        // count*2.
                        writer.writeUInt16((count - index + index) * 2);
                        index++;
                    }
                    Iterator<Long> glyphKeys = charToGlyph.keys().orderedIterator();
                    while (glyphKeys.hasNext()) {
                        Long key = glyphKeys.next();
                        // Glyph ids are written in the same key order, so slot i belongs to
                        // segment i.
                        writer.writeUInt16((int) (charToGlyph.get(key) & 0xffff_ffffL));
                    }
                    // The final position is the table size, and it is patched over the zero
                    // written at byte 2.
                    tag[0] = (int) (stream.getPosition() & 0xffff_ffffL);
                    // Patch the table length into the header
                    writer.setPosition(2L);
                    writer.writeUInt16((int) (tag[0] & 0xffff_ffffL));
                } finally {
                    writer.dispose();
                }
                stream.close();
                table[0] = stream.toArray();
            } finally {
                stream.dispose();
            }
        } else {
            // Codes do not fit this format: write a range-based table instead
            RangeMap rangeMap = new RangeMap(this);
            rangeMap.writeTable(table, tag);
            owner.accept(rangeMap);
        }
    }

    @Override
    public long lookup(long code) {
        // Long-format directories skip the segments and look the code up in the dictionary, giving
        // 0 when it is absent.
        if (getDirectory().isLongFormat()) {
            return charToGlyph.containsKey(code & 0xffff_ffffL) ?
                    (int) (charToGlyph.get(code & 0xffff_ffffL) & 0xffff_ffffL)
                    : 0;
        }

        for (int i = 0; i < (segmentCount & 0xffff); i++) {
            if (code <= (endCodes[i] & 0xffff) && (startCodes[i] & 0xffff) <= code) {
                int index;
                // With no range offset, the glyph is (delta + code) mod 65536. For example, delta
                // 65500 and code 100 give 64.
                if ((idRangeOffsets[i] & 0xffff) <= 0) return ((idDeltas[i] & 0xffff) + code) % 0x10000;
                // This mirrors the offsets that writeTable produces. With offset count*2, the
                // index is count + (code-start) - (count-i), which is slot i for a single-code
                // segment. An index past the array moves on to the next segment.
                if ((index = (int) ((idRangeOffsets[i] & 0xffff) / 2 + (code - (startCodes[i] & 0xffff)) - ((segmentCount & 0xffff) - i))) < glyphIdArray.length)
                    return glyphIdArray[index] & 0xffff;
            } else if (code <= (endCodes[i] & 0xffff)) {
                // A code at or below this end code but below its start lies in a gap, so it maps
                // to 0 without scanning further segments.
                return 0;
            }
        }
        return 0;
    }

    Dictionary<Long, Long> getCharMap() {
        // RangeMap reads this same dictionary when it builds its ranges.
        return charToGlyph;
    }

    @Override
    void setOwner(TableDirectory.MetafileRecord owner) {
        this.owner = owner;
    }
}
