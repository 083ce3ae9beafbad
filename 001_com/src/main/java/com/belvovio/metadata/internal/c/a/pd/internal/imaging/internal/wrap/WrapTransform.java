/*
 * Maps a sample point into a repeating tile pattern while the pattern is drawn under an affine
 * transform. The tile is the bounding box of the trace path. The point is first carried back
 * through the inverse transform and wrapped there by a mapper chosen from the brush's wrap mode.
 * The wrapped point is then sent forward through the transform again.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wrap;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Geometry2;

import java.awt.geom.Rectangle2D;

public class WrapTransform {
    private RectangleF2 tileRect;
    private Matrix2 transform;
    private Matrix2 inverseTransform;
    private PointMapper wrapper;

    public  WrapTransform(GraphicsContext brush, GraphicsPath trace, Matrix2 transform) {
        Rectangle2D bounds = trace.getBounds2D();
        this.tileRect = new RectangleF2((float) bounds.getX(), (float) bounds.getY(), (float) bounds.getWidth(), (float) bounds.getHeight());
        this.transform = transform;
        // invert runs on the copy, and mapPoint uses both this inverse and the forward transform.
        this.inverseTransform = transform.copy();
        this.inverseTransform.invert();
        this.wrapper = this.createWrapper(brush);

    }

    public FloatPoint mapPoint(FloatPoint point) {
        // Wrapping happens in untransformed space, where the tile is the axis-aligned bounds
        // rectangle; wrapping first and then inverting would use the wrong tile.
        FloatPoint antiT = Geometry2.transformPoint(point, this.inverseTransform);
        // A new output point is made on each call, and the mapper writes its result into it.
        FloatPoint wrap = new FloatPoint();
        this.wrapper.transform(antiT, wrap);
        return Geometry2.transformPoint(wrap, this.transform);
    }

    private PointMapper createWrapper(GraphicsContext brush) {
        // 0: tile, 1-3: mirrored tiling along X, Y or both, 4: clamp
        switch (brush.getWrapMode()) {
            case 0:
                return new TileWrapper(this.tileRect);
            case 1:
                return new MirrorWrapper(this.tileRect, true, false);
            case 2:
                return new MirrorWrapper(this.tileRect, false, true);
            case 3:
                return new MirrorWrapper(this.tileRect, true, true);
            case 4:
                return new ClampWrapper();
        }
        // Any wrap mode outside 0 to 4 ends in this exception.
        throw new ArgumentOutOfRangeException("brush.WrapMode");
    }
}
