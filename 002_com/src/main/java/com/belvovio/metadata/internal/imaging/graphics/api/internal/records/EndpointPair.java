/*
 * Draws a straight line between two stored points with the pen supplied by the base class. Both
 * points are final instances, filled through the copy methods, and both take part in equals and
 * hashCode.
 */
package com.belvovio.metadata.internal.imaging.graphics.api.internal.records;

import com.belvovio.metadata.internal.streams2.AlphaImage;
import com.belvovio.metadata.internal.streams2.PointF;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.converters.PointConverter;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Canvas;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Pen;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.utils.ObjectHelper;

public class EndpointPair extends BaseData {
    
    
    private final PointF startPoint = new PointF();
    private final PointF endPoint = new PointF();

    public PointF getStartPoint() {
        return startPoint;
    }

    /**
     * The argument is the source; its values are copied into the final field, so getStartPoint
     * keeps returning the same object.
     */
    public void copyStartPointTo(PointF startPoint) {
        startPoint.copyTo(this.startPoint);
    }

    public PointF getEndPoint() {
        return endPoint;
    }

    public void copyEndPointTo(PointF endPoint) {
        endPoint.copyTo(this.endPoint);
    }

    @Override
    protected void drawWithPen(AlphaImage loadOptions, RasterImage resources, Canvas g, Pen pen) {
        // Points are converted to the canvas point type on every draw, so later changes to the
        // fields show up in the next line drawn.
        g.drawLine(pen, PointConverter.toPoint(this.startPoint), PointConverter.toPoint(this.endPoint));
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EndpointPair)) return false;
        if (!super.equals(o)) return false;

        EndpointPair that = (EndpointPair) o;

        if (!ObjectHelper.areEqual(startPoint, that.startPoint)) return false;
        return ObjectHelper.areEqual(endPoint, that.endPoint);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Start is hashed before end, the same two fields equals compares.
        result = 397 * result ^ startPoint.hashCode();
        result = 397 * result ^ endPoint.hashCode();
        return result;
    }
}
