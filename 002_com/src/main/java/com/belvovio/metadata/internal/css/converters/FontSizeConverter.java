/*
 * Converts FontSize values to and from the absolute-size keywords, ordered from smallest to
 * largest. format switches on the value's integer code to choose a keyword. parseInto lowercases
 * the input, finds its position in sizeNames and switches on it to choose a constant. tryParse
 * casts the untyped array and hands it to parseInto. This is the only converter here that is
 * public.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.core.css.engine.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.css.engine.internal.lang.StringHelper;
import com.belvovio.metadata.internal.core.css.engine.internal.collections.StringIndexMap;
import com.belvovio.metadata.internal.core.css.engine.internal.values.FontSize;

public class FontSizeConverter extends EnumConverter<FontSize>
{
    /**
     * The list has no "normal" entry, so position 0 is "xx-small" and the scale runs up to
     * "xxx-large" at 7. Parsing "normal" or a length like "12px" therefore fails.
     */
    private static final StringIndexMap sizeNames = new StringIndexMap(
            new String[]
                    {
                            "xx-small",
                            "x-small",
                            "small",
                            "medium",
                            "large",
                            "x-large",
                            "xx-large",
                            "xxx-large"
                    });


    @Override
    public String format(FontSize value)
    {
        // Code 0 is the smallest size and code 7 the largest. Any code outside 0 to 7 throws
        // ArgumentException.
        switch (value.getValue())
        {
            case 0:
                return "xx-small";
            case 1:
                return "x-small";
            case 2:
                return "small";
            case 3:
                return "medium";
            case 4:
                return "large";
            case 5:
                return "x-large";
            case 6:
                return "xx-large";
            case 7:
                return "xxx-large";
            default:
                throw new ArgumentException("value");
        }
    }

    public boolean parseInto(String name, FontSize [] result)
    {
        // "X-Large" lowers to "x-large", which is found at position 5 and yields XLarge. Since
        // whole strings are compared, "x-large" never matches "xx-large". An unmatched name
        // returns false and leaves result as it was.
        switch (sizeNames.indexOf(StringHelper.toLower(name)))
        {
            case 0:
                result[0] = FontSize.XXSmall;
                return true;
            case 1:
                result[0] = FontSize.XSmall;
                return true;
            case 2:
                result[0] = FontSize.Small;
                return true;
            case 3:
                result[0] = FontSize.Medium;
                return true;
            case 4:
                result[0] = FontSize.Large;
                return true;
            case 5:
                result[0] = FontSize.XLarge;
                return true;
            case 6:
                result[0] = FontSize.XXLarge;
                return true;
            case 7:
                result[0] = FontSize.XXXLarge;
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String name, Object[] result)
    {
        // The cast requires a FontSize[] at runtime; a generic Object[] throws ClassCastException.
        return parseInto(name,(FontSize[]) result);
    }
}
