package com.belvovio.metadata.internal.c.a.psd.internal.fillTypes;

import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.PsdFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.fillsettings.FillType;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Nullable;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.helpers.EnumMapper;
import com.belvovio.metadata.internal.imaging.core.psd.system.EnumHelper;

/**
 * Fill type codes.
 */
public final class FillTypeCodes {
    /**
     * The order must match the fill type ints: SClr=0, GrFl=1, Ptrn=2.
     */
    private static final EnumMapper typeKeys = new EnumMapper("SClr", "GrFl", "Ptrn");

    /**
     * Gets the Fill type key.
     *
     * @param type The type.
     * @return The Fill type key.
     */
    public static String typeKey(int type) {
        // Must stay in step with typeKeys and with indexFromCode.
        switch (type) {
            case 0:
                return "SClr";
            case 1:
                return "GrFl";
            case 2:
                return "Ptrn";
            default:
                // Values outside 0..2 are not fill types and raise an error naming the value.
                throw new PsdFormatException(StringFormatter.concat(new String[]{"Unsupported type ", EnumHelper.toString(FillType.class, type)}));
        }
    }

    /**
     * Gets the fill type for a key, or an empty value if the key is unknown.
     *
     * @param key The key.
     * @return The fill type.
     */
    public static Nullable<Integer> indexOfKey(String key) {
        // An unknown key returns an empty Nullable, not an exception.
        int index = typeKeys.indexOf(key);
        switch (index) {
            case 0:
                return new Nullable<Integer>(0);
            case 1:
                return new Nullable<Integer>(1);
            case 2:
                return new Nullable<Integer>(2);
            default:
                return new Nullable<Integer>();
        }
    }

    /**
     * Gets the index from code.
     *
     * @param code The code.
     * @return The index.
     */
    public static int indexFromCode(int code) {
        // Maps the four-character codes, read as big-endian ints, to the same indices as typeKey.
        // Codes not listed throw an exception.
        switch (code) {
            case 1349797484: // PtFl
                return 2;
            case 1399800687: // SoCo
                return 0;
            case 1197753964: // GdFl
                return 1;
            default:
                throw new PsdFormatException("Unknown FillType value");
        }
    }
}
