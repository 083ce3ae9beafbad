/*
 * Wraps one CSSValue and offers typed views of it. The is- checks look at the value type first
 * and, for primitive values, then compare the primitive type code. The getters cast the wrapped
 * value directly.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.styles;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.RGBColor;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.CSSFontFeatureValue;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.CSSNumericItem;

public abstract class AbstractCssValue {
    private CSSValue value;

    protected AbstractCssValue(CSSValue value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return getValue().getCSSText();
    }

    /**
     * True only when the value type is CSS_CUSTOM and ValueConverter.castTo to CSSFontFeatureValue
     * gives a non-null result.
     */
    protected boolean isCustom() {
        return (getValue().getCSSValueType() == CSSValue.CSS_CUSTOM) && (ValueConverter.castTo(getValue(), CSSFontFeatureValue.class) != null);
    }

    protected boolean isPixels() {
        if (getValue().getCSSValueType() == CSSValue.CSS_PRIMITIVE_VALUE) {
            // Code 21 is the only primitive type accepted here, while isLength also accepts 22.
            // Non-primitive values give false without any cast.
            return ((CSSPrimitiveValue) getValue()).getPrimitiveType() == 21;
        }

        return false;
    }

    protected boolean isLength() {
        if (getValue().getCSSValueType() == CSSValue.CSS_PRIMITIVE_VALUE) {
            return (((CSSPrimitiveValue) getValue()).getPrimitiveType() == 21) || (((CSSPrimitiveValue) getValue()).getPrimitiveType() == 22);
        }

        return false;
    }

    protected boolean isAngle() {
        if (getValue().getCSSValueType() == CSSValue.CSS_PRIMITIVE_VALUE) {
            return ((CSSPrimitiveValue) getValue()).getPrimitiveType() == 23;
        }

        return false;
    }

    protected boolean isValueList() {
        return getValue().getCSSValueType() == CSSValue.CSS_VALUE_LIST;
    }

    /**
     * @return the value
     */
    public CSSValue getValue() {
        return value;
    }

    /**
     * The caller must know the value is primitive, or the cast throws ClassCastException. The same
     * holds for getCustomValue with CSSNumericItem and for getRgbColor.
     */
    public String getString() {
        return ((CSSPrimitiveValue) getValue()).getStringValue();
    }

    public CSSNumericItem getCustomValue() {
        return (CSSNumericItem) getValue();
    }

    public RGBColor getRgbColor() {
        return ((CSSPrimitiveValue) getValue()).getRGBColorValue();
    }
}
