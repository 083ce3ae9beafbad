/*
 * Maps FontSmallCaps values to and from the two keywords "normal" and "small-caps". format
 * switches on the integer code. parseInto lowercases the name, finds its index in smallCapsNames
 * and picks the matching constant. tryParse casts the array and delegates to parseInto.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.core.css.engine.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.css.engine.internal.lang.StringHelper;
import com.belvovio.metadata.internal.core.css.engine.internal.collections.StringIndexMap;
import com.belvovio.metadata.internal.core.css.engine.internal.values.FontSmallCaps;

class FontSmallCapsConverter extends EnumConverter<FontSmallCaps>
{
    /**
     * Index 0 is "normal" and index 1 is "small-caps", the cases parseInto expects.
     */
    private static final StringIndexMap smallCapsNames = new StringIndexMap(
            new String[]
                    {
                            "normal",
                            "small-caps"
                    });


    @Override
    public String format(FontSmallCaps value)
    {
        // Only codes 0 and 1 are valid; any other code throws ArgumentException.
        switch (value.getValue())
        {
            case 0:
                return "normal";
            case 1:
                return "small-caps";
            default:
                throw new ArgumentException("value");
        }
    }

    public boolean parseInto(String name, FontSmallCaps [] result)
    {
        // "Small-Caps" matches index 1 after lowering. Other names, such as "all-small-caps",
        // return false without writing result.
        switch (smallCapsNames.indexOf(StringHelper.toLower(name)))
        {
            case 0:
                result[0] = FontSmallCaps.Normal;
                return true;
            case 1:
                result[0] = FontSmallCaps.SmallCaps;
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String name, Object[] result)
    {
        // The array must be a FontSmallCaps[] at runtime, or ClassCastException is thrown.
        return parseInto(name,(FontSmallCaps[]) result);
    }
}
