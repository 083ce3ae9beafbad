/*
 * Describes the non-inherited border-image-slice property, whose parsed value is a CssValueList
 * built by running the inherited composite-keyword parser over each sibling token in turn. The
 * only keyword registered is fill, kept in a static map that all instances share.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.s.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.s.internal.values.CssValueList;
import com.belvovio.metadata.internal.c.a.s.internal.values.CssValues.CssKeywords;

public class BorderImageSliceProperty extends CompositeKeywordProperty {
    /**
     * Filled once by the static initializer and returned by getKeywordMap, so every instance sees
     * the same map.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    @Override
    public String getPropertyName() {
        return "border-image-slice";
    }

    @Override
    public int getId() {
        return 44;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        // A new list is built on each call, holding the single default slice keyword.
        return new CssValueList(CssKeywords.DEFAULT_BORDER_IMAGE_SLICE);
    }

    @Override
    public KeywordMap<CssValue> getKeywordMap() {
        return keywords;
    }

    // Each token of the value is parsed on its own and collected into one list.
    @Override
    public CssValue parseValue(CssToken token, CssContext context) {
        // A null first token skips the loop and yields an empty list.
        CssValueList list = new CssValueList();
        while (token != null) {
            list.add(super.parseValue(token, context));
            token = token.getNext();
        }
        return list;
    }

    static {
        keywords.add("fill", CssKeywords.FILL);
    }
}
