/*
 * Converts between LengthUnit values and unit suffixes such as px, deg or %, in both directions.
 * toKeyword maps the value's number to a suffix. parseKeyword lower-cases the text, finds its
 * position in the static table and picks the constant for that position, writing it into the first
 * slot of the caller's array. tryParse is the untyped entry used through the EnumConverter base.
 * The two switches use different numberings, so one unit has to be kept consistent in the table,
 * in parseKeyword and in toKeyword.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.core.markup.css.internal.values.LengthUnit;

class LengthUnitConverter extends com.belvovio.metadata.internal.core.markup.css.internal.converters.EnumConverter<LengthUnit> {
    // matched against the lower-cased source, so every entry is lower case
    private final static com.belvovio.metadata.internal.core.markup.css.internal.collections.StringIndexMap lengthUnitNames = new com.belvovio.metadata.internal.core.markup.css.internal.collections.StringIndexMap("em", "ex", "px", "cm", "mm", "in", "pt", "pc", "deg", "rad", "grad", "ms", "s", "hz", "khz", "dpi", "dpcm", "dppx", "%", "");

    @Override
    public String toKeyword(LengthUnit value) {
        // Numbers 0 to 19 are covered. Here 0 returns StringHelper.empty and 1 returns "%", so the
        // no-unit and percent cases come first, while in the parse table they are the last two
        // entries.
        switch (value.getValue()) {
            case 0:
                return com.belvovio.metadata.internal.core.markup.css.internal.text.StringHelper.empty;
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
                // These two suffixes come back in mixed case, yet they still parse, because the
                // source is lower-cased before lookup: "kHz" becomes "khz" at position 14 and
                // yields KHZ, and "Hz" becomes "hz" at position 13 and yields HZ.
                return "Hz";
            case 16:
                return "kHz";
            case 17:
                return "dpi";
            case 18:
                return "dpcm";
            case 19:
                return "dppx";

        }
        // Any number outside 0 to 19 ends here, and a null value fails first on getValue.
        throw new com.belvovio.metadata.internal.core.markup.css.internal.Exceptions.ArgumentException("value");

    }

    public boolean parseKeyword(String source, LengthUnit[] value) {
        // Worked trace: "PX" lowers to "px" at position 2, so value[0] becomes PX and the method
        // returns true. Text that matches no entry leaves value[0] untouched and returns false.
        switch (lengthUnitNames.indexOf(com.belvovio.metadata.internal.core.markup.css.internal.text.StringHelper.toLower(source))) {
            case 0:
                value[0] = LengthUnit.EM;
                return true;
            case 1:
                value[0] = LengthUnit.EX;
                return true;
            case 2:
                value[0] = LengthUnit.PX;
                return true;
            case 3:
                value[0] = LengthUnit.CM;
                return true;
            case 4:
                value[0] = LengthUnit.MM;
                return true;
            case 5:
                value[0] = LengthUnit.IN;
                return true;
            case 6:
                value[0] = LengthUnit.PT;
                return true;
            case 7:
                value[0] = LengthUnit.PC;
                return true;
            case 8:
                value[0] = LengthUnit.DEG;
                return true;
            case 9:
                value[0] = LengthUnit.RAD;
                return true;
            case 10:
                value[0] = LengthUnit.GRAD;
                return true;
            case 11:
                value[0] = LengthUnit.MS;
                return true;
            case 12:
                value[0] = LengthUnit.S;
                return true;
            case 13:
                value[0] = LengthUnit.HZ;
                return true;
            case 14:
                value[0] = LengthUnit.KHZ;
                return true;
            case 15:
                value[0] = LengthUnit.DPI;
                return true;
            case 16:
                value[0] = LengthUnit.DPCM;
                return true;
            case 17:
                value[0] = LengthUnit.DPPX;
                return true;
            // Positions 18 and 19 are the last two table entries, mapped to PERCENT and NONE.
            case 18:
                value[0] = LengthUnit.PERCENT;
                return true;
            case 19:
                value[0] = LengthUnit.NONE;
                return true;
        }
        return false;
    }

    @Override
    public boolean tryParse(String source, Object[] value) {
        // The cast needs the caller's array to really be a LengthUnit[]; any other array type
        // throws ClassCastException before parsing starts.
        return parseKeyword(source, (LengthUnit[]) value);
    }
}
