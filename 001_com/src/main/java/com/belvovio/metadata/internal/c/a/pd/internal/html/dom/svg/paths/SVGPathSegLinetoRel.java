/*
 * Stores the x and y offset of a relative line segment as floats, and passes code 5 and letter l
 * to the base SVGPathSeg. Both setters reject writes on a read-only segment. They store a new
 * value and report X or Y to setField only when isEqual finds a difference from the old one.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPathSegLinetoRel")
public class SVGPathSegLinetoRel extends SVGPathSeg {
    private float x;
    private float y;

    public SVGPathSegLinetoRel(float x, float y) {
        super(5, "l");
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

        // Example: with y unaffected and x at 7, setX(7) does nothing, while setX(-2) stores -2
        // and passes X.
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
        // The copy receives only x and y plus the fixed code 5 and letter l set by the
        // constructor.
        return new SVGPathSegLinetoRel(this.x, this.y);
    }

    @Override
    public SVGPathSegLinetoRel toLinetoRel() {
        // Returns the same instance, so edits through it act on this segment.
        return this;
    }
}
