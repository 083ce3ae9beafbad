/*
 * Defines the inherited font-variant-position property with three keywords: normal, sub and super.
 * normal is the default, and resolution is left to CssEnumProperty.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css2;

import com.belvovio.metadata.internal.external.engine.html.internal.cssnames.CssPropertyName;
import com.belvovio.metadata.internal.external.engine.html.internal.cssproperty.CssEnumProperty;
import com.belvovio.metadata.internal.external.engine.html.internal.cssvalue.CssValue;
import com.belvovio.metadata.internal.external.engine.html.internal.cssvalue.CssValues;
import com.belvovio.metadata.internal.external.engine.html.internal.lookup.KeywordMap;

public class FontVariantPositionProperty extends CssEnumProperty {
    /**
     * Built once in the static block and shared by every instance; getKeywords returns it
     * directly.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap();

    static {
        keywords.add("normal", CssValues.CssKeywords.NORMAL);
        keywords.add("sub", CssValues.CssKeywords.SUB);
        keywords.add("super", CssValues.CssKeywords.SUPER);
    }

    @Override
    public String getName() {
        return "font-variant-position";
    }

    @Override
    public CssPropertyName getKind() {
        return CssPropertyName.FONT_VARIANT_POSITION;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssValues.CssKeywords.NORMAL;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }
}
