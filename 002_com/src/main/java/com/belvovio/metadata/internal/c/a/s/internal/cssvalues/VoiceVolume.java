/*
 * Converts voice-volume keywords (silent, x-soft, soft, medium, loud and x-loud) to codes 0 to 5
 * and back. Both switches keep the table's order, so each code equals its table id.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.shaded.html.css.ms.System.StringHelper;

public  class VoiceVolume extends CssKeywordType
{
    private static final AttributeNameTable voiceVolumeKeywords = new AttributeNameTable(
        "silent",
        "x-soft",
        "soft",
        "medium",
        "loud",
        "x-loud"
        );

    @Override
    public String toKeyword(int value)
    {
        // Codes outside 0 to 5 throw ArgumentException.
        switch (value)
        {
        case 0:
            return "silent";
        case 1:
            return "x-soft";
        case 2:
            return "soft";
        case 3:
            return "medium";
        case 4:
            return "loud";
        case 5:
            return "x-loud";
        default:
            throw new com.belvovio.metadata.internal.shaded.html.css.exceptions.ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result)
    {
        // Lookup is case-insensitive because the token is lowercased first, so "X-Loud" gives id 5
        // and code 5. Unknown tokens throw ArgumentException instead of returning false, and
        // result must have a first slot to receive the code.
        switch (voiceVolumeKeywords.getId(StringHelper.toLowerInvariant(token)))
        {
        case 0:
            result[0] = 0;
            return true;
        case 1:
            result[0] = 1;
            return true;
        case 2:
            result[0] = 2;
            return true;
        case 3:
            result[0] = 3;
            return true;
        case 4:
            result[0] = 4;
            return true;
        case 5:
            result[0] = 5;
            return true;
        default:
            throw new com.belvovio.metadata.internal.shaded.html.css.exceptions.ArgumentException("value");
        }
    }
}
