package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.DomExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

/**
 * Arc segment in relative form. "a" is the lowercase SVG path command, so x and y are offsets from
 * the current point, not absolute coordinates. With the current point at (100, 50) and x = 20, y =
 * -10, the arc ends at (120, 40).
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPathSegArcRel")
public class SVGPathSegArcRel extends SVGPathSeg {
    private float x;
    private float y;
    private float r1;
    private float r2;
    private float angle;
    private boolean largeArcFlag;
    private boolean sweepFlag;

    /**
     * Arguments come end point first, then the two radii, the rotation angle and the two flags.
     * Path text lists the end point last, so "a 5 5 0 1 0 20 -10" maps to (20, -10, 5, 5, 0, true,
     * false).
     */
    public SVGPathSegArcRel(float x, float y, float r1, float r2, float angle, boolean largeArcFlag,
                            boolean sweepFlag) {
        super(SVGPathSeg.PATHSEG_ARC_REL, "a");
        this.x = x;
        this.y = y;
        this.r1 = r1;
        this.r2 = r2;
        this.angle = angle;
        this.largeArcFlag = largeArcFlag;
        this.sweepFlag = sweepFlag;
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
        // The read-only check runs before the comparison, so a read-only segment throws even when
        // the new value equals the current one.
        if (isReadOnly()) {
            throw DomExceptions.readOnlyException();
        }
        // setField is called only when the value actually differs, so assigning the current value
        // again never reaches it.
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
     * Gets the r1 property.
     *
     * @return R1 value.
     */
    @DOMNameAttribute(name = "r1")
    public float getR1() {
        return r1;
    }

    /**
     * Sets the r1 property.
     *
     * @param value the value.
     */
    @DOMNameAttribute(name = "r1")
    public void setR1(float value) {
        if (isReadOnly()) {
            throw DomExceptions.readOnlyException();
        }
        if (!ObjectUtils.areEqual(r1, value)) {
            r1 = value;
            setField("R1");
        }
    }

    /**
     * Gets the r2 property.
     *
     * @return R2 value.
     */
    @DOMNameAttribute(name = "r2")
    public float getR2() {
        return r2;
    }

    /**
     * Sets the r2 property.
     *
     * @param value the value.
     */
    @DOMNameAttribute(name = "r2")
    public void setR2(float value) {
        if (isReadOnly()) {
            throw DomExceptions.readOnlyException();
        }
        if (!ObjectUtils.areEqual(r2, value)) {
            r2 = value;
            setField("R2");
        }
    }

    /**
     * Gets the angle property.
     *
     * @return Angle value.
     */
    @DOMNameAttribute(name = "angle")
    public float getAngle() {
        return angle;
    }

    /**
     * Sets the angle property.
     *
     * @param value the value.
     */
    @DOMNameAttribute(name = "angle")
    public void setAngle(float value) {
        if (isReadOnly()) {
            throw DomExceptions.readOnlyException();
        }
        if (!ObjectUtils.areEqual(angle, value)) {
            angle = value;
            setField("Angle");
        }
    }

    /**
     * Gets the largeArcFlag property.
     *
     * @return LargeArcFlag value.
     */
    @DOMNameAttribute(name = "largeArcFlag")
    public boolean getLargeArcFlag() {
        return largeArcFlag;
    }

    /**
     * Sets the largeArcFlag property.
     *
     * @param value the value.
     */
    @DOMNameAttribute(name = "largeArcFlag")
    public void setLargeArcFlag(boolean value) {
        if (isReadOnly()) {
            throw DomExceptions.readOnlyException();
        }
        // The two flags together pick one of the four arcs that fit the radii between the
        // endpoints. Flipping either one changes the drawn shape without moving the end point.
        if (!ObjectUtils.areEqual(Boolean.valueOf(largeArcFlag), Boolean.valueOf(value))) {
            largeArcFlag = value;
            setField("LargeArcFlag");
        }
    }

    /**
     * Gets the sweepFlag property.
     *
     * @return SweepFlag value.
     */
    @DOMNameAttribute(name = "sweepFlag")
    public boolean getSweepFlag() {
        return sweepFlag;
    }

    /**
     * Sets the sweepFlag property.
     *
     * @param value the value.
     */
    @DOMNameAttribute(name = "sweepFlag")
    public void setSweepFlag(boolean value) {
        if (isReadOnly()) {
            throw DomExceptions.readOnlyException();
        }
        if (!ObjectUtils.areEqual(Boolean.valueOf(sweepFlag), Boolean.valueOf(value))) {
            sweepFlag = value;
            setField("SweepFlag");
        }
    }

    /**
     * Creates a copy of this SVGPathSegArcRel object instance.
     *
     * @return Copied object.
     */
    @Override
    public Object deepClone() {
        // Every field is a primitive, so the copy shares no state with this segment. The
        // constructor assigns fields directly rather than through the setters, so building the
        // copy runs no read-only check and no setField call.
        return new SVGPathSegArcRel(x, y, r1, r2, angle, largeArcFlag, sweepFlag);
    }

    /**
     * Gets this object as {@link SVGPathSegArcRel}.
     *
     * @return SVGPathSegArcRel.
     */
    @Override
    public SVGPathSegArcRel toArcRel() {
        // Returns this same instance, not a copy, so changes made through the result affect this
        // segment.
        return this;
    }
}
