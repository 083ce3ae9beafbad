/*
 * Reads a 256-entry byte table that gives a glyph index for every single-byte character code, and
 * turns it into a GlyphLookup. readTable must run before getGlyph or toCharMap, because glyphIds
 * stays null until then. toCharMap walks codes 0 to 255 through getGlyph and takes each mapped
 * glyph's metrics from the CharMapRequest.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap5;

import com.belvovio.metadata.internal.c.a.pd.internal.io.BinaryStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.CharMapRequest;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.CmapTable;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.GlyphMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.CharMapEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.GlyphLookup;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.FontTable;

/**
 * Byte encoding table. Subheading format: 0
 */
public class CmapFormat0 extends CmapSubtable {
    /**
     * Glyph index array
     */
    private byte[] glyphIds;
    
    /**
     * Constructor
     */
    public CmapFormat0(int platformId, int encodingId, FontTable owner) {
        super(platformId, encodingId, owner);
    }

    /**
     * Load table data
     * @param reader Stream which contains the data
     */
    @Override
    public void readTable(BinaryStreamReader reader) {
        // skip two header values
        reader.readUInt32();
        // Both values are discarded; they are read only to move the reader past them, so the 256
        // glyph bytes are read from the right position.
        reader.readUInt32();

        // read glyph indices
        this.glyphIds = new byte[256];
        for (int i = 0; i < this.glyphIds.length; i++) {
            this.glyphIds[i] = reader.readByte();
        }

        // The base readTable runs after this table's own data has been consumed.
        super.readTable(reader);
    }
    
    @Override
    public int getGlyph(char c) {
        if (c >= 0 && c <= 255) {
            // The mask turns the signed byte into 0..255, so a stored byte of -1 yields glyph 255
            // rather than -1.
            return this.glyphIds[c] & 0xff;
        } else {
            return 0; // missing character always has 0 index
        }
    }
    
    /**
     * Mapping to the CharMap object
     *
     * @param request Request to char map
     * @return Returns the CharMap object
     */
    @Override
    public GlyphLookup toCharMap(CharMapRequest request) {
        GlyphLookup charmap = new GlyphLookup(((CmapTable) this.getOwner()).getFont());

        // The loop ends once i reaches 256. Codes whose glyph is 0 are skipped, so unmapped codes
        // never reach request.getMetrics.
        for (char i = 0; i <= 255; i++) {
            int glyphIndex = this.getGlyph(i);

            if (glyphIndex != 0) {
                // load information about the glyph

                GlyphMetrics glyph = request.getMetrics(glyphIndex).copy();

                // add mapping element

                CharMapEntry entry = new CharMapEntry(i, glyphIndex, (int) (glyph.advanceWidth & 0xFFFF), glyph.leftSideBearing);
                charmap.add(entry);
                // Entries with an advance width of 0 are recorded a second time through
                // addZeroWidth, in addition to the normal add.
                if (entry.getWidth() == 0)
                    charmap.addZeroWidth(entry);
            }
        }

        return charmap;
    }
    
}
