/*
 * Defines the non-inherited border-right-style longhand as a keyword property. Its allowed values
 * come from a single static map of ten style keywords, and none is both the initial value and the
 * resolved form of initial.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CssProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.CssKeywordProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues.CSSKeywords;
import com.belvovio.metadata.internal.c.a.pd.internal.css.keywords.CssKeywordMap;

public class BorderRightStyleProperty extends CssKeywordProperty {
    /**
     * Shared by every instance and filled once by the static block below. The field must stay
     * above that block: Java runs static initializers in textual order, so the block would
     * otherwise see null.
     */
    private static CssKeywordMap<CSSValue> keywords = new CssKeywordMap<>(CSSValue.class);

    @Override
    public String getName() {
        return "border-right-style";
    }

    @Override
    public OperatorCode getKind() {
        return OperatorCode.BorderRightStyle;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        return CSSKeywords.NONE;
    }

    @Override
    public CssKeywordMap<CSSValue> getKeywords() {
        return keywords;
    }

    @Override
    public CSSValue resolveValue(Element element, CascadeResolver cascadeResolver, String name, CssProperty cssProperty, CSSValue value, int flags) {
        // Only a value that CSSValue.op_Equality judges equal to INITIAL is replaced by NONE.
        // Every other value goes to CssKeywordProperty.resolveValue unchanged.
        return CSSValue.op_Equality(value, CSSKeywords.INITIAL) ? CSSKeywords.NONE : super.resolveValue(element, cascadeResolver, name, cssProperty, value, flags);
    }

    static {
        keywords.add("none", CSSKeywords.NONE);
        keywords.add("hidden", CSSKeywords.HIDDEN);
        keywords.add("dotted", CSSKeywords.DOTTED);
        keywords.add("dashed", CSSKeywords.DASHED);
        keywords.add("solid", CSSKeywords.SOLID);
        keywords.add("double", CSSKeywords.DOUBLE);
        keywords.add("groove", CSSKeywords.GROOVE);
        keywords.add("ridge", CSSKeywords.RIDGE);
        keywords.add("inset", CSSKeywords.INSET);
        keywords.add("outset", CSSKeywords.OUTSET);
    }
}
