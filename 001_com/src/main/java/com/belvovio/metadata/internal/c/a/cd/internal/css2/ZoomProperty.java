/*
 * Describes the zoom property, whose only keyword and initial value is auto. All parsing and
 * computing is inherited from CssKeywordProperty.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css2;

import com.belvovio.metadata.internal.ported.html.core.internal.propertytypes.CssKeywordProperty;
import com.belvovio.metadata.internal.ported.html.core.internal.lookup.KeywordMap;
import com.belvovio.metadata.internal.ported.html.core.internal.values.CssValue;
import com.belvovio.metadata.internal.ported.html.core.internal.values.CssValues;
import com.belvovio.metadata.internal.tags.reader.CssPropertyName;

public class ZoomProperty extends CssKeywordProperty {
    /**
     * Shared static map holding just auto. It is filled by the trailing static block, which Java
     * runs after this field initializer.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap();

    @Override
    public String getName() {
        return "zoom";
    }

    @Override
    public CssPropertyName getPropertyId() {
        return CssPropertyName.ZOOM;
    }

    @Override
    public boolean isCss3Property() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return CssValues.CssKeywords.AUTO;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    static {
        keywords.put("auto", CssValues.CssKeywords.AUTO);
    }
}
