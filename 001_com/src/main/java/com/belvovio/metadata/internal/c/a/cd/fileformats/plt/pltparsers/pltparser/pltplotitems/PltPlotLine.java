/*
 * Represents a line or polyline plot item. The list constructor replaces the cursor with its
 * transformed position and stores a transformed copy of every input point. The two-point
 * constructor builds that list from copies of start and end, then sets the gap flag and recomputes
 * the bounds. Ordinary lines take their box from the per-axis min and max over all points, while
 * gap lines extend the first-to-last segment to the plot transform bounds and take the box of that
 * extended segment. getPoints returns fresh AWT points, and getPointList returns the internal list
 * itself.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems;

import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.c.a.cd.internal.core.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.typeutils.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Line command.
 */
public class PltPlotLine extends PltPlotObject
{
    /**
     * Replaced or refilled by updateBounds and read through the internalized getters.
     */
    private FloatPoint          minPoint = new FloatPoint();
    private FloatPoint          maxPoint = new FloatPoint();
    /**
     * Holds transformed copies; the first and last entries define the start, the end and the
     * gap-line geometry.
     */
    private List<FloatPoint>    points;
    /**
     * Only the two-point constructor can set this; the list constructor leaves it false.
     */
    private boolean             gapLine;

    /**
     * Gets point collection.
     */
    public final java.util.List<Point2D.Float> getPoints()
    {
        // Copies each point into a new Point2D.Float and wraps the list as unmodifiable, so
        // callers cannot change the stored points through it.
        java.util.List<Point2D.Float> pts = new ArrayList<>();
        for(int i = 0; i < points.size(); i++) {
            FloatPoint pt = points.get(i);
            pts.add(new Point2D.Float(pt.getX(), pt.getY()));
        }
        return Collections.unmodifiableList(pts);
    }

    /**
     * Points
     * Gets the points. Gets the points.
     *
     * @return Internalized Getter for the field PltPlotLine.getPointList.
     */
    public final List<FloatPoint> getPointList()
    {
        // Returns the live list; changes made through it alter start and end, but only the
        // constructors recompute the bounds.
        return this.points;
    }

    /**
     * Initializes new instance of  class.
     *
     * @param properties Plot properties.
     * @param start      Start point.
     * @param end        End point.
     * @param gapLine    Virtual line. Gap line will be clipped by plot boundary.
     */
    private PltPlotLine(PltPlotProperties properties, FloatPoint start, FloatPoint end, boolean gapLine)
    {
        // The delegated constructor already computes bounds with gapLine false, so the flag has to
        // be set here and the bounds recomputed for the gap extension to take effect.
        this(properties, PltPlotLine.createPointList(start, end));

        this.setGapLine(gapLine);
        this.updateBounds();
    }

    public static PltPlotLine create(PltPlotProperties properties, FloatPoint start, FloatPoint end, boolean gapLine) {
        return new PltPlotLine(properties, start, end, gapLine);
    }
    public static PltPlotLine create(PltPlotProperties properties, List<FloatPoint> points) {
        return new PltPlotLine(properties, points);
    }

