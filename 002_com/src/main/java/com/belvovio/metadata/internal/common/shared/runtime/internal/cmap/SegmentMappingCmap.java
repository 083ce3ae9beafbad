/*
 * Maps chars to glyph ids through a list of segments, each covering codes from startCodes[i] to
 * endCodes[i] with its own delta and range offset. readTable fills the four per-segment arrays and
 * the glyphIdArray that follows them. charToGlyph scans the segments in order and either adds the
 * delta to the code or reads glyphIdArray. buildMap walks every code of every segment and stores
 * each result with its metrics.
 */
package com.belvovio.metadata.internal.common.shared.runtime.internal.cmap;

import com.belvovio.metadata.internal.common.shared.runtime.internal.reader.FontStreamReader;
import com.belvovio.metadata.internal.common.shared.runtime.internal.truetype.CharGlyphEntry;
import com.belvovio.metadata.internal.common.shared.runtime.internal.truetype.CharGlyphMap;
import com.belvovio.metadata.internal.font.truetype.CmapTable;
import com.belvovio.metadata.internal.common.shared.runtime.internal.truetype.FontTable;
import com.belvovio.metadata.internal.font.truetype.HorizontalMetrics;
import com.belvovio.metadata.internal.font.truetype.LongHorMetric;
import com.belvovio.metadata.internal.common.shared.runtime.system.collections.ObjectList;

public class SegmentMappingCmap extends CmapSubtable {

    private ObjectList items = new ObjectList();

    private int segCount;
    // char codes that segments end at
    private int[] endCodes;
    private int[] startCodes;
    private int[] idDeltas;
    private int[] glyphIdArray;
    private int[] idRangeOffsets;

    private int language;

    public int searchRange;
    public int entrySelector;
    public int rangeShift;


    public SegmentMappingCmap(int platformId, int encodingId, FontTable owner) {
        super(platformId, encodingId, owner);
    }

    @Override
    public void readTable(FontStreamReader traverseReader) {
        int length = traverseReader.readUInt16();
        language = traverseReader.readUInt16() & 0xffff;
        // The value read holds twice the segment count, so a value of 8 gives 4 segments.
        segCount = (traverseReader.readUInt16() & 0xffff) / 2 & 0xffff;
        searchRange = traverseReader.readUInt16() & 0xffff;
        entrySelector = traverseReader.readUInt16() & 0xffff;
        rangeShift = traverseReader.readUInt16() & 0xffff;
        endCodes = new int[this.segCount];

        for (int i = 0; i < endCodes.length; i++) {
            endCodes[i] = traverseReader.readUInt16() & 0xffff;
        }

        // A two-byte value between endCodes and startCodes is read and discarded.
        traverseReader.readUInt16();

        startCodes = new int[this.segCount];
        idDeltas = new int[this.segCount];
        idRangeOffsets = new int[this.segCount];

        for (int i = 0; i < startCodes.length; i++) {
            startCodes[i] = traverseReader.readUInt16() & 0xffff;
        }

        for (int i = 0; i < idDeltas.length; i++) {
            idDeltas[i] = traverseReader.readUInt16() & 0xffff;
        }

        for (int i = 0; i < idRangeOffsets.length; i++) {
            idRangeOffsets[i] = traverseReader.readUInt16() & 0xffff;
        }

        // Whatever the length leaves after 16 header and padding bytes and the four segCount-long
        // arrays of two-byte values is glyph ids; length 64 with 4 segments gives (64 - 48) / 2 =
        // 8 ids.
        int size_of_glyph_id_arr = ((length & 0xffff) - (8 * this.segCount + 16)) / 2;
        glyphIdArray = new int[size_of_glyph_id_arr];
        for (int i = 0; i < size_of_glyph_id_arr; i++) {
            glyphIdArray[i] = (traverseReader.readUInt16() & 0xffff);
        }

        super.readTable(traverseReader);
    }

    @Override
    public CharGlyphMap buildMap(HorizontalMetrics horizontalTable) {
        CharGlyphMap map = new CharGlyphMap(((CmapTable) getOwner()).hasWindowsSymbolSubtable());

        for (int i = 0; i < segCount; i++) {
            // Every code in the segment is added, including those that map to glyph 0, and each of
            // those is passed to setMissingGlyph.
            for (int code = startCodes[i]; code <= endCodes[i]; code++) {
                int glyph;
                // Code 0xFFFF is given glyph 0 without a lookup.
                if (code < 0xffff) {
                    glyph = charToGlyph((char) code);
                } else {
                    glyph = 0;
                }

                LongHorMetric metric = horizontalTable.getMetric(glyph).copy();
                CharGlyphEntry pair = new CharGlyphEntry((char) code, glyph, metric.advanceWidth & 0xffff, metric.leftSideBearing);
                map.add(pair);
                if (pair.getGlyphIndex() == 0) {
                    map.setMissingGlyph(pair);
                }
            }
        }

        return map;
    }


    @Override
    public int charToGlyph(char chr) {
        // Segments are expected in ascending endCode order: the first segment whose end is at or
        // above chr either contains it or, when chr lies below its start, ends the search with 0.
        for (int j = 0; j < segCount; j++) {

            if (chr <= endCodes[j] && startCodes[j] <= chr) {
                // Character is in this segment.
                //
                // If idRangeOffset is zero, the glyph id is the char code + idDelta;
                // otherwise it is looked up in glyphIdArray.
                if (idRangeOffsets[j] <= 0) {
                    int delta = idDeltas[j];
                    // For example, idDelta 65500 and chr 65 give (65500 + 65) % 65536 = 29, so the
                    // unsigned delta acts as -36.
                    return (delta + chr) % 65536;
                }

                int rangeStartOffset = idRangeOffsets[j] / 2 + (chr - startCodes[j]);
                // idRangeOffset counts from this segment's own slot in idRangeOffsets, which lies
                // segCount - j entries before glyphIdArray; with segCount 4, j 2, idRangeOffset 8
                // and chr one past the start, the index is 4 + 1 - 2 = 3.
                int rangeIndex = rangeStartOffset - (segCount - j);

                // An index past the array returns nothing here, and the scan goes on with the next
                // segment.
                if (rangeIndex < glyphIdArray.length) {
                    // A stored 0 stays 0; any other value has idDelta added modulo 65536.
                    return glyphIdArray[rangeIndex] == 0 ? 0 : (glyphIdArray[rangeIndex] + idDeltas[j]) % 65536;
                }
            } else if (chr <= endCodes[j]) {
                return 0;
            }
        }

        return 0;
    }
}
