/*
 * Defines the inherited font-variant-east-asian property as a keyword-only property. It has ten
 * accepted keywords: normal, the four jis variants, simplified, traditional, full-width,
 * proportional-width and ruby. Resolution is left entirely to CssEnumProperty, and normal is the
 * default.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css2;

import com.belvovio.metadata.internal.external.engine.html.internal.cssnames.CssPropertyName;
import com.belvovio.metadata.internal.external.engine.html.internal.cssproperty.CssEnumProperty;
import com.belvovio.metadata.internal.external.engine.html.internal.cssvalue.CssValue;
import com.belvovio.metadata.internal.external.engine.html.internal.cssvalue.CssValues;
import com.belvovio.metadata.internal.external.engine.html.internal.lookup.KeywordMap;

public class FontVariantEastAsianProperty extends CssEnumProperty {
    /**
     * Built once in the static block and shared by every instance. getKeywords returns this same
     * map, so any code holding it sees exactly these ten entries.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap();

    static {
        keywords.add("normal", CssValues.CssKeywords.NORMAL);
        keywords.add("jis78", CssValues.CssKeywords.JIS78);
        keywords.add("jis83", CssValues.CssKeywords.JIS83);
        keywords.add("jis90", CssValues.CssKeywords.JIS90);
        keywords.add("jis04", CssValues.CssKeywords.JIS04);
        keywords.add("simplified", CssValues.CssKeywords.SIMPLIFIED);
        keywords.add("traditional", CssValues.CssKeywords.TRADITIONAL);
        keywords.add("full-width", CssValues.CssKeywords.FULL_WIDTH);
        keywords.add("proportional-width", CssValues.CssKeywords.PROPORTIONAL_WIDTH);
        keywords.add("ruby", CssValues.CssKeywords.RUBY);
    }

    @Override
    public String getName() {
        return "font-variant-east-asian";
    }

    @Override
    public CssPropertyName getKind() {
        return CssPropertyName.FONT_VARIANT_EAST_ASIAN;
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
