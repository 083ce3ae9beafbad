/*
 * Stores the single y target of an absolute vertical line as a float, tagged with code 14 and
 * letter V. setY rejects read-only writes and skips values equal to the current one.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPathSegLinetoVerticalAbs")
public class SVGPathSegLinetoVerticalAbs extends SVGPathSeg {
    private float y;

    public SVGPathSegLinetoVerticalAbs(float y) {
        super(14, "V");
        this.y = y;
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

        // Example: y of 10 set to 10 again skips setField; set to 12 stores 12 and passes Y.
        if (!ObjectUtils.isEqual(this.y, value)) {
            this.y = value;
            this.setField("Y");
        }
    }

    @Override
    public Object deepClone() {
        // The new segment gets only y from this one.
        return new SVGPathSegLinetoVerticalAbs(this.y);
    }

    @Override
    public SVGPathSegLinetoVerticalAbs toLinetoVerticalAbs() {
        return this;
    }
}
