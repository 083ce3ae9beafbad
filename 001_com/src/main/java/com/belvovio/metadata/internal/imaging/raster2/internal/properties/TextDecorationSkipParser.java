/*
 * Supplies text-decoration-skip's name, Key and six-keyword table to ColorKeywordParser, which
 * performs the parsing. Unlike text-decoration-line, no parse override is added here to collect
 * tokens into a list.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.properties;

import com.belvovio.metadata.internal.imaging.raster2.internal.collections.KeyedList;
import com.belvovio.metadata.internal.imaging.raster2.internal.keys.Key;
import com.belvovio.metadata.internal.c.a.i.internal.cssvalue.ColorKeywordParser;
import com.belvovio.metadata.internal.imaging.raster2.internal.values.CssValue;
import com.belvovio.metadata.internal.imaging.raster2.internal.values.keywords.Keywords;

public class TextDecorationSkipParser extends ColorKeywordParser {
    /**
     * Static and filled once at class load; getKeywordTable returns this same shared instance.
     */
    private static KeyedList<CssValue> keywords = new KeyedList<>();

    static {
        keywords.put("none", Keywords.NONE);
        keywords.put("objects", Keywords.OBJECTS);
        keywords.put("spaces", Keywords.SPACES);
        keywords.put("ink", Keywords.INK);
        keywords.put("edges", Keywords.EDGES);
        keywords.put("box-decoration", Keywords.BOX_DECORATION);
    }

    @Override
    public String getName() {
        return "text-decoration-skip";
    }

    @Override
    public Key getKey() {
        return Key.TEXT_DECORATION_SKIP;
    }

    @Override
    public KeyedList<CssValue> getKeywordTable() {
        return keywords;
    }
}
