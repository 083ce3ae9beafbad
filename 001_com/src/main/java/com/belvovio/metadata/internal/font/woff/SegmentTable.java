/*
 * Maps one- or two-byte character codes to glyph ids through segment records chosen by the code's
 * first byte. readTable reads a 256-entry index and as many 8-byte segments as the index has
 * distinct values. It then loads into glyphIds the whole span of 16-bit ids that all segments
 * point into, starting at the lowest one. lookup picks a segment from the first byte, checks that
 * the code byte falls in the segment's code run, and reads the id at that run's offset within
 * glyphIds.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.core.common.impl.internal.lang.ByteConverter;
import com.belvovio.metadata.internal.core.common.impl.internal.lang.ObjectTypes;
import com.belvovio.metadata.internal.core.common.impl.internal.runtime.CloneableBase;
import com.belvovio.metadata.internal.core.common.impl.system.collections.Generic.ItemMap;

public class SegmentTable extends FontTable {
    private Segment[] segments;
    private int[] segmentIndex = new int[256];
    private int[] glyphIds;
    private long baseOffset;

    SegmentTable(int offset, int length, TableDirectory owner) {
        super(offset, length, owner);
    }

    @Override
    void readTable(BigEndianReader reader) {
        reader.readUInt16();
        reader.readUInt16();
        ItemMap<Integer, Integer> uniques = new ItemMap<>();
        for (int i = 0; i < 256; i++) {
            // The values are kept unsigned. uniques serves as a set, so the segment count is the
            // number of distinct index values. For example, an index holding only 0 and 8 gives
            // two segments.
            segmentIndex[i] = reader.readUInt16() & 0xffff;
            uniques.set_Item(segmentIndex[i], 0);
        }
        segments = new Segment[uniques.size()];
        // baseOffset starts at length-1 so that any real range start lowers it, leaving the
        // smallest start. maxEnd keeps the largest end.
        baseOffset = reader.getLength() - 1;
        long maxEnd = 0;
        for (int i = 0; i < segments.length; i++) {
            segments[i] = new Segment();
            segments[i].firstCode = reader.readUInt16();
            segments[i].codeCount = reader.readUInt16();
            segments[i].idDelta = reader.readInt16();
            segments[i].idRangeOffset = reader.readUInt16();
            segments[i].glyphOffset = reader.getPosition();
            // A segment's ids begin idRangeOffset bytes past the position after its record and
            // span codeCount 16-bit values. For example, position 20 with offset 6 and count 3
            // gives 26..32.
            long start = reader.getPosition() + (segments[i].idRangeOffset & 0xffff);
            long end = reader.getPosition() + (segments[i].idRangeOffset & 0xffff) + (segments[i].codeCount & 0xffff) * 2;
            if (start < baseOffset) baseOffset = start;
            if (end > maxEnd) maxEnd = end;
        }
        // The span from baseOffset to maxEnd is read as (maxEnd - baseOffset)/2 16-bit ids, after
        // seeking back to its start.
        glyphIds = new int[(int) ((maxEnd - baseOffset) / 2)];
        reader.seek(baseOffset);
        for (long L = 0; L < glyphIds.length; L += 1)
            glyphIds[(int) L] = reader.readUInt16();
        super.readTable(reader);
    }

    @Override
    public long lookup(long code) {
        // A non-short encoding replaces the two-byte conversion with encodeChar. chars[0] is
        // always treated as the first byte.
        byte[] chars = ByteConverter.toBytes((short) code);
        if (!isShortEncoding()) chars = encodeChar((char) code);
        byte lower = chars[0];
        int index = 0;
        byte upper = lower;
        if (chars.length > 1) {
            // Each segment record is four 16-bit fields, which is 8 bytes, so an index value
            // divided by 8 gives the record number. Segment 0 means a single-byte code, where the
            // first byte itself is looked up. A one-byte result also uses segment 0.
            index = segmentIndex[lower & 0xff] / 8;
            if (index == 0) upper = lower;
            else upper = chars[1];
        }

        Segment segment = segments[index].copy();

        if ((segment.firstCode & 0xffff) <= (upper & 0xff)
                && (upper & 0xff) < (segment.firstCode & 0xffff) + (segment.codeCount & 0xffff)) {

            // The slot is the segment's start within glyphIds plus the byte's distance from
            // firstCode. For example, glyphOffset 20, idRangeOffset 6, baseOffset 26 and byte
            // firstCode+2 give slot 2.
            int code2 = glyphIds[((int) ((segment.glyphOffset + (segment.idRangeOffset & 0xffff) - baseOffset) / 2
                    + ((upper & 0xff) - (segment.firstCode & 0xffff))))] & 0xffff;
            // idDelta is added only to nonzero ids, so 0 still means no glyph.
            if (code2 != 0) code2 = (code2 + segment.idDelta) % 65536;
            return code2;
        }
        return 0;
    }

    /**
     * A value holder for one segment record. copy and both clone methods return a new Segment with
     * the same field values, and equals compares all five fields.
     */
    private static class Segment extends CloneableBase {
        public int firstCode;
        public int codeCount;
        public short idDelta;
        public int idRangeOffset;
        public long glyphOffset;

        public Segment() {
        }

        public void copyTo(Segment target) {
            target.firstCode = firstCode;
            target.codeCount = codeCount;
            target.idDelta = idDelta;
            target.idRangeOffset = idRangeOffset;
            target.glyphOffset = glyphOffset;
        }

        public Segment copy() {
            Segment segment = new Segment();
            copyTo(segment);
            return segment;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean matches(Segment fontData) {
            return fontData.firstCode == firstCode && fontData.codeCount == codeCount
                    && fontData.idDelta == idDelta
                    && fontData.idRangeOffset == idRangeOffset
                    && fontData.glyphOffset == glyphOffset;
        }

        @Override
        public boolean equals(Object obj) {
            // With assertions enabled, a null argument raises AssertionError. Otherwise the next
            // line returns false.
            assert obj != null;
            if (ObjectTypes.referenceEquals(null, obj)) return false;
            if (ObjectTypes.referenceEquals(this, obj)) return true;
            if (!(obj instanceof Segment)) return false;
            return matches((Segment) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((Segment) target);
        }
    }
}
