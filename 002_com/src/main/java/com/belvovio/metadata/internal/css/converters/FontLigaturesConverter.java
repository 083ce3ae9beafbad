/*
 * Converts FontLigatures values to and from ligature keywords, including the paired enabling and
 * disabling forms. format picks a keyword by switching on the value's integer code. parseInto
 * lowercases the name, finds its position in ligatureNames and switches on that position to store
 * a constant. tryParse adapts the untyped array call onto parseInto. Each keyword is a single
 * constant here, so a combination like "common-ligatures contextual" is not parsed as one name.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.core.css.engine.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.css.engine.internal.lang.StringHelper;
import com.belvovio.metadata.internal.core.css.engine.internal.collections.StringIndexMap;
import com.belvovio.metadata.internal.core.css.engine.internal.values.FontLigatures;

class FontLigaturesConverter extends EnumConverter<FontLigatures>
{
    /**
     * Each enabling keyword is followed by its "no-" form, so the positions alternate. For
     * example, "historical-ligatures" is 6 and "no-historical-ligatures" is 7, matching the cases
     * in parseInto.
     */
    private static final StringIndexMap ligatureNames = new StringIndexMap(
        new String[]
            {
                "normal",
                "none",
                "common-ligatures",
                "no-common-ligatures",
                "discretionary-ligatures",
                "no-discretionary-ligatures",
                "historical-ligatures",
                "no-historical-ligatures",
                "contextual",
                "no-contextual"
            });


    @Override
    public String format(FontLigatures value)
    {
        // "normal" (code 0) and "none" (code 1) are separate keywords. Any code past 9 or below 0
        // throws ArgumentException.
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
            default:
                throw new ArgumentException("value");
        }
    }

    public boolean parseInto(String name, FontLigatures [] result)
    {
        // The name is lowered before lookup, so "No-Contextual" matches index 9 and yields
        // NoContextual. Because the whole string is looked up, "contextual" and "no-contextual"
        // cannot be confused. Any unmatched name returns false and does not write to result.
        switch (ligatureNames.indexOf(StringHelper.toLower(name)))
        {
            case 0:
                result[0] = FontLigatures.Normal;
                return true;
            case 1:
                result[0] = FontLigatures.None;
                return true;
            case 2:
                result[0] = FontLigatures.CommonLigatures;
                return true;
            case 3:
                result[0] = FontLigatures.NoCommonLigatures;
                return true;
            case 4:
                result[0] = FontLigatures.DiscretionaryLigatures;
                return true;
            case 5:
                result[0] = FontLigatures.NoDiscretionaryLigatures;
                return true;
            case 6:
                result[0] = FontLigatures.HistoricalLigatures;
                return true;
            case 7:
                result[0] = FontLigatures.NoHistoricalLigatures;
                return true;
            case 8:
                result[0] = FontLigatures.Contextual;
                return true;
            case 9:
                result[0] = FontLigatures.NoContextual;
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String name, Object[] result)
    {
        // The cast needs an array that is really a FontLigatures[]; a generic Object[] throws
        // ClassCastException.
        return parseInto(name,(FontLigatures[]) result);
    }
}
