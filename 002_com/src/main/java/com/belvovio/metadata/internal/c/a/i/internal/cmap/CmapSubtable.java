/*
 * Base type for subtables that map characters to glyph IDs. It holds the platform and encoding IDs
 * and the owning font source. Its read and write do nothing, decodeAll returns null and getGlyphId
 * returns 0; subclasses override these and call super.read after their own parsing. Only the ID
 * pair 3 and 4 makes characters be encoded as Big5 before lookup; every other pair uses the raw
 * 16-bit code.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cmap;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.io.BigEndianReader;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.io.BigEndianWriter;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.text.EncodingHelper;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.fonts.CharMap;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.fonts.FontSource;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.fonts.GlyphResolver;
import com.belvovio.metadata.internal.encoding.Encoding;

public class CmapSubtable {
    private int platformId;
    private int encodingId;
    private FontSource encoding;

    public CmapSubtable(FontSource font) {
        this.encoding = font;
    }

    public CmapSubtable(int platformID, int encodingID, FontSource font) {
        this(font);
        this.platformId = platformID;
        this.encodingId = encodingID;
    }

    FontSource getEncoding() {
        return this.encoding;
    }

    public int getPlatformId() {
        return this.platformId;
    }

  
    public int getEncodingId() {
        return this.encodingId;
    }

    public void read(BigEndianReader reader) {
    }

    public void write(BigEndianWriter writer) {
    }

    public CharMap decodeAll(GlyphResolver resolver) {
        return null;
    }

    /**
     * Masks both IDs to 16 bits before comparing, so an ID stored as a negative int still matches;
     * returns false only for the pair 3 and 4.
     */
    boolean isNotBig5() {
        return (this.platformId & 0xffff) != 3 || (this.encodingId & 0xffff) != 4;
    }

    /**
     * For the Big5 pair the char becomes Unicode bytes and is then transcoded, so the array can
     * hold one byte for a plain ASCII character; callers must check its length.
     */
    byte[] encodeBig5(char c) {
        if ((this.platformId & 0xffff) == 3 && (this.encodingId & 0xffff) == 4) {
            Encoding big5 = EncodingHelper.getEncodingByName("big5");
            byte[] buf = Encoding.getUnicode().getBytes(new char[] { c });
            return Encoding.transcode(Encoding.getUnicode(), big5, buf);
        } else
            return ByteConverter.getBytesInt16((short) (int) c);
    }

    public int getGlyphId(char charCode) {
        return 0;
    }
}
