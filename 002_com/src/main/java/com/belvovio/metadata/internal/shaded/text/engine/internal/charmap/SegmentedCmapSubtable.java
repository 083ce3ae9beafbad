/*
 * Reads a segmented subtable and maps chars to glyphs segment by segment. The subtable holds
 * parallel end-code, start-code, delta and range-offset arrays, followed by a glyph id array.
 * parse reads the header and the four arrays, sizes glyphIdArray from the declared length and then
 * calls super.parse. getGlyph scans the segments in order, and buildCharMap turns every code of
 * every segment into an entry through getGlyph.
 */
package com.belvovio.metadata.internal.shaded.text.engine.internal.charmap;

import com.belvovio.metadata.internal.shaded.text.engine.internal.collections.IntList;
import com.belvovio.metadata.internal.shaded.text.engine.internal.fonts.CharMapEntry;
import com.belvovio.metadata.internal.shaded.text.engine.internal.fonts.CharacterMap;
import com.belvovio.metadata.internal.shaded.text.engine.internal.fonts.FontSource;
import com.belvovio.metadata.internal.shaded.text.engine.internal.fonts.GlyphLookup;
import com.belvovio.metadata.internal.shaded.text.engine.internal.fonts.GlyphMetrics;
import com.belvovio.metadata.internal.shaded.text.engine.internal.fonts.TableSource;
import com.belvovio.metadata.internal.shaded.text.engine.internal.io.DataReader;

public class SegmentedCmapSubtable extends CmapSubtable {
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
    private IntList lookup = new IntList();

    public SegmentedCmapSubtable(int platformId, int encodingId, TableSource tableSource) {
        super(platformId, encodingId, tableSource);
    }

    @Override
    public void parse(DataReader dataReader) {
        int length = dataReader.readUShort();
        this.language = dataReader.readUShort() & 65535;
        // The stored value is twice the segment count, so it is halved: 20 gives 10 segments.
        this.segCount = ((dataReader.readUShort() & 65535) / 2) & 65535;
        this.searchRange = dataReader.readUShort() & 65535;
        this.entrySelector = dataReader.readUShort() & 65535;
        this.rangeShift = dataReader.readUShort() & 65535;
        this.endCodes = new int[this.segCount];
        for (int i = 0; i < this.endCodes.length; i++) {
            this.endCodes[i] = dataReader.readUShort() & 65535;
        }
        // reserved padding
        dataReader.readUShort();
        this.startCodes = new int[this.segCount];
        this.idDeltas = new int[this.segCount];
        this.idRangeOffsets = new int[this.segCount];
        for (int i = 0; i < this.startCodes.length; i++) {
            this.startCodes[i] = dataReader.readUShort() & 65535;
        }
        for (int i = 0; i < this.idDeltas.length; i++) {
            this.idDeltas[i] = (dataReader.readUShort() & 65535) & 65535;
        }
        for (int i = 0; i < this.idRangeOffsets.length; i++) {
            this.idRangeOffsets[i] = (dataReader.readUShort() & 65535) & 65535;
        }
        // the rest of the subtable after the header and the four segment arrays
        int glyphCount = ((length & 65535) - ((this.segCount * 8) + 16)) / 2;
        // For example, a length of 200 with 10 segments leaves 200 - (80 + 16) = 104 bytes, which
        // is 52 glyph ids.
        this.glyphIdArray = new int[glyphCount];
        for (int i = 0; i < glyphCount; i++) {
            this.glyphIdArray[i] = (dataReader.readUShort() & 65535) & 65535;
        }
        super.parse(dataReader);
    }

    @Override
    public CharacterMap buildCharMap(GlyphLookup glyphLookup) {
        int glyph;
        CharacterMap characterMap = new CharacterMap(((FontSource) getSource()).getFont());
        for (int i = 0; i < this.segCount; i++) {
            // Every code from a segment's start to its end, inclusive, becomes an entry even when
            // its glyph is 0. A code of 65535 is given glyph 0 without a lookup.
            int code = this.startCodes[i];
            while (code <= this.endCodes[i]) {
                if (code < 65535) {
                    glyph = getGlyph((char) code);
                } else {
                    glyph = 0;
                }
                GlyphMetrics metrics = glyphLookup.getEntry(glyph).getMetrics();
                CharMapEntry charMapEntry = new CharMapEntry((char) code, glyph, metrics.advanceWidth & 65535, metrics.leftSideBearing);
                characterMap.add(charMapEntry);
                if (charMapEntry.getCode() == 0) {
                    characterMap.setDefaultEntry(charMapEntry);
                }
                code++;
            }
        }
        return characterMap;
    }

    @Override
    public int getGlyph(char c) {
        for (int i = 0; i < this.segCount; i++) {
            // When c lies outside this segment but not above its end, it falls below the start,
            // and the search stops with 0. When c lies above the end, the search moves on to the
            // next segment.
            if (c > this.endCodes[i] || this.startCodes[i] > c) {
                if (c <= this.endCodes[i]) {
                    return 0;
                }
            } else if (this.idRangeOffsets[i] <= 0) {
                return (this.idDeltas[i] + c) % 65536;
            } else {
                // The range offset is a byte distance from this segment's slot in idRangeOffsets.
                // Halving it and subtracting the slots left in that array (segCount - i) gives an
                // index into glyphIdArray, which follows that array. For example, segCount 4, i 1,
                // offset 8 and c - start 2 give 4 + 2 - 3 = 3.
                int index = ((this.idRangeOffsets[i] / 2) + (c - this.startCodes[i])) - (this.segCount - i);
                // An index past the end of glyphIdArray does not throw; the search goes on to the
                // next segment.
                if (index < this.glyphIdArray.length) {
                    return this.glyphIdArray[index] == 0 ? 0 : (this.glyphIdArray[index] + this.idDeltas[i]) % 65536;
                }
            }
        }
        return 0;
    }
}
