/*
 * Rewrites the Bezier knots of a vector path in place for rotation and cropping, and leaves other
 * path items as they are. Each knot point is swapped into (X, Y) order, transformed, and swapped
 * back when it is stored. Each transform reads the path's suspended state first. It calls resume
 * afterwards only if the path was not suspended on entry, so a path that was already suspended
 * stays suspended.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.layers;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Transformable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.SuspendableResource;
import com.belvovio.metadata.internal.c.a.cd.internal.shapeGeometry.BezierKnot;
import com.belvovio.metadata.internal.c.a.cd.internal.shapeGeometry.PathItem;
import com.belvovio.metadata.internal.c.a.cd.internal.shapeGeometry.VectorPath;
import com.belvovio.metadata.internal.c.a.cd.internal.ui.PointRotator;

public class PathTransformer implements Transformable
{
    private static final int MAX_SCALE = 0x7FFFFF;
    private VectorPath source;
    private int width;
    private int height;


    public PathTransformer(VectorPath source, int width, int height)
    {
        this.source = source;
        this.width = width;
        this.height = height;
    }


    @Override
    public final void rotate(int angle)
    {
        boolean suspended = isSuspended();
        PathItem[] pathItems = source.getItems();

        // The rotator works about the origin, so each point is rotated around (0, 0) and then
        // moved by the offset that PointRotator.getOffset gives for the same angle.
        PointRotator matrix =
                new PointRotator(0.0f, 0.0f);
        
        Point rotationOffset =
                PointRotator.getOffset(16777214, 16777214, angle).Clone();
        
        for (PathItem pathItem : pathItems)
        {
            if (!TypeConverter.isInstanceOf(pathItem, BezierKnot.class))
            {
                continue;
            }

            BezierKnot bezierPoint = (BezierKnot) pathItem;
            Point[] points = bezierPoint.getPoints();
            Point[] newPoints = new Point[3];
            
            // Only the first three points of each knot are read, and the knot is given a new
            // three-point array.
            for (int i = 0; i < 3; i++)
            {
                // Stored points keep Y before X
                Point oldPoint = new Point(points[i].getY(), points[i].getX());
                matrix.setPoint(Point.to_PointF(oldPoint).Clone());
                matrix.rotate(angle);
                // Rotated coordinates are rounded back to integers before the offset is added.
                Point.round(matrix.getPoint().Clone()).CloneTo(oldPoint);
                newPoints[i] = new Point(oldPoint.getY() + rotationOffset.getY(), oldPoint.getX() + rotationOffset.getX());
            }

            bezierPoint.setPoints(newPoints);
        }

        if (!suspended)
        {
            resume();
        }
    }

    @Override
    public final void resize(int newWidth, int newHeight, int flags)
    {
        throw new NotImplementedException();
    }


    @Override
    public final void resize(double scaleX, double scaleY, int flags)
    {
        throw new NotImplementedException();
    }

    @Override
    public final void rotate(float angle, boolean resizeProportionally, Color backgroundColor)
    {
    }


    @Override
    public final void crop(Rectangle bounds)
    {
        boolean suspended = isSuspended();
        PathItem[] pathItems = source.getItems();

        int offset = 16777214;

        // The scales stretch the cropped area to the full size, and the shifts remove its starting
        // edge. With width 1000 and bounds at left 250 with width 500, xScale is 2 and xShift is
        // 8388607, so a stored X of 8388607 becomes 16777214 − 8388607 = 8388607.
        double xScale = (double) width / bounds.getWidth();
        double yScale = (double) height / bounds.getHeight();

        double xShift = ((double) bounds.getLeft() / width) * xScale * offset;
        double yShift = ((double) bounds.getTop() / height) * yScale * offset;

        for (PathItem pathItem : pathItems)
        {
            if (!TypeConverter.isInstanceOf(pathItem, BezierKnot.class))
            {
                continue;
            }

            BezierKnot bezierPoint = (BezierKnot) pathItem;
            Point[] points = bezierPoint.getPoints();
            Point[] newPoints = new Point[3];

            for (int i = 0; i < 3; i++)
            {
                Point point = new Point(points[i].getY(), points[i].getX());
                newPoints[i] = new Point(TypeConverter.toInt32((point.getY() * yScale) - yShift), TypeConverter.toInt32((point.getX() * xScale) - xShift));
            }

            bezierPoint.setPoints(newPoints);
        }

        if (!suspended)
        {
            resume();
        }
    }


    /**
     * A source that is not a SuspendableResource counts as not suspended, so resume is called
     * afterwards and does nothing for it.
     */
    private boolean isSuspended()
    {
        SuspendableResource lockable = TypeConverter.cast(source, SuspendableResource.class);
        if (lockable != null)
        {
            return lockable.isSuspended();
        }

        return false;
    }


    private void resume()
    {
        SuspendableResource lockable = TypeConverter.cast(source, SuspendableResource.class);
        if (lockable != null)
        {
            lockable.resume();
        }
    }
}
