/*
 * Parses text-emphasis-position into a ValueList by walking the token chain through getNext. Each
 * token is resolved with the inherited ColorKeywordParser.parse, which has the four-keyword table
 * here available.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.properties;

import com.belvovio.metadata.internal.imaging.raster2.internal.collections.KeyedList;
import com.belvovio.metadata.internal.imaging.raster2.internal.keys.Key;
import com.belvovio.metadata.internal.c.a.i.internal.cssvalue.ColorKeywordParser;
import com.belvovio.metadata.internal.imaging.raster2.internal.css.StyleSheetContext;
import com.belvovio.metadata.internal.imaging.raster2.internal.syntax.Token;
import com.belvovio.metadata.internal.imaging.raster2.internal.values.CssValue;
import com.belvovio.metadata.internal.imaging.raster2.internal.values.ValueList;
import com.belvovio.metadata.internal.imaging.raster2.internal.values.keywords.Keywords;

public class TextEmphasisPositionParser extends ColorKeywordParser {
    private static KeyedList<CssValue> keywords = new KeyedList<>();

    static {
        keywords.put("over", Keywords.OVER);
        keywords.put("under", Keywords.UNDER);
        keywords.put("right", Keywords.RIGHT);
        keywords.put("left", Keywords.LEFT);
    }

    @Override
    public String getName() {
        return "text-emphasis-position";
    }

    @Override
    public Key getKey() {
        return Key.TEXT_EMPHASIS_POSITION;
    }

    @Override
    public KeyedList<CssValue> getKeywordTable() {
        return keywords;
    }

    @Override
    public CssValue parse(Token value, StyleSheetContext context) {
        ValueList list = new ValueList();

        // The null test comes first, so a null value gives an empty list; two tokens give a
        // two-entry list in token order.
        for (Token node = value; node != null; node = node.getNext()) {
            list.add(super.parse(node, context));
        }

        // No check limits the count or combination of entries; each token adds exactly one.
        return list;
    }
}
