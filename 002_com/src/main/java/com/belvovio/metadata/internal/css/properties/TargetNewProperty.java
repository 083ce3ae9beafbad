/*
 * Declares target-new as a non-inherited keyword property whose keywords are window, tab and none,
 * with window as the initial value. Parsing and resolution are left to CssKeywordProperty, using
 * the map returned by getKeywords.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.shared.system.internal.values.CssValue;
import com.belvovio.metadata.internal.core.shared.system.internal.values.CssValues;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;

public class TargetNewProperty extends CssKeywordProperty {
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    @Override
    public String getPropertyName() {
        return "target-new";
    }

    @Override
    public int getPropertyId() {
        return 295;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return CssValues.CssKeywords.WINDOW;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    static {
        // Runs once at class load, filling the map that every instance returns from getKeywords.
        keywords.put("window", CssValues.CssKeywords.WINDOW);
        keywords.put("tab", CssValues.CssKeywords.TAB);
        keywords.put("none", CssValues.CssKeywords.NONE);
    }
}
