/*
 * Holds the settings for a linear-gradient stroke: a rectangle, start and end colours, a width
 * with a scaling flag, and start and end points. Every constructor passes LINEAR_GRADIENT to
 * Brush, and every constructor sets both colours through the setters, which reject null.
 * Rectangles and points are copied in when a pen is built, but the getters return the held
 * objects, so changing a returned object changes the pen.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;

public class Pen extends Brush {

    private RectangleF2 transform = RectangleF2.EMPTY.copy();
    private Color2 startColor;
    private Color2 endColor;
    private double width;
    private boolean scaled;
    private PointF2 startPoint = PointF2.EMPTY.copy();
    private PointF2 endPoint = PointF2.EMPTY.copy();

    public Pen(RectangleF2 rect, Color2 startColor, Color2 endColor) {
        super(BrushType.LINEAR_GRADIENT);
        this.transformTo(rect.copy());
        this.setStartColor(startColor);
        this.setEndColor(endColor);
    }

    /**
     * Chains to the rectangle constructor with Color2.EMPTY for both colours, then sets width and
     * scaled. The other two constructors leave width at 0 and scaled false.
     */
    public Pen(RectangleF2 rect, double width, boolean isScaled) {
        this(rect.copy(), Color2.EMPTY, Color2.EMPTY);
        this.width = width;
        this.scaled = isScaled;
    }

    /**
     * Leaves the transform as a copy of RectangleF2.EMPTY, while the rectangle constructors leave
     * both points as copies of PointF2.EMPTY.
     */
    public Pen(PointF2 start, PointF2 end, Color2 startColor, Color2 endColor) {
        super(BrushType.LINEAR_GRADIENT);

        this.setStartColor(startColor);
        this.setEndColor(endColor);

        start.copyTo(this.startPoint);
        end.copyTo(this.endPoint);
    }

    public RectangleF2 getTransform() {
        return transform;
    }

    public void transformTo(RectangleF2 rect) {
        rect.copyTo(this.transform);
    }

    public Color2 getStartColor() {
        return startColor;
    }

    public void setStartColor(Color2 value) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        }

        this.startColor = value;
    }

    public Color2 getEndColor() {
        return endColor;
    }

    public void setEndColor(Color2 value) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        }

        this.endColor = value;
    }

    public boolean isScaled() {
        return scaled;
    }

    public void setScaled(boolean value) {
        scaled = value;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public PointF2 getStartPoint() {
        return startPoint;
    }

    public PointF2 getEndPoint() {
        return endPoint;
    }
}
