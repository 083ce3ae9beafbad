/*
 * Turns sample bytes into a packed pixel buffer through a converter chosen from the color space
 * and the component count. Callers set the write position, then push bytes with feedByte or
 * feedBytes. The converter writes output at that position, and the position advances by however
 * many bytes it wrote. Converters may buffer a partial pixel, and isComplete reports whether that
 * buffer is empty. The buffer is sized once in the constructor, and getPixelBuffer returns that
 * same array.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.pixels;

import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.alignment.ByteAlignment;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.colormanagement.ColorTransformChain;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.colormanagement.ColorTransformException;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.colorspaces.ColorSpaceInfo;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.images.ImageHeader;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.lang.MathHelper;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.lang.StringHelper;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.psobjects.PsStream;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.resources.StreamProvider;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.system.io.Stream;

public class PixelDecoder {
    private final PixelConverter converter;
    private final boolean alphaFlag;
    private int width;
    private int height;
    private final byte[] pixelBuffer;
    private final int componentCount;
    private final int bitDepth;
    private int position = 0;

    public PixelDecoder(ImageHeader imageHeader, String processingColorSpace) {
        this.width = imageHeader.getWidth();
        this.height = imageHeader.getHeight();
        int cs = imageHeader.getComponents();
        this.bitDepth = MathHelper.computeBitDepth(cs, ColorSpaceInfo.getBitDepth(processingColorSpace));
        // With no component count in the header, DeviceGray gets one sample per pixel and every
        // other color space gets three, which matches the three bytes the RGB and CMYK converters
        // write per pixel.
        this.componentCount = cs == 0
                ? StringHelper.equalsOrdinal(processingColorSpace,
                "DeviceGray") ? 1 : 3 : cs;
        this.alphaFlag = imageHeader.hasAlpha();
        // Dimensions are checked before the buffer is allocated, and getBufferSize throws
        // ArithmeticException if stride times height overflows an int.
        checkDimensions(this.width, this.height);
        this.pixelBuffer = new byte[getBufferSize()];

        PsStream stream = ObjectConverter.castTo(imageHeader.getData()[0], PsStream.class);
        // CMYK goes through the profile transform only for non-raw images whose first data item is
        // a stream marked inverted.
        boolean cmykToRgb = !imageHeader.isRaw() && stream != null && stream.isInverted();
        this.converter = createConverter(processingColorSpace, imageHeader.isRaw(), cs, cmykToRgb);
    }


    /**
     * Builds a decoder without a header: alpha is set, and colorSpace is used as the component
     * count that selects the converter under raw DeviceRGB.
     */
    public PixelDecoder(int width, int height, int colorSpace) {
        this.width = width;
        this.height = height;
        this.bitDepth = colorSpace;
        this.componentCount = colorSpace;
        this.alphaFlag = true;
        checkDimensions(this.width, this.height);
        this.pixelBuffer = new byte[getBufferSize()];
        this.converter = createConverter("DeviceRGB", true, colorSpace, false);
    }


    private static void checkDimensions(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Invalid image size: " + width + "x" + height);
        }
    }


    private static PixelConverter createConverter(String processingColorSpace, boolean unpackOnly, int componentCount,
                                                  boolean cmykToRgb) {
        // A zero count picks the converter by color space name. Otherwise the count alone decides:
        // 1 copies, 3 handles RGB and 4 handles CMYK. Any other combination falls through to the
        // exception.
        if (componentCount == 0) {
            if (processingColorSpace.equals("DeviceGray")) {
                return new CopyConverter();
            } else if (processingColorSpace.equals("DeviceRGB")) {
                return unpackOnly ? new RgbCopyConverter() : new RgbConverter();
            } else if (processingColorSpace.equals("DeviceCMYK")) {
                return !cmykToRgb ? new SimpleCmykConverter() : new CmykToRgbConverter();
            }
        } else {
            switch (componentCount) {
                case 1: {
                    return new CopyConverter();
                }
                case 3: {
                    return unpackOnly ? new RgbCopyConverter() : new RgbConverter();
                }
                case 4: {
                    return !cmykToRgb ? new SimpleCmykConverter() : new CmykToRgbConverter();
                }
            }
        }

        throw new UnsupportedOperationException("Currently EPS processor does not support the ColorSpace: " +
                processingColorSpace);
    }


    public int getComponentCount() {
        return this.componentCount;
    }


    public int getWidth() {
        return this.width;
    }


    public int getHeight() {
        return this.height;
    }


    public int getBitDepth() {
        return this.bitDepth;
    }


    /**
     * Output bytes per row. For example, 10 pixels of 3 components give 30, and multiplyExact
     * throws on overflow instead of wrapping.
     */
    public final int getRowSampleCount() {
        return Math.multiplyExact(this.width, this.componentCount);
    }


    public final int getRowStride() {
        return ByteAlignment.alignUp(getRowSampleCount());
    }


    public final int getBufferSize() {
        return Math.multiplyExact(getRowStride(), this.height);
    }


    public final boolean getAlphaFlag() {
        return this.alphaFlag;
    }


    public byte[] getPixelBuffer() {
        return this.pixelBuffer;
    }


    /**
     * Must be set before a row is fed; the runner sets it to the row index times the stride.
     */
    public void setPosition(int index) {
        this.position = index;
    }

    /**
     * Returns the bytes written to the buffer, not the bytes consumed: 0 while a converter is
     * collecting a pixel, 3 when it completes one, and 1 for plain copies.
     */
    public int feedByte(byte value) {
        int count = converter.convertByte(value, this.pixelBuffer, this.position);
        this.position += count;
        return count;
    }


    /**
     * The position advances by the bytes the converter wrote, while the caller gets back the input
     * length it passed.
     */
    public int feedBytes(byte[] array, int length) {
        int count = converter.convertBytes(array, this.pixelBuffer, this.position, length);
        this.position += count;
        return length;
    }

    /**
     * True when the converter holds no unfinished pixel, so every byte fed so far has reached the
     * buffer.
     */
    public boolean isComplete() {
        return converter.isIdle();
    }

    /**
     * Collects four bytes per pixel, then inverts and normalizes them. It runs them through a
     * two-profile transform chain and writes three bytes in reverse order of the transform's
     * results.
     */
    private static class CmykToRgbConverter extends PixelConverter {
        private final int[] cmykBytes = new int[4];
        private final double[] cmykValues = new double[4];
        private final double[] rgbValues = new double[3];
        private int count = 0;

        private final ColorTransformChain transformChain;


        public CmykToRgbConverter() {
            Stream taggedIntent = StreamProvider.getFirstProfile().openStream();
            Stream cmykliteRgb = StreamProvider.getSecondProfile().openStream();

            this.transformChain = new ColorTransformChain(true, true, true);
            // If adding a profile stream fails, a freshly opened stream of the same profile is
            // tried once; a second failure propagates.
            try {
                this.transformChain.addProfile(taggedIntent);
            } catch (ColorTransformException ex) {
                this.transformChain.addProfile(StreamProvider.getFirstProfile().openStream());
            }
            try {
                this.transformChain.addProfile(cmykliteRgb);
            } catch (ColorTransformException ex) {
                this.transformChain.addProfile(StreamProvider.getSecondProfile().openStream());
            }
        }

        @Override
        public boolean isIdle() {
            return this.count == 0;
        }


        @Override
        public int convertByte(byte value, byte[] dest, int index) {

            int unsignedValue = value & 0xFF;
            int sample = unsignedValue & 0xFF;
            // Bytes are buffered until four have arrived; until then nothing is written and 0 is
            // returned.
            this.cmykBytes[(count++)] = sample;

            if (this.count != this.cmykBytes.length) {
                return 0;
            }
            int i = index;

            int bOut = i++;

            int gOut = i++;

            int rOut = i;


            // Inverted components normalized to 0..1
            for (int i1 = 0; i1 < 4; i1++) {
                // Each byte becomes (255 - b) / 255, so 0 maps to 1.0 and 255 maps to 0.0.
                this.cmykValues[i1] = (MathHelper.abs(this.cmykBytes[i1] - 255) / 255.0D);
            }

            this.transformChain.transform(this.cmykValues, this.rgbValues);

            // Results are scaled back to 0..255, and the third result is stored first.
            dest[bOut] = ObjectConverter.doubleToByte(this.rgbValues[2] * 255.0D);
            dest[gOut] = ObjectConverter.doubleToByte(this.rgbValues[1] * 255.0D);
            dest[rOut] = ObjectConverter.doubleToByte(this.rgbValues[0] * 255.0D);

            this.count = 0;
            return 3;
        }
    }

    /**
     * Turns four bytes per pixel into three. It adds the fourth byte to each of the first three,
     * clamps each sum at 255 and inverts it.
     */
    final static class SimpleCmykConverter extends PixelConverter {
        int[] cmykBytes = new int[4];
        int count = 0;


        @Override
        public boolean isIdle() {
            return this.count == 0;
        }


        @Override
        public int convertByte(byte value, byte[] dest, int index) {
            this.cmykBytes[(this.count++)] = (value & 0xFF);

            if (this.count != this.cmykBytes.length) {
                return 0;
            }
            int c0 = this.cmykBytes[0];
            int c1 = this.cmykBytes[1];
            int c2 = this.cmykBytes[2];
            int c3 = this.cmykBytes[3];

            int i = index;

            // Example: bytes 10, 20, 30, 40 give 255-70=185, 255-60=195 and 255-50=205, so the
            // outputs follow the first three inputs in reverse order.
            dest[(i++)] = (byte) (255 - MathHelper.min(255, c2 + c3));
            dest[(i++)] = (byte) (255 - MathHelper.min(255, c1 + c3));
            dest[i] = (byte) (255 - MathHelper.min(255, c0 + c3));

            this.count = 0;
            return 3;
        }
    }

    /**
     * Buffers three bytes and writes them reversed, so input a, b, c is stored as c, b, a.
     */
    final static class RgbConverter extends PixelConverter {
        byte[] buffer = new byte[3];
        int count = 0;


        @Override
        public boolean isIdle() {
            return this.count == 0;
        }


        @Override
        public int convertByte(byte value, byte[] dest, int index) {
            this.buffer[this.count++] = value;

            if (this.count != this.buffer.length) {
                return 0;
            }

            int i = index;

            dest[(i++)] = this.buffer[2];
            dest[(i++)] = this.buffer[1];
            dest[i] = this.buffer[0];

            this.count = 0;
            return 3;
        }
    }

    final static class RgbCopyConverter extends CopyConverter {
    }

    /**
     * Writes every byte at once, so it never has a pending pixel and isIdle is always true.
     */
    static class CopyConverter extends PixelDecoder.PixelConverter {
        @Override
        public boolean isIdle() {
            return true;
        }


        @Override
        public int convertByte(byte value, byte[] dest, int index) {
            dest[index] = value;
            return 1;
        }


        @Override
        public int convertBytes(byte[] source, byte[] dest, int destOffset, int count) {
            // Copies from the start of source, not from any offset, into the buffer at destOffset.
            System.arraycopy(source, 0, dest, destOffset, count);
            return count;
        }
    }

    /**
     * Base for per-pixel byte transforms. convertByte returns how many bytes it wrote at index,
     * and isIdle tells whether a pixel is half collected.
     */
    static abstract class PixelConverter {
        abstract boolean isIdle();

        abstract int convertByte(byte value, byte[] dest, int index);

        /**
         * The default bulk path feeds bytes one at a time, advances the write offset by each
         * result and returns the total bytes written.
         */
        int convertBytes(byte[] source, byte[] dest, int destOffset, int count) {
            int start = destOffset;
            for (int i = 0; i < count; i++) {
                destOffset += convertByte(source[i], dest, destOffset);
            }
            return destOffset - start;
        }
    }
}
