/*
 * Defines text-emphasis-position, id 251, as an inherited keyword property with the keywords over,
 * under, right and left. Its value is a CssValueList: parseValue walks the whole token chain,
 * parses each token with the inherited keyword parser, and collects the results in order. The
 * initial value is the list OVER, RIGHT.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.core.markup.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.core.markup.engine.internal.values.CssValueList;
import com.belvovio.metadata.internal.core.markup.engine.internal.values.keywords.CssKeywords;

public class TextEmphasisPositionProperty extends CssKeywordProperty {
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    static {
        keywords.add("over", CssKeywords.OVER);
        keywords.add("under", CssKeywords.UNDER);
        keywords.add("right", CssKeywords.RIGHT);
        keywords.add("left", CssKeywords.LEFT);
    }

    @Override
    public String getPropertyName() {
        return "text-emphasis-position";
    }

    @Override
    public int getPropertyId() {
        return 251;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getInitialValue() {
        // A new list is built on each call, so callers never share one initial-value instance.
        return new CssValueList(CssKeywords.OVER, CssKeywords.RIGHT);
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    @Override
    public CssValue parseValue(CssToken token, CssContext context) {
        // Each token in the chain is parsed on its own and collected into one list
        CssValueList result = new CssValueList();
        // For example, tokens "under" then "left" give a two-entry list holding what the parent
        // parser returns for each, in that order.
        for (CssToken t = token; t != null; t = t.getNext()) {
            result.add(super.parseValue(t, context));
        }
        return result;
    }
}
