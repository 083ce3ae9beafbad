/*
 * Value key for drawing settings: style, weight, an optional dash array and a brush, all compared
 * by content, so equal settings compare and hash alike. DEFAULT has style 5, weight zero, no
 * dashes and the default brush.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

final class RenderKey {
    int style;
    int weight;
    int[] dashes;
    BrushPaint brush;

    static final RenderKey DEFAULT = new RenderKey();

    static {
        DEFAULT.brush = BrushPaint.DEFAULT;
        DEFAULT.style = 5;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == null || !(o instanceof RenderKey)) {
            return false;
        }
        final RenderKey renderKey = (RenderKey) o;
        if (style != renderKey.style || weight != renderKey.weight) {
            return false;
        }
        // Dash arrays match when they are the same object or hold equal elements in order. A null
        // array never matches a non-null one, even an empty one.
        if (dashes != renderKey.dashes) {
            if (dashes == null || renderKey.dashes == null || dashes.length != renderKey.dashes.length) {
                return false;
            }
            for (int i = 0; i < dashes.length; ++i) {
                if (dashes[i] != renderKey.dashes[i]) {
                    return false;
                }
            }
        }
        if (brush != renderKey.brush) {
            if (brush == null || renderKey.brush == null) {
                return false;
            }
            return brush.equals(renderKey.brush);
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Combines style and weight, then each dash, then the brush, e.g. style 5 and weight 1
        // with no dashes or brush give 5*11 + 1*17 = 72.
        int hash = style * 11 + weight * 17;
        if (dashes != null) {
            for (int i = 0; i < dashes.length; ++i) {
                hash = hash * 31 + dashes[i];
            }
        }
        if (brush != null) {
            hash = hash * 47 + brush.hashCode();
        }
        return hash;
    }
}
