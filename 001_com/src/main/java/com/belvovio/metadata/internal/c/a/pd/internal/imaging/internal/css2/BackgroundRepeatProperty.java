/*
 * Declares background-repeat as a single-keyword property. A static table maps the four repeat
 * words to shared values, which the inherited keyword reader uses when converting tokens, and
 * repeat is the default.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

public class BackgroundRepeatProperty extends NamedTypeReader {

    /**
     * Filled once at class load. The background shorthand also checks this table to send repeat
     * words to background-repeat, after the attachment, color, image and position tables.
     */
    private final static KeywordMap<CssValue> repeatKeywords;

    static {
        repeatKeywords = new KeywordMap<CssValue>();
        repeatKeywords.put("repeat", CssValues.Colors.repeat);
        repeatKeywords.put("repeat-x", CssValues.Colors.repeatX);
        repeatKeywords.put("repeat-y", CssValues.Colors.repeatY);
        repeatKeywords.put("no-repeat", CssValues.Colors.noRepeat);
    }

    @Override
    public String getTypeName() {
        return "background-repeat";
    }

    @Override
    public CodeType getValueKind() {
        return CodeType.BackgroundRepeat;
    }

    @Override
    public boolean isArrayType() {
        return false;
    }

    /**
     * Returns the same shared constant that the table maps for repeat, so the default and an
     * explicit repeat are the same object.
     */
    @Override
    public CssValue getDefaultValue() {
        return CssValues.Colors.repeat;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return BackgroundRepeatProperty.repeatKeywords;
    }
}
