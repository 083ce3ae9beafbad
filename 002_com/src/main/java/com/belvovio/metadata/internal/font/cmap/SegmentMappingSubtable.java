/*
 * Reads and queries a segment mapping subtable, where codes are grouped into segments that each
 * have a start code, an end code, a delta and a range offset. readData must run first. It loads
 * the parallel per-segment arrays and the trailing glyph id array. getGlyphIndex scans the
 * segments in order, and buildMap runs every code of every segment through it.
 */
package com.belvovio.metadata.internal.font.cmap;

import com.belvovio.metadata.internal.core.shared.graphics.internal.collections.Cache;
import com.belvovio.metadata.internal.core.shared.graphics.internal.font.CharacterGlyph;
import com.belvovio.metadata.internal.core.shared.graphics.internal.font.CharacterMapTable;
import com.belvovio.metadata.internal.core.shared.graphics.internal.font.FontTable;
import com.belvovio.metadata.internal.core.shared.graphics.internal.font.GlyphCollection;
import com.belvovio.metadata.internal.core.shared.graphics.internal.font.GlyphMap;
import com.belvovio.metadata.internal.core.shared.graphics.internal.font.GlyphMetrics;
import com.belvovio.metadata.internal.core.shared.graphics.internal.io.FontReader;

public class SegmentMappingSubtable extends CmapSubtable {
    private int segCount;
    private int[] endCodes;
    private int[] startCodes;
    private int[] idDeltas;
    private int[] glyphIdArray;
    private int[] idRangeOffsets;
    private int language;

    public int searchRange;
    public int entrySelector;
    public int rangeShift;

    private final Cache cache = new Cache();
    public SegmentMappingSubtable(int platformId, int encodingId, FontTable table) {
        super(platformId, encodingId, table);
    }

    @Override
    public void readData(FontReader reader) {
        // The byte length from which the size of the glyph id array is derived at the end.
        int length = reader.readUInt16();

        language = reader.readUInt16() & 0xffff;

        //twice the number of contiguous segments, halved
        segCount = (reader.readUInt16() & 0xffff) / 2;
        segCount = segCount & 0xffff;

        searchRange = reader.readUInt16() & 0xffff;

        entrySelector = reader.readUInt16() & 0xffff;

        rangeShift = reader.readUInt16() & 0xffff;

        //Ending character code for each segment.
        endCodes = new int[segCount];
        for (int i = 0; i < endCodes.length; i++) {
            endCodes[i] = reader.readUInt16() & 0xffff;
        }

        // A 16-bit field between the end codes and the start codes is read and discarded.
        reader.readUInt16();

        //Starting character code for each segment.
        startCodes = new int[segCount];

        //Delta for all character codes in segment.
        idDeltas = new int[segCount];

        //Offsets into glyphIdArray or 0
        idRangeOffsets = new int[segCount];

        for (int i = 0; i < startCodes.length; i++)
        {
            startCodes[i] = reader.readUInt16() & 0xffff;
        }

        for (int i = 0; i < idDeltas.length; i++)
        {
            idDeltas[i] = reader.readUInt16() & 0xffff;
        }

        for (int i = 0; i < idRangeOffsets.length; i++)
        {
            idRangeOffsets[i] = reader.readUInt16() & 0xffff;
        }

        // Bytes left for glyph ids are length minus 16 bytes of fixed fields and 8 bytes per
        // segment for the four per-segment arrays. E.g. length 64 with segCount 4 gives 64 - (32 +
        // 16) = 16 bytes, or 8 ids.
        int remainLenth = (length & 0xffff) - (8 * segCount + 16);
        int glyphIdArrayCount = remainLenth / 2;

        glyphIdArray = new int[glyphIdArrayCount];
        for (int i = 0; i < glyphIdArrayCount; i++) {
            glyphIdArray[i] = reader.readUInt16() & 0xffff;
        }

        super.readData(reader);
    }

    @Override
    public GlyphMap buildMap(GlyphCollection glyphs) {
        GlyphMap watch = new GlyphMap(((CharacterMapTable) getTable()).getFont());

        // Every code in every segment is added, even those whose glyph is 0. Code 0xFFFF is set to
        // glyph 0 instead of being looked up.
        for (int i = 0; i < segCount; i++) {
            int start = startCodes[i];
            int end = endCodes[i];

            for (int code = start; code <= end; code++) {
                int gid;
                if (code < 0xffff)
                    gid = getGlyphIndex((char)code);
                else
                    gid = 0;
                GlyphMetrics metrics = glyphs.getGlyph(gid).getMetrics();
                CharacterGlyph character = new CharacterGlyph((char)code, gid, metrics.advanceWidth & 0xffff, metrics.leftSideBearing);
                watch.add(character);
                if (character.getCharCode() == 0) {
                    watch.setDefaultCharacter(character);
                }
            }
        }
        return watch;
    }

    @Override
    public int getGlyphIndex(char c) {
        // The first segment whose end code is at least c decides the result. If c is below that
        // segment's start code, c is unmapped and gets 0.
        for (int i = 0; i < segCount; ++i) {
            if (c <= endCodes[i] && startCodes[i] <= c) {
                // With no range offset, the glyph is c plus idDelta modulo 65536. E.g. idDelta
                // 65507 and c 'A' (65) give (65507 + 65) % 65536 = 36.
                if (idRangeOffsets[i] <= 0) {
                    return (idDeltas[i] + c) % 65536;
                }

                // idRangeOffset counts bytes from this segment's own slot in the range offset
                // array. Halving it and subtracting the segCount - i slots left in that array
                // gives an index into glyphIdArray, which follows that array. E.g. segCount 4, i
                // 1, idRangeOffset 8 and c two past startCode give 4 + 2 - 3 = 3.
                int idx = idRangeOffsets[i] / 2 + (c - startCodes[i]) - (segCount - i);
                // An index at or past the array's end falls through to the next segment. A stored
                // 0 stays 0; any other id gets idDelta added modulo 65536.
                if (idx < glyphIdArray.length)
                    return glyphIdArray[idx] == 0 ? 0 : (glyphIdArray[idx] + idDeltas[i]) % 65536;
            } else if (c <= endCodes[i]) {
                return 0;
            }

        }
        return 0;
    }
}
