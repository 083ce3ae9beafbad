/*
 * Describes pitch. Frequency parsing comes from FrequencyPropertyBase, and this class adds a table
 * of five named pitch levels, each mapped to a shared keyword value.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.css.html.engine.internal.codes.CssPropertyCode;
import com.belvovio.metadata.internal.css.html.engine.internal.collections.ColorMap;
import com.belvovio.metadata.internal.c.a.i.internal.color.FrequencyPropertyBase;
import com.belvovio.metadata.internal.css.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.css.html.engine.internal.values.keywords.CssKeywordValues;

public class PitchProperty extends FrequencyPropertyBase {
    /**
     * Static and shared by all instances. It is filled in the static block, which runs after this
     * initializer because it comes later in the text, and getKeywords hands out this map itself.
     */
    private static ColorMap<CssValue> pitchKeywords = new ColorMap<CssValue>();

    @Override
    public String getName() {
        return "pitch";
    }

    @Override
    public CssPropertyCode getPropertyId() {
        return CssPropertyCode.PITCH;
    }

    @Override
    public ColorMap<CssValue> getKeywords() {
        return pitchKeywords;
    }

    static {
        pitchKeywords.put("x-low", CssKeywordValues.X_LOW);
        pitchKeywords.put("low", CssKeywordValues.LOW);
        pitchKeywords.put("medium", CssKeywordValues.MEDIUM);
        pitchKeywords.put("high", CssKeywordValues.HIGH);
        pitchKeywords.put("x-high", CssKeywordValues.X_HIGH);
    }
}
