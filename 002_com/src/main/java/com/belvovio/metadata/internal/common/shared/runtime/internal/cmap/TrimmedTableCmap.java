/*
 * Maps a contiguous run of 16-bit codes starting at firstCode to glyph ids, one per code.
 * readTable reads the format, length, first code and count, then entryCount ids. charToGlyph
 * indexes glyphIds by chr - firstCode, and buildMap walks the run through it, keeping nonzero
 * glyphs with their horizontal metrics.
 */
package com.belvovio.metadata.internal.common.shared.runtime.internal.cmap;

import com.belvovio.metadata.internal.common.shared.runtime.internal.reader.FontStreamReader;
import com.belvovio.metadata.internal.common.shared.runtime.internal.truetype.CharGlyphEntry;
import com.belvovio.metadata.internal.common.shared.runtime.internal.truetype.CharGlyphMap;
import com.belvovio.metadata.internal.font.truetype.CmapTable;
import com.belvovio.metadata.internal.common.shared.runtime.internal.truetype.FontTable;
import com.belvovio.metadata.internal.font.truetype.HorizontalMetrics;
import com.belvovio.metadata.internal.font.truetype.LongHorMetric;

public class TrimmedTableCmap extends CmapSubtable {
    private int firstCode;
    private int entryCount;
    private int[] glyphIds;


    public TrimmedTableCmap(int platformId, int encodingId, FontTable owner) {
        super(platformId, encodingId, owner);
    }

    @Override
    public void readTable(FontStreamReader traverseReader) {
        int format = traverseReader.readUInt16();
        int length = traverseReader.readUInt16();
        firstCode = traverseReader.readUInt16();
        entryCount = traverseReader.readUInt16();
        // Counts are taken as unsigned 16-bit values, so up to 65535 ids are read.
        glyphIds = new int[entryCount & 0xffff];

        for (int i = 0; i < (entryCount & 0xffff); i++) {
            glyphIds[i] = (traverseReader.readUInt16());
        }

        super.readTable(traverseReader);
    }

    @Override
    public int charToGlyph(char chr) {
        // Character is within table range?
        if (chr >= (firstCode & 0xffff) && chr < (firstCode & 0xffff) + (entryCount & 0xffff)) {
            // Return value in glyphArray
            return glyphIds[chr - (firstCode & 0xffff)] & 0xffff;
        }
        // Character not found
        return 0;
    }

    @Override
    public CharGlyphMap buildMap(HorizontalMetrics horizontalTable) {
        CharGlyphMap map = new CharGlyphMap(((CmapTable) getOwner()).hasWindowsSymbolSubtable());
        // The cast through char keeps firstCode to 16 bits; the bound includes firstCode +
        // entryCount, which charToGlyph maps to 0, so with firstCode 32 and entryCount 3, codes 32
        // to 34 can be added and 35 is skipped.
        for (int codeValue = (char) firstCode; codeValue <= (firstCode & 0xffff) + (entryCount & 0xffff); codeValue++) {
            char chr = (char) codeValue;
            int glyph = charToGlyph(chr);
            // Codes with glyph 0 are left out of the map.
            if (glyph != 0) {
                // Width and left side bearing come from the horizontal metrics table by glyph
                // index.
                LongHorMetric metric = horizontalTable.getMetric(glyph).copy();
                CharGlyphEntry pair = new CharGlyphEntry(chr, glyph, metric.advanceWidth & 0xffff, metric.leftSideBearing);
                map.add(pair);
                if (pair.getGlyphIndex() == 0) {
                    map.setMissingGlyph(pair);
                }
            }
        }

        return map;
    }
}
