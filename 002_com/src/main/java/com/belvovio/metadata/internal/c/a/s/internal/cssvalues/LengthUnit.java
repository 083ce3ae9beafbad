/*
 * Converts CSS unit suffixes (lengths, angles, times, frequencies, resolutions, percent and the
 * empty suffix) to codes 0 to 19 and back. Codes are shifted against the table: the empty suffix
 * is 0, "%" is 1 and em through dppx are 2 to 19, while the table lists em first and ends with "%"
 * and the empty entry. tryParse lowercases the token and remaps its table id; toKeyword is the
 * inverse.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.shaded.html.css.ms.System.StringHelper;
import com.belvovio.metadata.internal.shaded.html.css.exceptions.ArgumentException;

public class LengthUnit extends CssKeywordType {
    /**
     * Entries are all lowercase because tryParse lowercases its input, so the hz and khz spellings
     * match tokens such as "Hz" or "kHz".
     */
    private static final AttributeNameTable lengthUnitKeywords = new AttributeNameTable(
            "em",
            "ex",
            "px",
            "cm",
            "mm",
            "in",
            "pt",
            "pc",
            "deg",
            "rad",
            "grad",
            "ms",
            "s",
            "hz",
            "khz",
            "dpi",
            "dpcm",
            "dppx",
            "%",
            ""
    );

    @Override
    public String toKeyword(int value) {
        // Output uses mixed case for the two frequency units, "Hz" and "kHz". That differs from
        // the table spelling, but the text still parses back to the same code.
        switch (value) {
            case 0:
                return StringHelper.EMPTY;
            case 1:
                return "%";
            case 2:
                return "em";
            case 3:
                return "ex";
            case 4:
                return "px";
            case 5:
                return "cm";
            case 6:
                return "mm";
            case 7:
                return "in";
            case 8:
                return "pt";
            case 9:
                return "pc";
            case 10:
                return "deg";
            case 11:
                return "rad";
            case 12:
                return "grad";
            case 13:
                return "ms";
            case 14:
                return "s";
            case 15:
                return "Hz";
            case 16:
                return "kHz";
            case 17:
                return "dpi";
            case 18:
                return "dpcm";
            case 19:
                return "dppx";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result) {
        // Example: "kHz" lowercases to "khz", table id 14, stored as 16, and toKeyword(16) returns
        // "kHz". "%" is id 18 and becomes 1.
        switch (lengthUnitKeywords.getId(StringHelper.toLowerInvariant(token))) {
            case 0:
                result[0] = 2;
                return true;
            case 1:
                result[0] = 3;
                return true;
            case 2:
                result[0] = 4;
                return true;
            case 3:
                result[0] = 5;
                return true;
            case 4:
                result[0] = 6;
                return true;
            case 5:
                result[0] = 7;
                return true;
            case 6:
                result[0] = 8;
                return true;
            case 7:
                result[0] = 9;
                return true;
            case 8:
                result[0] = 10;
                return true;
            case 9:
                result[0] = 11;
                return true;
            case 10:
                result[0] = 12;
                return true;
            case 11:
                result[0] = 13;
                return true;
            case 12:
                result[0] = 14;
                return true;
            case 13:
                result[0] = 15;
                return true;
            case 14:
                result[0] = 16;
                return true;
            case 15:
                result[0] = 17;
                return true;
            case 16:
                result[0] = 18;
                return true;
            case 17:
                result[0] = 19;
                return true;
            case 18:
                result[0] = 1;
                return true;
            // The last table entry, the empty one, maps to code 0. Any other unknown token throws
            // ArgumentException rather than returning false.
            case 19:
                result[0] = 0;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }
}
