/*
 * Describes white-space as an inherited keyword property with five keywords, starting at normal,
 * whose parseValue turns the INITIAL keyword into that starting value so callers receive NORMAL
 * rather than INITIAL.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.embedded.markup.core.internal.collections.NameDictionary;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.embedded.markup.core.internal.csspropertybase.KeywordProperty;
import com.belvovio.metadata.internal.embedded.markup.core.internal.cssvalues.CssValue;
import com.belvovio.metadata.internal.embedded.markup.core.internal.cssvalues.constants.CssKeywords;
import com.belvovio.metadata.internal.embedded.markup.core.internal.styling.StyleContext;

public class WhiteSpaceProperty extends KeywordProperty {
    /**
     * Static table shared by all instances and filled once at class initialization.
     */
    private final static NameDictionary<CssValue> keywords;

    static {
        keywords = new NameDictionary<>();
        keywords.add("normal", CssKeywords.NORMAL);
        keywords.add("pre", CssKeywords.PRE);
        keywords.add("nowrap", CssKeywords.NOWRAP);
        keywords.add("pre-wrap", CssKeywords.PRE_WRAP);
        keywords.add("pre-line", CssKeywords.PRE_LINE);
    }

    @Override
    public String getPropertyName() {
        return "white-space";
    }

    @Override
    public int getCode() {
        return 283;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getInitialValue() {
        return CssKeywords.NORMAL;
    }

    @Override
    public NameDictionary<CssValue> getKeywords() {
        return keywords;
    }

    @Override
    public CssValue parseValue(CssToken token, StyleContext context) {
        CssValue value = super.parseValue(token, context);
        // Compared by identity against the shared constant; a parse yielding INITIAL returns
        // NORMAL, while every other result, keyword or not, is returned as the base class produced
        // it.
        if (value == CssKeywords.INITIAL)
            return getInitialValue();
        return value;
    }
}
