/*
 * Defines text-orientation as an inherited keyword property with six keywords and a mixed default,
 * handing its static table to the keyword base class through getKeywords.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.lib.engine.core.internal.values.CssConstants.CssKeywords;
import com.belvovio.metadata.internal.lib.engine.core.internal.values.CssValue;

public class TextOrientationProperty
        extends CssKeywordProperty {
    /**
     * Built once and shared by all instances; lookups are by exact keyword text as registered
     * here.
     */
    private static final KeywordMap<CssValue> orientationKeywords = new KeywordMap<>();

    static {
        orientationKeywords.add("mixed", CssKeywords.MIXED);
        orientationKeywords.add("upright", CssKeywords.UPRIGHT);
        orientationKeywords.add("sideways-right", CssKeywords.SIDEWAYS_RIGHT);
        orientationKeywords.add("sideways-left", CssKeywords.SIDEWAYS_LEFT);
        // The plain "sideways" entry is separate from the right and left forms, so each of the
        // three maps to its own constant.
        orientationKeywords.add("sideways", CssKeywords.SIDEWAYS);
        orientationKeywords.add("use-glyph-orientation", CssKeywords.USE_GLYPH_ORIENTATION);
    }

    @Override
    public String getName() {
        return "text-orientation";
    }

    @Override
    public int getId() {
        return 256;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssKeywords.MIXED;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return orientationKeywords;
    }
}
