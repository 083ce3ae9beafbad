/*
 * Describes empty-cells as an inherited keyword property with show and hide, defaulting to show,
 * for use by the keyword base class.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.lib.engine.core.internal.values.CssConstants.CssKeywords;
import com.belvovio.metadata.internal.lib.engine.core.internal.values.CssValue;

public class EmptyCellsProperty
        extends CssKeywordProperty {
    /**
     * Filled once in the static block and returned by reference from getKeywords.
     */
    private static final KeywordMap<CssValue> visibilityKeywords = new KeywordMap<>();

    static {
        visibilityKeywords.add("show", CssKeywords.SHOW);
        visibilityKeywords.add("hide", CssKeywords.HIDE);
    }

    @Override
    public String getName() {
        return "empty-cells";
    }

    @Override
    public int getId() {
        return 101;
    }

    /**
     * Inherited, unlike the background and border properties here, so a value set on an outer
     * element carries to its descendants unless overridden.
     */
    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssKeywords.SHOW;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return visibilityKeywords;
    }
}
