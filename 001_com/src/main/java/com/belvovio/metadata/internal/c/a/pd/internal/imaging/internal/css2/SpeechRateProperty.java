/*
 * Describes the non-inherited speech-rate property to CollectionTypeReader, with a medium default
 * and seven keywords. resolve lets the base class produce the value first and then narrows it.
 * When that value is a CssLength, only unit type 1 passes, and any other unit raises an
 * unsupported-lexical-unit exception. Non-length results, such as keyword values, are returned
 * unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resolvers.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitives.CssLength;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styles.CodeType;

/// <summary>
/// "speech-rate" CSS property.
/// </summary>
public class SpeechRateProperty extends CollectionTypeReader
{

    /**
     * Every instance shares this map, and it is declared above the static block so it exists when
     * the block fills it; getLookupTable returns this same map.
     */
    private static KeywordMap<CssValue> rateKeywords = new KeywordMap<CssValue>();

    static {
        rateKeywords.put("x-slow", CssValues.Colors.xSlow);
        rateKeywords.put("slow", CssValues.Colors.slow);
        rateKeywords.put("medium", CssValues.Colors.medium);
        rateKeywords.put("fast", CssValues.Colors.fast);
        rateKeywords.put("x-fast", CssValues.Colors.xFast);
        // This class gives faster and slower no handling of their own beyond these table entries,
        // so they are treated like the absolute rates.
        rateKeywords.put("faster", CssValues.Colors.faster);
        rateKeywords.put("slower", CssValues.Colors.slower);
    }
    
    /// <summary>
    /// Property name.
    /// </summary>
    @Override
    public String getName() {
        return "speech-rate";
    }

    /**
     * Style sheet item code.
     */
    @Override
    public CodeType getType() {
        return CodeType.SpeechRate;
    }

    /**
     * InheritableValue?
     */
    @Override
    public boolean isInherited() {
        return false;
    }

    /// <summary>
    /// Default value.
    /// </summary>
    @Override
    public CssValue getDefaultValue() {
        return CssValues.Colors.medium;
    }

    /// <summary>
    /// Lookup table keywords.
    /// </summary>
    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return rateKeywords;
    }

    /// <summary>
    /// Resolves the value.
    /// </summary>
    /// <param name="value">The value token.</param>
    /// <param name="resolver">Styles hierarchy resolver.</param>
    /// <returns>
    /// CSS value.
    /// </returns>
    @Override
    public CssValue resolve(CssToken value, final StyleResolver resolver) {
        // The base class does the reading and keyword lookup, and its result is what gets checked
        // below.
        CssValue number = super.resolve(value, resolver);

        // Checks the runtime type through ValueConverter; the cast to CssTypedValue on the next
        // line is reached only after this check passes.
        if (ValueConverter.isInstanceOf(number, CssLength.class)) {
            // only unit type 1 is accepted for lengths
            if (((CssTypedValue) number).getUnitType() != 1) {
                // The exception reports the kind of the input token, not the unit type of the
                // rejected value.
                throw CssExceptions.unsupportedLexicalUnit(value.getKind());
            }
        }

        return number;
    }
}
