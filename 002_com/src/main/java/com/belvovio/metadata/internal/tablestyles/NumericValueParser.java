/*
 * Parses markup time and number strings into floats, falling back to a default when the string has
 * no value or, for times, fails to parse.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.globalization.CultureProvider;
import com.belvovio.metadata.internal.c.a.s.ms.System.FloatChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;

class NumericValueParser
{
    public static float parseTime(String value)
    {
        return parseTimeOrDefault(value, 1f);
    }

    public static float parseTimeOrDefault(String value, float defaultValue)
    {
        if (!ValueParser.hasValue(value))
        {
            return defaultValue;
        }

        // Without an s suffix the value is scaled by 1000, so "2" gives 2000 while "2s" gives 2; a
        // failed parse also scales the default, so parseTime("abc") gives 1000.
        if (!StringHelper.endsWith(value, "s"))
        {
            return tryParseFloat(value, defaultValue) * 1000;
        }
        else
        {
            return tryParseFloat(StringHelper.substringRange(value, 0, value.length() - 1), defaultValue);
        }
    }

    static float parseNumber(String value)
    {
        return parseNumberOrDefault(value, Float.NaN);
    }

    static float parseNumberOrDefault(String value, float defaultValue)
    {
        if (!ValueParser.hasValue(value))
        {
            return defaultValue;
        }

        // The keyword indefinite maps to positive infinity; any other text goes to the XML float
        // parser with no default fallback.
        if ("indefinite".equals(value))
        {
            return Float.POSITIVE_INFINITY;
        }
        else
        {
            return XmlBooleanParser.parseFloat(value);
        }
    }

    private static float tryParseFloat(String value, float defaultValue)
    {
        // The one-element array receives the parsed value; it is read only when tryParse reports
        // success.
        final float val[] = { 0 };
        // The invariant culture is passed here, as markup values do not depend on the current culture.
        boolean result = FloatChecks.tryParse(value, 111, CultureProvider.getInvariantCulture(), val);
        float val2 = val[0];
        if (result)
        {
            return val2;
        }
        return defaultValue;
    }
}
