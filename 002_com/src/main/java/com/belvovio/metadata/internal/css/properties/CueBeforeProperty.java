/*
 * Declares cue-before on the display-base superclass with a fixed name and id, no inheritance, and
 * NONE as both the initial value and its only keyword. parseValue is not overridden, so parsing
 * comes from the superclass.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.thirdparty.html.runtime.internal.values.CssValue;
import com.belvovio.metadata.internal.thirdparty.html.runtime.internal.values.CssValues;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssDisplayBaseProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;

public class CueBeforeProperty extends CssDisplayBaseProperty {
    /**
     * Filled once at class load and shared by all instances.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    static {
        keywords.add("none", CssValues.CssKeywords.NONE);
    }

    @Override
    public String getName() {
        return "cue-before";
    }

    @Override
    public int getId() {
        return 89;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return CssValues.CssKeywords.NONE;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }
}
