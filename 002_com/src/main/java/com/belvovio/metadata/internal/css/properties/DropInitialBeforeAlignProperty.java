/*
 * Defines the non-inherited drop-initial-before-align property as a keyword property whose table,
 * returned by getKeywords, holds thirteen names, each mapped to its CssKeywords constant, with
 * CAPS_HEIGHT as the default.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CssValue;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CssValues;
import com.belvovio.metadata.internal.typemap.KeywordMap;

/// <summary>
/// Represents the "drop-initial-before-align" property.
/// </summary>
public class DropInitialBeforeAlignProperty extends CssKeywordProperty {
    /**
     * Static and filled once at class load, so every instance returns the same map; adding an
     * entry here changes what getKeywords reports for all instances.
     */
    private final static KeywordMap<CssValue> alignmentKeywords = new KeywordMap<CssValue>();

    static {
        alignmentKeywords.add("baseline", CssValues.CssKeywords.BASELINE);
        alignmentKeywords.add("use-script", CssValues.CssKeywords.USE_SCRIPT);
        alignmentKeywords.add("before-edge", CssValues.CssKeywords.BEFORE_EDGE);
        alignmentKeywords.add("text-before-edge", CssValues.CssKeywords.TEXT_BEFORE_EDGE);
        alignmentKeywords.add("after-edge", CssValues.CssKeywords.AFTER_EDGE);
        alignmentKeywords.add("text-after-edge", CssValues.CssKeywords.TEXT_AFTER_EDGE);
        alignmentKeywords.add("central", CssValues.CssKeywords.CENTRAL);
        alignmentKeywords.add("middle", CssValues.CssKeywords.MIDDLE);
        alignmentKeywords.add("ideographic", CssValues.CssKeywords.IDEOGRAPHIC);
        alignmentKeywords.add("alphabetic", CssValues.CssKeywords.ALPHABETIC);
        alignmentKeywords.add("hanging", CssValues.CssKeywords.HANGING);
        alignmentKeywords.add("mathematical", CssValues.CssKeywords.MATHEMATICAL);
        alignmentKeywords.add("caps-height", CssValues.CssKeywords.CAPS_HEIGHT);
    }

    @Override
    public String getName() {
        return "drop-initial-before-align";
    }

    @Override
    public int getId() {
        return 97;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        // CAPS_HEIGHT is also registered under "caps-height", so the default matches one of the
        // listed keywords.
        return CssValues.CssKeywords.CAPS_HEIGHT;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return alignmentKeywords;
    }

    public DropInitialBeforeAlignProperty() {
    }
}
