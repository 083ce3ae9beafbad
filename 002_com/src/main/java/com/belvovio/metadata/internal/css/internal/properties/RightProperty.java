/*
 * Declares the right property for CssPropertyBase: its name, its property code and a keyword table
 * that holds only auto, passed on through getKeywords. Every other value form is left to the base
 * class.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.c.a.i.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.i.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssPropertyBase;
import com.belvovio.metadata.internal.c.a.i.internal.collections.ColorMap;
import com.belvovio.metadata.internal.c.a.i.internal.codes.CssPropertyCode;

public class RightProperty extends CssPropertyBase {

    /**
     * Static and shared by all instances; the static block fills it once, when the class loads.
     */
    private static ColorMap<CssValue> keywords = new ColorMap<CssValue>();

    static {
        keywords.put("auto", CssKeywordValues.AUTO);
    }

    @Override
    public String getName() {
        return "right";
    }

    @Override
    public CssPropertyCode getCode() {
        return CssPropertyCode.RIGHT;
    }

    @Override
    public ColorMap<CssValue> getKeywords() {
        return keywords;
    }
}
