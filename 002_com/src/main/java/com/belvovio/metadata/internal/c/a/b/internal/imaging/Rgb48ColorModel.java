/*
 * A ColorModel for opaque three-band sRGB pixels stored as 16-bit samples, used by this package's
 * factories for 48-bit RGB rasters and specifiers. Colour lookups go through the Object overloads.
 * The samples arrive as a short array or as big-endian byte pairs, and each 16-bit value is
 * reduced by ImageInputFactory.convert16To8. That byte is returned as is, or converted through
 * getNormalizedComponents and toRGB when the space is not sRGB. getDataElements goes the other way
 * and widens each 8-bit channel with convert8To16. The int-pixel getters do not read the pixel and
 * return fixed values.
 */
package com.belvovio.metadata.internal.c.a.b.internal.imaging;

import com.belvovio.metadata.internal.shaded.graphics.core.internal.ms.core.System.Drawing.Imaging.ImageInputFactory;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

public class Rgb48ColorModel extends ColorModel {
    /**
     * These are the 8-bit mask and bit shift for each component of a packed 0xRRGGBB int.
     * getComponents(int) uses them to split a pixel, and scaleComponent uses them to build one.
     */
    private final int[] componentMasks;
    private final int[] componentShifts;
    /**
     * This is true only for a space other than sRGB. Each public constructor passes sRGB, so as
     * built here it is false and scaleComponent returns the 8-bit value unchanged.
     */
    private final boolean convertsToRgb;
    public static final int[] RGB_BAND_INDICES = new int[]{0, 1, 2};

    private Rgb48ColorModel(int transferType, ColorSpace colorSpace) {
        // The model has 48 bits per pixel and three 16-bit colour components; the trailing 0
        // stands for the absent alpha. Transparency 1 is OPAQUE.
        super(48, new int[]{16, 16, 16, 0}, colorSpace, false, false, 1, transferType);
        this.componentMasks = new int[]{255, 255, 255};
        this.componentShifts = new int[]{16, 8, 0};
        this.convertsToRgb = !colorSpace.isCS_sRGB();
        // Runs after the fields are set. It accepts transfer types 0, 1 and 2 (byte, ushort,
        // short) and throws IllegalArgumentException for anything else.
        this.validateTransferType();
    }

    public Rgb48ColorModel() {
        // Transfer type 1 is DataBuffer.TYPE_USHORT.
        this(1);
    }

    public Rgb48ColorModel(int transferType) {
        // 1000 is ColorSpace.CS_sRGB.
        this(transferType, ColorSpace.getInstance(1000));
    }

    private void validateTransferType() {
        if (this.getTransferType() != 1 && this.getTransferType() != 2 && this.getTransferType() != 0) {
            throw new IllegalArgumentException("Not supported data type: " + this.getTransferType());
        }
    }

    @Override
    public SampleModel createCompatibleSampleModel(int width, int height) {
        // Only ushort and short are accepted here, even though the constructor also allows byte.
        // Each pixel is three adjacent samples, so width 10 gives a scanline stride of 30.
        if (this.getTransferType() == 1) {
            return new PixelInterleavedSampleModel(1, width, height, 3, 3 * width, RGB_BAND_INDICES);
        } else if (this.getTransferType() == 2) {
            return new PixelInterleavedSampleModel(2, width, height, 3, 3 * width, RGB_BAND_INDICES);
        } else {
            throw new IllegalArgumentException("Not supported data type: " + this.getTransferType());
        }
    }

    @Override
    public WritableRaster createCompatibleWritableRaster(int width, int height) {
        DataBuffer buffer;
        if (this.getTransferType() == 1) {
            // One element is stored per sample, so a 4 by 2 image needs 4 * 2 * 3 = 24 elements.
            buffer = new DataBufferUShort(width * height * 3);
        } else {
            if (this.getTransferType() != 2) {
                throw new IllegalArgumentException("Not supported data type: " + this.getTransferType());
            }

            buffer = new DataBufferShort(width * height * 3);
        }

        return Raster.createWritableRaster(this.createCompatibleSampleModel(width, height), buffer, null);
    }

    @Override
    public boolean isCompatibleRaster(Raster raster) {
        // Accepts any raster, so the compatibility check in BufferedImage's constructor always
        // passes for this model.
        return true;
    }

    @Override
    public boolean isCompatibleSampleModel(SampleModel sampleModel) {
        return sampleModel instanceof PixelInterleavedSampleModel && sampleModel.getNumBands() == 3;
    }

    /**
     * The int-pixel getters ignore their argument: they report black and full opacity. Real colour
     * reads must use the Object overloads.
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
        return 255;
    }

    /**
     * Alpha is always 255 because the model has no alpha band.
     */
    @Override
    public int getAlpha(Object data) {
        return 255;
    }

    @Override
    public int getRed(Object data) {
        return this.readComponent(data, 0);
    }

    @Override
    public int getGreen(Object data) {
        return this.readComponent(data, 1);
    }

