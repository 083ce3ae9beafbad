/*
 * Stores the target of a relative smooth quadratic curve segment as x and y floats, tagged for the
 * base SVGPathSeg with code 19 and the lowercase letter t. The accessors read and write these two
 * fields. Each write is checked against the read-only state and against the current value before
 * setField is told.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPathSegCurvetoQuadraticSmoothRel")
public class SVGPathSegCurvetoQuadraticSmoothRel extends SVGPathSeg {
    private float x;
    private float y;

    public SVGPathSegCurvetoQuadraticSmoothRel(float x, float y) {
        super(19, "t");
        this.x = x;
        this.y = y;
    }

    @DOMNameAttribute(name = "x")
    public float getX() {
        return this.x;
    }

    @DOMNameAttribute(name = "x")
    public void setX(float value) {
        // The read-only check runs first, so a locked segment throws even when the new value
        // equals the current one.
        if (this.isReadOnly()) {
            throw ItemDictionary.readOnlyException();
        }

        if (!ObjectUtils.isEqual(this.x, value)) {
            this.x = value;
            this.setField("X");
        }
    }

    @DOMNameAttribute(name = "y")
    public float getY() {
        return this.y;
    }

    @DOMNameAttribute(name = "y")
    public void setY(float value) {
        if (this.isReadOnly()) {
            throw ItemDictionary.readOnlyException();
        }

        if (!ObjectUtils.isEqual(this.y, value)) {
            this.y = value;
            this.setField("Y");
        }
    }

    @Override
    public Object deepClone() {
        // The clone gets only x, y and the fixed code 19 with letter t from the constructor;
        // nothing else is carried over from this instance.
        return new SVGPathSegCurvetoQuadraticSmoothRel(this.x, this.y);
    }

    @Override
    public SVGPathSegCurvetoQuadraticSmoothRel toCurvetoQuadraticSmoothRel() {
        // Hands back the same instance, so no conversion or copying happens for a segment that
        // already has this type.
        return this;
    }
}
