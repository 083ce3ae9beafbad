/*
 * Reads the raw bytes of one glyph when constructed: the table's index count picks the glyph, and
 * that glyph's offset minus one goes to the glyph table's reader.
 */
package com.belvovio.metadata.internal.pdf.content;

public class GlyphData {
    public GlyphData(FontTable fontTable) throws Exception {
        this.fontTable = fontTable;
        // Keeps only the low 16 bits, so a count read as -1 becomes 65535.
        glyphIndex = this.fontTable.getIndexCount() & 0x0000ffff;
        format = this.fontTable.getFormat();
        glyphOffsets = this.fontTable.readOffsets(format, glyphIndex + 1);
        glyphData = this.fontTable.getGlyphTable().readGlyph(glyphOffsets[glyphIndex] - 1);
    }

    public byte[] getGlyphData() {
        return glyphData;
    }

    private final FontTable fontTable;
    private final short format;
    private final byte[] glyphData;
    private final int glyphIndex;
    private final int[] glyphOffsets;
}
