/*
 * Defines a ColorModel for three 16-bit RGB samples per pixel with no alpha, stored as interleaved
 * USHORT or SHORT rasters. To read a color from data elements, the code takes a 16-bit sample from
 * a short array or a big-endian byte pair and reduces it to 8 bits with ColorMath. For sRGB that
 * value is returned as is; otherwise it is converted through the color space. getDataElements does
 * the reverse, splitting a packed RGB int into bytes and widening each one. The int-pixel
 * component methods treat the pixel as a packed 8-bit 0xRRGGBB value.
 */
package com.belvovio.metadata.internal.c.a.s.internal.rasterimage;

import com.belvovio.metadata.internal.imageio.codec.ColorMath;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

public class Rgb16ColorModel extends ColorModel {

    public static final int[] bandOffsets3 = new int[]{0, 1, 2};

    private final int[] componentMasks;
    private final int[] componentShifts;
    private final boolean nonSrgb;

    private Rgb16ColorModel(int transferType, ColorSpace colorSpace) {
        // The arguments are 48 bits per pixel, 16-bit red, green and blue, no alpha, not
        // premultiplied, and transparency 1, which is Transparency.OPAQUE.
        super(48, new int[]{16, 16, 16, 0}, colorSpace, false, false, 1, transferType);
        nonSrgb = !colorSpace.isCS_sRGB();
        // The masks and shifts describe a packed 0xRRGGBB int rather than the 16-bit samples. For
        // example, getComponents turns 0x123456 into {0x12, 0x34, 0x56}.
        componentMasks = new int[]{0xFF, 0xFF, 0xFF};
        componentShifts = new int[]{16, 8, 0};
        // This check runs after super because the transfer type is stored by the superclass. Any
        // type other than USHORT, SHORT or BYTE, such as TYPE_INT, throws
        // IllegalArgumentException.
        checkTransferType();
    }

    public Rgb16ColorModel() {
        this(DataBuffer.TYPE_USHORT);
    }

    public Rgb16ColorModel(int transferType) {
        this(transferType, ColorSpace.getInstance(ColorSpace.CS_sRGB));
    }

    private void checkTransferType() {
        if (getTransferType() != DataBuffer.TYPE_USHORT
                && getTransferType() != DataBuffer.TYPE_SHORT
                && getTransferType() != DataBuffer.TYPE_BYTE) {
            throw new IllegalArgumentException("Not supported data type: " + getTransferType());
        }
    }

