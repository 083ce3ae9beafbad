/*
 * Describes the text-combine-upright property for LengthKeywordParser: its name, its Key and a
 * two-keyword table of none and all, with all parsing inherited.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.properties;

import com.belvovio.metadata.internal.imaging.raster2.internal.collections.KeyedList;
import com.belvovio.metadata.internal.imaging.raster2.internal.keys.Key;
import com.belvovio.metadata.internal.c.a.i.internal.cssvalue.LengthKeywordParser;
import com.belvovio.metadata.internal.imaging.raster2.internal.values.CssValue;
import com.belvovio.metadata.internal.imaging.raster2.internal.values.keywords.Keywords;

public class TextCombineUprightParser extends LengthKeywordParser {
    /**
     * Static and shared by all instances; the static block fills it once at class load, before
     * getKeywordTable can return it.
     */
    private static KeyedList<CssValue> keywords = new KeyedList<>();

    static {
        keywords.put("none", Keywords.NONE);
        keywords.put("all", Keywords.ALL);
    }

    @Override
    public String getName() {
        return "text-combine-upright";
    }

    @Override
    public Key getKey() {
        return Key.TEXT_COMBINE_UPRIGHT;
    }

    @Override
    public KeyedList<CssValue> getKeywordTable() {
        return keywords;
    }
}
