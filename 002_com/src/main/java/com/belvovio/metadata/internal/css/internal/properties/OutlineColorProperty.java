/*
 * Adds the invert keyword to the shared color parsing for outline-color. ColorPropertyBase obtains
 * the extra keyword through getExtraValues.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.css.engine.core.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue;
import com.belvovio.metadata.internal.css.engine.core.internal.color.ColorPropertyBase;
import com.belvovio.metadata.internal.css.engine.core.internal.maps.ColorMap;
import com.belvovio.metadata.internal.css.engine.core.internal.codes.CssPropertyCode;

public class OutlineColorProperty extends ColorPropertyBase {
    /**
     * Holds only invert. Whatever else is accepted as a color is decided by ColorPropertyBase, not
     * by this map.
     */
    private static ColorMap<CssValue> valueMap = new ColorMap<CssValue>();

    static {
        valueMap.put("invert", CssKeywordValues.INVERT);
    }

    @Override
    public String getName() {
        return "outline-color";
    }

    @Override
    public CssPropertyCode getId() {
        return CssPropertyCode.OUTLINE_COLOR;
    }

    @Override
    protected ColorMap<CssValue> getExtraValues() {
        return valueMap;
    }
}
