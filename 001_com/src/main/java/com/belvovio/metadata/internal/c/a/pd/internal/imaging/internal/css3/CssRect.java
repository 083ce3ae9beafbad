/*
 * Represents a rect() value from four typed edge values in top, right, bottom, left order, with
 * kind code 26. It renders as rect(top, right, bottom, left) from each edge's CSS text, so all
 * four edges must be non-null. getRgbColorValue passes the same four values in the same order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.RgbColorValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.CssException;

public class CssRect extends AbstractTypedValue {
    public CssRect(CssTypedValue top, CssTypedValue right, CssTypedValue bottom, CssTypedValue left) {
        super((short) 26);
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }

    @Override
    public String toCssString() {
        return StringHelper.concatObjects(new Object[]{"rect(", top.toCssString(), ", ", right.toCssString(), ", ", bottom.toCssString(), ", ", left.toCssString(), Character.valueOf(')')});
    }

    @Override
    public void setText(String text) {
        throw new CssException(15);
    }

    @Override
    public RgbColorValue getRgbColorValue() {
        // This is the only typed getter the class overrides; the others throw CssException 15.
        return RgbColorValue.of(top, right, bottom, left);
    }

    CssTypedValue top;
    CssTypedValue right;
    CssTypedValue bottom;
    CssTypedValue left;
}
