/*
 * Declares speak-numeral as an inherited keyword property accepting digits and continuous. It
 * reports id 233 and defaults to CONTINUOUS. The keyword table is static, filled once at class
 * load and returned by getKeywordMap.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.values.CssValue;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.values.CssValues;

public class SpeakNumeralProperty extends CssKeywordProperty {
    private static final KeywordMap<CssValue> speakNumeralValues = new KeywordMap<CssValue>();

    static {
        speakNumeralValues.add("digits", CssValues.CssKeywords.DIGITS);
        speakNumeralValues.add("continuous", CssValues.CssKeywords.CONTINUOUS);
    }

    @Override
    public java.lang.String getCssName() {
        return "speak-numeral";
    }

    @Override
    public int getPropertyId() {
        return 233;
    }

    @Override
    public boolean isInherited() {
        // Inherited, so a child element without its own value uses its parent's computed value.
        return true;
    }

    @Override
    public CssValue getInitialValue() {
        // The default is the CONTINUOUS constant, the same object the "continuous" keyword maps
        // to.
        return CssValues.CssKeywords.CONTINUOUS;
    }

    @Override
    public KeywordMap<CssValue> getKeywordMap() {
        return speakNumeralValues;
    }
}
