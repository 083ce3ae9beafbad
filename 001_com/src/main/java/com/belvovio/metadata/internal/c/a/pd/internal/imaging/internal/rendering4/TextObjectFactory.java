/*
 * Builds a TextShape for a string from the graphics state. Font metrics come from the color ref's
 * font name and size, the brush is black, the position is the text state's X and Y, and the given
 * matrix becomes the shape's transform.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics3.GraphicsState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.FontFactory;

public final class TextObjectFactory {
    /**
     * The checks run in this order, so when several arguments are null, the reported name is
     * state, then transform, then text.
     */
    public static TextShape createTextObject(GraphicsState state, Matrix2 ctm, String content) {
        if (state == null) {
            throw new ArgumentNullException("state");
        }

        if (ctm == null) {
            throw new ArgumentNullException("transform");
        }

        if (content == null) {
            throw new ArgumentNullException("text");
        }

        TrueTypeFontMetrics metrics = FontFactory.getInstance().createMetrics(state.getColorRef().getFontName(), state.getColorRef().getFontSize(), 0);
        // The brush is fixed at (0, 0, 0) whatever colors the state holds.
        SolidBrush brush = new SolidBrush(new Color2(0, 0, 0));

        // X and Y are taken straight from the text state. The full ctm is then set on the shape.
        FloatPoint textPosition = new FloatPoint(state.getTextState().getX(), state.getTextState().getY());
        TextShape shape = new TextShape(metrics, brush, null, textPosition, content, new SizeF2(), 0.0F);
        // The matrix is passed as is, so the shape's placement depends on the caller's ctm.
        shape.setTransform(ctm);
        return shape;
    }

    private TextObjectFactory() {
    }
}
