/*
 * Immutable record of a character, the font glyph index it resolves to, a category and a position,
 * all set in the constructor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs;

public class Glyph {

    private final char character;
    private final int glyphIndex;
    /**
     * CharMapper rejects category 0 outside U+0300–U+036F and returns -1 for it.
     */
    private final int category;
    private final int position;

    public Glyph(char character, int glyphIndex, int category, int position) {
        this.character = character;
        this.glyphIndex = glyphIndex;
        this.category = category;
        this.position = position;
    }

    public final char getCharacter() {
        return character;
    }

    public final int getGlyphIndex() {
        return glyphIndex;
    }

    public final int getCategory() {
        return category;
    }

    public final int getPosition() {
        return position;
    }
}
