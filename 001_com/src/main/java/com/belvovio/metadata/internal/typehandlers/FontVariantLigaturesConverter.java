/*
 * Converts font-variant-ligatures keywords to and from their enumeration values. format looks up
 * the keyword for the number returned by getValue(). tryParse normalizes the text, finds its index
 * in a fixed list of ten keywords and writes the matching constant into a one-element array. The
 * base KeywordConverter drives both methods: parseValue creates that array and reports failure,
 * and format(Object) casts and delegates here.
 */
package com.belvovio.metadata.internal.typehandlers;

import com.belvovio.metadata.internal.imaging.raster.css.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.raster.css.internal.keywords.StringEnumMap;
import com.belvovio.metadata.internal.imaging.raster.css.internal.properties.FontVariantLigatures;
import com.belvovio.metadata.internal.imaging.raster.css.internal.text.StringConcat;

/**
 * Converts the {@link FontVariantLigatures} enumeration value to and from the string equivalent.
 * 
 **/
class  FontVariantLigaturesConverter extends KeywordConverter<FontVariantLigatures>
{
    /**
     * Gets the font variant ligatures keywords.
     * 
     **/
    private final static StringEnumMap fontVariantLigaturesKeywords = new StringEnumMap(
        "normal",
        "none",
        "common-ligatures",
        "no-common-ligatures",
        "discretionary-ligatures",
        "no-discretionary-ligatures",
        "historical-ligatures",
        "no-historical-ligatures",
        "contextual",
        "no-contextual");

    /**
     * Gets the value of the specified enumeration.
     * 
     * @param value The value to format.
     * @return The formatted value.
     **/
    @Override
    public String format(FontVariantLigatures value)
    {
        // Cases 0 to 9 follow the same order as the keyword list and the cases in tryParse, so the
        // text formatted for a value parses back to the same constant; getValue() of 5 gives
        // "no-discretionary-ligatures".
        switch (value.getValue())
        {
            case 0:
                return "normal";

            case 1:
                return "none";

            case 2:
                return "common-ligatures";

            case 3:
                return "no-common-ligatures";

            case 4:
                return "discretionary-ligatures";

            case 5:
                return "no-discretionary-ligatures";

            case 6:
                return "historical-ligatures";

            case 7:
                return "no-historical-ligatures";

            case 8:
                return "contextual";

            case 9:
                return "no-contextual";

            // Any other number throws ArgumentException, so no text is produced for a value
            // without a keyword.
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Try to parse the specified enumeration value.
     * 
     * @param text The enumeration value text.
     * @param value The parsed enumeration value.
     * @return {@code true} if the value was parsed successfully.
     **/
    
    public boolean tryParse(String text, FontVariantLigatures[] value)
    {
        // Normalization happens before the lookup, so tryParse matches the normalized text, not
        // the raw input.
        switch (fontVariantLigaturesKeywords.indexOf(StringConcat.normalize(text)))
        {
            // Each index is turned into its constant by an explicit case, not by a cast from the
            // index, so the enum's own numbering does not have to match the list order here.
            case 0:
                value[0] = FontVariantLigatures.Normal;
                return true;

            case 1:
                value[0] = FontVariantLigatures.None;
                return true;

            case 2:
                value[0] = FontVariantLigatures.CommonLigatures;
                return true;

            case 3:
                value[0] = FontVariantLigatures.NoCommonLigatures;
                return true;

            case 4:
                value[0] = FontVariantLigatures.DiscretionaryLigatures;
                return true;

            case 5:
                value[0] = FontVariantLigatures.NoDiscretionaryLigatures;
                return true;

            case 6:
                value[0] = FontVariantLigatures.HistoricalLigatures;
                return true;

            case 7:
                value[0] = FontVariantLigatures.NoHistoricalLigatures;
                return true;

            case 8:
                value[0] = FontVariantLigatures.Contextual;
                return true;

            case 9:
                value[0] = FontVariantLigatures.NoContextual;
                return true;

            // An unmatched keyword returns false without writing value[0], so the slot keeps
            // whatever the caller put there; parseValue turns this into an ArgumentException.
            default:
                return false;
        }
    }

    /**
     * Adapts the untyped handler entry point to the typed overload. The cast succeeds only if the
     * array's runtime element type is FontVariantLigatures, as it is for arrays from createArray;
     * otherwise it throws ClassCastException.
     */
    @Override
    public boolean tryParse(String text, Object[] value)
    {
        return tryParse(text, (FontVariantLigatures[]) value);
    }
}
