/*
 * Translates FontEastAsian values to and from their CSS keywords, which cover the JIS variant
 * years, simplified and traditional forms, glyph widths and ruby. format maps the value's integer
 * code to a lowercase keyword. parseInto lowercases the input, finds its index in eastAsianNames
 * and maps that index to a constant. tryParse is the generic entry point; it casts its array and
 * delegates to parseInto.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.core.css.engine.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.css.engine.internal.lang.StringHelper;
import com.belvovio.metadata.internal.core.css.engine.internal.collections.StringIndexMap;
import com.belvovio.metadata.internal.core.css.engine.internal.values.FontEastAsian;

class FontEastAsianConverter extends EnumConverter<FontEastAsian>
{
    /**
     * The ten keywords are listed in the order parseInto's cases expect, from 0 ("normal") to 9
     * ("ruby"). Inserting an entry anywhere but the end shifts every later case.
     */
    private static final StringIndexMap eastAsianNames = new StringIndexMap(
            new String[]
                    {
                            "normal",
                            "jis78",
                            "jis83",
                            "jis90",
                            "jis04",
                            "simplified",
                            "traditional",
                            "full-width",
                            "proportional-width",
                            "ruby"
                    });


    @Override
    public String format(FontEastAsian value)
    {
        // Codes 0 through 9 are covered. Codes outside that range throw ArgumentException, so an
        // unlisted value cannot be silently formatted.
        switch (value.getValue())
        {
            case 0:
                return "normal";
            case 1:
                return "jis78";
            case 2:
                return "jis83";
            case 3:
                return "jis90";
            case 4:
                return "jis04";
            case 5:
                return "simplified";
            case 6:
                return "traditional";
            case 7:
                return "full-width";
            case 8:
                return "proportional-width";
            case 9:
                return "ruby";
            default:
                throw new ArgumentException("value");
        }
    }

    public boolean parseInto(String name, FontEastAsian [] result)
    {
        // The input is compared in lowercase only. For example, "JIS04" and "jis04" both reach
        // index 4 and store FontEastAsian.JIS04. A name that is not found, such as "jis97",
        // returns false and leaves result[0] as it was.
        switch (eastAsianNames.indexOf(StringHelper.toLower(name)))
        {
            case 0:
                result[0] = FontEastAsian.Normal;
                return true;
            case 1:
                result[0] = FontEastAsian.JIS78;
                return true;
            case 2:
                result[0] = FontEastAsian.JIS83;
                return true;
            case 3:
                result[0] = FontEastAsian.JIS90;
                return true;
            case 4:
                result[0] = FontEastAsian.JIS04;
                return true;
            case 5:
                result[0] = FontEastAsian.Simplified;
                return true;
            case 6:
                result[0] = FontEastAsian.Traditional;
                return true;
            case 7:
                result[0] = FontEastAsian.FullWidth;
                return true;
            case 8:
                result[0] = FontEastAsian.ProportionalWidth;
                return true;
            case 9:
                result[0] = FontEastAsian.Ruby;
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String name, Object[] result)
    {
        // The array passed in must have runtime type FontEastAsian[]; otherwise the cast throws
        // ClassCastException before any lookup.
        return parseInto(name, (FontEastAsian[]) result);
    }
}
