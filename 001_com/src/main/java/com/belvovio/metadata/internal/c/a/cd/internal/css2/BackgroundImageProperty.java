/*
 * Describes background-image as an image property whose only keyword is none, which is also its
 * initial value. Input that is not a keyword is handled by the inherited CssImageProperty methods.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css2;

import com.belvovio.metadata.internal.ported.html.core.internal.propertytypes.CssImageProperty;
import com.belvovio.metadata.internal.ported.html.core.internal.lookup.KeywordMap;
import com.belvovio.metadata.internal.ported.html.core.internal.values.CssValue;
import com.belvovio.metadata.internal.ported.html.core.internal.values.CssValues;
import com.belvovio.metadata.internal.tags.reader.CssPropertyName;

public class BackgroundImageProperty extends CssImageProperty {
    /**
     * Static, shared map filled by the block at the end of the class. BackgroundShorthandProperty
     * also reads it through getKeywords to decide which bare words belong to background-image.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap();

    @Override
    public String getName() {
        return "background-image";
    }

    @Override
    public CssPropertyName getPropertyId() {
        return CssPropertyName.BACKGROUND_IMAGE;
    }

    @Override
    public boolean isCss3Property() {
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

    static {
        keywords.put("none", CssValues.CssKeywords.NONE);
    }
}
