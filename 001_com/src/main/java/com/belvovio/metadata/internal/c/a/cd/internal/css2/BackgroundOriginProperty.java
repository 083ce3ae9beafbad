/*
 * Describes background-origin as a CSS3 keyword property with the same three box keywords as
 * background-clip. Its starting value is PADDING_BOX rather than BORDER_BOX.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css2;

import com.belvovio.metadata.internal.ported.html.core.internal.propertytypes.CssEnumProperty;
import com.belvovio.metadata.internal.ported.html.core.internal.lookup.KeywordMap;
import com.belvovio.metadata.internal.ported.html.core.internal.values.CssValue;
import com.belvovio.metadata.internal.ported.html.core.internal.values.CssValues;
import com.belvovio.metadata.internal.tags.reader.CssPropertyName;

public class BackgroundOriginProperty extends CssEnumProperty {
    /**
     * Shared static map, populated by the later static block. Java runs static initializers in
     * source order, so this initializer runs first and the map is never null when put is called.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap();

    @Override
    public String getName() {
        return "background-origin";
    }

    @Override
    public CssPropertyName getPropertyId() {
        return CssPropertyName.BACKGROUND_ORIGIN;
    }

    @Override
    public boolean isCss3Property() {
        return true;
    }

    @Override
    public CssValue getInitialValue() {
        return CssValues.CssKeywords.PADDING_BOX;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    static {
        keywords.put("border-box", CssValues.CssKeywords.BORDER_BOX);
        keywords.put("padding-box", CssValues.CssKeywords.PADDING_BOX);
        keywords.put("content-box", CssValues.CssKeywords.CONTENT_BOX);
    }
}
