/*
 * Describes the inherited voice-balance property to CollectionTypeReader, with a center default
 * and five keywords: left, center, right, leftwards and rightwards. No resolve method is
 * overridden, so numeric input and keyword resolution are left to the base class. The table is a
 * static map created once, when the class loads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styles.CodeType;

public class VoiceBalanceProperty extends CollectionTypeReader {
    /**
     * Property name.
     */
    @Override
    public String getName() {
        return "voice-balance";
    }

    /**
     * Style sheet item code.
     */
    @Override
    public CodeType getType() {
        return CodeType.VoiceBalance;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    /**
     * Default value.
     */
    @Override
    public CssValue getDefaultValue() {
        // Center is also a table entry, so the default and a center value taken from the table are
        // the same object.
        return CssValues.Colors.center;
    }

    /**
     * Declared before the static block that fills it, since Java runs static initializers in
     * order; getLookupTable returns this instance itself.
     */
    private static KeywordMap<CssValue> balanceKeywords = new KeywordMap<CssValue>();

    static {
        balanceKeywords.put("left", CssValues.Colors.left);
        balanceKeywords.put("center", CssValues.Colors.center);
        balanceKeywords.put("right", CssValues.Colors.right);
        balanceKeywords.put("leftwards", CssValues.Colors.leftwards);
        balanceKeywords.put("rightwards", CssValues.Colors.rightwards);
    }

    /**
     * Lookup table keywords.
     */
    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return balanceKeywords;
    }
}
