/*
 * Stores the single x target of an absolute horizontal line as a float, with code 12 and letter H
 * for the base SVGPathSeg. setX guards against read-only segments and skips unchanged values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPathSegLinetoHorizontalAbs")
public class SVGPathSegLinetoHorizontalAbs extends SVGPathSeg {
    private float x;

    public SVGPathSegLinetoHorizontalAbs(float x) {
        super(12, "H");
        this.x = x;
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

        // Example: x of 1.5 set to 1.5 again leaves setField uncalled; set to 4 stores 4 and
        // passes X.
        if (!ObjectUtils.isEqual(this.x, value)) {
            this.x = value;
            this.setField("X");
        }
    }

    @Override
    public Object deepClone() {
        // Only x is copied into the new segment.
        return new SVGPathSegLinetoHorizontalAbs(this.x);
    }

    @Override
    public SVGPathSegLinetoHorizontalAbs toLinetoHorizontalAbs() {
        return this;
    }
}
