/*
 * Defines move-to, id 177, as a non-inherited keyword property that knows "normal" and "here" and
 * starts at NORMAL. Its parseValue override accepts only type-35 tokens. A text that normalises to
 * a known keyword yields the shared constant, and any other text becomes a CssIdentifier, so free
 * names are accepted alongside the keywords.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.core.markup.engine.internal.types.CssIdentifier;
import com.belvovio.metadata.internal.core.markup.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.core.markup.engine.internal.values.keywords.CssKeywords;
import com.belvovio.metadata.internal.core.markup.engine.ms.System.StringHelper;

public class MoveToProperty extends CssKeywordProperty {
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    static {
        keywords.add("normal", CssKeywords.NORMAL);
        keywords.add("here", CssKeywords.HERE);
    }

    @Override
    public String getPropertyName() {
        return "move-to";
    }

    @Override
    public int getPropertyId() {
        return 177;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return CssKeywords.NORMAL;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    @Override
    public CssValue parseValue(CssToken token, CssContext context) {
        switch (token.getTokenType()) {
            case 35:
                // Known keywords map to their values; any other identifier is kept as-is
                CssValue value = getKeywords().lookup(StringHelper.normalizeCase(token.getText()));
                if (value != null) {
                    return value;
                }
                // The identifier keeps the token's own text, not the normalised form used for the
                // lookup; for example, "sidebar", which is not in the map, becomes an identifier
                // holding exactly "sidebar".
                return CssIdentifier.create(token.getText());

            default:
                // Every other token type fails with the exception built by unexpectedTokenType.
                throw unexpectedTokenType(token.getTokenType());
        }
    }
}
