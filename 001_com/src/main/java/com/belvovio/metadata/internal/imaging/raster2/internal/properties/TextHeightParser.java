/*
 * Gives text-height its name, Key and four-keyword table of auto, font-size, text-size and
 * max-size. All parsing is inherited from ColorKeywordParser through getKeywordTable.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.properties;

import com.belvovio.metadata.internal.imaging.raster2.internal.collections.KeyedList;
import com.belvovio.metadata.internal.imaging.raster2.internal.keys.Key;
import com.belvovio.metadata.internal.c.a.i.internal.cssvalue.ColorKeywordParser;
import com.belvovio.metadata.internal.imaging.raster2.internal.values.CssValue;
import com.belvovio.metadata.internal.imaging.raster2.internal.values.keywords.Keywords;

public class TextHeightParser extends ColorKeywordParser {
    /**
     * Static and filled once when the class loads, so every instance returns the same table from
     * getKeywordTable.
     */
    private static KeyedList<CssValue> keywords = new KeyedList<>();

    static {
        keywords.put("auto", Keywords.AUTO);
        keywords.put("font-size", Keywords.FONT_SIZE);
        keywords.put("text-size", Keywords.TEXT_SIZE);
        keywords.put("max-size", Keywords.MAX_SIZE);
    }

    @Override
    public String getName() {
        return "text-height";
    }

    @Override
    public Key getKey() {
        return Key.TEXT_HEIGHT;
    }

    @Override
    public KeyedList<CssValue> getKeywordTable() {
        return keywords;
    }
}
