/*
 * Declares target-position as a non-inherited keyword property with the keywords above, behind,
 * front and back, and above as the initial value. It overrides no parsing or resolution, so
 * CssKeywordProperty handles both with the map from getKeywords.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.shared.system.internal.values.CssValue;
import com.belvovio.metadata.internal.core.shared.system.internal.values.CssValues;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;

public class TargetPositionProperty extends CssKeywordProperty {
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    @Override
    public String getPropertyName() {
        return "target-position";
    }

    @Override
    public int getPropertyId() {
        return 294;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return CssValues.CssKeywords.ABOVE;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    static {
        // Filled once when the class loads. All instances share these four entries, so a keyword
        // added here applies to every instance.
        keywords.put("above", CssValues.CssKeywords.ABOVE);
        keywords.put("behind", CssValues.CssKeywords.BEHIND);
        keywords.put("front", CssValues.CssKeywords.FRONT);
        keywords.put("back", CssValues.CssKeywords.BACK);
    }
}
