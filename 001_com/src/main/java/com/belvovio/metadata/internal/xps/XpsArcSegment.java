/*
 * Holds an elliptical arc segment of a path figure. It is built either from explicit values or
 * from a XAML element's Point, Size, RotationAngle, IsLargeArc and SweepDirection attributes.
 * appendPathData writes the arc as path-data text and updates a shared last-point cell so the
 * following segments can emit relative coordinates. Point and size are cloned whenever they are
 * stored, so a segment and its copies never share those mutable objects. deepClone and copyFrom
 * rely on that cloning.
 */
package com.belvovio.metadata.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.format.ValueFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XamlElement;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

public class XpsArcSegment extends XpsPathSegment {
    private Point2D point = new Point2D.Float();
    private Dimension2D size = new Dimensions.Size();
    private float rotationAngle = 0.0f;
    private boolean isLargeArc;
    private XpsSweepDirection sweepDirection = XpsSweepDirection.Counterclockwise;

    XpsArcSegment(XpsContext context, Point2D point, Dimension2D size, float rotationAngle, boolean isLargeArc, XpsSweepDirection sweepDirection) {
        this(context, point, size, rotationAngle, isLargeArc, sweepDirection, true);
    }

    /**
     * Stores clones of point and size through the setters. A null point or size throws
     * NullPointerException when clone is called on it.
     */
    XpsArcSegment(XpsContext context, Point2D point, Dimension2D size, float rotationAngle, boolean isLargeArc, XpsSweepDirection sweepDirection, boolean isStroked) {
        super(context, isStroked);
        setPoint(point);
        setSize(size);
        this.rotationAngle = rotationAngle;
        this.isLargeArc = isLargeArc;
        this.sweepDirection = sweepDirection;
    }

    XpsArcSegment(XpsContext context) {
        super(context);
    }

    /**
     * Attaches itself to the figure before reading its attributes, so a failure while reading
     * still leaves the segment appended.
     */
    XpsArcSegment(XamlElement element, XpsPathFigure figure) {
        super(figure.context);
        figure.appendSegment(this);
        readFromXml(element);
    }

    @Override
    void readFromXml(XamlElement element) {
        setPoint(XpsGeometryParser.getPointAttributeChecked(element, "Point", true));
        setSize(XpsGeometryParser.getPointValueAttributeChecked(element, "Size", true));
        this.rotationAngle = XpsGeometryParser.getFloatAttributeChecked(element, "RotationAngle", 0.0f, true);
        this.isLargeArc = XpsGeometryParser.getBooleanAttributeChecked(element, "IsLargeArc", true);
        String sweepDirection = XpsGeometryParser.getStringAttribute(element, "SweepDirection");
        // A missing or empty attribute keeps the Counterclockwise default. A name that is not an
        // enum constant makes Enum.valueOf throw IllegalArgumentException.
        if (!StringHelper.isNullOrEmpty(sweepDirection)) {
            this.sweepDirection = XpsSweepDirection.valueOf(sweepDirection);
        }
        // The subclass attributes are read first, and the shared segment attributes are then read
        // by the base class.
        super.readFromXml(element);
    }

    @Override
    void accept(FilterStreamBase visitor) {
        visitor.addArcSegment(this);
    }

    public Point2D getPoint() {
        return point;
    }

    public void setPoint(Point2D point) {
        // Stores a clone so later changes to the caller's object do not move this segment.
        this.point = (Point2D) point.clone();
    }

    public Dimension2D getSize() {
        // Returns a clone, so callers changing the result do not alter the stored size.
        return (Dimension2D) size.clone();
    }

    public void setSize(Dimension2D size) {
        this.size = (Dimension2D) size.clone();
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationAngle(float rotationAngle) {
        this.rotationAngle = rotationAngle;
    }



    public boolean isLargeArc() {
        return isLargeArc;
    }

    public void setLargeArc(boolean largeArc) {
        isLargeArc = largeArc;
    }

    public XpsSweepDirection getSweepDirection() {
        return sweepDirection;
    }

    public void setSweepDirection(XpsSweepDirection sweepDirection) {
        this.sweepDirection = sweepDirection;
    }

    @Override
    String appendPathData(String dst, Point2D.Float[] lastPoint) {
        String res = dst + ValueFormatter.formatDouble2Decimals(getSize().getWidth()) + "," + ValueFormatter.formatDouble2Decimals(getSize().getHeight()) + " " + ValueFormatter.formatDouble2Decimals((double) getRotationAngle()) + " " + (isLargeArc() ? "1" : "0")
                + " " + ((getSweepDirection() == XpsSweepDirection.Clockwise) ? "1" : "0") + " " + ValueFormatter.formatDouble2Decimals(getPoint().getX() - ((isRelative()) ? lastPoint[0].getX() : 0.0)) + "," + ValueFormatter.formatDouble2Decimals(
                getPoint().getY() - ((isRelative()) ? lastPoint[0].getY() : 0.0));
        // Always stores the absolute end point, even for relative segments, because the next
        // segment subtracts this value.
        lastPoint[0] = new Point2D.Float((float) getPoint().getX(), (float) getPoint().getY());
        return res;
    }

    public XpsArcSegment deepClone() {
        return (XpsArcSegment) createCopy(true, context);
    }

    @Override
    XpsStyleValue createCopy(boolean fullCopy, XpsContext context) {
        // Fails before copying if this segment has been disposed.
        checkNotDisposed();
        XpsArcSegment res = new XpsArcSegment(context);
        res.copyFrom(this);
        return res;
    }

    @Override
    void copyFrom(XpsStyleValue value) {
        XpsArcSegment src = (XpsArcSegment) value;
        // Goes through the setters so the copy gets its own clones of point and size.
        setPoint(src.point);
        setSize(src.size);
        this.rotationAngle = src.rotationAngle;
        this.isLargeArc = src.isLargeArc;
        this.sweepDirection = src.sweepDirection;
        super.copyFrom(src);
    }
}
