/*
 * Declares line-break as a keyword property accepting auto, loose, normal and strict. Its id is
 * 152, its initial value is AUTO and it is inherited. The keyword table is static, filled once at
 * class load and returned by getKeywordMap.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.values.CssValue;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.values.CssValues;

public class LineBreakProperty extends CssKeywordProperty {
    private static final KeywordMap<CssValue> lineBreakValues = new KeywordMap<CssValue>();

    static {
        lineBreakValues.add("auto", CssValues.CssKeywords.AUTO);
        lineBreakValues.add("loose", CssValues.CssKeywords.LOOSE);
        lineBreakValues.add("normal", CssValues.CssKeywords.NORMAL);
        lineBreakValues.add("strict", CssValues.CssKeywords.STRICT);
    }

    @Override
    public java.lang.String getCssName() {
        return "line-break";
    }

    @Override
    public int getPropertyId() {
        return 152;
    }

    @Override
    public boolean isInherited() {
        // Unlike most properties shown here, line-break returns true, so an element without its
        // own value takes its parent's.
        return true;
    }

    @Override
    public CssValue getInitialValue() {
        // The initial value is the same AUTO constant the "auto" keyword maps to.
        return CssValues.CssKeywords.AUTO;
    }

    @Override
    public KeywordMap<CssValue> getKeywordMap() {
        return lineBreakValues;
    }
}
