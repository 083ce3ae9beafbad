/*
 * Parses and resolves the right border width. parseValue lets the inherited LookupProperty parse
 * the term, with thin, medium and thick mapped through the keyword table, and then rejects
 * percentages and negative numeric or function values. resolveValue first reads the computed
 * border-right-style of the same element and forces a zero width when that style is none or
 * hidden; otherwise the normal resolution applies.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CssProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.LookupProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.keywords.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSErrorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.valueitems.CSSFunctionValueItem;
import com.belvovio.metadata.internal.c.a.pd.internal.valueitems.CSSNumericItem;
import com.belvovio.metadata.internal.c.a.pd.internal.valueitems.CSSValueItem;

/**
 * Implementation of the `border-right-width` property.
 */
public class BorderRightWidth extends LookupProperty {
    /**
     * Shared static table returned by getKeywords; it is filled once in the static block below and
     * holds only the three width keywords.
     */
    private static CssKeywordMap<CSSValue> borderWidthKeywords = new CssKeywordMap<CSSValue>(CSSValue.class);

    static {
        borderWidthKeywords.add("thin", CssValues.CSSKeywords.thinWidth);
        borderWidthKeywords.add("medium", CssValues.CSSKeywords.mediumWidth);
        borderWidthKeywords.add("thick", CssValues.CSSKeywords.thickWidth);
    }

    @Override
    public String getName() {
        return "border-right-width";
    }

    @Override
    public OperatorCode getVendorPrefix() {
        return OperatorCode.BORDER_RIGHT_WIDTH;
    }

    @Override
    public boolean isInheritable() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        return CssValues.CSSKeywords.mediumWidth;
    }

    @Override
    public CssKeywordMap<CSSValue> getKeywords() {
        return borderWidthKeywords;
    }

    @Override
    public CSSValue parseValue(CSSTerm item, CascadeResolver evaluator) {
        CSSValue ret = super.parseValue(item, evaluator);
        // A percentage is an invalid value for this property, and it is checked before the sign
        // test.
        if (ret.getCSSValueType() == CSSValue.CSS_PRIMITIVE_VALUE &&
            ((CSSPrimitiveValue) ret).getPrimitiveType() == CSSPrimitiveValue.CSS_PERCENTAGE) {
            throw CSSErrorFactory.invalidValue(ret.getCSSText());
        }

        // tryCast yields null for values that are not CSSValueItem, and those skip the sign check;
        // only numeric and function items are compared against zero, each measured in its own
        // primitive type.
        CSSValueItem cssItem = ValueConverter.tryCast(ret, CSSValueItem.class);
        if (cssItem != null && ((ValueConverter.isInstance(cssItem, CSSFunctionValueItem.class)) || (ValueConverter.isInstance(cssItem, CSSNumericItem.class))) && cssItem.getFloatValue(cssItem.getPrimitiveType()) < 0)
            throw CSSErrorFactory.invalidValue(cssItem.getCSSText());
        return ret;
    }

    @Override
    public CSSValue resolveValue(Element element, CascadeResolver evaluator, String pseudoElement, CssProperty decl, CSSValue computed, int priority) {
        // The style is computed first because a none or hidden style overrides any declared width.
        CSSValue style = evaluator.getComputedValue(element, pseudoElement, evaluator.getPropertyIndex(OperatorCode.BORDER_RIGHT_STYLE));

        // Example: border-right-width 5px with border-right-style none resolves to zeroValue, and
        // the declared 5px never reaches super.resolveValue.
        if (CSSValue.op_Equality(CssValues.CSSKeywords.styleNone, style) || CSSValue.op_Equality(CssValues.CSSKeywords.styleHidden, style))
            return CssValues.CSSKeywords.zeroValue;

        return super.resolveValue(element, evaluator, pseudoElement, decl, computed, priority);
    }
}
