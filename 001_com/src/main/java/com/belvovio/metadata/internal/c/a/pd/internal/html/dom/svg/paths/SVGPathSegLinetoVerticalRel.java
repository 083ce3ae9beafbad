/*
 * Stores the single y value of a relative vertical line as a float, with code 15 and lowercase
 * letter v for the base SVGPathSeg. setY throws on read-only segments and reports only real
 * changes to setField.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPathSegLinetoVerticalRel")
public class SVGPathSegLinetoVerticalRel extends SVGPathSeg {
    private float y;

    public SVGPathSegLinetoVerticalRel(float y) {
        super(15, "v");
        this.y = y;
    }

    @DOMNameAttribute(name = "y")
    public float getY() {
        return this.y;
    }

    @DOMNameAttribute(name = "y")
    public void setY(float value) {
        // Thrown before any comparison, so a locked segment rejects even an unchanged value.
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
        return new SVGPathSegLinetoVerticalRel(this.y);
    }

    @Override
    public SVGPathSegLinetoVerticalRel toLinetoVerticalRel() {
        // Returns this same object.
        return this;
    }
}
