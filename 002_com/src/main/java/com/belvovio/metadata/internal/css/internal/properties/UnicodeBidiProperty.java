/*
 * Describes unicode-bidi by name, property code and a table of three keywords mapped to shared
 * keyword values. Parsing comes from CssInheritedPropertyBase.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.css.html.engine.internal.codes.CssPropertyCode;
import com.belvovio.metadata.internal.css.html.engine.internal.collections.ColorMap;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssInheritedPropertyBase;
import com.belvovio.metadata.internal.css.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.css.html.engine.internal.values.keywords.CssKeywordValues;

public class UnicodeBidiProperty extends CssInheritedPropertyBase {
    /**
     * Static and shared by every instance. getKeywords returns this map itself, and the static
     * block fills it once after the field initializer has created it.
     */
    private static ColorMap<CssValue> unicodeBidiKeywords = new ColorMap<CssValue>();

    @Override
    public String getName() {
        return "unicode-bidi";
    }

    @Override
    public CssPropertyCode getPropertyId() {
        return CssPropertyCode.UNICODE_BIDI;
    }

    @Override
    public ColorMap<CssValue> getKeywords() {
        return unicodeBidiKeywords;
    }

    static {
        unicodeBidiKeywords.put("normal", CssKeywordValues.NORMAL);
        unicodeBidiKeywords.put("embed", CssKeywordValues.EMBED);
        unicodeBidiKeywords.put("bidi-override", CssKeywordValues.BIDI_OVERRIDE);
    }
}
