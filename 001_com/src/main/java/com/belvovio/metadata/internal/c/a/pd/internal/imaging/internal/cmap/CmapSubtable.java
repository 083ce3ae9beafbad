/*
 * Holds a cmap subtable's platform and encoding ids and its source font, and gives default
 * behaviour that subclasses override: readHeader, readTable and init do nothing, toGlyphMap
 * returns null and getGlyph returns 0. TrimmedCmapSubtable overrides readHeader, getGlyph and
 * toGlyphMap. Ids are compared on their low 16 bits only, and both isUcs4Platform and encodeChar
 * single out the pair platform 3, encoding 4.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.CffFontBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.GlyphCache;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.GlyphSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.charsets.EncodingFactory;

public class CmapSubtable {
    private int platformId;
    private int encodingId;
    private CffFontBase source;

    public CmapSubtable(CffFontBase source) {
        this.source = source;
    }

    /**
     * With the one-argument constructor both ids stay 0; this one sets them after delegating.
     */
    public CmapSubtable(int platformId, int encodingId, CffFontBase source) {
        this(source);
        this.platformId = platformId;
        this.encodingId = encodingId;
    }
    CffFontBase getSource() {
        return source;
    }

    // Platform Id.
    public int getPlatformId() {
        return platformId;
    }
    public void setPlatformId(int value) {
        platformId = value;
    }

    // Encoding Id.
    public int getEncodingId() {
        return encodingId;
    }
    public void setEncodingId(int value) {
        encodingId = value;
    }

    public void readHeader(BinaryReader reader) {
    }
    public void readTable(BinaryWriter writer) {
    }
    void init(int platformId, int encodingId) {
    }
    public GlyphCache toGlyphMap(GlyphSource source) {
        return null;
    }
    boolean isUcs4Platform() {
        // Returns false only for platform 3 with encoding 4; any other pair, including 0 and 0,
        // gives true.
        return !((platformId & 0xFFFF) == 3 && (encodingId & 0xFFFF) == 4);
    }
    byte[] encodeChar(char c) {
        // For platform 3, encoding 4 the char is encoded to Unicode bytes and then converted to
        // Big5; for any other pair its 16-bit value goes to ByteConverter as a short, so 0xFFFF
        // becomes -1.
        if ((platformId & 0xFFFF) == 3 && (encodingId & 0xFFFF) == 4) {
            CodePageEncoding big5Encoding = EncodingFactory.getEncoding("big5");
            byte[] unicodeBytes = CodePageEncoding.getUnicode().getBytes(new char[] {c});
            return CodePageEncoding.convert(CodePageEncoding.getUnicode(), big5Encoding, unicodeBytes);
        }
        return ByteConverter.getBytes((short)c);
    }

    public int getGlyph(char c) {
        return 0;
    }
}
