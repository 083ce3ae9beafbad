/*
 * Converts between ImageType constants and CSS unit suffixes such as px, em, deg, dpi and %.
 * format maps the constant's integer value to a suffix. tryParse looks up the input, after
 * StringHelper.toLowerCurrent, in a keyword table whose order differs from those integer values,
 * so the two switches are not mirror images.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImageType;

class CssUnitConverter
        extends EnumConverter<ImageType> {
    /**
     * The table has twenty entries; the percent sign sits at position 18 and the final empty entry
     * at 19, while format uses 0 and 1 for those two. Edits here must be matched in the tryParse
     * cases.
     */
    private static final KeywordTable keywords = new KeywordTable(new String[]{"em", "ex", "px", "cm", "mm", "in", "pt", "pc", "deg", "rad", "grad", "ms", "s", "hz", "khz", "dpi", "dpcm", "dppx", "%", ""});


    /**
     * Integer value 0 gives StringHelper.empty and 1 gives "%". Values 2 to 19 follow the table
     * order from em to dppx, offset by two; for example, value 4 gives "px", which is table
     * position 2.
     */
    @Override
    public String format(ImageType value) {
        switch (value.getValue()) {
            case 0:
                return StringHelper.empty;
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
            // These two are written with capitals, unlike the lower-case table entries. tryParse
            // passes its input through StringHelper.toLowerCurrent before the lookup, and a round
            // trip relies on that step.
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
        }
        // Any integer outside 0 to 19 ends here.
        throw new ArgumentException("value");
    }


    /**
     * Stores the constant in result[0], which must have at least one slot. Returns false without
     * touching result[0] when the lookup gives a position outside 0 to 19.
     */
    @Override
    public boolean tryParse(String value, ImageType[] result) {
        switch (keywords.indexOf(StringHelper.toLowerCurrent(value))) {
            case 0:
                result[0] = ImageType.EM;
                return true;
            case 1:
                result[0] = ImageType.EX;
                return true;
            case 2:
                result[0] = ImageType.PX;
                return true;
            case 3:
                result[0] = ImageType.CM;
                return true;
            case 4:
                result[0] = ImageType.MM;
                return true;
            case 5:
                result[0] = ImageType.IN;
                return true;
            case 6:
                result[0] = ImageType.PT;
                return true;
            case 7:
                result[0] = ImageType.PC;
                return true;
            case 8:
                result[0] = ImageType.DEG;
                return true;
            case 9:
                result[0] = ImageType.RAD;
                return true;
            case 10:
                result[0] = ImageType.GRAD;
                return true;
            case 11:
                result[0] = ImageType.MS;
                return true;
            case 12:
                result[0] = ImageType.S;
                return true;
            case 13:
                result[0] = ImageType.HZ;
                return true;
            case 14:
                result[0] = ImageType.KHZ;
                return true;
            case 15:
                result[0] = ImageType.DPI;
                return true;
            case 16:
                result[0] = ImageType.DPCM;
                return true;
            case 17:
                result[0] = ImageType.DPPX;
                return true;
            // Position 18 is the percent sign, which format emits for value 1.
            case 18:
                result[0] = ImageType.PERCENT;
                return true;
            // Position 19 is the empty table entry.
            case 19:
                result[0] = ImageType.NONE;
                return true;
        }
        return false;
    }
}
