/*
 * Parses box-shadow by walking a linked chain of tokens through getNext and collecting one
 * CssValueList. Commas become separator entries, shadow keywords map through a static table, other
 * identifiers are parsed as colors by property 72, and every other token goes to the base class
 * parser. A type 12 token stops parsing and returns inherit.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.lib.engine.core.internal.values.CssConstants.CssKeywords;
import com.belvovio.metadata.internal.lib.engine.core.internal.values.CssValue;
import com.belvovio.metadata.internal.lib.engine.core.internal.values.CssValueList;
import com.belvovio.metadata.internal.lib.engine.core.ms.System.StringHelper;

public class BoxShadowProperty
        extends CompositeKeywordProperty {
    private static final KeywordMap<CssValue> shadowKeywords = new KeywordMap<>();

    static {
        shadowKeywords.add("none", CssKeywords.NONE);
        shadowKeywords.add("inset", CssKeywords.INSET);
    }

    @Override
    public String getName() {
        return "box-shadow";
    }

    @Override
    public int getId() {
        return 67;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        // Builds a new one-element list on each call instead of sharing a constant, so callers
        // that change the list do not alter later defaults.
        return new CssValueList(CssKeywords.NONE);
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return shadowKeywords;
    }

    @Override
    public CssValue parseValue(CssToken token, CssContext context) {
        CssValue cssValue = null;

        CssValueList valueList = new CssValueList();

        // A null starting token ends the loop at once and yields an empty list, not the default.
        while (token != null) {
            switch (token.getTokenType()) {
                // A type 0 token adds a COMMA entry, keeping the boundaries between shadows inside
                // the single flat list.
                case 0:
                    valueList.add(CssKeywords.COMMA);
                    break;

                // Returns straight away, discarding any values already collected; for example,
                // tokens "inset" then type 12 give inherit, not a list.
                case 12:
                    return CssKeywords.INHERIT;
                case 35:
                    String str = StringHelper.toLowerInvariant(token.getText());
                    // Lookup uses the lowercased text, so "INSET" and "inset" both map to
                    // CssKeywords.INSET.
                    CssValue value = (CssValue) getKeywords().get(str);
                    if (value != null) {
                        valueList.add(value);
                        break;
                    }

                    // identifiers that are not shadow keywords are parsed as colors
                    valueList.add(context.getProperty(72).parseValue(token, context));
                    break;


                // Numeric and other tokens are parsed one at a time by CompositeKeywordProperty,
                // which sees only the current token, not the whole chain.
                default:
                    valueList.add(super.parseValue(token, context));
                    break;
            }
            token = token.getNext();
        }
        // Always returns a list unless a type 12 token was met, even when it holds a single value.
        cssValue = valueList;


        return cssValue;
    }
}
