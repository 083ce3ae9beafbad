/*
 * Base type for one character-to-glyph table of a font, holding the platform id, encoding id and
 * the MemoryStream it came from. Subclasses override readSubtable, getGlyphIndex,
 * buildCharacterMap and, where supported, writeSubtable; the defaults here read and write nothing,
 * map every character to glyph 0 and build no map. The Big5 helpers let a subclass turn a char
 * into the byte sequence its table is keyed by when the subtable is platform 3, encoding 4.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.cmap;

import com.belvovio.metadata.internal.imaging.core.psd.internal.common.DataReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.DataWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.encoding.Encodings;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fonts.BlockReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fonts.MemoryStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fonts.currentColor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.system.ByteArrayConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.text.CodePageEncoding;

public class CmapSubtable {
    private int platformId;
    private int encodingId;
    private MemoryStream source;

    public CmapSubtable(MemoryStream memoryStream) {
        this.source = memoryStream;
    }

    public CmapSubtable(int platformId, int encodingId, MemoryStream memoryStream) {
        this(memoryStream);
        this.platformId = platformId;
        this.encodingId = encodingId;
    }

    MemoryStream getSource() {
        return this.source;
    }

    public int getPlatformId() {
        return this.platformId;
    }

    public int getEncodingId() {
        return this.encodingId;
    }

    /**
     * Subclasses read their own fields first and then call this, so any shared trailing step would
     * run after them; currently it reads nothing.
     */
    public void readSubtable(DataReader reader) {
    }

    public void writeSubtable(DataWriter writer) {
    }

    /**
     * Glyph 0 is the answer for "no mapping" throughout the subclasses, so this default treats
     * every character as unmapped.
     */
    public int getGlyphIndex(char ch) {
        return 0;
    }

    public currentColor buildCharacterMap(BlockReader glyphs) {
        return null;
    }

    boolean isNotBig5() {
        // Both ids are masked to 16 bits before comparing, so only the pair platform 3 / encoding
        // 4 makes this false.
        return (this.platformId & 65535) != 3 || (this.encodingId & 65535) != 4;
    }

    /**
     * For platform 3 / encoding 4 the char is encoded to Unicode and converted to the "big5" code
     * page, which may give one or two bytes; for any other pair it falls back to the two bytes of
     * the char from shortToBytes.
     */
    byte[] toBig5Bytes(char ch) {
        if ((this.platformId & 65535) == 3 && (this.encodingId & 65535) == 4) {
            CodePageEncoding encoding = Encodings.getByName("big5");
            return CodePageEncoding.convert(CodePageEncoding.getUnicode(), encoding, CodePageEncoding.getUnicode().encode4(new char[]{ch}));
        }
        return ByteArrayConverter.shortToBytes((short) ch);
    }
}
