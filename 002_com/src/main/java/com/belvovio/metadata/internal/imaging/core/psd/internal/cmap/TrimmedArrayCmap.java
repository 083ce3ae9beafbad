/*
 * Reads and queries a trimmed-array cmap subtable with 32-bit header fields: a first code, an
 * entry count and one 16-bit glyph index per consecutive code from the first code. readSubtable
 * checks the count against the bytes left in the stream before allocating, getGlyphIndex maps
 * codes in range to their array slot, and buildCharacterMap walks that range, limited to char
 * values, collecting codes with a nonzero glyph.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.cmap;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.DataReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fonts.Arrays2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fonts.BlockReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fonts.DocumentPart;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fonts.FontTableSource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fonts.MemoryStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fonts.currentColor;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;

public class TrimmedArrayCmap extends CmapSubtable {
    private int[] glyphIndices;
    private long firstCode;
    private long entryCount;

    public TrimmedArrayCmap(int platformId, int encodingId, MemoryStream memoryStream) {
        super(platformId, encodingId, memoryStream);
    }

    @Override
    public void readSubtable(DataReader reader) {
        // Skips two 32-bit header fields before the first code and the count.
        reader.readUInt32();
        reader.readUInt32();
        this.firstCode = reader.readUInt32();
        this.entryCount = reader.readUInt32();
        // Each entry takes two bytes, so this is how many entries the rest of the stream can hold.
        long availableEntries = (reader.getStream().getLength() - reader.getStream().getPosition()) / 2;
        // Rejecting a count larger than the remaining data stops the array from being sized by a
        // value the stream cannot fill.
        if ((this.entryCount & 4294967295L) > availableEntries) {
            throw new ArgumentException3("The cmap subtable entry count exceeds the available data.");
        }
        this.glyphIndices = new int[(int) TypeUtils.toUnsignedInt(Long.valueOf(this.entryCount), 10)];
        for (int i = 0; i < TypeUtils.toUnsignedInt(Long.valueOf(this.entryCount), 10); i++) {
            this.glyphIndices[i] = reader.readUInt16();
        }
        super.readSubtable(reader);
    }

    @Override
    public int getGlyphIndex(char ch) {
        // Codes below firstCode, or at or beyond firstCode + entryCount, map to 0; with firstCode
        // 0x20 and entryCount 3 only 0x20 to 0x22 are mapped.
        if (ch < this.firstCode || ch >= ((this.firstCode + this.entryCount) & 4294967295L)) {
            return 0;
        }
        return this.glyphIndices[(int) (ch - this.firstCode)] & 65535;
    }

    @Override
    public currentColor buildCharacterMap(BlockReader glyphs) {
        currentColor charMap = new currentColor(((FontTableSource) getSource()).getOwner());
        // The bound is inclusive, so the code just past the range is also visited but returns
        // glyph 0 and is skipped; the extra 0xFFFF cap keeps the char cast from wrapping.
        for (long codeValue = this.firstCode; codeValue <= TypeUtils.toUnsignedInt(Long.valueOf(TypeUtils.toUnsignedInt(Long.valueOf(this.firstCode), 10) + TypeUtils.toUnsignedInt(Long.valueOf(this.entryCount), 10)), 10) && codeValue <= 0xFFFF; codeValue++) {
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
