/*
 * Draws a polygon through a stored point array with the pen given by the base class; equals and
 * hashCode compare the array element by element.
 */
package com.belvovio.metadata.internal.imaging.graphics.api.internal.records;

import com.belvovio.metadata.internal.streams2.AlphaImage;
import com.belvovio.metadata.internal.streams2.PointF;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.converters.PointConverter;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Canvas;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Pen;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RasterImage;

import java.util.Arrays;

public class PointArrayPath extends BaseData {
    
    
    /**
     * The array is kept as passed in, so later changes by the caller to its slots show up in the
     * next draw.
     */
    private PointF[] points;

    public PointF[] getPoints() {
        return points;
    }

    public void setPoints(PointF[] points) {
        this.points = points;
    }

    @Override
    protected void drawWithPen(AlphaImage loadOptions, RasterImage resources, Canvas g, Pen pen) {
        g.drawPolygon(pen, PointConverter.toPoints(this.points));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PointArrayPath)) return false;
        if (!super.equals(o)) return false;

        PointArrayPath that = (PointArrayPath) o;

        // Arrays.equals compares elements in order and treats two null arrays as equal.
        return Arrays.equals(points, that.points);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 397 * result ^ (points != null ? Arrays.hashCode(points) : 0);
        return result;
    }
}
