/*
 * Defines the border-image-repeat property as a keyword property whose parsed value is always a
 * list. parseValue walks a chain of tokens and resolves each one against the four-keyword map
 * through the inherited keyword parser, keeping the results in token order. The default value is
 * also a one-item list, so callers see the same shape whether a value was declared or defaulted.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.core.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.core.html.engine.internal.values.CssValueList;
import com.belvovio.metadata.internal.core.html.engine.internal.values.CssValues.CssKeywords;

public class BorderImageRepeatProperty extends CssKeywordProperty {
    /**
     * Filled once when the class loads and shared by every instance; getKeywords returns this same
     * map, not a copy.
     */
    private static final KeywordMap<CssValue> borderImageRepeatValues =
            new KeywordMap<CssValue>();

    static {
        borderImageRepeatValues.add("stretch", CssKeywords.STRETCH);
        borderImageRepeatValues.add("repeat", CssKeywords.REPEAT);
        borderImageRepeatValues.add("round", CssKeywords.ROUND);
        borderImageRepeatValues.add("space", CssKeywords.SPACE);
    }

    @Override
    public String getName() {
        return "border-image-repeat";
    }

    @Override
    public int getId() {
        return 43;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        // A new list is built on each call, so no two callers share one default instance.
        return new CssValueList(CssKeywords.STRETCH);
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return borderImageRepeatValues;
    }

    @Override
    public CssValue parseValue(CssToken token, CssContext cssContext) {
        // A null token skips the loop and gives an empty list, while "repeat round" gives a
        // two-item list of REPEAT then ROUND.
        CssValueList retList = new CssValueList();
        CssToken currentToken = token;
        while (currentToken != null) {
            // Each token is parsed on its own, so if the inherited parser throws for one token, no
            // list is returned for the whole value.
            retList.add(super.parseValue(currentToken, cssContext));
            currentToken = currentToken.getNext();
        }
        return retList;
    }
}
