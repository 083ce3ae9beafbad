package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.DomExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

/**
 * Smooth cubic segment in absolute form ("S"). Only the second control point is stored. The first
 * one comes from reflecting the previous segment's second control point about the current point.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPathSegCurvetoCubicSmoothAbs")
public class SVGPathSegCurvetoCubicSmoothAbs extends SVGPathSeg {
    private float x;
    private float y;
    private float x2;
    private float y2;

    /**
     * The end point comes first. "S 30 40 50 60" maps to (50, 60, 30, 40).
     */
    public SVGPathSegCurvetoCubicSmoothAbs(float x, float y, float x2, float y2) {
        super(SVGPathSeg.PATHSEG_CURVETO_CUBIC_SMOOTH_ABS, "S");
        this.x = x;
        this.y = y;
        this.x2 = x2;
        this.y2 = y2;
    }

    /**
     * Gets the x property.
     *
     * @return X value.
     */
    @DOMNameAttribute(name = "x")
    public float getX() {
        return x;
    }

    /**
     * Sets the x property.
     *
     * @param value the value.
     */
    @DOMNameAttribute(name = "x")
    public void setX(float value) {
        // Checked first, so a read-only segment throws even for an unchanged value.
        if (isReadOnly()) {
            throw DomExceptions.readOnlyException();
        }
        // setField is reached only when the value differs.
        if (!ObjectUtils.areEqual(x, value)) {
            x = value;
            setField("X");
        }
    }

    /**
     * Gets the y property.
     *
     * @return Y value.
     */
    @DOMNameAttribute(name = "y")
    public float getY() {
        return y;
    }

    /**
     * Sets the y property.
     *
     * @param value the value.
     */
    @DOMNameAttribute(name = "y")
    public void setY(float value) {
        if (isReadOnly()) {
            throw DomExceptions.readOnlyException();
        }
        if (!ObjectUtils.areEqual(y, value)) {
            y = value;
            setField("Y");
        }
    }

    /**
     * Gets the x2 property.
     *
     * @return X2 value.
     */
    @DOMNameAttribute(name = "x2")
    public float getX2() {
        return x2;
    }

    /**
     * Sets the x2 property.
     *
     * @param value the value.
     */
    @DOMNameAttribute(name = "x2")
    public void setX2(float value) {
        if (isReadOnly()) {
            throw DomExceptions.readOnlyException();
        }
        if (!ObjectUtils.areEqual(x2, value)) {
            x2 = value;
            setField("X2");
        }
    }

    /**
     * Gets the y2 property.
     *
     * @return Y2 value.
     */
    @DOMNameAttribute(name = "y2")
    public float getY2() {
        return y2;
    }

    /**
     * Sets the y2 property.
     *
     * @param value the value.
     */
    @DOMNameAttribute(name = "y2")
    public void setY2(float value) {
        if (isReadOnly()) {
            throw DomExceptions.readOnlyException();
        }
        if (!ObjectUtils.areEqual(y2, value)) {
            y2 = value;
            setField("Y2");
        }
    }

    /**
     * Creates a copy of this SVGPathSegCurvetoCubicSmoothAbs object instance.
     *
     * @return Copied object.
     */
    @Override
    public Object deepClone() {
        // Four primitive fields, so the copy is independent. The constructor bypasses the setters.
        return new SVGPathSegCurvetoCubicSmoothAbs(x, y, x2, y2);
    }

    /**
     * Gets this object as {@link SVGPathSegCurvetoCubicSmoothAbs}.
     *
     * @return SVGPathSegCurvetoCubicSmoothAbs.
     */
    @Override
    public SVGPathSegCurvetoCubicSmoothAbs toCurvetoCubicSmoothAbs() {
        // Returns this instance, not a copy.
        return this;
    }
}
