/*
 * Reads a glyph count, an index-format octet, the glyph location array and then one block of glyph
 * bytes whose size comes from the final location.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fonttables2;

public class GlyphData {
    private final int[] locations;
    private final byte[] glyphData;
    private final int numberOfGlyphs;
    private final FontDataReader reader;
    private final short indexFormat;

    public GlyphData(FontDataReader reader) {
        this.reader = reader;
        numberOfGlyphs = reader.readUint16() & 0xffff;
        indexFormat = reader.readOctet();
        // One extra location is read so the last entry marks where the final glyph ends; 3 glyphs
        // give 4 locations.
        locations = reader.readIntArray(indexFormat, numberOfGlyphs + 1);
        glyphData = reader.getReader().readBlock(locations[numberOfGlyphs] - 1);
    }

    public final byte[] getGlyphData() {
        return glyphData;
    }
}
