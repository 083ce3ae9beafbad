/*
 * Parses the text-emphasis-position property into a list of keyword values, one per term, using a
 * fixed table of four position keywords. The property is inherited, and its initial value is the
 * two-item list OVER, RIGHT. parseValue walks the linked term chain itself and passes each single
 * term to the inherited keyword parsing, collecting the results in order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.CssKeywordProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues.CSSKeywords;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;

public class TextEmphasisPositionProperty extends CssKeywordProperty {
    /**
     * Static, so the table is built once when the class loads and every instance shares it.
     */
    private static CssKeywordMap<CSSValue> propertyValues;

    static {
        propertyValues = new CssKeywordMap<CSSValue>(CSSValue.class);
        propertyValues.put("over", CSSKeywords.OVER);
        propertyValues.put("under", CSSKeywords.UNDER);
        propertyValues.put("right", CSSKeywords.RIGHT);
        propertyValues.put("left", CSSKeywords.LEFT);
    }

    @Override
    public String getName() {
        return "text-emphasis-position";
    }

    @Override
    public OperatorCode getCategory() {
        return OperatorCode.TextEmphasisPosition;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue getInitialValue() {
        // Each call builds a new list, so callers never share one initial-value instance.
        return new CSSValueList(new CSSValue[] { CSSKeywords.OVER, CSSKeywords.RIGHT });
    }

    @Override
    public CssKeywordMap<CSSValue> getKeywords() {
        return propertyValues;
    }

    @Override
    public CSSValue parseValue(CSSTerm term, CascadeResolver resolver) {
        CSSValueList list = new CSSValueList();
        // Terms are not checked for commas or for count, and each term in the chain becomes one
        // entry. Example: "under left" gives the list UNDER, LEFT. A null first term yields an
        // empty list.
        for (CSSTerm value = term; value != null; value = value.getNext()) {
            list.add(super.parseValue(value, resolver));
        }

        return list;
    }
}
