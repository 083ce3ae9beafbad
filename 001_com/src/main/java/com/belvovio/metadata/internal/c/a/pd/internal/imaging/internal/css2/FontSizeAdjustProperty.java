package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/**
 * The "font-size-adjust" property.
 */
public class FontSizeAdjustProperty extends CollectionTypeReader {
    //region Keyword-lookup
    private static KeywordMap<CssValue> SIZE_ADJUST_KEYWORDS = new KeywordMap<>();

    static {
        // "auto" maps to the same value as the default, so it behaves like the property being
        // unset.
        SIZE_ADJUST_KEYWORDS.put("auto", CssValues.Colors.none);
    }

    //endregion

    /**
     * Alias name (CSS-syntax) of the declared or known property
     */
    @Override
    public String getTypeName() {
        return "font-size-adjust";
    }

    /**
     * Defines kind of intermediate CSS values.
     */
    @Override
    public CodeType getValueKind() {
        return CodeType.Item117;
    }

    /**
     * Gets array-type flag.
     */
    @Override
    public boolean isArrayType() {
        return true;
    }

    /**
     * Gets non-null default value for the case when a property is not defined.
     */
    @Override
    public CssValue getDefaultValue() {
        return CssValues.Colors.none;
    }

    /**
     * Gets pre-defined keywords dictionary that corresponds to this property.
     */
    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return SIZE_ADJUST_KEYWORDS;
    }

    /**
     * Reads a value; a typed length other than unit type 23 must have unit type 1.
     */
    @Override
    public CssValue readValue(CssToken token, StyleResolver context) {
        CssValue value = super.readValue(token, context);
        // Only typed values of value type 1 are checked. Unit type 23 skips the check entirely.
        if (value.getValueType() == 1 && ((CssTypedValue) value).getUnitType()!= 23) {

            CssLength len = ValueConverter.tryCast(value, CssLength.class);
            // A value that cannot be cast to CssLength passes through. A length must use unit type
            // 1, and any other unit fails with the value's text.
            if (len != null && len.getUnitType() != 1) {
                throw CssExceptions.invalidValue(len.getText());
            }
        }
        return value;
    }
}
