/*
 * Serializes a polyline segment as a "LineColor" entry followed by one "Point" entry per vertex,
 * in the order the segment's points iterate. On read the color is required; the points are
 * gathered from the "Point" child nodes, each read inside its own ContextHolder, and those that
 * yield a value are collected into the new segment. Iterators are disposed in finally blocks when
 * they implement Disposable, so the cleanup runs even if a read or write throws.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.xmltree.ContextHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.xmltree.ElementNode;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

class PolyLineSerializer extends AnnotationHandler
{
    @Override
    protected String getTypeName()
    {
        return "PolyLine";
    }

    @Override
    public boolean accepts(DrawingElement element)
    {
        return ValueConverter.isInstanceOf(element, PolyLineSegment.class);
    }

    @Override
    protected void write(DrawingElement element, SerializationContext context)
    {
        PolyLineSegment polyLine = ValueConverter.tryCast(element, PolyLineSegment.class);
        // The color is written before the points, the same order read uses: color first, then the
        // Point children.
        context.getWriterNode().writeColorEntry("LineColor", polyLine.getLineColor());
        Iterator iterator = polyLine.getPoints().iterator();
        try
        {
            while (iterator.hasNext())
            {
                FloatPoint point = (FloatPoint) iterator.next();
                context.getWriterNode().writePointEntry("Point", point);
            }
        }
        finally
        {
            // Only iterators that implement Disposable are disposed; others are left as they are.
            if (ValueConverter.isOfType(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    protected DrawingElement read(PropertyReader reader)
    {
        boolean rv;
        Color[] lineColor = {null};
        ObjectList<FloatPoint> points = new ObjectList<FloatPoint>();

        rv = reader.readColor("LineColor", lineColor);
        // Without a LineColor the whole segment is rejected and read returns null, before any
        // Point child is looked at.
        if (!rv)
        {
            return null;
        }

        Iterator iterator = reader.getChildren("Point").iterator();
        try
        {
            while (iterator.hasNext())
            {
                ElementNode item = (ElementNode) iterator.next();
                // A ContextHolder is created for each child node and disposed in the inner
                // finally, so it is released even if readPointValue throws.
                ContextHolder context = new ContextHolder(item);
                try
                {
                    FloatPoint point = new FloatPoint();
                    FloatPoint[] pointValue = {point};
                    boolean found = reader.readPointValue(pointValue);
                    // the reader may hand back another instance; copy its value into the local point
                    pointValue[0].copyTo(point);
                    // A Point child that cannot be read is skipped rather than failing the
                    // segment: with three Point children of which the second is unreadable, the
                    // result holds two points.
                    if (found)
                        points.addItem(point);
                }
                finally
                {
                    context.dispose();
                }
            }
        }
        finally
        {
            if (ValueConverter.isOfType(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
        // The collected points are copied into an array in read order; with no readable Point
        // children the segment gets an empty array.
        return new PolyLineSegment(points.toArray(new FloatPoint[0]), lineColor[0]);
    }
}
