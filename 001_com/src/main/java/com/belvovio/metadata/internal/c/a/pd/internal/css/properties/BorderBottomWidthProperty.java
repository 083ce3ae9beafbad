/*
 * Parses and computes border-bottom-width. Parsing accepts thin, medium and thick plus whatever
 * the lookup parser reads, then rejects percentages. Computing first checks the element's computed
 * border-bottom-style and gives zero for none or hidden. It then turns negative numeric or
 * function values into medium and passes everything else to the parent class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CssProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.lookup.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSErrorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.LookupProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CSSFunctionValueItem;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CSSNumericItem;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CSSValueItem;

public class BorderBottomWidthProperty
    extends LookupProperty {
    
    /**
     * Static map filled once in the static block and returned by getKeywords for every instance.
     */
    private static KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywords.add("thin", CssValues.CSSKeywords.THIN);
        keywords.add("medium", CssValues.CSSKeywords.MEDIUM);
        keywords.add("thick", CssValues.CSSKeywords.THICK);

    }

    @Override
    public String getName() {
        return "border-bottom-width";
    }


    @Override
    public OperatorCode getCategory() {
        return OperatorCode.BORDER_BOTTOM_WIDTH;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        return CssValues.CSSKeywords.MEDIUM;
    }

    @Override
    public KeywordMap<CSSValue> getKeywords() {
        return keywords;
    }


    @Override
    public CSSValue parseValue(CSSTerm term, CascadeResolver resolver) {
        CSSValue value = super.parseValue(term, resolver);
        // The check runs after parsing, so 10% throws invalidValue while 2px or thin passes.
        if ((value.getCSSValueType() == CSSValue.CSS_PRIMITIVE_VALUE) && (((CSSPrimitiveValue)value).getPrimitiveType() == CSSPrimitiveValue.CSS_PERCENTAGE)) {
            throw CSSErrorFactory.invalidValue(value.getCSSText());
        }

        return value;
    }

    @Override
    public CSSValue computeValue(Element grandParent, CascadeResolver parent, String propertyOwnerName,
        CssProperty prop, CSSValue value, int selector) {

        // The width depends on another property of the same element, read through the resolver by
        // the index of border-bottom-style.
        CSSValue borderStyle = parent.getComputedValue(grandParent, propertyOwnerName, parent.getPropertyIndex(OperatorCode.BORDER_BOTTOM_STYLE));
        if (CSSValue.op_Equality(CssValues.CSSKeywords.NONE, borderStyle) ||
            CSSValue.op_Equality(CssValues.CSSKeywords.HIDDEN, borderStyle)) {
            // Example: border-bottom-style none with width 5px computes to 0, so the
            // negative-width check below is skipped.
            return CssValues.CSSKeywords.ZERO;
        }

        // negative widths fall back to medium
        CSSValueItem nItem = ValueConverter.tryCast(value, CSSValueItem.class);
        // The value is read in its own unit type, so -2px gives -2 and becomes medium, while 0 is
        // not negative and goes on.
        if ((nItem != null) &&
            (ValueConverter.isType(nItem, CSSFunctionValueItem.class) || ValueConverter.isType(nItem, CSSNumericItem.class)) &&
            (nItem.getFloatValue(nItem.getPrimitiveType()) < 0)) {
            return CssValues.CSSKeywords.MEDIUM;
        }

        // Keywords such as thin, and values that are not negative, reach the parent computation
        // unchanged.
        return super.computeValue(grandParent, parent, propertyOwnerName, prop, value, selector);
    }
}
