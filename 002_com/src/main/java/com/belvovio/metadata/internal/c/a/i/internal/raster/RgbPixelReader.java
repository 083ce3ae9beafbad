/*
 * Decodes fixed-size pixels whose first three bytes are Lab values into opaque RGB ints. The first
 * byte is rescaled from 0..255 to 0..100 lightness and the other two are read as signed a and b;
 * the values are then converted through XYZ with a D65 reference white, the sRGB matrix and the
 * gamma curve. labToRgb is protected so DeltaRgbPixelReader can reuse the conversion after summing
 * its deltas. The intermediate XYZ triple passes through the xyz field, so labToXyz must run
 * directly before xyzToRgb.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class RgbPixelReader extends PackedPixelReader {
    /**
     * Step between pixels, from bitsPerPixel / 8; bytes past the third are not read.
     */
    protected final int bytesPerPixel;
    private double[] xyz;

    public RgbPixelReader(int bitsPerPixel, int width, int height, Rectangle2 rectangle) {
        super(bitsPerPixel, width, height, rectangle.copy());
        this.bytesPerPixel = bitsPerPixel / 8;
    }

    @Override // com.belvovio.metadata.internal.c.a.i.internal.raster.PackedPixelReader
    protected void fillPixels(Object colors, int[] colorIndex, ByteSource bytes, int offset, int shift, int pixelCount) {
        int[] target = ObjectConverter.coerceTo(colors, int[].class);
        for (int index = 0; index < pixelCount; index++) {
            // The rescaled lightness is written back into the source buffer, so after this call
            // each pixel's first byte holds 0..100 rather than the original value.
            bytes.setByteAt(offset, ObjectConverter.doubleToUnsignedByte(0.5d + ((100.0d * (bytes.byteAt(offset) & 255)) / 255.0d)));
            target[colorIndex[0]] = labToRgb(bytes.byteAt(offset), bytes.byteAt(offset + 1), bytes.byteAt(offset + 2));
            colorIndex[0] = colorIndex[0] + 1;
            offset += this.bytesPerPixel;
        }
    }

    /**
     * Bytes passed here widen as signed values, which suits a and b and leaves lightness 0..100
     * unchanged.
     */
    protected int labToRgb(double l, double a, double b) {
        labToXyz(l, a, b);
        return xyzToRgb(this.xyz[0], this.xyz[1], this.xyz[2]);
    }

    private void labToXyz(double l, double a, double b) {
        double fy = (l + 16.0d) / 116.0d;
        double fx = (a / 500.0d) + fy;
        double fz = fy - (b / 200.0d);
        double y;
        // At L 0, a 0, b 0, fy is 16/116 and its cube 0.0026 is under the threshold, so the linear
        // segment gives y = 0, likewise x and z, producing black.
        if (MathHelper.pow(fy, 3.0d) > 0.008856d) {
            y = MathHelper.pow(fy, 3.0d);
        } else {
            y = (fy - 0.13793103448275862d) / 7.787d;
        }
        double x;
        if (MathHelper.pow(fx, 3.0d) > 0.008856d) {
            x = MathHelper.pow(fx, 3.0d);
        } else {
            x = (fx - 0.13793103448275862d) / 7.787d;
        }
        double z;
        if (MathHelper.pow(fz, 3.0d) > 0.008856d) {
            z = MathHelper.pow(fz, 3.0d);
        } else {
            z = (fz - 0.13793103448275862d) / 7.787d;
        }
        this.xyz = new double[]{95.047d * x, 100.0d * y, 108.883d * z};
    }

    private int xyzToRgb(double x, double y, double z) {
        double xs = x / 100.0d;
        double ys = y / 100.0d;
        double zs = z / 100.0d;
        double linearRed = 3.2406d * xs + -1.5372d * ys + -0.4986d * zs;
        double linearGreen = -0.9689d * xs + 1.8758d * ys + 0.0415d * zs;
        double linearBlue = 0.0557d * xs + -0.204d * ys + 1.057d * zs;
        double red;
        // Linear values above the small threshold use the power curve, and those below it use a
        // straight 12.92 slope.
        if (linearRed > 0.0031308d) {
            red = (1.055d * MathHelper.pow(linearRed, 0.4166666666666667d)) - 0.055d;
        } else {
            red = 12.92d * linearRed;
        }
        double green;
        if (linearGreen > 0.0031308d) {
            green = (1.055d * MathHelper.pow(linearGreen, 0.4166666666666667d)) - 0.055d;
        } else {
            green = 12.92d * linearGreen;
        }
        double blue;
        if (linearBlue > 0.0031308d) {
            blue = (1.055d * MathHelper.pow(linearBlue, 0.4166666666666667d)) - 0.055d;
        } else {
            blue = 12.92d * linearBlue;
        }
        double redByte = red * 255.0d;
        double greenByte = green * 255.0d;
        double blueByte = blue * 255.0d;
        // Out-of-gamut Lab inputs push channels outside 0..255, so both ends are clamped.
        if (redByte >= 255.0d) {
            redByte = 255.0d;
        }
        if (greenByte >= 255.0d) {
            greenByte = 255.0d;
        }
        if (blueByte >= 255.0d) {
            blueByte = 255.0d;
        }
        if (redByte < 0.0d) {
            redByte = 0.0d;
        }
        if (greenByte < 0.0d) {
            greenByte = 0.0d;
        }
        if (blueByte < 0.0d) {
            blueByte = 0.0d;
        }
        // -16777216 is 0xFF000000, so alpha is always opaque and doubleToInt supplies each channel
        // byte.
        return (-16777216) | (ObjectConverter.doubleToInt(redByte) << 16) | (ObjectConverter.doubleToInt(greenByte) << 8) | ObjectConverter.doubleToInt(blueByte);
    }
}
