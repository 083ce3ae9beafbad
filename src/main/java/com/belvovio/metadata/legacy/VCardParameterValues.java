package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;

/**
 * Normalizes the values of a vCard parameter in place.
 */
final class VCardParameterValues
{
    private VCardParameterValues()
    {
    }

    /**
     * Trims each value and drops its enclosing double quotes.
     */
    static void trimQuotes(String[] values)
    {
        for (int i = 0; i < values.length; i++)
        {
            String value = values[i].trim();
            if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\""))
                value = value.substring(1, value.length() - 1);
            values[i] = value;
        }
    }

    /**
     * TYPE values are compared without case: they are kept upper case.
     */
    static void toUpper(String[] values)
    {
        for (int i = 0; i < values.length; i++)
            values[i] = StringHelper.toUpper(values[i]);
    }
}
