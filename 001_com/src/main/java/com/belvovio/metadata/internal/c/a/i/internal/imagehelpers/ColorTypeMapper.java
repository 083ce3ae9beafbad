/*
 * Maps integer color-type codes to channel-related counts. When a code has no mapping, it throws
 * NotSupportedException and names the code through the ColorType enum.
 */
package com.belvovio.metadata.internal.c.a.i.internal.imagehelpers;

import com.belvovio.metadata.internal.imaging.engine.core.fileformats.dicom.ColorType;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.text.StringConcat;
import com.belvovio.metadata.internal.imaging.engine.core.system.Enums;

public final class ColorTypeMapper {
    /**
     * Only codes 0 and 2 produce a value, 0 and 4 respectively. Code 1 breaks out of the switch
     * just like an unknown code, so it reaches the exception below.
     */
    public static int toPaddedChannels(int colorType) {
        switch (colorType) {
            case 0:
                return 0;
            case 1:
                break;
            case 2:
                return 4;
            default:
                break;
        }
        throw new NotSupportedException(StringConcat.format("Color type '{0}' is not supported", new Object[]{Enums.toString(ColorType.class, colorType)}));
    }

    /**
     * For codes 0 to 2 the result is the code plus one, so code 2 gives 3. Any other code throws.
     */
    public static int toChannelCount(int bitPerSample) {
        switch (bitPerSample) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            default:
                throw new NotSupportedException(StringConcat.format("Color type '{0}' is not supported", new Object[]{Enums.toString(ColorType.class, bitPerSample)}));
        }
    }
}
