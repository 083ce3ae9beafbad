/*
 * Creates a GlyphPath whose deltas are multiplied by 1024 divided by the font size, so fontSize
 * 512 gives scale 2.0.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs;

/**
 * A glyph path scaler.
 */
public class GlyphPathScaler {
    private final GlyphPath path;
    private static final int BASE_SIZE = 1024;

    public GlyphPathScaler(int fontSize) {
        path = new GlyphPath((float) BASE_SIZE / fontSize);
    }

    /**
     * Gets the path of this instance.
     * 
     * @return The path of this instance.
     */
    public final GlyphPath getPath() {
        return path;
    }
}
