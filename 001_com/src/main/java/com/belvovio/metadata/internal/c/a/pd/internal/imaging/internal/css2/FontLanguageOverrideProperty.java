/*
 * Object reader for "font-language-override", whose table holds only the keyword normal, which is
 * also the default value; isArrayType returns true for it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.ObjectTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

public class FontLanguageOverrideProperty extends ObjectTypeReader {
    /**
     * A single entry, so normal is the only word the table resolves.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static {
        keywords.add("normal", CssValues.Colors.normal);
    }

    public FontLanguageOverrideProperty() {
    }

    @Override
    public String getTypeName() {
        return "font-language-override";
    }

    @Override
    public CodeType getValueKind() {
        return CodeType.Item115;
    }

    @Override
    public boolean isArrayType() {
        return true;
    }

    @Override
    public CssValue getDefaultValue() {
        // The default is the shared normal constant, the same object the table maps "normal" to.
        return CssValues.Colors.normal;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return keywords;
    }
}
