/*
 * Parses the text-align property through the inherited ColorKeywordParser logic with its own
 * keyword table. It then post-processes the result so that Keywords.INITIAL is replaced by the
 * left default.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.properties;

import com.belvovio.metadata.internal.imaging.raster2.internal.collections.KeyedList;
import com.belvovio.metadata.internal.imaging.raster2.internal.keys.Key;
import com.belvovio.metadata.internal.c.a.i.internal.cssvalue.ColorKeywordParser;
import com.belvovio.metadata.internal.imaging.raster2.internal.css.StyleSheetContext;
import com.belvovio.metadata.internal.imaging.raster2.internal.syntax.Token;
import com.belvovio.metadata.internal.imaging.raster2.internal.values.CssValue;
import com.belvovio.metadata.internal.imaging.raster2.internal.values.keywords.Keywords;

public class TextAlignParser extends ColorKeywordParser {
    private static KeyedList<CssValue> keywords = new KeyedList<>();

    static {
        keywords.put("left", Keywords.LEFT);
        keywords.put("right", Keywords.RIGHT);
        keywords.put("center", Keywords.CENTER);
        keywords.put("justify", Keywords.JUSTIFY);
        // A second spelling for center: both "center" and "middle" resolve to the same
        // Keywords.CENTER value, so the table has five keys but four distinct values.
        keywords.put("middle", Keywords.CENTER);
    }

    @Override
    public String getName() {
        return "text-align";
    }

    @Override
    public Key getKey() {
        return Key.TEXT_ALIGN;
    }

    /**
     * Supplies the value that parse substitutes for INITIAL, which is always Keywords.LEFT.
     */
    public CssValue getDefaultValue() {
        return Keywords.LEFT;
    }

    @Override
    public KeyedList<CssValue> getKeywordTable() {
        return keywords;
    }

    @Override
    public CssValue parse(Token value, StyleSheetContext context) {
        CssValue result = super.parse(value, context);
        // Identity comparison, so only the shared Keywords.INITIAL instance is replaced: an
        // INITIAL result becomes LEFT, while CENTER or JUSTIFY pass through unchanged.
        return (result == Keywords.INITIAL) ? getDefaultValue() : result;
    }
}
