/*
 * Describes a glyph's placement, size and bold/italic style, all fixed at construction. The
 * visibility flag is the only mutable field; it starts false until setVisible is called.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fonttables2;

public class GlyphInfo {
    private final int width;
    private final int height;
    private final int left;
    private final int top;
    private final boolean bold;
    private final boolean italic;
    private boolean visible;

    /**
     * The parameters come in left, top, width, height order, which differs from the field
     * declaration order, so callers must follow this signature.
     */
    public GlyphInfo(int left, int top, int width, int height, boolean bold, boolean italic) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.bold = bold;
        this.italic = italic;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final boolean isBold() {
        return bold;
    }

    public final boolean isItalic() {
        return italic;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean value) {
        visible = value;
    }
}
