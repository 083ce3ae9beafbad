/*
 * Maps FontCaps values to and from the lowercase keywords of the caps property. format turns the
 * value's integer code into a keyword through a switch. parseInto lowercases the input, finds it
 * in capsNames and turns the found position into a constant. tryParse casts the generic array and
 * forwards to parseInto. If capsNames is reordered, the cases in parseInto must change with it.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.core.css.engine.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.css.engine.internal.lang.StringHelper;
import com.belvovio.metadata.internal.core.css.engine.internal.collections.StringIndexMap;
import com.belvovio.metadata.internal.core.css.engine.internal.values.FontCaps;

class FontCapsConverter extends EnumConverter<FontCaps>
{
    /**
     * A keyword's index here is the case parseInto matches. For example, "all-petite-caps" at
     * index 4 gives FontCaps.AllPetiteCaps.
     */
    private static final StringIndexMap capsNames = new StringIndexMap(
            new String[]
                    {
                            "normal",
                            "small-caps",
                            "all-small-caps",
                            "petite-caps",
                            "all-petite-caps",
                            "titling-caps",
                            "unicase"
                    });


    @Override
    public String format(FontCaps value)
    {
        // Only codes 0 to 6 are accepted; a value whose code is 7 or more, or negative, makes
        // format throw ArgumentException.
        switch (value.getValue())
        {
            case 0:
                return "normal";
            case 1:
                return "small-caps";
            case 2:
                return "all-small-caps";
            case 3:
                return "petite-caps";
            case 4:
                return "all-petite-caps";
            case 5:
                return "titling-caps";
            case 6:
                return "unicase";
            default:
                throw new ArgumentException("value");
        }
    }

    public boolean parseInto(String name, FontCaps [] result)
    {
        // "ALL-SMALL-CAPS" is lowered to "all-small-caps", found at index 2, and stored as
        // AllSmallCaps. An unknown keyword returns false without writing to result.
        switch (capsNames.indexOf(StringHelper.toLower(name)))
        {
            case 0:
                result[0] = FontCaps.Normal;
                return true;
            case 1:
                result[0] = FontCaps.SmallCaps;
                return true;
            case 2:
                result[0] = FontCaps.AllSmallCaps;
                return true;
            case 3:
                result[0] = FontCaps.PetiteCaps;
                return true;
            case 4:
                result[0] = FontCaps.AllPetiteCaps;
                return true;
            case 5:
                result[0] = FontCaps.TitlingCaps;
                return true;
            case 6:
                result[0] = FontCaps.Unicase;
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String name, Object[] result)
    {
        // result must be created as a FontCaps[] of length one or more, or the cast fails with
        // ClassCastException.
        return parseInto(name,(FontCaps[]) result);
    }
}
