/*
 * Turns a text state and a drawing matrix into a positioned text node. The state's font is
 * resolved through its descriptor and its size is multiplied by the text matrix scale. The text
 * position is mapped through the text matrix and then through a copy of the drawing matrix, after
 * which the node itself receives the drawing matrix.
 */
package com.belvovio.metadata.internal.core.render.graphics.internal.text;

import com.belvovio.metadata.internal.core.render.graphics.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.render.graphics.internal.helpers.MatrixHelper;
import com.belvovio.metadata.internal.core.render.graphics.internal.state.TextState;
import com.belvovio.metadata.internal.core.render.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.core.render.graphics.internal.drawing.Font2;
import com.belvovio.metadata.internal.core.render.graphics.internal.drawing.Matrix;
import com.belvovio.metadata.internal.core.render.graphics.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.c.a.i.internal.paths.TextNode;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;

public final class TextFactory {
    /**
     * Throws for any null argument. Example: a 12-point font whose text matrix gives getScale 2
     * becomes 24 points.
     */
    public static TextNode create(TextState state, Matrix drawingMatrix, String text) {
        if (state == null)
            throw new ArgumentNullException("state");
        if (drawingMatrix == null)
            throw new ArgumentNullException("transform");
        if (text == null)
            throw new ArgumentNullException("text");
        PointF2 location = state.getPosition();
        Font2 font = state.getFont().createDescriptor();
        Matrix textMatrix = state.getMatrix();
        float scale = MatrixHelper.getScale(textMatrix);
        font.setSize(font.getSize() * scale);
        PointF2 point = textMatrix.transformPoint(location);
        Matrix matrix = drawingMatrix.copy();
        if (matrix != null)
            point = matrix.transformPoint(point);
        SolidBrush brush = new SolidBrush(new Color2(state.getColor().getArgb()));
        PointF2 o = new PointF2(point.getX(), point.getY());
        TextNode ret = new TextNode(font, brush, null, o, text, new PointF(), 0f);
        // The origin has already been mapped through this matrix before applyTransform receives
        // it.
        ret.applyTransform(drawingMatrix);
        return ret;
    }
}
