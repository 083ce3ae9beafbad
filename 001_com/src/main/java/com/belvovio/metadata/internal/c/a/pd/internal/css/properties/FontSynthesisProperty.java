/*
 * Parses the inherited font-synthesis property, whose keywords none, weight and style come from a
 * static map and whose initial value is the list weight style. parseValue resolves each term
 * through the base keyword parser and either returns none alone or builds a list of at most two
 * distinct keywords.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.constants.CSSKeywords;
import com.belvovio.metadata.internal.c.a.pd.internal.keywords.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSErrorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.CssKeywordProperty;

public class FontSynthesisProperty extends CssKeywordProperty {
    /**
     * Shared by all instances, filled once in the static block and returned by getValueMap.
     */
    private static final CssKeywordMap<CSSValue> valueMap = new CssKeywordMap<CSSValue>(CSSValue.class);
    static {
        valueMap.add("none", CSSKeywords.NONE);
        valueMap.add("weight", CSSKeywords.WEIGHT);
        valueMap.add("style", CSSKeywords.STYLE);
    }

    @Override
    public String getName() {
        return "font-synthesis";
    }

    @Override
    public OperatorCode getCategory() {
        return OperatorCode.FONT_SYNTHESIS;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue getInitialValue() {
        return new CSSValueList(new CSSValue[] { CSSKeywords.WEIGHT, CSSKeywords.STYLE });
    }

    @Override
    public CssKeywordMap<CSSValue> getValueMap() {
        return valueMap;
    }

    @Override
    public CSSValue parseValue(CSSTerm term, CascadeResolver resolver) {
        CSSValueList values = new CSSValueList();
        CSSValue prev = null;
        int idx = 0;
        // A null term skips the loop and yields an empty list.
        for (; term != null; term = term.getNext()) {
            switch (term.getTokenType()) {
                case 35:
                    CSSValue current = super.parseValue(term, resolver);
                    // "none" must stand alone
                    if (CSSValue.op_Equality(current, CSSKeywords.NONE)) {
                        // none is rejected whenever any term comes before or after it, so "weight
                        // none" fails at the second term.
                        if (term.getPrevious() != null || term.getNext() != null)
                            throw CSSErrorFactory.invalidValue(term.getStringValue());

                        return current;
                    }
                    // Only the previous value is compared, which is enough because the count check
                    // allows just two values; "weight weight" fails here.
                    if (CSSValue.op_Equality(prev, current))
                        throw CSSErrorFactory.invalidValue(term.getStringValue());

                    prev = current;
                    // The counter goes 1, 2, 3, so a third keyword, as in "weight style weight",
                    // fails here even though it differs from the one before it.
                    if (++idx > 2)
                        throw CSSErrorFactory.invalidValue(term.getStringValue());
                    values.add(current);
                    break;
                default:
                    throw CSSErrorFactory.unexpectedToken(term.getTokenType());
            }
        }
        return values;
    }
}
