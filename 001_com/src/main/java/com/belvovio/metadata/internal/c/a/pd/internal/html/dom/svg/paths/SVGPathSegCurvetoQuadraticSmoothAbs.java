/*
 * Stores the end point of an absolute smooth quadratic curve segment as x and y floats, and passes
 * code 18 and command letter T to the base SVGPathSeg. Each setter refuses writes while
 * isReadOnly() is true, and calls setField with the field name only when the value changes.
 * deepClone builds a new segment from the coordinates.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPathSegCurvetoQuadraticSmoothAbs")
public class SVGPathSegCurvetoQuadraticSmoothAbs extends SVGPathSeg {
    private float x;
    private float y;

    public SVGPathSegCurvetoQuadraticSmoothAbs(float x, float y) {
        super(18, "T");
        this.x = x;
        this.y = y;
    }

    @DOMNameAttribute(name = "x")
    public float getX() {
        return this.x;
    }

    @DOMNameAttribute(name = "x")
    public void setX(float value) {
        if (this.isReadOnly()) {
            throw ItemDictionary.readOnlyException();
        }

        // Example: with x at 2, setX(2) stops here, while setX(5) stores 5 and then passes X to
        // setField.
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
        return new SVGPathSegCurvetoQuadraticSmoothAbs(this.x, this.y);
    }

    @Override
    public SVGPathSegCurvetoQuadraticSmoothAbs toCurvetoQuadraticSmoothAbs() {
        // Returns this object rather than a copy, so edits made through the result change this
        // segment.
        return this;
    }
}
