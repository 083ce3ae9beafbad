package com.belvovio.metadata.internal.core.support;

import com.belvovio.metadata.internal.drawing.internal.colors.ColorFactory;
import com.belvovio.metadata.internal.c.a.e.internal.colorlut.IColorSpace;
import com.belvovio.metadata.internal.core.platform.imaging.internal.types.TypeUtil;
import com.belvovio.metadata.internal.core.platform.imaging.internal.util.IntConverter;

/**
 * The color converter.
 */
public class ColorConverter {
    /**
     * Converts a RGB color to a CMYK color.
     *
     * @param value The color.
     * @return The converted CMYK color.
     */
    public static CmykColor fromRgb(int value) {
        // Only the low 24 bits count as RGB; the alpha byte is ignored.
        int blue = value & 0xFF;
        int green = (value >> 8) & 0xFF;
        int red = (value >> 16) & 0xFF;

        // Black is taken as 255 minus the largest of the three channels.
        int black = IntConverter.min(IntConverter.min(255 - blue, 255 - green), 255 - red);

        CmykColor result;
        // Pure black (all channels 0) would divide by zero below, so it gets its own branch.
        if (black < 255) {
            // Example: red 255, green 128, blue 0 give black 0, C 0, M 127 and Y 255 (integer
            // division).
            int transformedC = 255 * (255 - red - black) / (255 - black);
            int transformedM = 255 * (255 - green - black) / (255 - black);
            int transformedY = 255 * (255 - blue - black) / (255 - black);

            result = CmykColor.fromCmyk(transformedC, transformedM, transformedY, black);
        } else {
            result = CmykColor.fromCmyk(0, 0, 0, black);
        }

        return result;
    }

    /**
     * Converts three color components through the color space to a CMYK color.
     *
     * @param c Not used.
     * @param m The first source component value.
     * @param y The second source component value.
     * @param k The third source component value.
     * @param colorSpace The color space.
     * @return The converted CMYK color.
     */
    public static CmykColor fromColorSpace(int c, int m, int y, int k, IColorSpace colorSpace) {
        // The first argument is not used; the remaining three are scaled from 0..255 to 0..1.
        double[] source = new double[]{(double)m / 255, (double)y / 255, (double)k / 255};
        // A colour space that does not have 3 components is treated as producing CMYK; one with 3
        // is treated as producing RGB.
        boolean convertToCmyk = colorSpace.getComponentCount() != 3;
        double[] result = new double[convertToCmyk ? 4 : 3];
        colorSpace.convert(source, result);

        int redValue = TypeUtil.castToInt32(TypeUtil.castToByte(255 * result[0], 14), 6);
        int greenValue = TypeUtil.castToInt32(TypeUtil.castToByte(255 * result[1], 14), 6);
        int blueValue = TypeUtil.castToInt32(TypeUtil.castToByte(255 * result[2], 14), 6);
        if (convertToCmyk) {
            int blackValue = TypeUtil.castToInt32(TypeUtil.castToByte(255 * result[3], 14), 6);

            return CmykColor.fromCmyk(redValue, greenValue, blueValue, blackValue);
        }

        // Three-component output is handled as RGB and converted to CMYK by fromRgb with full
        // alpha.
        return ColorConverter.fromRgb(ColorFactory.fromArgb(255, redValue, greenValue, blueValue).toArgb());
    }
}
