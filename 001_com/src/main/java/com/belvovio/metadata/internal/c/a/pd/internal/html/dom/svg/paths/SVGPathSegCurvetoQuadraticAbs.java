package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.DomExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

/**
 * Quadratic Bézier segment in absolute form ("Q"). It has a single control point x1/y1, and x/y is
 * the end point.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPathSegCurvetoQuadraticAbs")
public class SVGPathSegCurvetoQuadraticAbs extends SVGPathSeg {
    private float x;
    private float y;
    private float x1;
    private float y1;

    /**
     * The end point comes first, unlike path text. "Q 10 20 30 40" maps to (30, 40, 10, 20).
     */
    public SVGPathSegCurvetoQuadraticAbs(float x, float y, float x1, float y1) {
        super(SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_ABS, "Q");
        this.x = x;
        this.y = y;
        this.x1 = x1;
        this.y1 = y1;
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
     * Gets the x1 property.
     *
     * @return X1 value.
     */
    @DOMNameAttribute(name = "x1")
    public float getX1() {
        return x1;
    }

    /**
     * Sets the x1 property.
     *
     * @param value the value.
     */
    @DOMNameAttribute(name = "x1")
    public void setX1(float value) {
        if (isReadOnly()) {
            throw DomExceptions.readOnlyException();
        }
        if (!ObjectUtils.areEqual(x1, value)) {
            x1 = value;
            setField("X1");
        }
    }

    /**
     * Gets the y1 property.
     *
     * @return Y1 value.
     */
    @DOMNameAttribute(name = "y1")
    public float getY1() {
        return y1;
    }

    /**
     * Sets the y1 property.
     *
     * @param value the value.
     */
    @DOMNameAttribute(name = "y1")
    public void setY1(float value) {
        if (isReadOnly()) {
            throw DomExceptions.readOnlyException();
        }
        if (!ObjectUtils.areEqual(y1, value)) {
            y1 = value;
            setField("Y1");
        }
    }

    /**
     * Creates a copy of this SVGPathSegCurvetoQuadraticAbs object instance.
     *
     * @return Copied object.
     */
    @Override
    public Object deepClone() {
        // Four primitive fields, so the copy is independent. The constructor bypasses the setters.
        return new SVGPathSegCurvetoQuadraticAbs(x, y, x1, y1);
    }

    /**
     * Gets this object as {@link SVGPathSegCurvetoQuadraticAbs}.
     *
     * @return SVGPathSegCurvetoQuadraticAbs.
     */
    @Override
    public SVGPathSegCurvetoQuadraticAbs toCurvetoQuadraticAbs() {
        // Returns this instance, not a copy.
        return this;
    }
}
