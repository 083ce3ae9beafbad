/*
 * Reads a trimmed-array subtable with 32-bit header fields: a first code, an entry count and that
 * many 16-bit glyph ids for consecutive codes. parse checks the count against the data left in the
 * stream before allocating the array. getGlyph indexes the array by the char's offset from the
 * first code. buildCharMap walks the range, up to the 16-bit char limit, through getGlyph.
 */
package com.belvovio.metadata.internal.shaded.text.engine.internal.charmap;

import com.belvovio.metadata.internal.shaded.text.engine.internal.fonts.CharMapEntry;
import com.belvovio.metadata.internal.shaded.text.engine.internal.fonts.CharacterMap;
import com.belvovio.metadata.internal.shaded.text.engine.internal.fonts.FontSource;
import com.belvovio.metadata.internal.shaded.text.engine.internal.fonts.GlyphLookup;
import com.belvovio.metadata.internal.shaded.text.engine.internal.fonts.GlyphMetrics;
import com.belvovio.metadata.internal.shaded.text.engine.internal.fonts.TableSource;
import com.belvovio.metadata.internal.shaded.text.engine.internal.io.DataReader;

public class TrimmedArray32Subtable extends CmapSubtable {
    private int[] glyphIds;
    private long firstCode;
    private long entryCount;

    public TrimmedArray32Subtable(int platformId, int encodingId, TableSource tableSource) {
        super(platformId, encodingId, tableSource);
    }

    @Override
    public void parse(DataReader dataReader) {
        // Skips two 32-bit header fields that this class never uses.
        dataReader.readUInt();
        dataReader.readUInt();
        this.firstCode = dataReader.readUInt();
        this.entryCount = dataReader.readUInt();
        // Each glyph id takes two bytes, so a count larger than the remaining bytes divided by 2
        // is rejected before the array is allocated.
        long availableEntries = (dataReader.getStream().getLength() - dataReader.getStream().getPosition()) / 2;
        if ((this.entryCount & 4294967295L) > availableEntries) {
            throw new IllegalArgumentException("Trimmed array entry count exceeds the available subtable data.");
        }
        this.glyphIds = new int[((int) (this.entryCount & 4294967295L))];
        for (int i = 0; i < (this.entryCount & 4294967295L); i++) {
            this.glyphIds[i] = dataReader.readUShort();
        }
        super.parse(dataReader);
    }

    @Override
    public int getGlyph(char c) {
        // The fields are masked to unsigned 32-bit values. A char is in range when firstCode <= c
        // < firstCode + entryCount, so a first code of 32 with a count of 5 accepts 32 to 36.
        if (((long) c) < (this.firstCode & 4294967295L) || ((long) c) >= (((this.firstCode & 4294967295L) + (this.entryCount & 4294967295L)) & 4294967295L)) {
            return 0;
        }
        return this.glyphIds[(int) (((long) c) - (this.firstCode & 4294967295L))] & 65535;
    }

    @Override
    public CharacterMap buildCharMap(GlyphLookup glyphLookup) {
        CharacterMap characterMap = new CharacterMap(((FontSource) getSource()).getFont());
        long next = this.firstCode & 4294967295L;
        while (true) {
            char code = (char) next;
            // Stops once next passes 65535, the largest char, or passes firstCode + entryCount.
            // getGlyph returns 0 for that end value itself, so it adds no entry.
            if (next > 65535L || next > (((this.firstCode & 4294967295L) + (this.entryCount & 4294967295L)) & 4294967295L)) {
                return characterMap;
            }
            int glyph = getGlyph(code);
            // Only nonzero glyphs become entries; code 0, if it maps to a glyph, becomes the
            // default entry.
            if (glyph != 0) {
                GlyphMetrics metrics = glyphLookup.getEntry(glyph).getMetrics();
                CharMapEntry charMapEntry = new CharMapEntry(code, glyph, metrics.advanceWidth & 65535, metrics.leftSideBearing);
                characterMap.add(charMapEntry);
                if (charMapEntry.getCode() == 0) {
                    characterMap.setDefaultEntry(charMapEntry);
                }
            }
            next = next + 1;
        }
    }
}
