/*
 * Reads a subtable that covers one run of 16-bit character codes, given by a first code and a
 * count, with one glyph id per code. getGlyphIndex indexes the array directly for codes inside the
 * run and returns 0 outside it. buildGlyphMap walks the run and adds each non-zero glyph together
 * with its tile metrics.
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
 * The Trimmed Table Mapping maps all characters to glyphs indices using a trimmed table to find the mapped values.
 */
public class TrimmedSubtable extends CmapSubtable {
    private int firstCode;
    private int entryCount;
    private int[] glyphIdArray;

    public TrimmedSubtable(int platformId, int encodingId, FontSource source) {
        super(platformId, encodingId, source);
    }

    /*
    Format length 	uint16 		Length in bytes of the sub-table.
    Language code 	uint16
    First char code 	uint16 		First character code of subrange.
    Entry count 	uint16 		Number of character codes in subrange.
    Glyph index array 	uint16 array 		Array of glyph index values for character codes in the range.
    */

    @Override
    public void read(DataReader reader) {
        // The length and language fields come first and are skipped.
        reader.readUInt16(); // already known
        reader.readUInt16(); // already known
        firstCode = reader.readUInt16();
        entryCount = reader.readUInt16();

        // The count is masked to 16 bits, so at most 65535 ids are read.
        glyphIdArray = new int[entryCount & 0xFFFF];
        for (int i = 0; i < (entryCount & 0xFFFF); i++) {
            glyphIdArray[i] = reader.readUInt16();
        }

        super.read(reader);
    }

    @Override
    public int getGlyphIndex(char c) {
        if (c >= (firstCode & 0xFFFF) && c < (firstCode & 0xFFFF) + (entryCount & 0xFFFF)) {
            // With firstCode 32 and entryCount 3, codes 32 to 34 read elements 0 to 2, and code 35
            // returns 0.
            return glyphIdArray[c - (firstCode & 0xFFFF)] & 0xFFFF;
        }
        return 0;
    }

    @Override
    public GlyphMap buildGlyphMap(TileTable tileTable) {
        GlyphMap map = new GlyphMap(((FontInfo) getFontSource()).getEncoding());
        // The loop counter is an int and the bound is inclusive, so it tries one code past the
        // run; getGlyphIndex returns 0 for it and it is skipped.
        for (int codeValue = (char) firstCode; codeValue <= (firstCode & 0xFFFF) + (entryCount & 0xFFFF); codeValue++) {
            char charCode = (char) codeValue;
            int glypIndex = getGlyphIndex(charCode);
            if (glypIndex == 0) {
                continue;
            }
            GlyphMetrics glyphmetrics = tileTable.getTile(glypIndex).getMetrics();
            GlyphEntry ge = new GlyphEntry(charCode, glypIndex, glyphmetrics.advance & 0xFFFF,
                    glyphmetrics.leftSideBearing);
            map.add(ge);
            if (ge.getOverlap() == 0) {
                map.addSecondary(ge);
            }
        }
        return map;
    }
}
