/*
 * Declares the contract for a glyph's outline: bounds, stroke bounds and clip bounds, each with an
 * overload that takes a transform. It also covers transform, visibility and fill accessors, and
 * point and rectangle hit tests. GlyphInfo keeps one of these as its outline.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.uW;

import com.belvovio.metadata.internal.c.a.cd.internal.V.PointF;
import com.belvovio.metadata.internal.c.a.cd.internal.V.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.X.Matrix;
import com.belvovio.metadata.internal.c.a.cd.internal.vj.Fill;

public interface GlyphOutline {
    RectangleF2 getBounds();

    RectangleF2 getBounds(Matrix transform);

    RectangleF2 getStrokeBounds();

    RectangleF2 getStrokeBounds(Matrix transform);

    Matrix getTransform();

    void setTransform(Matrix value);

    Matrix getBaseTransform();

    Matrix getInverseTransform();

    RectangleF2 getClipBounds();

    RectangleF2 getClipBounds(Matrix transform);

    boolean isVisible();

    void setVisible(boolean value);

    Fill getFill();

    void setFill(Fill value);

    boolean containsPoint(PointF point);

    boolean intersects(RectangleF2 rect);
}
