/*
 * Base type for cmap subtables. It holds the platform id, the encoding id and the owning
 * FontTable, and gives default behaviour that each format overrides: readTable, writeTable and
 * onMapping do nothing, getGlyph returns 0 and toCharMap returns null. isNotBig5 and getCharBytes
 * both single out platform 3 with encoding 4, which getCharBytes converts through the Big5 code
 * page.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap5;

import com.belvovio.metadata.internal.c.a.pd.internal.io.BinaryStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.CharMapRequest;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.GlyphLookup;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.FontTable;
import com.belvovio.metadata.internal.c.a.pd.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;

/**
 * Encoding of character set
 */
public class CmapSubtable {
    private int platformId;
    private int encodingId;
    private FontTable owner;
    /**
     * With this constructor alone, both ids stay 0.
     */
    public CmapSubtable(FontTable owner) { this.owner = owner; }

    /**
     * Subheading Constructor
     *
     * @param platformId Platform identifier
     * @param encodingId Platform-specific encoding identifier
     */
    public CmapSubtable(int platformId, int encodingId, FontTable owner) {
        // The owner is set first, then both ids.
        this(owner);
        this.platformId = platformId;
        this.encodingId = encodingId;
    }

    /** Font table */
    public FontTable getOwner() {
        return this.owner;
    }
    
    /**
     * Platform Identifier
     */
    public int getPlatformId() {
        return platformId;
    }
    /**
     * Changing the ids also changes isNotBig5 and the bytes getCharBytes produces.
     */
    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }
      
    /**
     * Platform-specific encoding identifier
     */
    public int getEncodingId() {
        return encodingId;
    }
    public void setEncodingId(int encodingId) {
        this.encodingId = encodingId;
    }

    /**
     * 0 is the missing-glyph index that every format returns for unmapped codes.
     */
    public int getGlyph(char c) {
        return 0;
    }

    public void readTable(BinaryStreamReader reader) {
    }

    /**
     * Write the data 
     * @param writer writer
     */
    public void writeTable(BinaryWriter writer) { }

    public void onMapping(int gid, int unicode) { }

    public GlyphLookup toCharMap(CharMapRequest request) {
        // Callers get null unless a format overrides this.
        return null;
    }

    public boolean isNotBig5() {
        // Only the low 16 bits of each id are compared.
        return !(( this.platformId & 0xFFFF) == 3 && ( this.encodingId & 0xFFFF) == 4);
    }

    /**
     * Returns the symbol representation as bytes array depending
     * on the platform settings: Big5 bytes for platform 3 with
     * encoding 4, otherwise the bytes of the 16 bit character value.
     * @param c character
     * @return bytes array
     */
    public byte[] getCharBytes(char c) {
        byte[] bytes;

        if ((this.platformId & 0xFFFF) == 3 && (this.encodingId & 0xFFFF) == 4) {
            // The character is first encoded as little-endian UTF-16, then converted to Big5, so
            // the result is a Big5 byte sequence whose length depends on the character.
            CodePageEncoding encoding = CodePageEncoding.getEncodingByName("big5");
            bytes = CodePageEncoding.getUnicodeLittleEndian().getBytes(new char[] { c });
            bytes = CodePageEncoding.convert(CodePageEncoding.getUnicodeLittleEndian(), encoding, bytes);
        } else {
            // Every other platform and encoding pair gets the two bytes of the 16-bit value.
            bytes = BitConverter.getBytes((short)c);
        }

        return bytes;
    }
}
