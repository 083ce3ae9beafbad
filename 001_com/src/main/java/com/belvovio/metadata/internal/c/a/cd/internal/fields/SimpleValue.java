/*
 * Wraps a CSS value as a color reference and exposes it as a Color2 through getKind; BoxShadowList
 * uses it for a shadow's color.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fields;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2;
import com.belvovio.metadata.internal.thirdparty.ported.css.internal.values.ColorRef;
import com.belvovio.metadata.internal.thirdparty.ported.css.internal.values.CssValue;

public class SimpleValue extends ValueBase {
    private ColorRef value;

    private SimpleValue(CssValue value) {
        super(value);
        // The reference is built eagerly, so any failure in createColorRef surfaces when parse is
        // called, not later.
        this.value = createColorRef();
    }

    static SimpleValue parse(CssValue value) {
        return new SimpleValue(value);
    }

    public Color2 getKind() {
        return value.getColor();
    }

    ColorRef getValue() {
        return value;
    }
}
