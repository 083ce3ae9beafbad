/*
 * Declares the inherited font-variant-caps property as seven keywords, from normal through
 * titling-caps, with NORMAL as the default. Parsing is left to CssKeywordProperty, which gets the
 * map through getKeywords.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.core.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.core.html.engine.internal.values.CssValues.CssKeywords;

public class FontVariantCapsProperty extends CssKeywordProperty {
    /**
     * Also read by the font-variant shorthand, which fetches the property with id 121 and sorts
     * its tokens against this map.
     */
    private static final KeywordMap<CssValue> fontVariantCapsValues =
            new KeywordMap<CssValue>();

    static {
        fontVariantCapsValues.add("normal", CssKeywords.NORMAL);
        fontVariantCapsValues.add("small-caps", CssKeywords.SMALL_CAPS);
        fontVariantCapsValues.add("all-small-caps", CssKeywords.ALL_SMALL_CAPS);
        fontVariantCapsValues.add("petite-caps", CssKeywords.PETITE_CAPS);
        fontVariantCapsValues.add("all-petite-caps", CssKeywords.ALL_PETITE_CAPS);
        fontVariantCapsValues.add("unicase", CssKeywords.UNICASE);
        fontVariantCapsValues.add("titling-caps", CssKeywords.TITLING_CAPS);
    }
    @Override
    public String getName() {
        return "font-variant-caps";
    }

    @Override
    public int getId() {
        // The font-variant shorthand looks up this id to reach the map above, so the two numbers
        // must change together.
        return 121;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssKeywords.NORMAL;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return fontVariantCapsValues;
    }
}
