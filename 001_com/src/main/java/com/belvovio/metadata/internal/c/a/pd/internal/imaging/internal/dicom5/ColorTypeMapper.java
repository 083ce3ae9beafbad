package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dicom5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.dicom.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumHelper;

/**
 * Provides methods for mapping color types to numeric values.
 */
public final class ColorTypeMapper {
    /**
     * Maps the color type to the number of channels in the image.
     *
     * @param colorType The color type.
     * @return The number of channels in the image.
     */
    public static int toChannelCount(int colorType) {
        // Only codes 0, 1 and 2 are accepted: 0 gives one channel, 1 gives two and 2 gives three.
        // Any other value throws NotSupportedException, with the code named through
        // ItemDictionary.
        switch (colorType) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            default:
                throw new NotSupportedException(StringHelper.format("Color type '{0}' is not supported", EnumHelper.getName(ItemDictionary.class, colorType)));
        }
    }

    /**
     * Maps the color type to the bit depth code.
     *
     * @param colorType The color type.
     * @return The value.
     */
    public static int toBitDepthCode(int colorType) {
        // Only codes 0 and 2 map here, to 0 and 4. Every other code, 1 included, throws
        // NotSupportedException.
        switch (colorType) {
            case 0:
                return 0;
            case 2:
                return 4;
            default:
                throw new NotSupportedException(StringHelper.format("Color type '{0}' is not supported", EnumHelper.getName(ItemDictionary.class, colorType)));
        }
    }

    /**
     * Static helpers only, so the class cannot be instantiated.
     */
    private ColorTypeMapper() {
    }
}
