/*
 * Describes text-underline-position by name, property code and a table of five keywords mapped to
 * shared keyword values. Parsing comes from CssInheritedPropertyBase.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.css.html.engine.internal.codes.CssPropertyCode;
import com.belvovio.metadata.internal.css.html.engine.internal.collections.ColorMap;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssInheritedPropertyBase;
import com.belvovio.metadata.internal.css.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.css.html.engine.internal.values.keywords.CssKeywordValues;

public class TextUnderlinePositionProperty extends CssInheritedPropertyBase {
    /**
     * "left" and "right" map to the same LEFT and RIGHT constants that the background-position
     * table uses. A value parsed for either property therefore compares equal by identity.
     */
    private static ColorMap<CssValue> underlinePositionKeywords = new ColorMap<CssValue>();

    @Override
    public String getName() {
        return "text-underline-position";
    }

    @Override
    public CssPropertyCode getPropertyId() {
        return CssPropertyCode.TEXT_UNDERLINE_POSITION;
    }

    @Override
    public ColorMap<CssValue> getKeywords() {
        return underlinePositionKeywords;
    }

    static {
        // The static block runs once when the class is initialized, after the map field above has
        // been created.
        underlinePositionKeywords.put("auto", CssKeywordValues.AUTO);
        underlinePositionKeywords.put("alphabetic", CssKeywordValues.ALPHABETIC);
        underlinePositionKeywords.put("below", CssKeywordValues.BELOW);
        underlinePositionKeywords.put("left", CssKeywordValues.LEFT);
        underlinePositionKeywords.put("right", CssKeywordValues.RIGHT);
    }
}
