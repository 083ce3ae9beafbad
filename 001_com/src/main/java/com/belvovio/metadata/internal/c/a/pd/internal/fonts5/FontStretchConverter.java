/*
 * Converts between CSS stretch keywords and the FontStretch codes. fromCssValue tests a value
 * against the nine keyword idents in turn and returns the code that matches. validateStretch
 * checks that an int is already one of the codes and returns it unchanged. Neither falls back to a
 * default; both throw ArgumentException on anything they do not know.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonts5;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssKeywords;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;

public class FontStretchConverter {

    /**
     * Compares with CSSValue.op_Equality and returns on the first ident that matches. For example,
     * the normal ident fails the first four tests and returns 5. A value that matches none of the
     * nine idents reaches the throw.
     */
    public static int fromCssValue(CSSValue v) {
        if (CSSValue.op_Equality(v, CssKeywords.Idents.ULTRA_CONDENSED)) {
            return FontStretch.ULTRA_CONDENSED;
        }

        if (CSSValue.op_Equality(v, CssKeywords.Idents.EXTRA_CONDENSED)) {
            return FontStretch.EXTRA_CONDENSED;
        }

        if (CSSValue.op_Equality(v, CssKeywords.Idents.CONDENSED)) {
            return FontStretch.CONDENSED;
        }

        if (CSSValue.op_Equality(v, CssKeywords.Idents.SEMI_CONDENSED)) {
            return FontStretch.SEMI_CONDENSED;
        }

        if (CSSValue.op_Equality(v, CssKeywords.Idents.NORMAL)) {
            return FontStretch.NORMAL;
        }

        if (CSSValue.op_Equality(v, CssKeywords.Idents.SEMI_EXPANDED)) {
            return FontStretch.SEMI_EXPANDED;
        }

        if (CSSValue.op_Equality(v, CssKeywords.Idents.EXPANDED)) {
            return FontStretch.EXPANDED;
        }

        if (CSSValue.op_Equality(v, CssKeywords.Idents.EXTRA_EXPANDED)) {
            return FontStretch.EXTRA_EXPANDED;
        }

        if (CSSValue.op_Equality(v, CssKeywords.Idents.ULTRA_EXPANDED)) {
            return FontStretch.ULTRA_EXPANDED;
        }

        throw new ArgumentException("Unknown identifier value.", "value");
    }

    /**
     * Returns its argument when it lies in 1 to 9, so 7 gives 7. A value such as 0 or 10 falls out
     * of the switch and reaches the exception.
     */
    public static int validateStretch(int value) {
        switch (value) {
            case FontStretch.ULTRA_CONDENSED:
                return FontStretch.ULTRA_CONDENSED;

            case FontStretch.EXTRA_CONDENSED:
                return FontStretch.EXTRA_CONDENSED;

            case FontStretch.CONDENSED:
                return FontStretch.CONDENSED;

            case FontStretch.SEMI_CONDENSED:
                return FontStretch.SEMI_CONDENSED;

            case FontStretch.NORMAL:
                return FontStretch.NORMAL;

            case FontStretch.SEMI_EXPANDED:
                return FontStretch.SEMI_EXPANDED;

            case FontStretch.EXPANDED:
                return FontStretch.EXPANDED;

            case FontStretch.EXTRA_EXPANDED:
                return FontStretch.EXTRA_EXPANDED;

            case FontStretch.ULTRA_EXPANDED:
                return FontStretch.ULTRA_EXPANDED;
        }

        throw new ArgumentException("value must be between 1 and 9 inclusively.", "value");
    }

}
