/*
 * Parses text-decoration-line as a list. Each token in the getNext chain is passed in turn to the
 * inherited ColorKeywordParser.parse, which has this class's five-keyword table available. The
 * results are gathered in one ValueList.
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

public class TextDecorationLineParser extends ColorKeywordParser {
    private static KeyedList<CssValue> keywords = new KeyedList<>();

    static {
        keywords.put("none", Keywords.NONE);
        keywords.put("underline", Keywords.UNDERLINE);
        keywords.put("overline", Keywords.OVERLINE);
        keywords.put("line-through", Keywords.LINE_THROUGH);
        keywords.put("blink", Keywords.BLINK);
    }

    @Override
    public String getName() {
        return "text-decoration-line";
    }

    @Override
    public Key getKey() {
        return Key.TEXT_DECORATION_LINE;
    }

    @Override
    public KeyedList<CssValue> getKeywordTable() {
        return keywords;
    }

    @Override
    public CssValue parse(Token value, StyleSheetContext context) {
        ValueList list = new ValueList();

        // A do-while, so the first token is parsed before any null test; value must be non-null,
        // and a single token still yields a one-element list.
        do {
            list.add(super.parse(value, context));
            value = value.getNext();
        } while (value != null);

        // The list is returned even with one entry, so this parser hands back a ValueList rather
        // than a bare keyword.
        return list;
    }
}
