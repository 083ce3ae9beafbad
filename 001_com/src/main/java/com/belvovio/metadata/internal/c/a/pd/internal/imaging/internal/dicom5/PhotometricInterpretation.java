/*
 * Maps an integer color type to a photometric interpretation name, and throws
 * NotSupportedException for every value other than 0, 1 and 2.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dicom5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photometric.PhotometricValues;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumHelper;

/**
 * Provides methods for formatting photometric interpretation information.
 */
public final class PhotometricInterpretation {
    /**
     * For example, 1 gives "RGB" and 2 gives "YBR_FULL". For any other value, the error message
     * shows the name that EnumHelper.getName finds for the value in PhotometricValues.
     */
    public static String getPhotometricName(int colorType) {
        switch (colorType) {
            case 0:
                return "MONOCHROME2";
            case 1:
                return "RGB";
            case 2:
                return "YBR_FULL";
            default:
                throw new NotSupportedException(StringHelper.format("Photometric interpretation '{0}' is not supported", EnumHelper.getName(PhotometricValues.class, colorType)));
        }
    }

    private PhotometricInterpretation() {
    }
}
