/*
 * Supplies column-rule-style as a non-inherited keyword property with the ten border style
 * keywords and a none default; the keyword base class reads the map returned by getKeywords to
 * convert identifiers.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.lib.engine.core.internal.values.CssConstants.CssKeywords;
import com.belvovio.metadata.internal.lib.engine.core.internal.values.CssValue;

public class ColumnRuleStyleProperty
        extends CssKeywordProperty {
    /**
     * Shared static table filled once; it holds the same ten keywords in the same order as a
     * border style list, mapping each to its CssKeywords constant.
     */
    private static final KeywordMap<CssValue> borderStyleKeywords = new KeywordMap<>();

    static {
        borderStyleKeywords.add("none", CssKeywords.NONE);
        borderStyleKeywords.add("hidden", CssKeywords.HIDDEN);
        borderStyleKeywords.add("dotted", CssKeywords.DOTTED);
        borderStyleKeywords.add("dashed", CssKeywords.DASHED);
        borderStyleKeywords.add("solid", CssKeywords.SOLID);
        borderStyleKeywords.add("double", CssKeywords.DOUBLE);
        borderStyleKeywords.add("groove", CssKeywords.GROOVE);
        borderStyleKeywords.add("ridge", CssKeywords.RIDGE);
        borderStyleKeywords.add("inset", CssKeywords.INSET);
        borderStyleKeywords.add("outset", CssKeywords.OUTSET);
    }

    @Override
    public String getName() {
        return "column-rule-style";
    }

    @Override
    public int getId() {
        return 78;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        // The default is none, so a column rule with no style set has no visible style.
        return CssKeywords.NONE;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return borderStyleKeywords;
    }
}
