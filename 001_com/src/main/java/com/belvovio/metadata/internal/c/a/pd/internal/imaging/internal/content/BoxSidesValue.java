/*
 * Turns a CSS value into four side values (top, right, bottom, left) plus flags that record how
 * they were obtained. The static create method is the only way in: it runs the private
 * constructor, which sets every field once, and the getters then expose those fields unchanged. An
 * auto keyword gives auto lengths on every side. A source of unit type 26 is read as a rectangle.
 * Any other input leaves all sides null and all flags false.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CssFormats;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.RgbColorValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssInsetRect;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssRect;

public class BoxSidesValue extends Descriptor {
    private boolean initial;
    private boolean fromOther;
    private boolean fromRect;
    private CssFormats top;
    private CssFormats right;
    private CssFormats bottom;
    private CssFormats left;

    private BoxSidesValue(CssValue value) {
        super(value);

        // Compared by identity, so only the shared auto instance from CssValues takes this branch;
        // it is the one case that sets initial.
        if (value == CssValues.Colors.auto) {
            this.initial = true;
            this.top = LengthValue.createAuto();
            this.right = LengthValue.createAuto();
            this.bottom = LengthValue.createAuto();
            this.left = LengthValue.createAuto();
        } else if (((CssTypedValue) getSource()).getUnitType() == 26) {
            // Both flags stay false outside this branch. An inset rectangle sets fromRect; any
            // other unit-26 value sets fromOther.
            if (ValueConverter.isInstanceOf(value, CssInsetRect.class)) {
                this.fromRect = true;
            } else {
                this.fromOther = true;
            }

            // The source must also be a CssRect here, because its four corner codes are converted
            // one by one into side lengths.
            RgbColorValue rect = ((CssRect) getSource()).getValues();
            this.top = LengthValue.fromCode(rect.getTop());
            this.right = LengthValue.fromCode(rect.getRight());
            this.bottom = LengthValue.fromCode(rect.getBottom());
            this.left = LengthValue.fromCode(rect.getLeft());
        }

    }

    public static BoxSidesValue create(CssValue value) {
        return new BoxSidesValue(value);
    }

    public CssFormats getTop() {
        return top;
    }

    public CssFormats getRight() {
        return right;
    }

    public CssFormats getBottom() {
        return bottom;
    }

    public CssFormats getLeft() {
        return left;
    }

    public boolean isFromRect() {
        return fromRect;
    }

    public boolean isFromOther() {
        return fromOther;
    }

    public boolean isInitial() {
        return initial;
    }
}
