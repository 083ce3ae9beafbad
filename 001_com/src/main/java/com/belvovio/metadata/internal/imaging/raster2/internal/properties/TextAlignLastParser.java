/*
 * Maps the text-align-last property to its Key and a fixed table of seven keywords.
 * ColorKeywordParser reads that table through getKeywordTable, so all parsing is inherited.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.properties;

import com.belvovio.metadata.internal.imaging.raster2.internal.collections.KeyedList;
import com.belvovio.metadata.internal.imaging.raster2.internal.keys.Key;
import com.belvovio.metadata.internal.c.a.i.internal.cssvalue.ColorKeywordParser;
import com.belvovio.metadata.internal.imaging.raster2.internal.values.CssValue;
import com.belvovio.metadata.internal.imaging.raster2.internal.values.keywords.Keywords;

public class TextAlignLastParser extends ColorKeywordParser {
    /**
     * Static and shared by every instance. The static block fills it once when the class loads,
     * and getKeywordTable hands out this same reference, so a change made through it is seen by
     * all callers.
     */
    private static KeyedList<CssValue> keywords = new KeyedList<>();

    static {
        keywords.put("auto", Keywords.AUTO);
        keywords.put("start", Keywords.START);
        keywords.put("end", Keywords.END);
        keywords.put("left", Keywords.LEFT);
        keywords.put("right", Keywords.RIGHT);
        keywords.put("center", Keywords.CENTER);
        keywords.put("justify", Keywords.JUSTIFY);
    }

    @Override
    public String getName() {
        return "text-align-last";
    }

    @Override
    public Key getKey() {
        return Key.TEXT_ALIGN_LAST;
    }

    @Override
    public KeyedList<CssValue> getKeywordTable() {
        return keywords;
    }
}
