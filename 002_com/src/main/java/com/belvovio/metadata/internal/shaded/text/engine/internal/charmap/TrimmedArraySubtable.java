/*
 * Reads a trimmed-array subtable with 16-bit fields: a start code, a count and that many glyph ids
 * for consecutive codes. parse fills the array and then calls super.parse. getGlyph indexes the
 * array by the char's offset from the start code. buildCharMap walks the range through getGlyph
 * and keeps only nonzero glyphs, making code 0 the default entry if it is mapped.
 */
package com.belvovio.metadata.internal.shaded.text.engine.internal.charmap;

import com.belvovio.metadata.internal.shaded.text.engine.internal.fonts.CharMapEntry;
import com.belvovio.metadata.internal.shaded.text.engine.internal.fonts.CharacterMap;
import com.belvovio.metadata.internal.shaded.text.engine.internal.fonts.FontSource;
import com.belvovio.metadata.internal.shaded.text.engine.internal.fonts.GlyphLookup;
import com.belvovio.metadata.internal.shaded.text.engine.internal.fonts.GlyphMetrics;
import com.belvovio.metadata.internal.shaded.text.engine.internal.fonts.TableSource;
import com.belvovio.metadata.internal.shaded.text.engine.internal.io.DataReader;

public class TrimmedArraySubtable extends CmapSubtable {
    private int startCode;
    private int count;
    private int[] glyphIds;

    public TrimmedArraySubtable(int platformId, int encodingId, TableSource tableSource) {
        super(platformId, encodingId, tableSource);
    }

    @Override
    public void parse(DataReader dataReader) {
        // Skips two 16-bit header fields that this class never uses.
        dataReader.readUShort();
        dataReader.readUShort();
        this.startCode = dataReader.readUShort();
        this.count = dataReader.readUShort();
        this.glyphIds = new int[(this.count & 65535)];
        for (int i = 0; i < (this.count & 65535); i++) {
            this.glyphIds[i] = dataReader.readUShort();
        }
        super.parse(dataReader);
    }

    @Override
    public int getGlyph(char c) {
        // A char is in range when startCode <= c < startCode + count; for example, start 0x20 with
        // count 3 maps 0x20 to 0x22 onto glyphIds[0] to glyphIds[2].
        if (((long) c) < ((long) (this.startCode & 65535)) || ((long) c) >= ((long) ((this.startCode & 65535) + (this.count & 65535)))) {
            return 0;
        }
        return this.glyphIds[c - (this.startCode & 65535)] & 65535;
    }

    @Override
    public CharacterMap buildCharMap(GlyphLookup glyphLookup) {
        CharacterMap characterMap = new CharacterMap(((FontSource) getSource()).getFont());
        char next = (char) this.startCode;
        while (true) {
            char code = next;
            // The loop runs through startCode + count inclusive; getGlyph returns 0 for that last
            // code, so it adds no entry.
            if (((long) code) <= ((long) ((this.startCode & 65535) + (this.count & 65535)))) {
                int glyph = getGlyph(code);
                if (glyph != 0) {
                    GlyphMetrics metrics = glyphLookup.getEntry(glyph).getMetrics();
                    CharMapEntry charMapEntry = new CharMapEntry(code, glyph, metrics.advanceWidth & 65535, metrics.leftSideBearing);
                    characterMap.add(charMapEntry);
                    if (charMapEntry.getCode() == 0) {
                        characterMap.setDefaultEntry(charMapEntry);
                    }
                }
                // Returns at 65535, because incrementing the char would wrap it to 0 and the range
                // test would pass again.
                if (code == 65535) {
                    return characterMap;
                }
                next = (char) (code + 1);
            } else {
                return characterMap;
            }
        }
    }
}
