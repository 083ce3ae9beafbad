/*
 * Decodes Lab pixels through a ColorTransform into opaque sRGB ints. The transform reads each
 * pixel from the source and moves the read position, the lightness byte is scaled to 0..100, and
 * labToRgb goes from Lab to XYZ with a D65 white point and then to sRGB. DecodeResult calls
 * onRowStart at column 0 to reset the transform, and onSegment for the pixels it passes over, so
 * the transform's state stays in step with the row.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.conversion.TypeUtils;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.memory.ByteIndexer;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.strip.ColorTransform;

public class ConvertingLabRowReader extends DecodeResult {
    private final ColorTransform converter;
    /**
     * Result of labToXyz, read right after by labToRgb; it is replaced on each call.
     */
    private double[] xyz;

    public ConvertingLabRowReader(int bitsPerPixel, int width, int height, Rectangle2 rectangle, ColorTransform converter) {
        super(bitsPerPixel, width, height, rectangle.copy());
        this.converter = converter;
    }

    @Override
    protected void decodeSegment(Object colors, int[] index, ByteIndexer source, int position, int target, int count) {
        int[] argb = TypeUtils.cast(colors, int[].class);
        int pos = position;

        int col;
        for (int i = 0; i < count; i++) {
            // The transform advances the read position through this one-element box and pos takes
            // the new value, so the pixel size comes from the transform, not from bitsPerPixel.
            int[] positionBox = new int[] { pos };
            byte[] processed = converter.convert(source, positionBox);
            pos = positionBox[0];
            // Lightness 128 becomes 0.5 + 100 * 128 / 255, about 50.7, before conversion to a
            // byte; channels 1 and 2 are passed on as signed bytes.
            processed[0] = TypeUtils.toByte(0.5 + 100.0 * (0xFF & processed[0]) / 255.0);
            col = labToRgb(processed[0], processed[1], processed[2]);
            argb[index[0]++] = col;
        }
    }

    @Override
    protected void onRowStart() {
        converter.reset();
    }

    @Override
    protected void onSegment(ByteIndexer buffer, int position, int target, int count) {
        converter.skip(buffer, position, target, count);
    }

    private int labToRgb(double l, double a, double b) {
        labToXyz(l, a, b);
        int destColor = xyzToRgb(xyz[0], xyz[1], xyz[2]);
        return destColor;
    }

    /**
     * For L 100 and a = b = 0, fx, fy and fz are all 1, their cubes exceed ke, and xyz ends equal
     * to the white point.
     */
    private void labToXyz(double l, double a, double b) {
        double fx, fy, fz, xr, yr, zr;
        double ke = 0.008856;

        // compute y  
        fy = (l + 16) / 116;

        // compute x and z  
        fx = a / 500 + fy;
        fz = fy - b / 200;

        // compute yr  
        if (MathUtil.pow(fy, 3) > ke) {
            yr = MathUtil.pow(fy, 3);
        } else {
            yr = (fy - 16 / (double) 116) / 7.787;
        }

        // compute xr  
        if (MathUtil.pow(fx, 3) > ke) {
            xr = MathUtil.pow(fx, 3);
        } else {
            xr = (fx - 16 / (double) 116) / 7.787;
        }

        // compute zr  
        if (MathUtil.pow(fz , 3) > ke) {
            zr = MathUtil.pow(fz , 3);
        } else {
            zr = (fz - 16 / (double) 116) / 7.787;
        }

        double[] WHITE = {
                95.047,
                100.000,
                108.883
        };

        // compute X, Y and Z  
        xyz = new double[3];
        xyz[0] = WHITE[0] * xr;
        xyz[1] = WHITE[1] * yr;
        xyz[2] = WHITE[2] * zr;
    }

    private int xyzToRgb(double x, double y, double z) {
        // normalize for sRGB  
        double xs = x / 100;
        double ys = y / 100;
        double zs = z / 100;
        // X, Y and Z input refer to a D65/2° standard illuminant.

        // sRGB  
        double RsRGB = 3.2406 * xs + -1.5372 * ys + -0.4986 * zs;
        double GsRGB = -0.9689 * xs + 1.8758 * ys + 0.0415 * zs;
        double BsRGB = 0.0557 * xs + -0.2040 * ys + 1.0570 * zs;

        // The white point's XYZ gives about 1.0 for each linear channel, which the gamma step
        // keeps at 1.0 and the scaling below turns into 255.
        if (RsRGB > 0.0031308)
            RsRGB = 1.055 * MathUtil.pow(RsRGB, 1 / 2.4) - 0.055;
        else
            RsRGB = 12.92 * RsRGB;

        if (GsRGB > 0.0031308) GsRGB = 1.055 * MathUtil.pow(GsRGB, 1 / 2.4) - 0.055;
        else GsRGB = 12.92 * GsRGB;

        if (BsRGB > 0.0031308) BsRGB = 1.055 * MathUtil.pow(BsRGB, 1 / 2.4) - 0.055;
        else BsRGB = 12.92 * BsRGB;

        RsRGB = RsRGB * 255;
        GsRGB = GsRGB * 255;
        BsRGB = BsRGB * 255;

        // Channels are clamped to 0..255 and alpha is fixed at 255, so every result is opaque.
        if (RsRGB >= 255) RsRGB = 255;
        if (GsRGB >= 255) GsRGB = 255;
        if (BsRGB >= 255) BsRGB = 255;

        if (RsRGB < 0) RsRGB = 0;
        if (GsRGB < 0) GsRGB = 0;
        if (BsRGB < 0) BsRGB = 0;

        int destColor = 255 << 24 | TypeUtils.toInt(RsRGB) << 16 | TypeUtils.toInt(GsRGB) << 8 | TypeUtils.toInt(BsRGB);


        return destColor;
    }
}
