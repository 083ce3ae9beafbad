/*
 * Parses and resolves the border-image-width value as a list. parseValue hands each token in the
 * chain to the base keyword parser and collects the results, and resolveValue widens that list to
 * four entries before the base class resolves it. The only keyword of its own is auto, which is
 * registered in the shared keyword map when the class loads.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.shared.system.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.core.shared.system.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.shared.system.internal.values.CssExpression;
import com.belvovio.metadata.internal.core.shared.system.internal.values.CssValue;
import com.belvovio.metadata.internal.core.shared.system.internal.values.CssValueList;
import com.belvovio.metadata.internal.core.shared.system.internal.values.CssValues;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.core.shared.system.internal.types.CssValidityCheck;
import com.belvovio.metadata.internal.typemap.KeywordMap;

public class BorderImageWidthProperty extends CompositeKeywordProperty {
    /**
     * Shared by every instance and filled by the static block; getKeywords returns this same map.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    @Override
    public String getPropertyName() {
        return "border-image-width";
    }

    @Override
    public int getPropertyId() {
        return 46;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        // This is a one-entry list rather than a bare keyword, so the initial value has the same
        // list shape that parseValue produces.
        return new CssValueList(CssValues.CssKeywords.ONE);
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    @Override
    public CssValue parseValue(CssToken token, CssContext context) {
        // A null starting token yields an empty list. Otherwise the chain is walked through
        // getNext until it ends, giving one parsed value per token.
        CssValueList valueList = new CssValueList();
        while (token != null) {
            CssToken token2 = token;
            CssValue cssValue = super.parseValue(token2, context);
            valueList.add(cssValue);
            token = token2.getNext();
        }
        return valueList;
    }

    @Override
    public CssValue resolveValue(CssExpression expression, CssContext context, String name, CssValidityCheck validity, CssValue value, int index) {
        CssValue val = value;
        // The cast assumes the value came from parseValue. A list of exactly four entries goes to
        // the base class unchanged.
        CssValueList vals = (CssValueList) value;
        // fewer than four values are expanded to one per side
        if (vals.getLength() != 4) {
            Collection2 array = expandToFourValues(new ItemList(vals), CssValue.class);
            val = new CssValueList(array);
        }
        return super.resolveValue(expression, context, name, validity, val, index);
    }

    static {
        keywords.put("auto", CssValues.CssKeywords.AUTO);
    }
}
