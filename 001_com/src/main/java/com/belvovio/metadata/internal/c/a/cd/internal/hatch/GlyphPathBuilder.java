/*
 * Lays out characters as text shapes from a given origin. Each entry point sets a new origin,
 * resets the cursor to it and sets the font. It then hands the per-character work to the inherited
 * layout methods, so no cursor position carries over from one call to the next.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.hatch;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.font.FontMetrics2;
import com.belvovio.metadata.internal.c.a.cd.internal.font.TextShape;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

public class GlyphPathBuilder extends TextPathLayout {
    char[] chars;
    int[] xOffsets;
    int[] yOffsets;

    public GlyphPathBuilder(RenderSurface surface) {
        super(surface);
    }

    public final IGenericList<TextShape> layoutText(char[] value, float originX, float originY, FontMetrics2 font) {
        this.chars = value;
        List list = new List();
        this.origin = new FloatPoint(originX, originY);
        // The cursor is a separate FloatPoint from the origin, so moving the cursor leaves the
        // origin where it is.
        this.cursor = new FloatPoint(this.origin.getX(), this.origin.getY());
        setFont(font);
        // A null or empty array returns the new empty list unchanged; only non-empty input reaches
        // appendChars, which is given the list that is returned.
        if (value != null) {
            if (value.length == 0) {
                return list;
            }
            appendChars(value, list);
        }
        return list;
    }

    public final TextShape layoutChar(char value, float originX, float originY, FontMetrics2 font) {
        this.origin = new FloatPoint(originX, originY);
        this.cursor = new FloatPoint(this.origin.getX(), this.origin.getY());
        setFont(font);
        return super.appendChar(value);
    }

    @Override
    public void setFont(FontMetrics2 value) {
        this.font = value;
    }
}
