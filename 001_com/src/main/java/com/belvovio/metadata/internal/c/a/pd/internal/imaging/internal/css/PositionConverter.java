/*
 * Converts between PhotometricType constants and the positioning keywords static, relative,
 * absolute and fixed. format uses the constant's integer value, while tryParse uses the position
 * of the input, after StringHelper.toLowerCurrent, in an alphabetical table. The two numberings
 * differ, so each switch must be edited on its own.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.PhotometricType;

class PositionConverter
        extends EnumConverter<PhotometricType> {
    /**
     * The table is alphabetical: absolute is position 0 and static is position 3, whereas format
     * gives "static" for integer value 0.
     */
    private static final KeywordTable keywords = new KeywordTable(new String[]{"absolute", "fixed", "relative", "static"});


    /**
     * Value 0 gives static, 1 relative, 2 absolute and 3 fixed; any other value throws.
     */
    @Override
    public String format(PhotometricType value) {
        switch (value.getValue()) {
            case 0:
                return "static";
            case 1:
                return "relative";
            case 2:
                return "absolute";
            case 3:
                return "fixed";
        }
        throw new ArgumentException("value");
    }


    /**
     * Maps table positions to constants by name rather than by integer value. For example,
     * "static" at position 3 gives PhotometricType.STATIC. result needs one slot and is left
     * unchanged on a false return.
     */
    @Override
    public boolean tryParse(String value, PhotometricType[] result) {
        switch (keywords.indexOf(StringHelper.toLowerCurrent(value))) {
            case 0:
                result[0] = PhotometricType.ABSOLUTE;
                return true;
            case 1:
                result[0] = PhotometricType.FIXED;
                return true;
            case 2:
                result[0] = PhotometricType.RELATIVE;
                return true;
            case 3:
                result[0] = PhotometricType.STATIC;
                return true;
        }
        return false;
    }
}