    @Override
    public int getBlue(Object data) {
        return this.readComponent(data, 2);
    }

    /**
     * Dispatches on the array type of the pixel data. Any other type throws
     * IllegalArgumentException, and null throws NullPointerException when its class is read.
     */
    private int readComponent(Object data, int component) {
        if (data instanceof byte[]) {
            return this.readByteComponent((byte[]) data, component);
        } else if (data instanceof short[]) {
            return this.readShortComponent((short[]) data, component);
        } else {
            throw new IllegalArgumentException("Not supported data type: " + data.getClass().getSimpleName());
        }
    }

    private int readByteComponent(byte[] data, int component) {
        // Byte data holds each 16-bit sample as a big-endian pair. Component 1 (green) reads bytes
        // 2 and 3, so 0x12 followed by 0x34 gives 0x1234.
        int offset = component * 2;
        int value = (data[offset] & 255) << 8 | data[offset + 1] & 255;
        return this.scaleComponent(ImageInputFactory.convert16To8(value & '\uffff'), component);
    }

    private int readShortComponent(short[] data, int component) {
        // Short data holds one sample per component. Masking with 0xFFFF removes sign extension,
        // so (short) -1 becomes 65535.
        int value = data[component] & '\uffff';
        return this.scaleComponent(ImageInputFactory.convert16To8(value), component);
    }

    private int scaleComponent(byte value, int component) {
        int unsignedValue = value & 255;
        if (!this.convertsToRgb) {
            return unsignedValue;
        } else {
            // The 8-bit value is placed at its shift so that getComponents(Object), reached
            // through the base class, can unpack it. Green 200 becomes 0xC800, giving components
            // {0, 200, 0} and normalized {0, 0.784, 0}. After toRGB, index 1 times 255 plus 0.5 is
            // truncated, which rounds to the nearest integer.
            float[] normalized = this.getNormalizedComponents(Integer.valueOf(unsignedValue << this.componentShifts[component]), null, 0);
            float[] rgb = this.getColorSpace().toRGB(normalized);
            return (int) (rgb[component] * 255.0F + 0.5F);
        }
    }

    @Override
    public Object getDataElements(int rgb, Object pixel) {
        short[] elements;
        if (pixel == null) {
            elements = new short[3];
        } else {
            // A caller-supplied array is reused and must be a short[] of at least three elements,
            // otherwise ClassCastException or ArrayIndexOutOfBoundsException follows.
            elements = (short[]) pixel;
        }

        // The top byte of rgb, which holds alpha, is dropped because the model is opaque.
        byte red = (byte) (rgb >> 16 & 255);
        byte green = (byte) (rgb >> 8 & 255);
        byte blue = (byte) (rgb & 255);
        elements[0] = this.packComponent(red);
        elements[1] = this.packComponent(green);
        elements[2] = this.packComponent(blue);
        return elements;
    }

    @Override
    public final int[] getComponents(Object pixel, int[] components, int offset) {
        // The Object form expects an Integer holding a packed 0xRRGGBB value, which is what
        // scaleComponent supplies.
        return this.getComponents(((Integer) pixel).intValue(), components, offset);
    }

    @Override
    public final int[] getComponents(int pixel, int[] components, int offset) {
        int componentCount = 3;
        if (components == null) {
            // A new array is sized offset + 3 so that the three components land at the requested
            // offset.
            components = new int[offset + componentCount];
        }

        for (int i = 0; i < componentCount; ++i) {
            // For pixel 0x12AB34, shifts of 16, 8 and 0 with mask 255 give 0x12, 0xAB and 0x34.
            components[offset + i] = pixel >>> this.componentShifts[i] & this.componentMasks[i];
        }

        return components;
    }

    @Override
    public float[] getNormalizedComponents(int[] components, int offset, float[] normComponents, int normOffset) {
        if (this.getColorSpace() == null) {
            throw new UnsupportedOperationException("This method is not supported by this color model.");
        } else if (components.length - offset < this.getNumComponents()) {
            throw new IllegalArgumentException("Incorrect number of components.  Expecting " + this.getNumComponents());
        } else {
            if (normComponents == null) {
                normComponents = new float[this.getNumComponents() + normOffset];
            }

            // Normalizes against 8-bit ranges rather than the 16-bit sizes given to the super
            // constructor, matching the 8-bit values that getComponents extracts. For example, 255
            // maps to 1.0.
            int[] componentBits = new int[]{8, 8, 8};

            for (int i = 0; i < this.getNumComponents(); ++i) {
                normComponents[normOffset + i] = (float) components[offset + i] / (float) ((1 << componentBits[i]) - 1);
            }

            return normComponents;
        }
    }

    private short packComponent(byte value) {
        // Masking to 16 bits before narrowing keeps exactly the low 16 bits of convert8To16's
        // result.
        int packed = ImageInputFactory.convert8To16(value) & '\uffff';
        return (short) packed;
    }
}
