/*
 * Stores the single x value of a relative horizontal line as a float, tagged with code 13 and the
 * lowercase letter h. setX throws on read-only segments and calls setField only for a real change.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPathSegLinetoHorizontalRel")
public class SVGPathSegLinetoHorizontalRel extends SVGPathSeg {
    private float x;

    public SVGPathSegLinetoHorizontalRel(float x) {
        super(13, "h");
        this.x = x;
    }

    @DOMNameAttribute(name = "x")
    public float getX() {
        return this.x;
    }

    @DOMNameAttribute(name = "x")
    public void setX(float value) {
        // The check comes before the equality test, so even an unchanged write throws on a locked
        // segment.
        if (this.isReadOnly()) {
            throw ItemDictionary.readOnlyException();
        }

        if (!ObjectUtils.isEqual(this.x, value)) {
            this.x = value;
            this.setField("X");
        }
    }

    @Override
    public Object deepClone() {
        return new SVGPathSegLinetoHorizontalRel(this.x);
    }

    @Override
    public SVGPathSegLinetoHorizontalRel toLinetoHorizontalRel() {
        // Returns this object itself, not a copy.
        return this;
    }
}
