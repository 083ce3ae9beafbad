/*
 * Converts FontNumeric values to and from the keywords that select figure style, figure spacing,
 * fraction style, ordinals and slashed zero. format switches on the value's integer code to return
 * a lowercase keyword. parseInto lowercases the given name, finds its slot in numericNames and
 * switches on the slot to assign a constant. tryParse casts its array and calls parseInto, so both
 * entry points share one matching path.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.core.css.engine.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.css.engine.internal.lang.StringHelper;
import com.belvovio.metadata.internal.core.css.engine.internal.collections.StringIndexMap;
import com.belvovio.metadata.internal.core.css.engine.internal.values.FontNumeric;

class FontNumericConverter extends EnumConverter<FontNumeric>
{
    /**
     * The slot numbers of these nine keywords are the cases in parseInto. For example,
     * "diagonal-fractions" in slot 5 becomes FontNumeric.DiagonalFractions.
     */
    private static final StringIndexMap numericNames = new StringIndexMap(
            new String[]
                    {
                            "normal",
                            "lining-nums",
                            "oldstyle-nums",
                            "proportional-nums",
                            "tabular-nums",
                            "diagonal-fractions",
                            "stacked-fractions",
                            "ordinal",
                            "slashed-zero"
                    });


    @Override
    public String format(FontNumeric value)
    {
        // Codes 0 to 8 are mapped. Code 9 or any negative code throws ArgumentException.
        switch (value.getValue())
        {
            case 0:
                return "normal";
            case 1:
                return "lining-nums";
            case 2:
                return "oldstyle-nums";
            case 3:
                return "proportional-nums";
            case 4:
                return "tabular-nums";
            case 5:
                return "diagonal-fractions";
            case 6:
                return "stacked-fractions";
            case 7:
                return "ordinal";
            case 8:
                return "slashed-zero";
            default:
                throw new ArgumentException("value");
        }
    }

    public boolean parseInto(String name, FontNumeric [] result)
    {
        // Matching ignores case: "Tabular-Nums" becomes "tabular-nums", is found in slot 4 and
        // yields TabularNums. Each name maps to exactly one constant, so a space-separated list of
        // keywords fails here and returns false with result unchanged.
        switch (numericNames.indexOf(StringHelper.toLower(name)))
        {
            case 0:
                result[0] = FontNumeric.Normal;
                return true;
            case 1:
                result[0] = FontNumeric.LiningNums;
                return true;
            case 2:
                result[0] = FontNumeric.OldstyleNums;
                return true;
            case 3:
                result[0] = FontNumeric.ProportionalNums;
                return true;
            case 4:
                result[0] = FontNumeric.TabularNums;
                return true;
            case 5:
                result[0] = FontNumeric.DiagonalFractions;
                return true;
            case 6:
                result[0] = FontNumeric.StackedFractions;
                return true;
            case 7:
                result[0] = FontNumeric.Ordinal;
                return true;
            case 8:
                result[0] = FontNumeric.SlashedZero;
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String name, Object[] result)
    {
        // A caller's array must really be a FontNumeric[]; otherwise the cast throws
        // ClassCastException.
        return parseInto(name,(FontNumeric[]) result);
    }
}
