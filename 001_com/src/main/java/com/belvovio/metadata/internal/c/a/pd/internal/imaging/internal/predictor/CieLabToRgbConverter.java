/*
 * Converts L*a*b* pixels of any bit layout into opaque packed ARGB ints. A BitUnpacker reads each
 * pixel from the source into a byte array, the first byte is rescaled to lightness, and labToXyz
 * then xyzToArgb produce the color through the shared xyzValues array. PixelRowConverter drives
 * the class, calling convertRun for the runs it emits. It also calls the row-start and
 * pixels-ready hooks, which are forwarded to the unpacker so that it sees row starts and
 * stepped-over pixels as well as the converted ones.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.BitUnpacker;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public class CieLabToRgbConverter extends PixelRowConverter {
    /**
     * Supplies one pixel's samples per unpack call and moves the read position it is given.
     */
    private final BitUnpacker labConverter;
    private double[] xyzValues;

    public CieLabToRgbConverter(int bitsPerPixel, int width, int height, Rectangle2 clipRegion, BitUnpacker labConverter) {
        super(bitsPerPixel, width, height, clipRegion.Clone());
        this.labConverter = labConverter;
    }

    @Override
    protected void convertRun(Object output, int[] outputIndex, ByteStreamCollection source, int offset, int skip, int count) {
        int[] imageInt = ValueConverter.toTypedObject(output, int[].class);

        for (int i = 0; i < count; i++) {
            // unpack reports its new read position through this one-element array, which then
            // replaces offset, so the per-pixel stride is set by the unpacker and not by
            // bitsPerPixel.
            int[] abc = new int[] {offset};
            byte[] bufferLocal = this.labConverter.unpack(source, abc);
            offset = abc[0];
            // Rescales lightness only in the unpacked array, so the source is left unchanged: 255
            // becomes 100.5 before the cast and 0 becomes 0.5.
            bufferLocal[0] = ValueConverter.doubleToByteMasked(0.5 + 100 * (bufferLocal[0] & 0xFF) / 255.0);
            int argb = this.labToArgb(bufferLocal[0], bufferLocal[1], bufferLocal[2]);
            imageInt[outputIndex[0]++] = argb;
        }
    }

    @Override
    protected void onRowStart() {
        // Forwarded so that the unpacker's per-row handling stays in step with the rows this
        // converter walks through.
        this.labConverter.onRowStart();
    }

    @Override
    protected void onPixelsReady(ByteStreamCollection source, int offset, int skip, int count) {
        // Forwarded with the same arguments, so the unpacker also receives pixels that were
        // skipped rather than converted.
        this.labConverter.onPixelsReady(source, offset, skip, count);
    }

    private int labToArgb(double dLStar, double dAStar, double dBStar) {
        this.labToXyz(dLStar, dAStar, dBStar);

        return this.xyzToArgb(this.xyzValues[0], this.xyzValues[1], this.xyzValues[2]);
    }

    private void labToXyz(double dLStar, double dAStar, double dBStar) {
        // For L*=0 with a*=b*=0, f(Y) = 16/116 and its cube ≈ 0.0026 is not above 0.008856, so the
        // linear branch gives (16/116 − 16/116)/7.787 = 0 and Y is 0.
        double dFy = (dLStar + 16) / 116;
        double dFx = dAStar / 500 + dFy;
        double dFz = dFy - dBStar / 200;
        double dYr;
        if (MathUtils.pow(dFy, 3) > 0.008856) {
            dYr = MathUtils.pow(dFy, 3);
        } else {
            dYr = (dFy - 16.0 / 116) / 7.787;
        }

        double dXr;
        if (MathUtils.pow(dFx, 3) > 0.008856) {
            dXr = MathUtils.pow(dFx, 3);
        } else {
            dXr = (dFx - 16.0 / 116) / 7.787;
        }

        double dZr;
        if (MathUtils.pow(dFz, 3) > 0.008856) {
            dZr = MathUtils.pow(dFz, 3);
        } else {
            dZr = (dFz - 16.0 / 116) / 7.787;
        }

        // Set the reference white point
        double xn = 95.047;
        double yn = 100;
        double zn = 108.883;

        // A new array is made on each call and labToArgb reads it immediately afterwards.
        this.xyzValues = new double[3];
        this.xyzValues[0] = xn * dXr;
        this.xyzValues[1] = yn * dYr;
        this.xyzValues[2] = zn * dZr;
    }

    private int xyzToArgb(double xLocal, double yLocal, double zLocal) {
        xLocal = xLocal / 100;
        yLocal = yLocal / 100;
        zLocal = zLocal / 100;

        // Linear sRGB matrix on 0..1 values; black (0, 0, 0) stays 0 in all three channels, takes
        // the 12.92 branch, and packs to 0xFF000000.
        double dRr = 3.2406 * xLocal + -1.5372 * yLocal + -0.4986 * zLocal;
        double dGr = -0.9689 * xLocal + 1.8758 * yLocal + 0.0415 * zLocal;
        double dBl = 0.0557 * xLocal + -0.2040 * yLocal + 1.0570 * zLocal;

        double dRed;
        // sRGB gamma companding
        if (dRr > 0.0031308) {
            dRed = 1.055 * MathUtils.pow(dRr, 1.0 / 2.4) - 0.055;
        } else {
            dRed = 12.92 * dRr;
        }

        double dGreen;
        if (dGr > 0.0031308) {
            dGreen = 1.055 * MathUtils.pow(dGr, 1.0 / 2.4) - 0.055;
        } else {
            dGreen = 12.92 * dGr;
        }

        double dBlue;
        if (dBl > 0.0031308) {
            dBlue = 1.055 * MathUtils.pow(dBl, 1.0 / 2.4) - 0.055;
        } else {
            dBlue = 12.92 * dBl;
        }

        // Scaled to 0..255 and then clamped at both ends, because out-of-gamut input can push a
        // channel past either limit.
        dRed = dRed * 255;
        dGreen = dGreen * 255;
        dBlue = dBlue * 255;

        if (dRed >= 255) {
            dRed = 0xff;
        }

        if (dGreen >= 255) {
            dGreen = 0xff;
        }

        if (dBlue >= 255) {
            dBlue = 0xff;
        }

        if (dRed < 0) {
            dRed = 0;
        }

        if (dGreen < 0) {
            dGreen = 0;
        }

        if (dBlue < 0) {
            dBlue = 0;
        }

        return 255 << 24 | (ValueConverter.doubleToInt(dRed) << 16) | (ValueConverter.doubleToInt(dGreen) << 8) | ValueConverter.doubleToInt(dBlue);
    }

}
