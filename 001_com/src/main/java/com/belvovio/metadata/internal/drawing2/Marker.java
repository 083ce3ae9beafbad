/*
 * A point-like element whose bounds are a square with sides equal to the radius, starting at its
 * offset. The visible2 flag is stored but does not change the bounds.
 */
package com.belvovio.metadata.internal.drawing2;

import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.SizeF2;

import java.awt.geom.Point2D;

public class Marker extends Element2
{


    private boolean visible2;
    private float radius;

    public Marker(PointF2 position, String label, float markerRadius)
    {
        // The position is copied, so the marker does not share the caller's point.
        super(position.copy(), label);
        radius = markerRadius;
    }

    public Marker(Point2D.Float position, String label, float markerRadius)
    {
        this(PointF2.fromPoint2D(position), label, markerRadius);
    }

    /**
     * Leaves the radius at zero, so the geometry is a zero-size rectangle at the offset.
     */
    public Marker()
    {
    }

    @Override
    public void accept(ElementVisitor visitor)
    {
        visitor.visitMarker(this);
    }

    /**
     * Gets the bounding box of the current marker.
     */
    @Override
    public FloatRectangle getGeometry()
    {
        // The square starts at the offset rather than being centred on it; for example, offset
        // (10, 20) with radius 5 covers x from 10 to 15 and y from 20 to 25.
        return new FloatRectangle(getOffset().copy(), new SizeF2(getRadius(), getRadius()));
    }

    public boolean isVisible2()
    {
        return visible2;
    }

    public void setVisible2(boolean value)
    {
        visible2 = value;
    }

    public float getRadius()
    {
        return radius;
    }

    public void setRadius(float value)
    {
        radius = value;
    }
}
