/*
 * Converts RGB pixels to four bytes per pixel of CMYK for a ColorConverter, using either an ICC
 * ColorTransform or a closed-form formula. The constructor decides the path once: it builds the
 * transform only when both profile streams are given. Rows of packed three-byte RGB go through
 * convertRow, and packed int pixels go through toBytes. Each of these picks the profile helper or
 * the formula helper by whether cmykTransform is null. Every path stores each channel as 255 times
 * one minus its ink amount, so zero ink is stored as 255.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorexceptions.ColorSpaceException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorexceptions.ColorProfileException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ColorTables;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc2.ColorTransform;

/**
 * CMYK color space converter with ICC profile support.
 */
public class CmykConverter extends ColorConverter {
    /**
     * Null when either profile stream was missing. It is fixed at construction and selects the
     * conversion path for every later call.
     */
    private final ColorTransform cmykTransform;

    /**
     * Creates CMYK converter.
     *
     * @param delegate Processor for converted data
     * @param rgbIcc   RGB ICC profile (can be null)
     * @param cmykIcc  CMYK ICC profile (can be null)
     */
    public CmykConverter(BytePixelProcessor delegate, DataStream rgbIcc, DataStream cmykIcc) {
        // delegate and pixelFormat are inherited from ColorConverter; the output is tagged CMYK on
        // both paths.
        this.delegate = delegate;
        this.pixelFormat = PixelFormat2.getCmyk();
        
        // Both streams are required. With only one of them, the profile path is skipped and the
        // formula is used.
        if (rgbIcc != null && cmykIcc != null) {
            ColorTransform transform = new ColorTransform();
            try {
                // The RGB profile is set before the CMYK one. A stream rejected with
                // ColorProfileException is replaced by the matching default from ColorTables, so
                // construction does not fail.
                transform.setProfile(rgbIcc);
            } catch (ColorProfileException ignored) {
                transform.setProfile(ColorTables.getDefaultRgbProfile().asDataStream());
            }
            
            try {
                transform.setProfile(cmykIcc);
            } catch (ColorProfileException ignored) {
                transform.setProfile(ColorTables.getDefaultCmykProfile().asDataStream());
            }
            
            this.cmykTransform = transform;
        } else {
            this.cmykTransform = null;
        }
    }

    @Override
    protected void convertRow(byte[] rgbRow, byte[] cmykRow) {
        // Input holds three bytes per pixel and output holds four, so cmykRow must be at least
        // rgbRow.length / 3 * 4 long.
        if (cmykTransform != null) {
            convertBytesWithProfile(rgbRow, cmykRow, cmykTransform);
        } else {
            convertBytesNaive(rgbRow, cmykRow);
        }
    }

    @Override
    protected byte[] toBytes(int[] pixels) {
        // Returns a new array of four bytes per pixel; an empty input gives an empty array.
        if (cmykTransform != null) {
            return convertPixelsWithProfile(pixels, cmykTransform);
        } else {
            return convertPixelsNaive(pixels);
        }
    }

    private static void convertBytesWithProfile(byte[] rgbBytes, byte[] cmykBytes, ColorTransform transform) {
        if (rgbBytes.length % 3 == 0 || cmykBytes.length % 4 == 0) {
            int cmykIndex = 0;
            // Scratch arrays are reused for every pixel, so the loop allocates nothing per pixel.
            double[] rgbValues = new double[3];
            double[] cmykValues = new double[4];
            
            for (int rgbIndex = 0; rgbIndex < rgbBytes.length; rgbIndex += 3) {
                // Masking with 255 undoes sign extension so bytes read as 0..255, and dividing by
                // 255.0 scales them to 0.0..1.0.
                rgbValues[0] = (rgbBytes[rgbIndex] & 255) / 255.0;
                rgbValues[1] = (rgbBytes[rgbIndex + 1] & 255) / 255.0;
                rgbValues[2] = (rgbBytes[rgbIndex + 2] & 255) / 255.0;
                
                // The transform must fill all four cmykValues entries, because they are read right
                // after this call.
                transform.convert(rgbValues, cmykValues);
                
                double c = cmykValues[0];
                double m = cmykValues[1];
                double y = cmykValues[2];
                double k = cmykValues[3];
                
                // Inverts and scales the ink amount, then clamps it to 0..255 before narrowing, so
                // slightly out-of-range transform output saturates instead of wrapping; for
                // example, c = 0.2 is stored as 255 * 0.8 = 204.
                cmykBytes[cmykIndex++] = TypeCast.doubleToByteMasked(clampToByte(255.0 * (1.0 - c)));
                cmykBytes[cmykIndex++] = TypeCast.doubleToByteMasked(clampToByte(255.0 * (1.0 - m)));
                cmykBytes[cmykIndex++] = TypeCast.doubleToByteMasked(clampToByte(255.0 * (1.0 - y)));
                cmykBytes[cmykIndex++] = TypeCast.doubleToByteMasked(clampToByte(255.0 * (1.0 - k)));
            }
        } else {
            throw new ColorSpaceException();
        }
    }

