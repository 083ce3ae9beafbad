/*
 * Gives text-decoration-style its name, Key and a five-keyword table, with parsing inherited from
 * ColorKeywordParser. TextDecorationParser reads the table of whatever parser is registered under
 * this Key to decide which shorthand keywords are style tokens.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.properties;

import com.belvovio.metadata.internal.imaging.raster2.internal.collections.KeyedList;
import com.belvovio.metadata.internal.imaging.raster2.internal.keys.Key;
import com.belvovio.metadata.internal.c.a.i.internal.cssvalue.ColorKeywordParser;
import com.belvovio.metadata.internal.imaging.raster2.internal.values.CssValue;
import com.belvovio.metadata.internal.imaging.raster2.internal.values.keywords.Keywords;

public class TextDecorationStyleParser extends ColorKeywordParser {
    /**
     * Shared and static; filled once by the block below and returned by reference from
     * getKeywordTable.
     */
    private static KeyedList<CssValue> keywords = new KeyedList<>();

    static {
        keywords.put("solid", Keywords.SOLID);
        keywords.put("double", Keywords.DOUBLE);
        keywords.put("dotted", Keywords.DOTTED);
        keywords.put("dashed", Keywords.DASHED);
        keywords.put("wavy", Keywords.WAVY);
    }

    @Override
    public String getName() {
        return "text-decoration-style";
    }

    @Override
    public Key getKey() {
        return Key.TEXT_DECORATION_STYLE;
    }

    @Override
    public KeyedList<CssValue> getKeywordTable() {
        return keywords;
    }
}
