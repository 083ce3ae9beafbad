/*
 * Defines the inherited font-variant-caps property as a pure keyword property. Its seven accepted
 * keywords, from normal to titling-caps, live in a static map, normal is the default, and all
 * value resolution is left to CssEnumProperty.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css2;

import com.belvovio.metadata.internal.external.engine.html.internal.cssnames.CssPropertyName;
import com.belvovio.metadata.internal.external.engine.html.internal.cssproperty.CssEnumProperty;
import com.belvovio.metadata.internal.external.engine.html.internal.cssvalue.CssValue;
import com.belvovio.metadata.internal.external.engine.html.internal.cssvalue.CssValues;
import com.belvovio.metadata.internal.external.engine.html.internal.lookup.KeywordMap;

public class FontVariantCapsProperty extends CssEnumProperty {
    /**
     * Built once in the static block and shared across instances. getKeywords returns it directly,
     * so the entries here alone decide which words this property reports as its keywords.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap();

    static {
        keywords.add("normal", CssValues.CssKeywords.NORMAL);
        keywords.add("small-caps", CssValues.CssKeywords.SMALL_CAPS);
        keywords.add("all-small-caps", CssValues.CssKeywords.ALL_SMALL_CAPS);
        keywords.add("petite-caps", CssValues.CssKeywords.PETITE_CAPS);
        keywords.add("all-petite-caps", CssValues.CssKeywords.ALL_PETITE_CAPS);
        keywords.add("unicase", CssValues.CssKeywords.UNICASE);
        keywords.add("titling-caps", CssValues.CssKeywords.TITLING_CAPS);
    }

    @Override
    public String getName() {
        return "font-variant-caps";
    }

    @Override
    public CssPropertyName getKind() {
        return CssPropertyName.FONT_VARIANT_CAPS;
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