    public SampleModel createCompatibleSampleModel(int w, int h) {
        if (getTransferType() == DataBuffer.TYPE_USHORT) {
            // Each pixel holds three contiguous samples in R, G, B order with no row padding. A
            // width of 4 gives a 12-sample scanline.
            return new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, w, h, 3, w * 3, bandOffsets3);
        } else if (getTransferType() == DataBuffer.TYPE_SHORT) {
            return new PixelInterleavedSampleModel(DataBuffer.TYPE_SHORT, w, h, 3, w * 3, bandOffsets3);
        }
        throw new IllegalArgumentException("Not supported data type: " + getTransferType());
    }

    public WritableRaster createCompatibleWritableRaster(int w, int h) {
        DataBuffer data;
        if (getTransferType() == DataBuffer.TYPE_USHORT) {
            // The buffer size matches the sample model exactly. A 2x2 raster holds 12 samples.
            data = new DataBufferUShort(w * h * 3);
        } else if (getTransferType() == DataBuffer.TYPE_SHORT) {
            data = new DataBufferShort(w * h * 3);
        } else {
            throw new IllegalArgumentException("Not supported data type: " + getTransferType());
        }
        return Raster.createWritableRaster(createCompatibleSampleModel(w, h), data, null);
    }

    public boolean isCompatibleRaster(Raster raster) {
        return true;
    }

    public boolean isCompatibleSampleModel(SampleModel sm) {
        // Any pixel-interleaved model with three bands is accepted, whatever its data type.
        return sm instanceof PixelInterleavedSampleModel && sm.getNumBands() == 3;
    }

    public int getRed(int pixel) {
        return 0;
    }

    public int getGreen(int pixel) {
        return 0;
    }

    public int getBlue(int pixel) {
        return 0;
    }

    // Transparency disabled
    public int getAlpha(int pixel) {
        return 0xff;
    }

    // Transparency disabled
    public int getAlpha(Object inData) {
        return 0xff;
    }

    public int getRed(Object inData) {
        return readComponent(inData, 0);
    }

    public int getGreen(Object inData) {
        return readComponent(inData, 1);
    }

    public int getBlue(Object inData) {
        return readComponent(inData, 2);
    }

    private int readComponent(Object inData, int band) {
        int component;
        if (inData instanceof byte[]) {
            component = readByteComponent((byte[]) inData, band);
        } else if (inData instanceof short[]) {
            component = readShortComponent((short[]) inData, band);
        } else {
            // A null argument fails both type tests and then throws NullPointerException at
            // getClass.
            throw new IllegalArgumentException("Not supported data type: " + inData.getClass().getSimpleName());
        }
        return component;
    }

    private int readByteComponent(byte[] inData, int band) {
        int offset = band * 2;
        // Each band takes two bytes, high byte first, so band 2 reads bytes 4 and 5. For example,
        // bytes 0x12 and 0x34 give 0x1234.
        int component = (inData[offset] & 0xff) << 8 | (inData[offset + 1] & 0xff);
        return convertComponent(ColorMath.downscaleTo8Bit(component), band);
    }

    private int readShortComponent(short[] inData, int band) {
        // Masking undoes sign extension: (short) 0xFFFF, which is -1, becomes 65535.
        return convertComponent(ColorMath.downscaleTo8Bit(inData[band] & 0xffff), band);
    }

    private int convertComponent(byte b16, int band) {
        int component = b16 & 0xff;

        // sRGB optimization.
        if (!nonSrgb)
            return component;

        // Use supplied ColorSpace for conversion to RGB
        float[] normalizedComponents = getNormalizedComponents(component << componentShifts[band], null, 0);
        // The 8-bit value is shifted into its band's slot with the other bands left at zero. The
        // inherited getNormalizedComponents(int, ...) then calls the overrides below, which divide
        // by 255. For example, 128 in band 1 gives the pixel 0x008000, then {0, 128/255, 0}. toRGB
        // maps that, and only this band's result is scaled back to 0-255 with rounding.
        float[] rgb = getColorSpace().toRGB(normalizedComponents);
        return (int) (rgb[band] * 255f + 0.5f);
    }

    public Object getDataElements(int rgba, Object pixel) {
        short[] rgb;
        if (pixel == null) {
            rgb = new short[3];
        } else {
            rgb = (short[]) pixel;
        }

        int rgbColor = rgba;
        // The top byte of the packed int is ignored. 0x00FF8000 yields red 0xFF, green 0x80 and
        // blue 0, each widened by toShortChannel. A non-null pixel must be a short array of at
        // least 3 entries, and it is reused.
        byte red = (byte) (rgbColor >> 16 & 0xFF);
        byte green = (byte) (rgbColor >> 8 & 0xFF);
        byte blue = (byte) (rgbColor & 0xFF);

        rgb[0] = toShortChannel(red);
        rgb[1] = toShortChannel(green);
        rgb[2] = toShortChannel(blue);

        return rgb;
    }

    @Override
    public final int[] getComponents(Object pixel, int[] components, int offset) {
        Integer jPixel = (Integer) pixel;
        return getComponents(jPixel.intValue(), components, offset);
    }


    @Override
    public final int[] getComponents(int pixel, int[] components, int offset) {
        // When no array is given, offset + 3 slots are allocated so the writes at offset through
        // offset + 2 fit.
        if (components == null) {
            components = new int[offset + 3];
        }
        for (int i = 0; i < 3; i++) {
            components[offset + i] =
                    (pixel >>> componentShifts[i]) &
                            componentMasks[i];
        }
        return components;
    }

    @Override
    public float[] getNormalizedComponents(int[] components, int offset,
                                           float[] normComponents,
                                           int normOffset) {
        if (getColorSpace() == null)
            throw new UnsupportedOperationException("This method is not supported by this color model.");
        if (components.length - offset < getNumComponents())
            throw new IllegalArgumentException("Incorrect number of components.  Expecting " + getNumComponents());
        if (normComponents == null) {
            normComponents = new float[getNumComponents() + normOffset];
        }
        // The components come from getComponents as 8-bit values, so each is divided by 255. A
        // component of 255 becomes 1.0.
        int[] bitDepths_original = new int[]{8, 8, 8};
        for (int i = 0; i < getNumComponents(); i++) {
            normComponents[normOffset + i] =
                    (float) components[offset + i] /
                            ((1 << bitDepths_original[i]) - 1);
        }
        return normComponents;
    }

    private short toShortChannel(byte channel) {
        return (short) (ColorMath.upscaleTo16Bit(channel) & 0xFFFF);
    }
}
