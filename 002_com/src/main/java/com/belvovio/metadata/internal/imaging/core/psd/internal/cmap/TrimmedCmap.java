/*
 * Reads and queries a trimmed cmap subtable with 16-bit fields: a start code, an entry count and
 * one glyph index per consecutive code from the start code. readSubtable loads the array,
 * getGlyphIndex maps a code to its slot by subtracting the start code, and buildCharacterMap walks
 * the range collecting codes with a nonzero glyph and their metrics.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.cmap;

import com.belvovio.metadata.internal.imaging.core.psd.internal.common.DataReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fonts.Arrays2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fonts.BlockReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fonts.DocumentPart;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fonts.FontTableSource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fonts.MemoryStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fonts.currentColor;

public class TrimmedCmap extends CmapSubtable {
    private int startCode;
    private int entryCount;
    private int[] glyphIndexArray;

    public TrimmedCmap(int platformId, int encodingId, MemoryStream memoryStream) {
        super(platformId, encodingId, memoryStream);
    }

    @Override
    public void readSubtable(DataReader reader) {
        // Skips the length and language fields.
        reader.readUInt16();
        reader.readUInt16();
        this.startCode = reader.readUInt16();
        this.entryCount = reader.readUInt16();
        this.glyphIndexArray = new int[this.entryCount];
        for (int i = 0; i < this.entryCount; i++) {
            this.glyphIndexArray[i] = reader.readUInt16();
        }
        super.readSubtable(reader);
    }

    @Override
    public int getGlyphIndex(char ch) {
        // With startCode 0x41 and entryCount 26, only 'A' to 'Z' are in range and 'C' reads slot
        // 2; the sum is masked to 16 bits.
        if (ch < this.startCode || ch >= ((this.startCode + this.entryCount) & 65535)) {
            return 0;
        }
        return this.glyphIndexArray[ch - this.startCode];
    }

    @Override
    public currentColor buildCharacterMap(BlockReader glyphs) {
        currentColor charMap = new currentColor(((FontTableSource) getSource()).getOwner());
        // Visits one code past the range as well; getGlyphIndex returns 0 for it, so it adds
        // nothing.
        for (int codeValue = (char) this.startCode; codeValue <= ((this.startCode + this.entryCount) & 65535); codeValue++) {
            char c = (char) codeValue;
            int glyphIndex = getGlyphIndex(c);
            if (glyphIndex != 0) {
                DocumentPart metrics = glyphs.getGlyph(glyphIndex);
                Arrays2 arrays2 = new Arrays2(c, glyphIndex, metrics.getWidth(), metrics.getHeight());
                charMap.add(arrays2);
                if (arrays2.getStatus() == 0) {
                    charMap.addDefault(arrays2);
                }
            }
        }
        return charMap;
    }
}
