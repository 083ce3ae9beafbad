/*
 * Stores the point of an absolute move segment as x and y floats, and passes code 2 and letter M
 * to the base SVGPathSeg. Each setter throws when isReadOnly() is true. Otherwise it compares the
 * new value with ObjectUtils.isEqual, and only on a difference stores it and calls setField with X
 * or Y.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPathSegMovetoAbs")
public class SVGPathSegMovetoAbs extends SVGPathSeg {
    private float x;
    private float y;

    public SVGPathSegMovetoAbs(float x, float y) {
        super(2, "M");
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

        // Example: x at 0 with setX(0) returns without effect; setX(8) stores 8 and passes X.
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
        // Built from the coordinates alone, so the clone gets code 2 and letter M from the
        // constructor and nothing else from this object.
        return new SVGPathSegMovetoAbs(this.x, this.y);
    }

    @Override
    public SVGPathSegMovetoAbs toMovetoAbs() {
        // Returns this instance, not a copy.
        return this;
    }
}