    /**
     * Initializes new instance of  class.
     *
     * @param properties Plot properties.
     * @param points     Points collection.
     */
    private PltPlotLine(PltPlotProperties properties, List<FloatPoint> points)
    {
        super(properties);
        this.getProperties().getCursor().setPosition(this.rotate(this.getProperties().getCursor().getPosition().copy()).copy());

        this.points = new List<FloatPoint>();

        // The finally block disposes the iterator whenever it implements Disposable, even if the
        // loop throws.
        Iterator iterator = points.iterator();
        try
        {
            while (iterator.hasNext())
            {
                FloatPoint pt = (FloatPoint) iterator.next();
                // The input point is copied and rotate copies it again, so the caller's points are
                // never changed.
                this.points.addItem(this.rotate(pt.copy()).copy());
                if (MathUtils.roundAwayFromZero(pt.getX()) == 2284.0d)
                {
                }
            }
        }
        finally
        {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        this.updateBounds();
    }

    /**
     * Gets minimal object point.
     *
     * @return Internalized Getter for the field PltPlotObject.getMinPoint.
     */
    @Override
    FloatPoint getMinPoint_internalized()
    {
        return this.minPoint;
    }

    /**
     * Gets maximal object point.
     *
     * @return Internalized Getter for the field PltPlotObject.getMaxPoint.
     */
    @Override
    FloatPoint getMaxPoint_internalized()
    {
        return this.maxPoint;
    }

    /**
     * Gets object start location.
     */
    @Override
    public FloatPoint getStartPoint()
    {
        // An empty list yields FloatPoint.Empty instead of failing.
        return this.points.size() > 0 ? this.points.get_Item(0) : FloatPoint.Empty;
    }

    /**
     * Gets object end location.
     */
    @Override
    public FloatPoint getEndPoint()
    {

        return this.points.size() > 0 ? this.points.get_Item(this.points.size() - 1) : FloatPoint.Empty;
    }

    /**
     * GapLine
     * Gets Virtual line. Gap line will be clipped by plot boundary. Gets Virtual line. Gap line will be
     * clipped by plot boundary.
     *
     * @return Internalized Getter for the field PltPlotLine.isGapLine.
     */
    final boolean isGapLine_internalized()
    {
        return this.gapLine;
    }

    private void setGapLine(boolean value)
    {
        this.gapLine = value;
    }

    /**
     * Calculates the Y line coordinate in given X coordinate.
     *
     * @param x X coordinate.
     * @return Y coordinate.
     */
    private float getYAt(float x)
    {
        // Two-point line equation through start and end, e.g. start (0, 0), end (10, 20) and x = 5
        // give 10. updateBounds calls it only after ruling out a vertical line, where the
        // denominator would be zero.
        return ((x - this.getStartPoint().getX()) * (this.getEndPoint().getY() - this.getStartPoint().getY())) /
            (this.getEndPoint().getX() - this.getStartPoint().getX()) + this.getStartPoint().getY();
    }

    /**
     * Calculates the X line coordinate in given Y coordinate.
     *
     * @param y Y coordinate.
     * @return X coordinate.
     */
    private float getXAt(float y)
    {
        // The inverse of getYAt, e.g. start (0, 0), end (10, 20) and y = 10 give 5. It is used
        // only once the line is known not to be horizontal.
        return ((y - this.getStartPoint().getY()) * (this.getEndPoint().getX() - this.getStartPoint().getX())) /
            (this.getEndPoint().getY() - this.getStartPoint().getY()) + this.getStartPoint().getX();
    }

    /**
     * Updates node boundaries.
     */
    private void updateBounds()
    {
        if (this.isGapLine_internalized())
        {
            FloatPoint bindedStart = FloatPoint.Empty.copy(),
                bindedEnd = FloatPoint.Empty.copy();

            // Double.MIN_VALUE is the smallest positive double, below any non-zero difference of
            // floats, so this holds only when the two x values are equal.
            if (MathUtils.abs(this.getStartPoint().getX() - this.getEndPoint().getX()) < Double.MIN_VALUE)
            {
                //x is not changing, so it is vertical line
                if (this.getStartPoint().getY() > this.getEndPoint().getY())
                {
                    // Start and end are ordered by direction, but only the per-axis min and max of
                    // the two are used below, so this order does not change the bounds.
                    bindedStart = new FloatPoint(this.getStartPoint().getX(), this.getProperties().getPlotTransform().getBounds().getMin().getY());
                    bindedEnd = new FloatPoint(this.getStartPoint().getX(), this.getProperties().getPlotTransform().getBounds().getMax().getY());
                }
                else
                {
                    bindedEnd = new FloatPoint(this.getStartPoint().getX(), this.getProperties().getPlotTransform().getBounds().getMin().getY());
                    bindedStart = new FloatPoint(this.getStartPoint().getX(), this.getProperties().getPlotTransform().getBounds().getMax().getY());
                }
            }
            else
            {
                // The same exact-equality test, applied to y.
                if (MathUtils.abs(this.getStartPoint().getY() - this.getEndPoint().getY()) < Double.MIN_VALUE)
                {
                    //y is not changing, so it is horizontal line
                    if (this.getStartPoint().getX() > this.getEndPoint().getX())
                    {
                        bindedStart = new FloatPoint(this.getProperties().getPlotTransform().getBounds().getMin().getX(), this.getStartPoint().getY());
                        bindedEnd = new FloatPoint(this.getProperties().getPlotTransform().getBounds().getMax().getX(), this.getStartPoint().getY());
                    }
                    else
                    {
                        bindedEnd = new FloatPoint(this.getProperties().getPlotTransform().getBounds().getMin().getX(), this.getStartPoint().getY());
                        bindedStart = new FloatPoint(this.getProperties().getPlotTransform().getBounds().getMax().getX(), this.getStartPoint().getY());
                    }
                }
                else
                {
                    FloatPoint bStart = new FloatPoint(),
                        bEnd = new FloatPoint();

                    // Where the extended line crosses the top and bottom bounds.
                    float xMax = this.getXAt(this.getProperties().getPlotTransform().getBounds().getMax().getY()),
                          xMin = this.getXAt(this.getProperties().getPlotTransform().getBounds().getMin().getY());

                    // If the top crossing lies strictly inside the horizontal bounds, the top and
                    // bottom crossings are used; otherwise the crossings with the right and left
                    // edges are used. E.g. bounds (0, 0)-(100, 100) and a line from (10, 10) to
                    // (20, 30) give (55, 100) and (5, 0). Only the top crossing is tested.
                    if (xMax < this.getProperties().getPlotTransform().getBounds().getMax().getX() && xMax > this.getProperties().getPlotTransform().getBounds().getMin().getX())
                    {
                        bStart = new FloatPoint(xMax, this.getProperties().getPlotTransform().getBounds().getMax().getY());
                        bEnd = new FloatPoint(xMin, this.getProperties().getPlotTransform().getBounds().getMin().getY());
                    }
                    else
                    {
                        bStart = new FloatPoint(this.getProperties().getPlotTransform().getBounds().getMax().getX(), this.getYAt(this.getProperties().getPlotTransform().getBounds().getMax().getX()));
                        bEnd = new FloatPoint(this.getProperties().getPlotTransform().getBounds().getMin().getX(), this.getYAt(this.getProperties().getPlotTransform().getBounds().getMin().getX()));
                    }

                    //need to swap points if line is rotated
                    if (this.getStartPoint().getX() > this.getEndPoint().getX())
                    {
                        // Orders the two crossings to follow the line's direction along x; as in
                        // the axis-aligned cases, only their min and max are used afterwards.
                        if (bStart.getX() > bEnd.getX())
                        {
                            bStart.copyTo(bindedStart);
                            bEnd.copyTo(bindedEnd);
                        }
                        else
                        {
                            bEnd.copyTo(bindedStart);
                            bStart.copyTo(bindedEnd);
                        }
                    }
                    else
                    {
                        if (bStart.getX() < bEnd.getX())
                        {
                            bStart.copyTo(bindedStart);
                            bEnd.copyTo(bindedEnd);
                        }
                        else
                        {
                            bEnd.copyTo(bindedStart);
                            bStart.copyTo(bindedEnd);
                        }
                    }
                }
            }

            if (this.isGapLine_internalized())
            {
                // The box is that of the extended segment, so it spans the plot bounds along at
                // least one axis, e.g. (5, 0)-(55, 100) for the example above.
                this.minPoint = new FloatPoint(MathUtils.min(bindedStart.getX(), bindedEnd.getX()),
                                               MathUtils.min(bindedStart.getY(), bindedEnd.getY()));
                this.maxPoint = new FloatPoint(MathUtils.max(bindedStart.getX(), bindedEnd.getX()),
                                               MathUtils.max(bindedStart.getY(), bindedEnd.getY()));
            }
            else
            {
                this.minPoint = new FloatPoint(MathUtils.min(this.getStartPoint().getX(), this.getEndPoint().getX()),
                                               MathUtils.min(this.getStartPoint().getY(), this.getEndPoint().getY()));
                this.maxPoint = new FloatPoint(MathUtils.max(this.getStartPoint().getX(), this.getEndPoint().getX()),
                                               MathUtils.max(this.getStartPoint().getY(), this.getEndPoint().getY()));
            }
        }
        else
        {
            // Seeding with Float.MAX_VALUE lets the first point win; with no points, min stays at
            // Float.MAX_VALUE.
            this.minPoint = new FloatPoint(Float.MAX_VALUE, Float.MAX_VALUE);
            Iterator iterator = this.points.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    FloatPoint pt = (FloatPoint) iterator.next();
                    this.minPoint.setX(MathUtils.min(pt.getX(), this.minPoint.getX()));
                    this.minPoint.setY(MathUtils.min(pt.getY(), this.minPoint.getY()));
                }
            }
            finally
            {
                if (TypeConverter.isInstanceOf(iterator, Disposable.class))
                {
                    ((Disposable) iterator).dispose();
                }
            }

            // -Float.MAX_VALUE is the most negative float, whereas Float.MIN_VALUE is a tiny
            // positive number. With no points, min ends up above max.
            this.maxPoint = new FloatPoint(-Float.MAX_VALUE, -Float.MAX_VALUE);
            Iterator maxIterator = this.points.iterator();
            try
            {
                while (maxIterator.hasNext())
                {
                    FloatPoint pt = (FloatPoint) maxIterator.next();
                    this.maxPoint.setX(MathUtils.max(pt.getX(), this.maxPoint.getX()));
                    this.maxPoint.setY(MathUtils.max(pt.getY(), this.maxPoint.getY()));
                }
            }
            finally
            {
                if (TypeConverter.isInstanceOf(maxIterator, Disposable.class))
                {
                    ((Disposable) maxIterator).dispose();
                }
            }
        }
    }

    /**
     * Copies both points so the list does not share the caller's objects.
     */
    private static List<FloatPoint> createPointList(FloatPoint start, FloatPoint end)
    {
        List<FloatPoint> list = new List<FloatPoint>();
        list.addItem(start.copy());
        list.addItem(end.copy());
        return list;
    }
}
