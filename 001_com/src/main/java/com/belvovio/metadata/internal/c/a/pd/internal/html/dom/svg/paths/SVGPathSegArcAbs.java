/*
 * Represents an absolute arc path segment with seven values: x, y, r1, r2, angle, largeArcFlag and
 * sweepFlag. The constructor fixes the base type code to PATHSEG_ARC_ABS with the letter "A" and
 * stores the seven values directly. Each setter rejects changes when isReadOnly() is true.
 * Otherwise it stores the new value and calls setField with the member name, but only when the
 * value differs from the old one. deepClone rebuilds an equal segment through the constructor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.DomExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPathSegArcAbs")
public class SVGPathSegArcAbs extends SVGPathSeg {
    private float x;
    private float y;

    @Override
    public SVGPathSegArcAbs toArcAbs() {
        return this;
    }

    @DOMNameAttribute(name = "x")
    public float getX() {
        return this.x;
    }

    @DOMNameAttribute(name = "x")

    public void setX(float value) {
        // The read-only check runs first, so on a read-only segment even a call that would leave x
        // unchanged throws.
        if (isReadOnly()) {
            throw DomExceptions.noModificationAllowed();
        }
        // setField runs only when the value differs. Setting x from 3.0 to 3.0 stores nothing and
        // makes no setField call.
        if (!ObjectUtils.equals(x, value)) {
            this.x = value;
            // setField receives the capitalised member name ("X"), not the DOM name "x". Every
            // setter here follows the same form, for example "LargeArcFlag" for largeArcFlag.
            setField("X");
        }
    }

    @DOMNameAttribute(name = "y")
    public float getY() {
        return this.y;
    }

    @DOMNameAttribute(name = "y")
    public void setY(float value) {
        if (isReadOnly()) {
            throw DomExceptions.noModificationAllowed();
        }
        if (!ObjectUtils.equals(y, value)) {
            this.y = value;
            setField("Y");
        }
    }

    private float r1;

    @DOMNameAttribute(name = "r1")
    public float getR1() {
        return this.r1;
    }

    @DOMNameAttribute(name = "r1")
    public void setR1(float value) {
        if (isReadOnly()) {
            throw DomExceptions.noModificationAllowed();
        }
        if (!ObjectUtils.equals(r1, value)) {
            this.r1 = value;
            setField("R1");
        }
    }

    private float r2;

    @DOMNameAttribute(name = "r2")
    public float getR2() {
        return this.r2;
    }

    @DOMNameAttribute(name = "r2")
    public void setR2(float value) {
        if (isReadOnly()) {
            throw DomExceptions.noModificationAllowed();
        }
        if (!ObjectUtils.equals(r2, value)) {
            this.r2 = value;
            setField("R2");
        }
    }

    private float angle;

    @DOMNameAttribute(name = "angle")
    public float getAngle() {
        return this.angle;
    }

    @DOMNameAttribute(name = "angle")
    public void setAngle(float value) {
        if (isReadOnly()) {
            throw DomExceptions.noModificationAllowed();
        }
        if (!ObjectUtils.equals(angle, value)) {
            this.angle = value;
            setField("Angle");
        }
    }

    private boolean largeArcFlag;

    @DOMNameAttribute(name = "largeArcFlag")
    public boolean getLargeArcFlag() {
        return this.largeArcFlag;
    }

    @DOMNameAttribute(name = "largeArcFlag")
    public void setLargeArcFlag(boolean value) {
        if (isReadOnly()) {
            throw DomExceptions.noModificationAllowed();
        }
        // The boolean setters use the same order of steps as the float setters: read-only check,
        // then compare, then store and call setField.
        if (!ObjectUtils.equals(largeArcFlag, value)) {
            this.largeArcFlag = value;
            setField("LargeArcFlag");
        }
    }

    private boolean sweepFlag;

    @DOMNameAttribute(name = "sweepFlag")
    public boolean getSweepFlag() {
        return this.sweepFlag;
    }

    @DOMNameAttribute(name = "sweepFlag")
    public void setSweepFlag(boolean value) {
        if (isReadOnly()) {
            throw DomExceptions.noModificationAllowed();
        }
        if (!ObjectUtils.equals(sweepFlag, value)) {
            this.sweepFlag = value;
            setField("SweepFlag");
        }
    }

    /**
     * Writes the fields directly rather than through the setters, so it skips the read-only check
     * and makes no setField calls. The parameter order is x, y, r1, r2, angle, largeArcFlag,
     * sweepFlag.
     */
    public SVGPathSegArcAbs(float x, float y, float r1, float r2, float angle, boolean largeArcFlag, boolean sweepFlag) {
        super(PATHSEG_ARC_ABS, "A");
        this.x = x;
        this.y = y;
        this.r1 = r1;
        this.r2 = r2;
        this.angle = angle;
        this.largeArcFlag = largeArcFlag;
        this.sweepFlag = sweepFlag;
    }

    @Override
    public Object deepClone() {
        return new SVGPathSegArcAbs(x, y, r1, r2, angle, largeArcFlag, sweepFlag);
    }
}
