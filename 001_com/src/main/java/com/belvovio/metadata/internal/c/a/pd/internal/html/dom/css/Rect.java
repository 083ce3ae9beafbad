/*
 * Immutable DOM-visible rectangle of four CSS primitive values, published to scripts as Rect with
 * top, right, bottom and left properties. It only stores and returns the values it is given;
 * nothing is resolved or checked.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "Rect")
public class Rect extends DOMObject {


    private final CSSPrimitiveValue top;
    private final CSSPrimitiveValue right;
    private final CSSPrimitiveValue bottom;
    private final CSSPrimitiveValue left;


    /**
     * Arguments go clockwise from the top, matching the order of CSS rect() and box shorthands;
     * the values are stored as given and may be null.
     */
    public Rect(CSSPrimitiveValue top, CSSPrimitiveValue right, CSSPrimitiveValue bottom, CSSPrimitiveValue left) {
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }

    @DOMNameAttribute(name = "top")
    public CSSPrimitiveValue getTop() {
        return top;
    }

    @DOMNameAttribute(name = "right")
    public CSSPrimitiveValue getRight() {
        return right;
    }

    @DOMNameAttribute(name = "bottom")
    public CSSPrimitiveValue getBottom() {
        return bottom;
    }

    @DOMNameAttribute(name = "left")
    public CSSPrimitiveValue getLeft() {
        return left;
    }
}
