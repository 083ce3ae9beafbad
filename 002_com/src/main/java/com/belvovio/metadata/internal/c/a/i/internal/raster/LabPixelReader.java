/*
 * Converts each pixel read through a PaletteDecoder from Lab into an opaque ARGB int using the
 * standard CIE Lab to XYZ formulas with a D65 reference white, then the linear sRGB matrix and
 * gamma curve. The decoder advances the byte offset itself, so pixel size is its concern.
 * onRowStart resets it and copyRun lets it consume pixels skipped left of the region. labToXyz
 * leaves its result in the xyz field, which labToArgb reads right after.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.streams2.internal.reading.PaletteDecoder;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class LabPixelReader extends PackedPixelReader {
    private final PaletteDecoder palette;
    /**
     * Scratch result of the last labToXyz call; a new array replaces it on each call.
     */
    private double[] xyz;

    public LabPixelReader(int bitsPerPixel, int width, int height, Rectangle2 rectangle, PaletteDecoder paletteDecoder) {
        super(bitsPerPixel, width, height, rectangle.copy());
        this.palette = paletteDecoder;
    }

    @Override // com.belvovio.metadata.internal.c.a.i.internal.raster.PackedPixelReader
    protected void fillPixels(Object colors, int[] colorIndex, ByteSource bytes, int offset, int shift, int pixelCount) {
        int[] target = ObjectConverter.coerceTo(colors, int[].class);
        for (int index = 0; index < pixelCount; index++) {
            // readPixel reports the advanced offset through this one-element array, so offset is
            // not stepped by a fixed size here.
            int[] offsetRef = {offset};
            byte[] pixel = this.palette.readPixel(bytes, offsetRef);
            offset = offsetRef[0];
            // Lightness byte 0..255 is rescaled to 0..100 and fits in a positive byte, while
            // pixel[1] and pixel[2] widen as signed -128..127.
            pixel[0] = ObjectConverter.doubleToUnsignedByte(0.5d + ((100.0d * (pixel[0] & 255)) / 255.0d));
            target[colorIndex[0]] = labToArgb(pixel[0], pixel[1], pixel[2]);
            colorIndex[0] = colorIndex[0] + 1;
        }
    }

    @Override // com.belvovio.metadata.internal.c.a.i.internal.raster.PackedPixelReader
    protected void onRowStart() {
        this.palette.reset();
    }

    @Override // com.belvovio.metadata.internal.c.a.i.internal.raster.PackedPixelReader
    protected void copyRun(ByteSource bytes, int offset, int shift, int pixelCount) {
        this.palette.decodeRun(bytes, offset, shift, pixelCount);
    }

    /**
     * Depends on labToXyz filling xyz before xyzToArgb reads it.
     */
    private int labToArgb(double l, double a, double b) {
        labToXyz(l, a, b);
        return xyzToArgb(this.xyz[0], this.xyz[1], this.xyz[2]);
    }

    private void labToXyz(double l, double a, double b) {
        double fy = (l + 16.0d) / 116.0d;
        double fx = (a / 500.0d) + fy;
        double fz = fy - (b / 200.0d);
        double y;
        // Each axis uses the cube when it exceeds the threshold, else the linear segment; e.g. L
        // 100, a 0, b 0 gives fy = fx = fz = 1 and xyz equal to the reference white 95.047, 100,
        // 108.883.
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

    private int xyzToArgb(double x, double y, double z) {
        double xs = x / 100.0d;
        double ys = y / 100.0d;
        double zs = z / 100.0d;
        // For the reference white, red is about 3.0801 - 1.5372 - 0.5429 = 1.0, so each channel
        // ends near 255, which is white.
        double linearRed = 3.2406d * xs + -1.5372d * ys + -0.4986d * zs;
        double linearGreen = -0.9689d * xs + 1.8758d * ys + 0.0415d * zs;
        double linearBlue = 0.0557d * xs + -0.204d * ys + 1.057d * zs;
        double red;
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
        // Out-of-gamut colours give values outside 0..255, so both ends are clamped before
        // conversion to int.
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
        // -16777216 is 0xFF000000, so every result is fully opaque.
        return (-16777216) | (ObjectConverter.doubleToInt(redByte) << 16) | (ObjectConverter.doubleToInt(greenByte) << 8) | ObjectConverter.doubleToInt(blueByte);
    }
}
