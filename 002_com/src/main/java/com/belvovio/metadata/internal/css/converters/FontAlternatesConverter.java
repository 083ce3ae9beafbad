/*
 * Converts between FontAlternates values and their lowercase CSS keyword text in both directions.
 * format switches on the value's integer code to choose a keyword. parseInto lowercases the input,
 * finds its position in alternatesNames and switches on that position to choose a constant.
 * tryParse is the untyped entry point; it casts the array and delegates to parseInto. The keyword
 * list and both switches have to be kept in step by hand.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.core.css.engine.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.css.engine.internal.lang.StringHelper;
import com.belvovio.metadata.internal.core.css.engine.internal.collections.StringIndexMap;
import com.belvovio.metadata.internal.core.css.engine.internal.values.FontAlternates;

class FontAlternatesConverter extends EnumConverter<FontAlternates>
{
    /**
     * parseInto switches on a keyword's position in this list. For example, "styleset" sits at
     * position 3, which yields FontAlternates.Styleset.
     */
    private static final StringIndexMap alternatesNames = new StringIndexMap(
        new String[]
            {
                "normal",
                "stylistic",
                "historical-forms",
                "styleset",
                "character-variant",
                "swash",
                "ornaments",
                "annotation"
            });


    @Override
    public String format(FontAlternates value)
    {
        // Codes 0 to 7 each have one keyword. Any other code, such as 8 or -1, throws
        // ArgumentException; no fallback string is returned.
        switch (value.getValue())
        {
            case 0:
                return "normal";
            case 1:
                return "stylistic";
            case 2:
                return "historical-forms";
            case 3:
                return "styleset";
            case 4:
                return "character-variant";
            case 5:
                return "swash";
            case 6:
                return "ornaments";
            case 7:
                return "annotation";
            default:
                throw new ArgumentException("value");
        }
    }

    public boolean parseInto(String name, FontAlternates [] result)
    {
        // Lowercasing first makes matching ignore case: "Swash" becomes "swash", which is found at
        // index 5, so result[0] becomes Swash. Any other index leaves result untouched and returns
        // false.
        switch (alternatesNames.indexOf(StringHelper.toLower(name)))
        {
            case 0:
                result[0] = FontAlternates.Normal;
                return true;
            case 1:
                result[0] = FontAlternates.Stylistic;
                return true;
            case 2:
                result[0] = FontAlternates.HistoricalForms;
                return true;
            case 3:
                result[0] = FontAlternates.Styleset;
                return true;
            case 4:
                result[0] = FontAlternates.CharacterVariant;
                return true;
            case 5:
                result[0] = FontAlternates.Swash;
                return true;
            case 6:
                result[0] = FontAlternates.Ornaments;
                return true;
            case 7:
                result[0] = FontAlternates.Annotation;
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String name, Object[] result)
    {
        // The cast succeeds only if the caller's array really is a FontAlternates[]; a plain
        // Object[] throws ClassCastException before any parsing.
        return parseInto(name,(FontAlternates[]) result);
    }
}
