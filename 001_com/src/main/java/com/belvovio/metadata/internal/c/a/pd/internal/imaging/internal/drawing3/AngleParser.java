/*
 * Converts an angle string ending in deg, grad, rad or turn into degrees, writes it to angle[0]
 * and returns whether a suffix was recognised. Before parsing, the suffix and any "~" characters
 * are removed and the rest is trimmed. The number is then read with a fixed en-US culture.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;

public final class AngleParser {

    private static CultureInfo culture = new CultureInfo("en-US");

    public static boolean tryParseAngle(String s, float[] angle) {
        boolean result = false;
        String parsedStr = StringHelper.trim(s);
        if (StringHelper.endsWith(parsedStr, "deg")) {
            angle[0] = TypeConverter.toSingle(StringHelper.trim(StringHelper.replaceText(StringHelper.replaceText(parsedStr, "deg", StringHelper.empty), "~", StringHelper.empty)), culture);
            return true;
        } else if (StringHelper.endsWith(parsedStr, "grad")) {
            // This check runs before the "rad" check because "100grad" also ends with "rad". 400
            // grad make 360 degrees, so "100grad" gives 90.
            angle[0] = 0.9f * TypeConverter.toSingle(StringHelper.trim(StringHelper.replaceText(StringHelper.replaceText(parsedStr, "grad", StringHelper.empty), "~", StringHelper.empty)), culture);
            return true;
        } else if (StringHelper.endsWith(parsedStr, "rad")) {
            // Radians become degrees, so "3.14159rad" gives about 180.
            angle[0] = (float) (180.0 / Math.PI * TypeConverter.toSingle(StringHelper.trim(StringHelper.replaceText(StringHelper.replaceText(parsedStr, "rad", StringHelper.empty), "~", StringHelper.empty)), culture));
            return true;
        } else if (StringHelper.endsWith(parsedStr, "turn")) {
            // One turn is 360 degrees, so "0.5turn" gives 180.
            angle[0] = 360.0f * TypeConverter.toSingle(StringHelper.trim(StringHelper.replaceText(StringHelper.replaceText(parsedStr, "turn", StringHelper.empty), "~", StringHelper.empty)), culture);
            return true;
        } else {
            // Any other ending, including a bare number such as "45", gives 0 and false.
            angle[0] = 0.0f;
            return result;
        }
    }

    private AngleParser() {
    }


}
