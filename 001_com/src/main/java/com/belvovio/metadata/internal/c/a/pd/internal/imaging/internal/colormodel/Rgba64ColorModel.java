/*
 * ColorModel for sRGB pixels with alpha, held as four 16-bit samples interleaved R, G, B, A in
 * ushort storage. Color samples convert to and from 8 bits through CodecSupport as in
 * Rgb48ColorModel. Alpha uses its own two-byte form: encodeAlpha16 multiplies the 8-bit alpha by
 * 32 and stores the quotient and remainder of a division by 255. decodeAlpha8 recombines them. The
 * protected constructor lets a subclass mark alpha as premultiplied, and getAlphaRaster exposes
 * the alpha band alone.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colormodel;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs2.CodecSupport;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferUShort;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

public class Rgba64ColorModel extends ColorModel {
    public static final int NUM_COMPONENTS = 4;
    /**
     * Band 3 of each pixel holds the alpha sample.
     */
    public static final int[] BAND_OFFSETS = new int[]{0, 1, 2, 3};

    public Rgba64ColorModel() {
        this(false);
    }

    /**
     * Declares an alpha channel and reports TRANSLUCENT transparency. The premultiplied subclass
     * passes true here.
     */
    protected Rgba64ColorModel(boolean isAlphaPremultiplied) {
        super(64, new int[]{16, 16, 16, 16}, ColorSpace.getInstance(ColorSpace.CS_sRGB),
                true, isAlphaPremultiplied, Transparency.TRANSLUCENT, DataBuffer.TYPE_USHORT);
    }

    @Override
    public WritableRaster createCompatibleWritableRaster(int width, int height) {
        return Raster.createWritableRaster(
                new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, width, height, NUM_COMPONENTS, NUM_COMPONENTS * width, BAND_OFFSETS),
                new DataBufferUShort(width * height * NUM_COMPONENTS), null);
    }

    @Override
    public boolean isCompatibleRaster(Raster raster) {
        return true;
    }

    @Override
    public boolean isCompatibleSampleModel(SampleModel sm) {
        // Requires a pixel-interleaved model with exactly four bands.
        if (!(sm instanceof PixelInterleavedSampleModel)) {
            return false;
        }
        return sm.getNumBands() == NUM_COMPONENTS;
    }

    /**
     * A 64-bit pixel does not fit in an int. The int-based getters return 0 for every color and
     * 0xFF for alpha, whatever the argument.
     */
    @Override
    public int getRed(int pixel) {
        return 0;
    }

    @Override
    public int getGreen(int pixel) {
        return 0;
    }

    @Override
    public int getBlue(int pixel) {
        return 0;
    }

    @Override
    public int getAlpha(int pixel) {
        return 0xFF;
    }

    @Override
    public int getAlpha(Object inData) {
        return decodeAlpha8(((short[]) inData)[3]);
    }

    @Override
    public int getRed(Object inData) {
        return CodecSupport.reduceToByte(((short[]) inData)[0] & 0xffff) & 0xff;
    }

    @Override
    public int getGreen(Object inData) {
        return CodecSupport.reduceToByte(((short[]) inData)[1] & 0xffff) & 0xff;
    }

    @Override
    public int getBlue(Object inData) {
        // The & 0xffff gives an unsigned 0..65535 sample before reduction; the final & 0xff keeps
        // 0..255.
        return CodecSupport.reduceToByte(((short[]) inData)[2] & 0xffff) & 0xff;
    }

    @Override
    public Object getDataElements(int rgb, Object pixel) {
        byte alpha = (byte) ((rgb >> 24) & 0xff);
        byte red = (byte) ((rgb >> 16) & 0xff);
        byte green = (byte) ((rgb >> 8) & 0xff);
        byte blue = (byte) (rgb & 0xff);
        short[] data = pixel == null ? new short[NUM_COMPONENTS] : (short[]) pixel;
        data[0] = encodeColor16(red);
        data[1] = encodeColor16(green);
        data[2] = encodeColor16(blue);
        // Alpha uses encodeAlpha16 instead of scaleUp, so the stored sample has the layout that
        // getAlpha(Object) decodes.
        data[3] = encodeAlpha16(alpha);
        return data;
    }

    @Override
    public WritableRaster getAlphaRaster(WritableRaster raster) {
        int x = raster.getMinX();
        int y = raster.getMinY();
        // Creates a child with the same bounds and origin that lists only the last band, which is
        // alpha in this layout. The child shares the parent's data buffer, so writes through it
        // change the image.
        return raster.createWritableChild(x, y, raster.getWidth(), raster.getHeight(), x, y, new int[]{raster.getNumBands() - 1});
    }

    private int combineAlpha8(byte deviation, byte shift) {
        // High byte times 255 plus low byte rebuilds alpha*32. For the stored value 0x1919 that is
        // 25*255+25=6400, and 6400>>5 is 200.
        int basic = (deviation & 0xff) * 255 + (shift & 0xff);
        int biased = basic >> 5;
        // Values from encodeAlpha16 never exceed 255*32=8160, which shifts to 255. A larger
        // result, such as one from a high byte of 0xFF, is instead reduced with reduceToByte.
        return biased > 255
                ? CodecSupport.reduceToByte(basic) & 0xff
                : basic >> 5 & 0xff;
    }

    private int decodeAlpha8(short value) {
        byte deviation = (byte) ((value >> 8) & 0xff);
        byte shift = (byte) (value & 0xff);
        return combineAlpha8(deviation, shift);
    }

    /**
     * Alpha 200 gives 6400: 6400/255=25 in the high byte and 6400%255=25 in the low byte, stored
     * as 0x1919. Alpha 255 gives 8160, stored as 0x2000.
     */
    private short encodeAlpha16(byte value) {
        int base = value & 0xff;
        int biased = base << 5;
        return (short) ((biased / 255 & 0xff) << 8
                | biased % 255 & 0xff);
    }

    private int combineColor8(byte deviation, byte shift) {
        return CodecSupport.reduceToByte((deviation & 0xff) << 8 | shift & 0xff) & 0xff;
    }

    /**
     * Scales an 8-bit channel up to 16 bits with CodecSupport.scaleUp; the mask keeps the low 16
     * bits.
     */
    private short encodeColor16(byte value) {
        return (short) (CodecSupport.scaleUp(value) & 0xffff);
    }
}
