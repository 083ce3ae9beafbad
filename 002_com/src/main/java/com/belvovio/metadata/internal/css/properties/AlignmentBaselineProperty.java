/*
 * Describes the alignment-baseline property as a keyword-only property. Twelve keyword strings map
 * to shared CssValues constants. The property reports id 4, is not inherited and starts at
 * BASELINE. The keyword table is filled once when the class loads, and that same map is handed out
 * through getKeywordMap.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.values.CssValue;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.values.CssValues;

public class AlignmentBaselineProperty extends CssKeywordProperty {
    /**
     * The table is static, so every instance shares it, and the static initializer fills it before
     * any instance can be constructed.
     */
    private static final KeywordMap<CssValue> alignmentBaselineValues = new KeywordMap<CssValue>();

    static {
        alignmentBaselineValues.add("baseline", CssValues.CssKeywords.BASELINE);
        alignmentBaselineValues.add("use-script", CssValues.CssKeywords.USE_SCRIPT);
        alignmentBaselineValues.add("before-edge", CssValues.CssKeywords.BEFORE_EDGE);
        alignmentBaselineValues.add("text-before-edge", CssValues.CssKeywords.TEXT_BEFORE_EDGE);
        alignmentBaselineValues.add("after-edge", CssValues.CssKeywords.AFTER_EDGE);
        alignmentBaselineValues.add("text-after-edge", CssValues.CssKeywords.TEXT_AFTER_EDGE);
        alignmentBaselineValues.add("central", CssValues.CssKeywords.CENTRAL);
        alignmentBaselineValues.add("middle", CssValues.CssKeywords.MIDDLE);
        alignmentBaselineValues.add("ideographic", CssValues.CssKeywords.IDEOGRAPHIC);
        alignmentBaselineValues.add("alphabetic", CssValues.CssKeywords.ALPHABETIC);
        alignmentBaselineValues.add("hanging", CssValues.CssKeywords.HANGING);
        alignmentBaselineValues.add("mathematical", CssValues.CssKeywords.MATHEMATICAL);
    }

    @Override
    public java.lang.String getCssName() {
        return "alignment-baseline";
    }

    @Override
    public int getPropertyId() {
        // A fixed number identifying this property; properties can fetch one another by such
        // numbers through CssContext.getPropertyById, as BorderLeftProperty does.
        return 4;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        // The initial value is the same BASELINE constant that the "baseline" keyword maps to, so
        // an unset value and an explicit "baseline" yield the identical object.
        return CssValues.CssKeywords.BASELINE;
    }

    @Override
    public KeywordMap<CssValue> getKeywordMap() {
        return alignmentBaselineValues;
    }
}