    private static byte[] convertPixelsWithProfile(int[] pixels, ColorTransform transform) {
        byte[] cmykBytes = new byte[pixels.length * 4];
        int cmykIndex = 0;
        double[] rgbValues = new double[3];
        double[] cmykValues = new double[4];
        
        for (int pixel : pixels) {
            // Bits 16-23 are red, 8-15 green and 0-7 blue; the top eight bits do not affect the
            // result.
            rgbValues[0] = ((byte) (pixel >> 16 & 255) & 255) / 255.0;
            rgbValues[1] = ((byte) (pixel >> 8 & 255) & 255) / 255.0;
            rgbValues[2] = ((byte) (pixel & 255) & 255) / 255.0;
            
            transform.convert(rgbValues, cmykValues);
            
            double c = cmykValues[0];
            double m = cmykValues[1];
            double y = cmykValues[2];
            double k = cmykValues[3];
            
            cmykBytes[cmykIndex++] = TypeCast.doubleToByteMasked(clampToByte(255.0 * (1.0 - c)));
            cmykBytes[cmykIndex++] = TypeCast.doubleToByteMasked(clampToByte(255.0 * (1.0 - m)));
            cmykBytes[cmykIndex++] = TypeCast.doubleToByteMasked(clampToByte(255.0 * (1.0 - y)));
            cmykBytes[cmykIndex++] = TypeCast.doubleToByteMasked(clampToByte(255.0 * (1.0 - k)));
        }
        
        return cmykBytes;
    }

    private static void convertBytesNaive(byte[] rgbBytes, byte[] cmykBytes) {
        int cmykIndex = 0;
        
        for (int rgbIndex = 0; rgbIndex < rgbBytes.length; rgbIndex += 3) {
            double r = (rgbBytes[rgbIndex] & 255) / 255.0;
            double g = (rgbBytes[rgbIndex + 1] & 255) / 255.0;
            double b = (rgbBytes[rgbIndex + 2] & 255) / 255.0;
            
            // K is one minus the brightest channel, and C, M and Y are each channel's shortfall as
            // a share of the non-black range. For pure red (1, 0, 0) this gives K = 0, C = 0, M =
            // 1 and Y = 1, stored as 255, 0, 0, 255.
            double k = 1.0 - MathUtils.max(b, MathUtils.max(r, g));
            
            double c, m, y;
            // Near black, 1 - k is about zero and the division below would be by zero. C, M and Y
            // are therefore forced to 0, and pure black is stored as 255, 255, 255, 0.
            if (MathUtils.abs(k - 1.0) < 0.001) {
                c = 0.0;
                m = 0.0;
                y = 0.0;
            } else {
                c = (1.0 - r - k) / (1.0 - k);
                m = (1.0 - g - k) / (1.0 - k);
                y = (1.0 - b - k) / (1.0 - k);
            }
            
            cmykBytes[cmykIndex++] = TypeCast.doubleToByteMasked(clampToByte(255.0 * (1.0 - c)));
            cmykBytes[cmykIndex++] = TypeCast.doubleToByteMasked(clampToByte(255.0 * (1.0 - m)));
            cmykBytes[cmykIndex++] = TypeCast.doubleToByteMasked(clampToByte(255.0 * (1.0 - y)));
            cmykBytes[cmykIndex++] = TypeCast.doubleToByteMasked(clampToByte(255.0 * (1.0 - k)));
        }
    }

    private static byte[] convertPixelsNaive(int[] pixels) {
        // Output is sized at four bytes per input pixel.
        byte[] cmykBytes = new byte[pixels.length * 4];
        int cmykIndex = 0;
        
        for (int pixel : pixels) {
            double r = ((byte) (pixel >> 16 & 255) & 255) / 255.0;
            double g = ((byte) (pixel >> 8 & 255) & 255) / 255.0;
            double b = ((byte) (pixel & 255) & 255) / 255.0;
            
            // Same formula as the row path, applied to channels unpacked from the int.
            double k = 1.0 - MathUtils.max(b, MathUtils.max(r, g));
            
            double c, m, y;
            if (MathUtils.abs(k - 1.0) < 0.001) {
                c = 0.0;
                m = 0.0;
                y = 0.0;
            } else {
                c = (1.0 - r - k) / (1.0 - k);
                m = (1.0 - g - k) / (1.0 - k);
                y = (1.0 - b - k) / (1.0 - k);
            }
            
            cmykBytes[cmykIndex++] = TypeCast.doubleToByteMasked(clampToByte(255.0 * (1.0 - c)));
            cmykBytes[cmykIndex++] = TypeCast.doubleToByteMasked(clampToByte(255.0 * (1.0 - m)));
            cmykBytes[cmykIndex++] = TypeCast.doubleToByteMasked(clampToByte(255.0 * (1.0 - y)));
            cmykBytes[cmykIndex++] = TypeCast.doubleToByteMasked(clampToByte(255.0 * (1.0 - k)));
        }
        
        return cmykBytes;
    }

    private static double clampToByte(double value) {
        // Bounds a scaled value to 0..255: -3.2 becomes 0, 260 becomes 255, and values in range
        // pass through unchanged.
        return value < 0.0 ? 0.0 : MathUtils.min(value, 255.0);
    }
}
