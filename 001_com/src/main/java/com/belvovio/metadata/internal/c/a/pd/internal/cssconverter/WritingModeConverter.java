/*
 * Refines the horizontalTb writing-mode keyword using the resolved kind of property 61: kind 80
 * yields LR_TB and kind 122 yields RL_TB.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cssconverter;

import com.belvovio.metadata.internal.c.a.pd.internal.converters.KeywordPropertyConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.style.PropertyResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CssKeywordFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.values.Value;

public class WritingModeConverter extends KeywordPropertyConverter {
    public WritingModeConverter(int rmlPropertyId) {
        super(rmlPropertyId);
    }

    @Override
    public Value convertKeyword(CSSValue value, PropertyResolver resolver) {
        if (CSSValue.op_Equality(value, CssValues.CSSKeywords.horizontalTb)) {
            // Any other kind falls out of the switch, and every keyword other than horizontalTb
            // skips it; both cases go to the KeywordPropertyConverter base. Property 61 is the
            // same one FloatConverter consults, where kind 80 likewise puts inlineStart on LEFT.
            switch (resolver.resolveValue(61).getKind()) {
                case 80:
                    return CssKeywordFactory.create(79, "LR_TB");
                case 122:
                    return CssKeywordFactory.create(121, "RL_TB");
            }
        }
        return super.convertKeyword(value, resolver);
    }
}
