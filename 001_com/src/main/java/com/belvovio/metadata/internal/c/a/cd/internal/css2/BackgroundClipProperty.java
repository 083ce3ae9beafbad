/*
 * Describes background-clip as a CSS3 keyword-only property. It accepts border-box, padding-box
 * and content-box, and starts at BORDER_BOX.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css2;

import com.belvovio.metadata.internal.ported.html.core.internal.propertytypes.CssEnumProperty;
import com.belvovio.metadata.internal.ported.html.core.internal.lookup.KeywordMap;
import com.belvovio.metadata.internal.ported.html.core.internal.values.CssValue;
import com.belvovio.metadata.internal.ported.html.core.internal.values.CssValues;
import com.belvovio.metadata.internal.tags.reader.CssPropertyName;

public class BackgroundClipProperty extends CssEnumProperty {
    /**
     * Static and shared by every instance. Java runs static initializers in the order they appear
     * in the source, so this map exists before the block at the end of the class fills it.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap();

    @Override
    public String getName() {
        return "background-clip";
    }

    @Override
    public CssPropertyName getPropertyId() {
        return CssPropertyName.BACKGROUND_CLIP;
    }

    @Override
    public boolean isCss3Property() {
        return true;
    }

    @Override
    public CssValue getInitialValue() {
        return CssValues.CssKeywords.BORDER_BOX;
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
