/*
 * Base for character-map subtables. It holds the owning font object and a platform and encoding ID
 * pair. It supplies no-op defaults that format-specific subclasses override: glyph 0, no reading
 * or writing, ignored mappings and a null glyph table. The ID pair also decides how encodeChar
 * turns a character into bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.GlyphTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.HorizontalMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.PathWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.BinaryWriter;

public class CmapSubtable {

    private final PathWriter font;
    private int platformId;
    private int encodingId;

    public CmapSubtable(PathWriter font) {
        this.font = font;
    }

    public CmapSubtable(int platformId, int encodingId, PathWriter font) {
        this(font);

        this.platformId = platformId;
        this.encodingId = encodingId;
    }

    public final PathWriter getFont() {
        return this.font;
    }

    public final int getPlatformId() {
        return this.platformId;
    }

    public final void setPlatformId(int value) {
        this.platformId = value;
    }

    public final int getEncodingId() {
        return this.encodingId;
    }

    public final void setEncodingId(int value) {
        this.encodingId = value;
    }

    public int getGlyphIndex(char charCode) {
        return 0;
    }

    public void readTable(BinaryReader reader) {
    }

    public void writeTable(BinaryWriter writer) {
    }

    /**
     * Ignores the mapping; subclasses decide whether to store it.
     */
    public void addMapping(int charCode, int glypthIndex) {
    }

    public GlyphTable buildCharMap(HorizontalMetrics hMetrics) {
        return null;
    }

    /**
     * True unless the 16-bit platform and encoding IDs are 3 and 4, the same pair encodeChar
     * tests.
     */
    public final boolean isNotUcs4() {

        return (this.getPlatformId() & 0xffff) != 3 || (this.getEncodingId() & 0xffff) != 4;
    }

    /**
     * For platform 3 with encoding 4 the character is encoded with the Unicode code page and
     * converted to big5; any other pair yields ByteConverter's bytes for the 16-bit value.
     */
    public final byte[] encodeChar(char charCode) {
        if ((this.getPlatformId() & 0xffff) == 3 && (this.getEncodingId() & 0xffff) == 4)
        {
            CodePageEncoding bigEndian = CodePageEncoding.getEncodingByName("big5");
            byte[] u8 = CodePageEncoding.getUnicode().getBytes(new char[]{charCode});
            byte[] conv = CodePageEncoding.convert(CodePageEncoding.getUnicode(), bigEndian, u8); //big5
            return conv;
        } else {
            return ByteConverter.getBytes((short) charCode);
        }
    }
}
