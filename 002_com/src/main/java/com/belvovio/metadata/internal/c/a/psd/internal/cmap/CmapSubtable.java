/*
 * Base type for the character-to-glyph mapping subtables of a font, keeping the font source plus
 * the platform and encoding ids. Each subclass first fills its own arrays in read, then answers
 * getGlyphIndex lookups, and buildGlyphMap walks those lookups into a GlyphMap. The base versions
 * here do nothing: read reads nothing, buildGlyphMap returns null and getGlyphIndex returns 0,
 * meaning no glyph. The ids decide whether character codes are recoded to Big5 before lookup.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.cmap;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.io.DataReader;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.resources.FontSource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.resources.GlyphMap;
import com.belvovio.metadata.internal.c.a.psd.internal.resources.TileTable;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.system.ByteArrayConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.text.CodePageEncoding;

/**
 * The base class for Cmap sub tables.  These may be extracted from the tag table.  There are different types
 * that may be handled in different ways.  These different ways are factored out to a different table.
 * More formats may be added by deriving from this class.
 */
public class CmapSubtable {
    private final FontSource source;

    /**
     * Stays 0, along with encodingId, when the single-argument constructor is used, so isNotBig5
     * then returns true and toBytes takes the plain two-byte path.
     */
    private int platformId;
    private int encodingId;

    public CmapSubtable(FontSource fontHelper) {
        this.source = fontHelper;
    }

    public CmapSubtable(int platformId, int encodingId, FontSource source) {
        this(source);
        this.platformId = platformId;
        this.encodingId = encodingId;
    }

    /**
     * Gets the font itself.
     */
    public final FontSource getFontSource() {
        return source;
    }

    /**
     * Gets the platform id of the map.
     */
    public final int getPlatformId() {
        return platformId;
    }

    public final int getEncodingId() {
        return encodingId;
    }

    /**
     * Read in the table.  The derived class determines the behaviour.
     *
     * @param reader The DataReader reader object.
     */
    public void read(DataReader reader) {

    }

    /**
     * Build a Glyph Map given the derived class has completed loading or was initialized
     * with a platformID and encoding ID.
     *
     * @param tiles The glyph tiles.
     * @return The newly created glyph map or null if this is an invalid format.
     */
    public GlyphMap buildGlyphMap(TileTable tiles) {
        return null;
    }

    /**
     * Get a value that indicates if the font is not Big5, which needs to be encoded.
     * True means the font is not Big5; otherwise, false.
     */
    public final boolean isNotBig5() {
        // The masks compare the ids as unsigned 16-bit values; only the pair platform 3 with
        // encoding 4 counts as Big5.
        return (platformId & 0xFFFF) != 3 || (encodingId & 0xFFFF) != 4;
    }

    public final byte[] toBytes(char code) {
        // Same Big5 test as isNotBig5; the recoded result may be one or two bytes long, and
        // callers such as HighByteSubtable check the length.
        if ((platformId & 0xFFFF) == 3 && (encodingId & 0xFFFF) == 4) {
            // First encode using the Unicode encoder to get the original encoded values,
            // then recode into Big5 to get the proper mapping into Big5.
            CodePageEncoding big5 = CodePageEncoding.getByName("big5");
            byte[] data = CodePageEncoding.getUnicode().encode(new char[]{code});
            return CodePageEncoding.convert(CodePageEncoding.getUnicode(), big5, data);
        } else {
            // Every other platform and encoding pair gets the raw 16-bit code split into two
            // bytes.
            return ByteArrayConverter.shortToBytes((short) code);
        }
    }

    /**
     * Get the glyph index for the given character code.
     *
     * @param charCode Character code to find glyph index for.
     * @return The glyph index for the given character code.
     */
    public int getGlyphIndex(char charCode) {
        return 0;
    }

}
