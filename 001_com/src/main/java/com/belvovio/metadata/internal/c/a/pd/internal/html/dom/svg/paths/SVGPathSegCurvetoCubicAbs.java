package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.DomExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

/**
 * Cubic Bézier segment in absolute form ("C"). x and y are the end point, x1/y1 the control point
 * near the start and x2/y2 the one near the end.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPathSegCurvetoCubicAbs")
public class SVGPathSegCurvetoCubicAbs extends SVGPathSeg {
    private float x;
    private float y;
    private float x1;
    private float y1;
    private float x2;
    private float y2;

    /**
     * The end point comes first here, unlike path text, where it comes last. "C 10 20 30 40 50 60"
     * maps to (50, 60, 10, 20, 30, 40).
     */
    public SVGPathSegCurvetoCubicAbs(float x, float y, float x1, float y1, float x2, float y2) {
        super(SVGPathSeg.PATHSEG_CURVETO_CUBIC_ABS, "C");
        this.x = x;
        this.y = y;
        this.x1 = x1;
        this.y1 = y1;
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
        // Checked before the comparison, so a read-only segment throws even if the value would not
        // change.
        if (isReadOnly()) {
            throw DomExceptions.readOnlyException();
        }
        // setField runs only on an actual change. Assigning the current value again does nothing.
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
     * Creates a copy of this SVGPathSegCurvetoCubicAbs object instance.
     *
     * @return Copied object.
     */
    @Override
    public Object deepClone() {
        // All six fields are primitives, so the copy is fully independent. The constructor sets
        // fields directly, bypassing the setters' read-only check and setField call.
        return new SVGPathSegCurvetoCubicAbs(x, y, x1, y1, x2, y2);
    }

    /**
     * Gets this object as {@link SVGPathSegCurvetoCubicAbs}.
     *
     * @return SVGPathSegCurvetoCubicAbs.
     */
    @Override
    public SVGPathSegCurvetoCubicAbs toCurvetoCubicAbs() {
        // Returns this instance, not a copy.
        return this;
    }
}
