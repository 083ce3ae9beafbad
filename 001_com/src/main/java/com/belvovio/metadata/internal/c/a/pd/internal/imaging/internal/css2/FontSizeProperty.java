package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssIntLength;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/**
 * The "font-size" property.
 */
public class FontSizeProperty extends CollectionTypeReader {
    //region Keyword-lookup
    private static KeywordMap<CssValue> SIZE_KEYWORDS = new KeywordMap<>();

    static {
        // Keys are lowercase. The shorthand lowercases identifiers before it looks them up here
        // through kind Item116.
        SIZE_KEYWORDS.put("xx-small", CssValues.Colors.xxSmall);
        SIZE_KEYWORDS.put("x-small", CssValues.Colors.xSmall);
        SIZE_KEYWORDS.put("small", CssValues.Colors.small);
        SIZE_KEYWORDS.put("medium", CssValues.Colors.medium);
        SIZE_KEYWORDS.put("large", CssValues.Colors.large);
        SIZE_KEYWORDS.put("x-large", CssValues.Colors.xLarge);
        SIZE_KEYWORDS.put("xx-large", CssValues.Colors.xxLarge);
        SIZE_KEYWORDS.put("xxx-large", CssValues.Colors.xxxLarge);
        // "larger" and "smaller" are stored as keyword values here and are not turned into a size
        // at this point.
        SIZE_KEYWORDS.put("larger", CssValues.Colors.larger);
        SIZE_KEYWORDS.put("smaller", CssValues.Colors.smaller);
    }

    //endregion

    /**
     * Alias name (CSS-syntax) of the declared or known property
     */
    @Override
    public String getTypeName() {
        return "font-size";
    }

    /**
     * Defines kind of intermediate CSS values.
     */
    @Override
    public CodeType getValueKind() {
        return CodeType.Item116;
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
        // This is the value used when font-size is unset, and it is also what readValue returns
        // for "initial".
        return CssValues.Colors.medium;
    }

    /**
     * Gets pre-defined keywords dictionary that corresponds to this property.
     */
    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return SIZE_KEYWORDS;
    }

    /**
     * Resolves a value; a computed value of unit type 2 or 3 is replaced.
     *
     * @param key          Context of the current property.
     * @param styles       Collection of style properties involving the current one.
     * @param propertyName Name of the property.
     * @param properties   Declarations that tell whether the value is computed.
     * @param code         Value to resolve.
     * @param propertyIdx  Offset of processed unit inside of composite or collection-property.
     * @return Resolved value.
     */
    @Override
    public CssValue resolveValue(CssContext key, StyleResolver styles, String propertyName, CssDeclarationBlock properties, CssValue code, int propertyIdx) {
        CssValue result = super.resolveValue(key, styles, propertyName, properties, code, propertyIdx);
        // The replacement applies only when the declaration at this index is marked as computed.
        // Otherwise the resolved value from the base class is returned unchanged.
        if (properties.isComputed(propertyIdx)) {
            // This cast assumes every computed result is a CssTypedValue, and anything else throws
            // ClassCastException.
            CssTypedValue result2 = (CssTypedValue) result;

            if (result2.getUnitType() == 2 || result2.getUnitType() == 3) {
                // Results with unit type 2 or 3 are all replaced by the same shared value,
                // whatever number they held.
                return CssValues.Colors.oneUnit3;
            }
        }

        return result;
    }

    /**
     * Reads a value; "initial" gives the default value and negative lengths are rejected.
     */
    @Override
    public CssValue readValue(CssToken token, StyleResolver styles) {
        CssValue result = super.readValue(token, styles);
        // This compares by reference, so it relies on the base reader returning the shared
        // "initial" instance.
        if (result == CssValues.Colors.initial) {
            return getDefaultValue();
        }

        // The css3 CssValue is a different type from the colors CssValue returned above. The cast
        // yields null when the result is not a css3 value, and then no check is made.
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssValue value = ValueConverter.tryCast(result, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssValue.class);
        // Negative lengths are rejected and zero is allowed. For example, "-2px" throws while
        // "0px" passes.
        if (value != null && (ValueConverter.isInstanceOf(value, CssIntLength.class) || ValueConverter.isInstanceOf(value, CssLength.class)) && value.getFloatValue(value.getUnitType()) < 0.0F) {
            throw CssExceptions.invalidValue(value.getText());
        }
        return result;
    }
}
