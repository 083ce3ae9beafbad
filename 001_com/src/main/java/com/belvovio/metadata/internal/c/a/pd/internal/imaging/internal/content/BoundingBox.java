/*
 * Turns a CSS value into four edge lengths, read once in the private constructor and then exposed
 * through getters; instances come only from create.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.RectValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssRect;

/**
 * Represents bounding box.
 */
public class BoundingBox extends FillBase {
    private LengthValue left;
    private LengthValue top;
    private LengthValue right;
    private LengthValue bottom;

    private BoundingBox(CssValue source) {
        super(source);
        // This is an identity check against the shared auto constant, and that keyword makes all
        // four edges auto lengths instead of reading a rectangle.
        if (source == CssValues.Colors.auto) {
            this.left = LengthValue.createAuto();
            this.top = LengthValue.createAuto();
            this.right = LengthValue.createAuto();
            this.bottom = LengthValue.createAuto();
        } else {
            // Any other source must be a CssRect or the cast throws ClassCastException; the rect's
            // values map in order: first to left, second to top, third to right, fourth to bottom.
            RectValue rect = ((CssRect) getSource()).getRect();
            this.left = LengthValue.fromCode(rect.getFirstValue());
            this.top = LengthValue.fromCode(rect.getSecondValue());
            this.right = LengthValue.fromCode(rect.getThirdValue());
            this.bottom = LengthValue.fromCode(rect.getFourthValue());
        }
    }

    public static BoundingBox create(CssValue source) {
        return new BoundingBox(source);
    }

    public LengthValue getLeft() {
        return left;
    }

    public LengthValue getTop() {
        return top;
    }

    public LengthValue getRight() {
        return right;
    }

    public LengthValue getBottom() {
        return bottom;
    }
}
