/*
 * Maps a single contiguous run of char codes, starting at startCode, to glyph ids stored one per
 * code. readTable reads 32-bit header fields and then the ids. charToGlyph indexes the array
 * directly by chr - startCode, and buildMap walks the run through charToGlyph, keeping the nonzero
 * glyphs with their metrics.
 */
package com.belvovio.metadata.internal.common.shared.runtime.internal.cmap;

import com.belvovio.metadata.internal.common.shared.runtime.internal.reader.FontStreamReader;
import com.belvovio.metadata.internal.common.shared.runtime.internal.truetype.CharGlyphEntry;
import com.belvovio.metadata.internal.common.shared.runtime.internal.truetype.CharGlyphMap;
import com.belvovio.metadata.internal.font.truetype.CmapTable;
import com.belvovio.metadata.internal.common.shared.runtime.internal.truetype.FontTable;
import com.belvovio.metadata.internal.font.truetype.HorizontalMetrics;
import com.belvovio.metadata.internal.font.truetype.LongHorMetric;

public class TrimmedArrayCmap extends CmapSubtable {

    private int[] glyphIds;
    private long startCode;
    private long glyphCount;

    public TrimmedArrayCmap(int platformId, int encodingId, FontTable owner) {
        super(platformId, encodingId, owner);
    }

    @Override
    public void readTable(FontStreamReader traverseReader) {
        long reserved = traverseReader.readUInt32();
        long tableLength = traverseReader.readUInt32();
        startCode = traverseReader.readUInt32();
        glyphCount = traverseReader.readUInt32();
        // The header's count is capped by the two-byte ids left in the stream; with 20 bytes left
        // and a count of 50, only 10 ids are read.
        long availableGlyphs = (traverseReader.getStream().getLength() - traverseReader.getStream().getPosition()) / 2;
        if ((glyphCount & 0xffffffffL) > availableGlyphs) {
            glyphCount = Math.max(availableGlyphs, 0);
        }
        glyphIds = new int[(int) (glyphCount & 0xffffffffL)];

        for (int i = 0; i < (glyphCount & 0xffffffffL); i++) {
            glyphIds[i] = traverseReader.readUInt16();
        }

        super.readTable(traverseReader);
    }

    @Override
    public int charToGlyph(char chr) {
        // Values are masked to 32 bits so they compare as unsigned; a code maps only when it lies
        // in [startCode, startCode + glyphCount).
        if (chr >= (startCode & 0xffffffffL) && chr < ((startCode & 0xffffffffL) + (glyphCount & 0xffffffffL) & 0xffffffffL)) {
            return glyphIds[(int) (chr - (startCode & 0xffffffffL))] & 0xffff;
        }

        return 0;
    }

    @Override
    public CharGlyphMap buildMap(HorizontalMetrics horizontalTable) {
        CharGlyphMap map = new CharGlyphMap(((CmapTable) getOwner()).hasWindowsSymbolSubtable());
        // Stops past startCode + glyphCount or at 0xFFFF, whichever comes first, since a char
        // holds no more; the bound itself is one past the run, so charToGlyph gives it 0 and
        // nothing is added for it.
        for (long codeValue = startCode; codeValue <= (((startCode & 0xffffffffL) + (glyphCount & 0xffffffffL)) & 0xffffffffL) && codeValue <= 0xFFFF; codeValue++) {
            char chr = (char) codeValue;
            int glyph = charToGlyph(chr);
            // Codes with glyph 0 are left out of the map.
            if (glyph != 0) {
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
