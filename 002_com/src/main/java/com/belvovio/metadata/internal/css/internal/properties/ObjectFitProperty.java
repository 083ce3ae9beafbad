/*
 * Declares object-fit as a keyword-only inherited property with five accepted values. All parsing
 * is left to CssInheritedPropertyBase, which receives the keyword set through getValueMap.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.css.engine.core.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssInheritedPropertyBase;
import com.belvovio.metadata.internal.css.engine.core.internal.maps.ColorMap;
import com.belvovio.metadata.internal.css.engine.core.internal.codes.CssPropertyCode;

public class ObjectFitProperty extends CssInheritedPropertyBase {
    /**
     * Static and filled once at class load, so every instance shares these five entries. The
     * hyphenated scale-down key is stored exactly as written.
     */
    private static ColorMap<CssValue> valueMap = new ColorMap<CssValue>();

    static {
        valueMap.put("fill", CssKeywordValues.FILL);
        valueMap.put("contain", CssKeywordValues.CONTAIN);
        valueMap.put("cover", CssKeywordValues.COVER);
        valueMap.put("none", CssKeywordValues.NONE);
        valueMap.put("scale-down", CssKeywordValues.SCALE_DOWN);
    }

    @Override
    public String getName() {
        return "object-fit";
    }

    @Override
    public CssPropertyCode getId() {
        return CssPropertyCode.OBJECT_FIT;
    }

    @Override
    public ColorMap<CssValue> getValueMap() {
        return valueMap;
    }
}
