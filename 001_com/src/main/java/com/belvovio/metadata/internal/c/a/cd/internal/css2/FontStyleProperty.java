/*
 * Defines the inherited font-style property, whose accepted keywords are normal, italic and
 * oblique and whose default is normal. Keyword matching comes from CssEnumProperty through
 * getKeywords. resolveValue only adds one step on top: it maps the INITIAL keyword to that
 * default.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css2;

import com.belvovio.metadata.internal.external.engine.html.internal.cssnames.CssPropertyName;
import com.belvovio.metadata.internal.external.engine.html.internal.cssparser.CssNode;
import com.belvovio.metadata.internal.external.engine.html.internal.cssproperty.CssEnumProperty;
import com.belvovio.metadata.internal.external.engine.html.internal.cssvalue.CssValue;
import com.belvovio.metadata.internal.external.engine.html.internal.cssvalue.CssValues;
import com.belvovio.metadata.internal.external.engine.html.internal.lookup.KeywordMap;
import com.belvovio.metadata.internal.external.engine.html.internal.style.StyleResolver;

public class FontStyleProperty extends CssEnumProperty {
    /**
     * Filled once in the static block and shared by every instance; getKeywords hands out this
     * same map, not a copy.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap<>();

    static {
        keywords.add("normal", CssValues.CssKeywords.NORMAL);
        keywords.add("italic", CssValues.CssKeywords.ITALIC);
        keywords.add("oblique", CssValues.CssKeywords.OBLIQUE);
    }

    @Override
    public String getName() {
        return "font-style";
    }

    @Override
    public CssPropertyName getKind() {
        return CssPropertyName.FONT_STYLE;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssValues.CssKeywords.NORMAL;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    @Override
    public CssValue resolveValue(CssNode node, StyleResolver styleResolver) {
        CssValue value = super.resolveValue(node, styleResolver);
        // The check compares by identity with the shared INITIAL constant. When the base
        // resolution yields it, the caller gets NORMAL, the same value as getDefaultValue. Any
        // other result, including null, passes through unchanged.
        if (value == CssValues.CssKeywords.INITIAL) {
            return getDefaultValue();
        }

        return value;
    }
}
