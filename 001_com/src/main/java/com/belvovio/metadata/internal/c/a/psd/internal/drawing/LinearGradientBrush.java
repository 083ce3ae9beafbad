/*
 * A gradient brush of type 3 that holds start and end colors, start and end points, a transform,
 * an angle and a gamma-correction flag. The brush owns the transform and both points as final
 * instances. Their setters call the argument's copyTo with these instances instead of replacing
 * the references. The three constructors differ in which of these values they fill.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.drawing;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.BitOrFunction;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.FloatPoint;

public class LinearGradientBrush extends GradientBrush {
    public LinearGradientBrush(BitOrFunction xform, Color2 startColor, Color2 endColor) {
        super(3);
        // The colors go through the setters, so a null start or end color throws
        // ArgumentNullException2. A null xform throws NullPointerException at copyTo.
        setTransform(xform);
        setStartColor(startColor);
        setEndColor(endColor);
    }

    /**
     * Starts as IDENTITY.copy(). The point constructor never sets the transform, so a brush built
     * that way keeps this value.
     */
    private final BitOrFunction transform = BitOrFunction.IDENTITY.copy();

    public BitOrFunction getTransform() {
        return transform;
    }

    public void setTransform(BitOrFunction value) {
        value.copyTo(transform);
    }

    private Color2 startColor;

    public Color2 getStartColor() {
        return startColor;
    }

    public void setStartColor(Color2 value) {
        if (value == null)
            throw new ArgumentNullException2("value");

        startColor = value;
    }

    private Color2 endColor;

    public Color2 getEndColor() {
        return endColor;
    }

    public void setEndColor(Color2 value) {
        if (value == null)
            throw new ArgumentNullException2("value");

        endColor = value;
    }

    private boolean gammaCorrection;

    public boolean getGammaCorrection() {
        return gammaCorrection;
    }

    public void setGammaCorrection(boolean value) {
        gammaCorrection = value;
    }

    public LinearGradientBrush(BitOrFunction xform, double angle, boolean repeat) {
        // Both colors start as Color2.Color0 and can be replaced later through the setters.
        this(xform, Color2.Color0, Color2.Color0);
        this.angle = angle;
        gammaCorrection = repeat;
    }

    private double angle;

    public double getAngle() {
        return angle;
    }

    public void setAngle(double value) {
        angle = value;
    }

    private final FloatPoint startPoint = FloatPoint.DEFAULT.copy();

    public FloatPoint getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(FloatPoint value) {
        value.copyTo(startPoint);
    }

    private final FloatPoint endPoint = FloatPoint.DEFAULT.copy();

    public FloatPoint getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(FloatPoint value) {
        value.copyTo(endPoint);
    }

    /**
     * Field initializers run after super(3) and before this body, so this.startPoint and
     * this.endPoint already exist when the arguments' copyTo writes into them.
     */
    public LinearGradientBrush(FloatPoint startPoint, FloatPoint endPoint, Color2 color1, Color2 color2) {
        super(3);
        setStartColor(color1);
        setEndColor(color2);
        startPoint.copyTo(this.startPoint);
        endPoint.copyTo(this.endPoint);
    }
}
