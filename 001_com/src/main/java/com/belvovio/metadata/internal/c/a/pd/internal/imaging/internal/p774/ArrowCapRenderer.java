/*
 * Draws a round cap as an elliptical arc, whose shape comes from the pen width and world
 * transform, moved onto the margin's start point. renderStart and renderEnd use the segment
 * position to decide whether the margin bounds go to drawArc as stored or negated. drawArc asks
 * EllipticalArc for a path. drawItems then replays the path items, forwards or backwards as the
 * arc requests, through a sink that adds the offset to every coordinate.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p774;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p772.ShapeRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins.MarginData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ellipse.EllipseParams;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ellipse.EllipticalArc;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths3.PathItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths3.PathItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.StrokeGeometry.SegmentPosition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.PathSink;

import java.awt.geom.AffineTransform;
import java.util.Iterator;

public class ArrowCapRenderer implements ShapeRenderer {
    /**
     * Built once per renderer from the constructor arguments and reused for every arc it draws.
     */
    private final EllipseParams params;

    public ArrowCapRenderer(float penWidth, AffineTransform worldTransform)
    {
        this.params = new EllipseParams(penWidth, worldTransform);
    }

    @Override
    public void renderStart(PathSink pathSink, MarginData marginData, SegmentPosition segmentPosition)
    {
        // At the start, a LEFT segment keeps the bounds, and any other position negates all four
        // components, which turns both margins half a turn: (1, 0) and (0, 1) become (-1, 0) and
        // (0, -1).
        if (segmentPosition == SegmentPosition.LEFT)
        {
            this.drawArc(pathSink, marginData.startPoint.getX(), marginData.startPoint.getY(), marginData.bounds.x1, marginData.bounds.y1, marginData.bounds.x2, marginData.bounds.y2);
        }
        else
        {
            this.drawArc(pathSink, marginData.startPoint.getX(), marginData.startPoint.getY(), -marginData.bounds.x1, -marginData.bounds.y1, -marginData.bounds.x2, -marginData.bounds.y2);
        }
    }

    @Override
    public void renderEnd(PathSink pathSink, MarginData marginData, SegmentPosition segmentPosition)
    {
        // Mirror of renderStart: here LEFT negates, so one segment position gets opposite-facing
        // arcs at its two ends.
        if (segmentPosition == SegmentPosition.LEFT)
        {
            this.drawArc(pathSink, marginData.startPoint.getX(), marginData.startPoint.getY(), -marginData.bounds.x1, -marginData.bounds.y1, -marginData.bounds.x2, -marginData.bounds.y2);
        }
        else
        {
            this.drawArc(pathSink, marginData.startPoint.getX(), marginData.startPoint.getY(), marginData.bounds.x1, marginData.bounds.y1, marginData.bounds.x2, marginData.bounds.y2);
        }
    }

    /**
     * The arc's points are relative to the template centre, which drawItems adds to each one.
     */
    protected void drawArc(PathSink pathSink, float templateCenterX, float templateCenterY, float margin1X, float margin1Y, float margin2X, float margin2Y)
    {
        EllipticalArc ellipticalArc = new EllipticalArc(this.params, margin1X, margin1Y, margin2X, margin2Y, false);
        this.drawItems(pathSink, templateCenterX, templateCenterY, ellipticalArc.isReversed(), ellipticalArc.getPath());
    }

    // Replays the path items into the sink, shifted by the given offset; close and end are swallowed.
    private void drawItems(final PathSink pathSink, final float offsetX, final float offsetY, boolean reversed, PathItemList path)
    {
        // Forwarding sink: every coordinate, control points included, is shifted by the offset.
        // With offset (10, 5), lineTo(2, -1) reaches the real sink as lineTo(12, 4).
        PathSink newSink = new PathSink()
        {
            @Override
            public void moveTo(float x, float y)
            {
                pathSink.moveTo(offsetX + x, offsetY + y);
            }

            @Override
            public void lineTo(float x, float y)
            {
                pathSink.lineTo(offsetX + x, offsetY + y);
            }

            @Override
            public void quadTo(float ctrlx, float ctrly, float x, float y)
            {
                pathSink.quadTo(offsetX + ctrlx, offsetY + ctrly, offsetX + x, offsetY + y);
            }

            @Override
            public void cubicTo(float ctrl1x, float ctrl1y, float ctrl2x, float ctrl2y, float x, float y)
            {
                pathSink.cubicTo(offsetX + ctrl1x, offsetY + ctrl1y, offsetX + ctrl2x, offsetY + ctrl2y, offsetX + x, offsetY + y);
            }

            @Override
            public void close()
            {
            }

            @Override
            public void end()
            {
            }
        };

        // When the arc reports itself reversed, its items are walked from last to first. Each item
        // sends its own segment to the shifting sink.
        Iterator iter = reversed ? path.reverseIterator() : path.iterator();
        while (iter.hasNext())
        {
            PathItem item = (PathItem) iter.next();
            item.sendTo(newSink);
        }
    }
}
