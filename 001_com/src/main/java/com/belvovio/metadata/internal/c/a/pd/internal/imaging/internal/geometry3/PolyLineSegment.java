package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.ApiAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

/**
 * 
 * Represents a polyline segment.
 * 
 */
@ApiAttribute
public class PolyLineSegment extends DrawingElement implements IGeometry, IBounded {
    /**
     * 
     * Points that compose a line.
     * 
     */
    private ObjectList<FloatPoint> points = new ObjectList<FloatPoint>();

    /**
     * 
     * Line color if it is part of an composed structure.
     * 
     */
    private Color2 lineColor = Color2.ARGB_FF000000;

    /**
     * 
     * Initializes a new instance of the PolyLineSegment class.
     * 
     */
    public PolyLineSegment() {
    }

    /**
     * 
     * Initializes a new instance of the PolyLineSegment class.
     * 
     * @param color The color of line if it is part of complex shape.
     */
    public PolyLineSegment(Color2 color) {
        this.lineColor = color;
    }

    /**
     * 
     * Initializes a new instance of the PolyLineSegment class.
     * 
     * @param p1 The first point of a line.
     * @param p2 The second point of a line.
     */
    public PolyLineSegment(FloatPoint p1, FloatPoint p2) {
        // Points are copied so later changes to the caller's points do not move this line.
        points.addItem(p1.copy());
        points.addItem(p2.copy());
    }

    /**
     * 
     * Initializes a new instance of the PolyLineSegment class.
     * 
     * @param p1 The first point of a line.
     * @param p2 The second point of a line.
     * @param color The color of line.
     */
    public PolyLineSegment(FloatPoint p1, FloatPoint p2, Color2 color) {
        // The points are copied again by the delegated constructor; the result is the same but
        // with an extra allocation.
        this(p1.copy(), p2.copy());
        this.lineColor = color;
    }

    /**
     * 
     * Initializes a new instance of the PolyLineSegment class.
     * 
     * @param coords The array of point coordinates.
     */
    public PolyLineSegment(float[] coords) {
        // An odd trailing coordinate is ignored: 5 values give 2 points.
        int pntCount = coords.length / 2;
        for (int i = 0; i < pntCount; i++) {
            points.addItem(new FloatPoint(coords[(i * 2)], coords[(i * 2) + 1]));
        }
    }

    /**
     * 
     * Initializes a new instance of the PolyLineSegment class.
     * 
     * @param coords The array of point coordinates.
     * @param color The color of line.
     */
    public PolyLineSegment(float[] coords, Color2 color) {
        this(coords);
        this.lineColor = color;
    }

    /**
     * 
     * Initializes a new instance of the PolyLineSegment class.
     * 
     * @param points The points that compose line.
     */
    public PolyLineSegment(FloatPoint[] points) {
        for (FloatPoint pnt : points) {
            this.points.addItem(pnt.copy());
        }
    }

    /**
     * 
     * Initializes a new instance of the PolyLineSegment class.
     * 
     * @param points The points that compose line.
     * @throws ArgumentNullException Argument 'points' cannot be null
     */
    public PolyLineSegment(ObjectList<FloatPoint> points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }

