/*
 * Reads one contiguous run of character codes that starts at startCharCode, with one glyph id per
 * code, and exposes it through getGlyph and toCharMap. Before allocating, readTable compares the
 * declared count with the bytes left in the stream. A count that is too large therefore fails with
 * InvalidOperationException2 instead of allocating a huge array. toCharMap only visits codes up to
 * 0xFFFF, because getGlyph takes a char.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap5;

import com.belvovio.metadata.internal.c.a.pd.internal.io.BinaryStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.CharMapRequest;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.CmapTable;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.GlyphMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.CharMapEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.GlyphLookup;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.FontTable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

/**
 * Character encoding table values for 32 bit chars
 */
public class CmapFormat12 extends CmapSubtable {
    /** Glyph index array */
    private int[] glyphIds;
    /** Initial char code */
    private long startCharCode;
    /**
     * Number of entries in glyphIds. It is read as a wider unsigned value and only its low 32 bits
     * are used.
     */
    private long groupCount;

    /** Constructor */
    public CmapFormat12(int platformId, int encodingId, FontTable owner) {
        super(platformId, encodingId, owner);
    }

    /**
     * Load table data
     *
     * @param reader Stream of data
     */
    @Override
    public void readTable(BinaryStreamReader reader) {
        // skip two header values
        reader.readUInt64();
        // Both header values are discarded to reach startCharCode.
        reader.readUInt64();

        // read first char code, for which the subheading applies
        this.startCharCode = reader.readUInt64();
        //read number of chars
        this.groupCount = reader.readUInt64();
        //read values from glyph code array
        long remaining = reader.getStream().getLength() - reader.getStream().getPosition();
        // The entry count is compared against the number of bytes remaining, so any count larger
        // than that is rejected before allocation. For example, 1000 entries with 500 bytes left
        // throws.
        if ((this.groupCount & 0xFFFFFFFFL) > remaining) {
            throw new InvalidOperationException2("Number of chars exceeds the available table data.");
        }
        this.glyphIds = new int[(int)(this.groupCount & 0xFFFFFFFFL)];
        for (int i = 0; i < (this.groupCount & 0xFFFFFFFFL); i++) {
            this.glyphIds[i] = reader.readUInt32();
        }

        super.readTable(reader);
    }

    /**
     * A code c is mapped when startCharCode <= c < startCharCode + groupCount. With start 0x41 and
     * count 3, 'B' (0x42) reads glyphIds[1], and the stored value is masked to 16 bits.
     */
    @Override
    public int getGlyph(char c) {
        // if character is from preset range
        if (c >= (this.startCharCode & 0xFFFFFFFFL) && c < (this.startCharCode & 0xFFFFFFFFL) + (this.groupCount & 0xFFFFFFFFL)) {
            //retrieve character glyph index from the table
            return this.glyphIds[c - (int)(this.startCharCode & 0xFFFFFFFFL)] & 0xFFFF;
        } else {
            return 0; // missing character always has 0 index
        }
    }

    /**
     * Map to CharMap
     *
     * @param request CMAP request
     * @return Returns the CharMap object
     */
    @Override
    public GlyphLookup toCharMap(CharMapRequest request) {
        GlyphLookup charmap = new GlyphLookup(((CmapTable) this.getOwner()).getFont());

        // The upper bound includes start + count, one past the last table code; getGlyph returns 0
        // for that code, so it adds nothing. The 0xFFFF limit keeps the cast to char from
        // wrapping.
        for (long codeValue = (this.startCharCode & 0xFFFFFFFFL); codeValue <= (this.startCharCode & 0xFFFFFFFFL) + (this.groupCount & 0xFFFFFFFFL) && codeValue <= 0xFFFF; codeValue++) {
            char i = (char) codeValue;
            int glyphIndex = this.getGlyph(i);
            // Only codes with a non-zero glyph get metrics and an entry.
            if (glyphIndex != 0) {
                GlyphMetrics glyph = request.getMetrics(glyphIndex).copy();
                CharMapEntry entry = new CharMapEntry(i, glyphIndex, (int) (glyph.advanceWidth & 0xFFFF), glyph.leftSideBearing);
                charmap.add(entry);
                // Zero-width entries are also recorded through addZeroWidth.
                if (entry.getWidth() == 0)
                    charmap.addZeroWidth(entry);
            }
        }
        return charmap;
    }
}
