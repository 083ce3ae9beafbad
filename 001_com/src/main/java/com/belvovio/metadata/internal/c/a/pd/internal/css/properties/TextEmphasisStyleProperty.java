/*
 * Parses the text-emphasis-style property from a single term. The term is either a keyword from a
 * fixed table of eight shapes and fill modes, or text that CSSValueFactory turns into a value.
 * Unlike the position property, it reads only the term it is given and never follows getNext. The
 * property is inherited and starts as NONE.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.StringValueParser;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues.CSSKeywords;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CSSValueFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;

public class TextEmphasisStyleProperty extends StringValueParser {
    /**
     * Built once in the static block and shared by every instance. parseValue reads it through
     * getKeywords, so overriding getKeywords changes which keywords are accepted.
     */
    private static CssKeywordMap<CSSValue> propertyValues;

    static {
        propertyValues = new CssKeywordMap<CSSValue>(CSSValue.class);
        propertyValues.put("none", CSSKeywords.NONE);
        propertyValues.put("filled", CSSKeywords.FILLED);
        propertyValues.put("open", CSSKeywords.OPEN);
        propertyValues.put("dot", CSSKeywords.DOT);
        propertyValues.put("circle", CSSKeywords.CIRCLE);
        propertyValues.put("double-circle", CSSKeywords.DOUBLE_CIRCLE);
        propertyValues.put("triangle", CSSKeywords.TRIANGLE);
        propertyValues.put("sesame", CSSKeywords.SESAME);
    }

    @Override
    public String getName() {
        return "text-emphasis-style";
    }

    @Override
    public OperatorCode getCategory() {
        return OperatorCode.TextEmphasisStyle;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue getInitialValue() {
        return CSSKeywords.NONE;
    }

    @Override
    public CssKeywordMap<CSSValue> getKeywords() {
        return propertyValues;
    }

    @Override
    public CSSValue parseValue(CSSTerm value, CascadeResolver resolver) {
        // The term must be non-null, because getType is called on it directly. Type 36 goes to
        // CSSValueFactory.createValue with its text. Type 35 is looked up in the table, so
        // "sesame" gives SESAME. Any other type is rejected.
        switch (value.getType()) {
            case 36:
                return CSSValueFactory.createValue(value.getText());
            case 35:
                CSSValue item = getKeywords().get(value.getText());
                // An unknown keyword is reported by its text, while an unknown term type is
                // reported by its type.
                if (item == null)
                    throw unexpected(value.getText());

                return item;

            default:
                throw unexpected(value.getType());
        }
    }
}
