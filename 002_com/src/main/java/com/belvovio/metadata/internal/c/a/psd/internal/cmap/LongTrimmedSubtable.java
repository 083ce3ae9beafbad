/*
 * Reads a subtable that covers one run of character codes, given by a 32-bit first code and a
 * 32-bit count, with one 16-bit glyph id per code. read limits the count to what the stream can
 * still hold before it allocates the array. getGlyphIndex indexes that array directly for codes
 * inside the run and returns 0 otherwise. buildGlyphMap walks the run, capped at 0xFFFF since
 * lookups take a char, and keeps the non-zero glyphs.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.cmap;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.io.DataReader;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.resources.FontInfo;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.resources.FontSource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.resources.GlyphEntry;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.resources.GlyphMap;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.resources.GlyphMetrics;
import com.belvovio.metadata.internal.c.a.psd.internal.resources.TileTable;

/**
 * The Long Trimmed Table Mapping maps all characters to glyphs indices using a trimmed table to find the mapped values.
 */
public class LongTrimmedSubtable extends CmapSubtable {
    private int[] glyphIdArray;

    private long firstCode;
    private long entryCount;

    public LongTrimmedSubtable(int platformId, int encodingId, FontSource source) {
        super(platformId, encodingId, source);
    }

    /*
    First char code 	uint32 		First character code of subrange.
    Entry count 	uint32 		Number of character codes in subrange.
    Glyph index array 	uint16 array 		Array of glyph index values for character codes in the range.
    */

    @Override
    public void read(DataReader reader) {
        // These two 32-bit fields are skipped; the values that matter start with firstCode.
        reader.readUInt32(); // already known
        reader.readUInt32(); // already known
        firstCode = reader.readUInt32();
        entryCount = reader.readUInt32();

        // The glyph index array cannot hold more entries than the stream has left to read.
        long availableEntries = Math.max(0L, (reader.getStream().getLength() - reader.getStream().getPosition()) / 2);
        availableEntries = Math.min(availableEntries, (long) Integer.MAX_VALUE);
        // Each entry needs 2 bytes, so with a stream length of 100 and a position of 40 at most 30
        // entries fit, and a declared count of 1000 becomes 30.
        if ((entryCount & 0xFFFFFFFFL) > availableEntries) {
            entryCount = availableEntries;
        }

        glyphIdArray = new int[(int) (entryCount & 0xFFFFFFFFL)];
        for (int i = 0; i < (entryCount & 0xFFFFFFFFL); i++) {
            glyphIdArray[i] = reader.readUInt16();
        }

        super.read(reader);
    }

    @Override
    public int getGlyphIndex(char c) {
        // Compared as longs, so the end bound (firstCode + entryCount) does not overflow for
        // 32-bit inputs; the array index is c minus firstCode.
        if (c >= (firstCode & 0xFFFFFFFFL) && c < (((firstCode & 0xFFFFFFFFL) + (entryCount & 0xFFFFFFFFL)) & 0xFFFFFFFFL)) {
            return glyphIdArray[(int) (c - (firstCode & 0xFFFFFFFFL))] & 0xFFFF;
        }
        return 0;
    }

    @Override
    public GlyphMap buildGlyphMap(TileTable tileTable) {
        GlyphMap map = new GlyphMap(((FontInfo) getFontSource()).getEncoding());
        // The upper bound is inclusive, so the code just past the run is tried too; getGlyphIndex
        // returns 0 for it and it is skipped. The 0xFFFF cap keeps the cast to char from wrapping.
        for (long codeValue = firstCode; codeValue <= (((firstCode & 0xFFFFFFFFL) + (entryCount & 0xFFFFFFFFL)) & 0xFFFFFFFFL) && codeValue <= 0xFFFF; codeValue++) {
            char charCode = (char) codeValue;
            int glypIndex = getGlyphIndex(charCode);
            if (glypIndex == 0) {
                continue;
            }

            GlyphMetrics glyphmetrics = tileTable.getTile(glypIndex).getMetrics();
            GlyphEntry ge = new GlyphEntry(charCode, glypIndex, glyphmetrics.advance & 0xFFFF, glyphmetrics.leftSideBearing);
            map.add(ge);
            if (ge.getOverlap() == 0) {
                map.addSecondary(ge);
            }
        }
        return map;
    }
}
