/*
 * Describes speech-rate as a non-inherited property accepting either one of seven rate keywords or
 * a value, starting at medium. parseValue lets the base class parse the token and then narrows
 * which numbers are allowed, rejecting any number value whose primitive type is not 1.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.embedded.markup.core.internal.collections.NameDictionary;
import com.belvovio.metadata.internal.embedded.markup.core.internal.cssom.NumberValue;
import com.belvovio.metadata.internal.css.parser.CssErrors;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.embedded.markup.core.internal.csspropertybase.KeywordOrValueProperty;
import com.belvovio.metadata.internal.embedded.markup.core.internal.cssvalues.CssValue;
import com.belvovio.metadata.internal.embedded.markup.core.internal.cssvalues.PrimitiveValue;
import com.belvovio.metadata.internal.embedded.markup.core.internal.cssvalues.constants.CssKeywords;
import com.belvovio.metadata.internal.embedded.markup.core.internal.styling.StyleContext;
import com.belvovio.metadata.internal.embedded.markup.core.internal.typing.TypeChecks;

public class SpeechRateProperty extends KeywordOrValueProperty {
    private final static NameDictionary<CssValue> keywords;

    static {
        // Besides the five absolute steps from x-slow to x-fast, the table holds the relative
        // faster and slower.
        keywords = new NameDictionary<>();
        keywords.add("x-slow", CssKeywords.X_SLOW);
        keywords.add("slow", CssKeywords.SLOW);
        keywords.add("medium", CssKeywords.MEDIUM);
        keywords.add("fast", CssKeywords.FAST);
        keywords.add("x-fast", CssKeywords.X_FAST);
        keywords.add("faster", CssKeywords.FASTER);
        keywords.add("slower", CssKeywords.SLOWER);
    }

    @Override
    public String getPropertyName() {
        return "speech-rate";
    }

    @Override
    public int getCode() {
        return 235;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        // medium is the middle of the five absolute steps in the table.
        return CssKeywords.MEDIUM;
    }

    @Override
    public NameDictionary<CssValue> getKeywords() {
        return keywords;
    }

    @Override
    public CssValue parseValue(CssToken token, StyleContext context) {
        // Keywords and non-number results from the base parse pass through unchanged.
        CssValue value = super.parseValue(token, context);
        if (TypeChecks.isInstanceOf(value, NumberValue.class)) {
            // The error reports the original token's type, not the parsed value's primitive type.
            if (((PrimitiveValue) value).getPrimitiveType() != 1)
                throw CssErrors.invalidTokenType(token.getTokenType());
        }
        return value;
    }
}
