/*
 * Wraps a CSS value that is either the normal keyword or a length, and the constructor decides
 * which.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;

/**
 * Represents conditional point.
 */
public class ConditionalPoint extends FillBase {
    private boolean flag;
    private LengthValue point;

    private ConditionalPoint(CssValue source) {
        super(source);
        // For normal, flag becomes true and point stays null; any other value is parsed into point
        // and flag stays false.
        if (source == CssValues.Colors.normal) {
            this.flag = true;
        } else {
            this.point = LengthValue.parse(source);
        }
    }

    public static ConditionalPoint create(CssValue source) {
        return new ConditionalPoint(source);
    }

    public boolean isFlag() {
        return flag;
    }

    public LengthValue getPoint() {
        return point;
    }
}