        // The list is kept by reference, not copied; changes made through it by the caller show up
        // in this segment.
        this.points = points;
    }

    /**
     * 
     * Initializes a new instance of the PolyLineSegment class.
     * 
     * @param points The points that compose line.
     * @param color The color of line.
     */
    public PolyLineSegment(FloatPoint[] points, Color2 color) {
        this(points);
        this.lineColor = color;
    }

    /**
     * 
     * Gets the points of polyline.
     * 
     * @return The points.
     * 
     */
    public ObjectList<FloatPoint> getPoints() {
        // Returns the live list; edits change the segment.
        return this.points;
    }

    /**
     * 
     * Accepts geometry visitor
     * 
     * @param visitor The visitor.
     * 
     */
    @Override
    public void accept(ShapeVisitor visitor) {
        // Leaf element: there are no children to visit and no end callback.
        if (isVisible()) {
            visitor.visitHatch(this);
        }
    }

    /**
     * 
     * Applies a transform to the geometry object.
     * 
     * @param transform The transform.
     * 
     */
    @Override
    public void applyTransform(Matrix2 transform) {
        int p = this.points.size();
        FloatPoint[] arr = new FloatPoint[p];
        for (int i = 0; i < p; i++) {
            arr[i] = this.points.get_Item(i);
        }

        // The matrix is expected to update the array in place; writing the entries back also
        // covers it replacing them.
        transform.transform(arr);

        for (int i = 0; i < arr.length; i++) {
            this.points.set_Item(i, arr[i]);
        }
    }

    /**
     * 
     * Copies this instance.
     * 
     * @return The Copy.
     * 
     */
    @Override
    public DrawingElement copy() {
        // Copies the color and makes new point objects, so the copy is fully independent of this
        // segment.
        PolyLineSegment ret = new PolyLineSegment(this.lineColor);
        for (int index = 0; index < this.points.size(); index++) {
            FloatPoint pnt = this.points.get_Item(index);
            ret.points.addItem(new FloatPoint(pnt.getX(), pnt.getY()));
        }

        return ret;
    }

    /**
     * 
     * Gets line color if it is part of an composed structure.
     * 
     * @return The color of the line.
     * 
     */
    public Color2 getLineColor() {
        return this.lineColor;
    }

    /**
     * 
     * Applies the transform and extends the bounding box corners by the transformed points.
     * 
     * @param startPoints The first bounding box corner output parameter.
     * @param endPoints The second bounding box corner output parameter.
     * @param forSize The transform; identity when null.
     * 
     */
    @Override
    public void applyTransform(FloatPoint[] startPoints, FloatPoint[] endPoints, Matrix2 forSize) {
        // The base call runs first, so these points extend whatever corners it has set rather than
        // starting new ones.
        super.applyTransform(startPoints, endPoints, forSize);

        // A null transform means identity, so the bounding box is taken from the raw points.
        if (forSize == null) {
            forSize = new Matrix2();
        }
        Iterator iterator = this.points.iterator();
        try {
            while (iterator.hasNext()) {
                FloatPoint resP = forSize.transformPoint((FloatPoint) iterator.next());
                // start keeps the smaller coordinates and end the larger, the opposite of the
                // merge order in GraphicsPath.applyTransform.
                startPoints[0].setX(MathUtils.min(startPoints[0].getX(), resP.getX()));
                startPoints[0].setY(MathUtils.min(startPoints[0].getY(), resP.getY()));
                endPoints[0].setX(MathUtils.max(endPoints[0].getX(), resP.getX()));
                endPoints[0].setY(MathUtils.max(endPoints[0].getY(), resP.getY()));
            }
        } finally {
            if (ValueConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public String toString() {
        return StringHelper.format("ApsPolyLineSegement LineColor = \"{0}\", Points = \"{1}\"",
                new Object[]{this.lineColor,
                formatPoints(this.points.toArray(new FloatPoint[0]))});
    }

    /**
     * 
     * Returns the formatted points.
     * 
     * @param points The points.
     * @return The formatter points.
     * 
     */
    private static String formatPoints(FloatPoint[] points) {
        // Null or empty input gives an empty string, so the trailing-separator removal below never
        // sees an empty builder.
        if ((points == null) || (points.length == 0)) {
            return StringHelper.empty;
        }

        // The initial capacity guesses about 20 characters per point and only saves reallocations.
        StringBuilder builder = new StringBuilder(20 * points.length);
        for (FloatPoint point : points) {
            builder.append(point).append(";");
        }

        // Removes the final separator; e.g. three points give "p1;p2;p3".
        builder.deleteCharAt(builder.length() - 1);

        return builder.toString();
    }
}
