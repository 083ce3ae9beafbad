/*
 * Static helpers here turn AWT images into raw byte arrays and back, copy a rectangle from one
 * image to another, and resize images so the result is an ARGB image. fitInto picks the resize
 * path: it converts to ARGB, upscales through resizeBilinear or resizeBicubic, or hands the work
 * to GeometryUtils.scaleImage. scaleComponent and flattenOverWhite work on single colour values.
 * The static methods share no state. Each instance holds a region's width, height, byte offset and
 * byte length, and copies that span out of a larger byte array into a ByteStack.
 */
package com.belvovio.metadata.internal.arabic.internal;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;

public class RasterRegion {
    static RawPixelData toRawPixels(final BufferedImage img) {
        final int bitDepth = img.getColorModel().getPixelSize();
        final Raster raster = img.getData();
        final DataBuffer dataBuffer = raster.getDataBuffer();
        // Data type 1 is DataBuffer.TYPE_USHORT. Each element then takes two bytes, high byte
        // first, so element 0x1234 becomes 0x12, 0x34. Every other type keeps only the low byte of
        // each element.
        final boolean isShortData = dataBuffer.getDataType() == 1;
        final int length = isShortData ? (dataBuffer.getSize() << 1) : ((int)dataBuffer.getSize());
        final byte[] pixelBytes = new byte[length];
        int pos = 0;
        for (int i = 0; i < dataBuffer.getSize(); ++i) {
            final int val = dataBuffer.getElem(i);
            if (isShortData) {
                pixelBytes[pos++] = (byte)(val >> 8);
                pixelBytes[pos++] = (byte)val;
            }
            else {
                pixelBytes[pos++] = (byte)val;
            }
        }
        return new RawPixelData(pixelBytes, new byte[0], false, 2, bitDepth, null);
    }
    
    static void drawRegion(final BufferedImage source, final Margins sourceRect, final BufferedImage target, final Margins targetRect) {
        drawRegionWithBackground(source, sourceRect, target, targetRect, null);
    }
    
    /**
     * The rectangles are corner coordinates (left, top, right, bottom) for drawImage, not
     * positions with widths. Any exception is logged and not rethrown, so the caller cannot tell
     * whether the target changed.
     */
    static void drawRegionWithBackground(final BufferedImage source, final Margins sourceRect, final BufferedImage target, final Margins targetRect, final ColorValue background) {
        final Graphics2D graphics2D = target.createGraphics();
        try {
            Color color = null;
            // With no background, or the EMPTY value, color stays null and drawImage leaves the
            // target visible under transparent source pixels.
            if (background != null && !ColorValue.isEqual(background, ColorValue.EMPTY)) {
                final ColorValue backgroundValue = background;
                color = ColorConverter.toAwtColor(background);
            }
            graphics2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
            graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            graphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            graphics2D.drawImage(source, targetRect.getLeft(), targetRect.getTop(), targetRect.getRight(), targetRect.getBottom(), sourceRect.getLeft(), sourceRect.getTop(), sourceRect.getRight(), sourceRect.getBottom(), color, null);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        finally {
            // Disposal sits in finally so the graphics context is released even when the draw
            // fails.
            graphics2D.dispose();
        }
    }
    
    /**
     * The result is always TYPE_INT_ARGB (type 2) at the source size, whatever imageType holds.
     */
    static BufferedImage toArgb(final BufferedImage image, final int imageType) {
        final BufferedImage bufferedImage = new BufferedImage(image.getWidth(), image.getHeight(), 2);
        final Graphics2D graphics2D = bufferedImage.createGraphics();
        graphics2D.drawImage(image, 0, 0, image.getWidth(), image.getHeight(), null);
        graphics2D.dispose();
        return bufferedImage;
    }
    
    static BufferedImage fitInto(final BufferedImage image, final int targetWidth, final int targetHeight, final boolean highQuality) {
        final BufferedImage bufferedImage = image;
        final int abs = Math.abs(targetWidth);
        final int abs2 = Math.abs(targetHeight);
        // A zero target in either direction returns the input unchanged, so the result may not be
        // ARGB. Negative sizes are used as their absolute values.
        if (abs == 0 || abs2 == 0) {
            return bufferedImage;
        }
        final int width = image.getWidth();
        final int height = image.getHeight();
        if (width == abs && height == abs2) {
            if (image.getType() != 2) {
                return toArgb(image, 2);
            }
            return image;
        }
        else {
            // Upscaling in both directions
            if (abs / (float)width > 1.0f && abs2 / (float)height > 1.0f) {
                if (highQuality) {
                    return resizeBicubic(bufferedImage, 2, abs, abs2);
                }
                return resizeBilinear(bufferedImage, 2, abs, abs2);
            }
            else {
                return GeometryUtils.scaleImage(bufferedImage, abs, abs2);
            }
        }
    }
    
    private static BufferedImage resizeBilinear(final BufferedImage bufferedImage, final int imageType, final int newWidth, final int newHeight) {
        final BufferedImage bufferedImage2 = new BufferedImage(newWidth, newHeight, 2);
        final Graphics2D graphics2D = bufferedImage2.createGraphics();
        graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics2D.drawImage(bufferedImage, 0, 0, newWidth, newHeight, null);
        graphics2D.dispose();
        return bufferedImage2;
    }
    
    /**
     * If the size already matches, the same image object is returned, not a copy.
     */
    private static BufferedImage resizeBicubic(BufferedImage image, final int imageType, final int newWidth, final int newHeight) {
        if (image.getWidth() == newWidth && image.getHeight() == newHeight) {
            return image;
        }
        // Double the size step by step before the final bicubic pass
        int stepWidth = image.getWidth() << 1;
        int stepHeight = image.getHeight() << 1;
        // Doubling continues only while both doubled sizes stay below the target. For example,
        // 100x50 to 450x300 passes through 200x100 and 400x200, stops before 800x400, and the
        // bicubic pass then scales 400x200 to 450x300.
        while (stepWidth < newWidth && stepHeight < newHeight) {
            final BufferedImage bufferedImage = new BufferedImage(stepWidth, stepHeight, 2);
            final Graphics2D graphics2D2 = bufferedImage.createGraphics();
            graphics2D2.drawImage(image, 0, 0, stepWidth, stepHeight, null);
            graphics2D2.dispose();
            image = bufferedImage;
            stepWidth <<= 1;
            stepHeight <<= 1;
        }
        final BufferedImage bufferedImage2 = new BufferedImage(newWidth, newHeight, 2);
        final Graphics2D graphics2D = bufferedImage2.createGraphics();
        graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics2D.drawImage(image, 0, 0, newWidth, newHeight, null);
        graphics2D.dispose();
        return bufferedImage2;
    }
    
    /**
     * The array holds three colour values followed by alpha at index 3, so it needs at least four
     * entries. Each colour becomes (255 - alpha) * (255 - c) / 255, truncated, and alpha becomes
     * 255. For example, alpha 55 and c 55 give 200 * 200 / 255 = 156.86, which is stored as 156.
     */
    static void flattenOverWhite(final int[] array) {
        final int c0 = array[0];
        final int c1 = array[1];
        final int c2 = array[2];
        final float inverse = 255.0f - array[3];
        final int r0 = (int)(inverse * (255.0f - c0) / 255.0f);
        final int r1 = (int)(inverse * (255.0f - c1) / 255.0f);
        final int r2 = (int)(inverse * (255.0f - c2) / 255.0f);
        array[0] = r0;
        array[1] = r1;
        array[2] = r2;
        array[3] = 255;
    }
    
    static int scaleComponent(final int value, final int bits) {
        switch (bits) {
            case 8: {
                return value;
            }
            case 5: {
                // 5-bit values are stretched to the 0..255 range with a cap. For example, 31 gives
                // 264.25, which is capped to 255, and 15 gives 123.87, stored as 123.
                return (int)Math.min(value * 256.0 / 31.0, 255.0);
            }
            case 6: {
                return (int)Math.min(value * 256.0 / 63.0, 255.0);
            }
            case 16: {
                // A 16-bit value keeps only its high byte, so 0xABCD becomes 0xAB.
                return value >> 8 & 0xFF;
            }
            default: {
                throw new UnsupportedOperationException("Don't know how to handle this color component size.");
            }
        }
    }
    
    /**
     * The bytes are unpacked straight into the image's backing int array, one int per pixel in row
     * order. The array must hold height rows of the padded stride.
     */
    static void setPixels(final BufferedImage bufferedImage, final byte[] array, final int pixelFormat) {
        final int numComponents = bufferedImage.getColorModel().getNumComponents();
        if (numComponents != 3 && numComponents != 4) {
            throw new UnsupportedOperationException(new StringBuilder().insert(0, "setPixels doesn't support BufferedImage type=").append(bufferedImage.getType()).append(" raster=").append(bufferedImage.getRaster()).append(" pixelFormat=").append(pixelFormat).toString());
        }
        final int dataType = bufferedImage.getRaster().getDataBuffer().getDataType();
        // Type 3 is DataBuffer.TYPE_INT, which the DataBufferInt cast below depends on.
        if (dataType != 3) {
            throw new UnsupportedOperationException(new StringBuilder().insert(0, "setPixels doesn't support dataType=").append(dataType).toString());
        }
        final int[] data = ((DataBufferInt)bufferedImage.getRaster().getDataBuffer()).getData();
        final int width = bufferedImage.getWidth();
        final int height = bufferedImage.getHeight();
        final int rowBytes = numComponents * width;
        // Source rows are padded to a 32-bit boundary
        final int stride = 4 * ((GeometryUtils.getBitsPerPixel(pixelFormat) * width + 31) / 32);
        int outIndex = 0;
        // Index 3 starts at 255. With three components it is never overwritten, so every pixel
        // comes out opaque. With four components it takes each pixel's fourth byte.
        final int[] components = new int[] { 0, 0, 0, 255 };
        for (int i = 0; i < height; ++i) {
            for (int rowStart = i * stride, j = 0; j < stride; j += numComponents) {
                // This check skips the padding at the end of a row. In the width-3 example, j runs
                // 0, 3, 6, 9, and j = 9 is skipped because 12 > 9.
                if (j + numComponents <= rowBytes) {
                    for (int k = 0; k < numComponents; ++k) {
                        components[k] = (array[rowStart + j + k] & 0xFF);
                    }
                    // Byte 0 goes into the lowest 8 bits and byte 2 into bits 16..23, so the
                    // source is read in B, G, R(, A) order for an ARGB int.
                    data[outIndex++] = ((components[3] & 0xFF) << 24 | (components[2] & 0xFF) << 16 | (components[1] & 0xFF) << 8 | (components[0] & 0xFF));
                }
            }
        }
    }
    
    private int width;
    private int height;
    /**
     * offset is relative to the start passed to writeBytesTo, and length is the number of bytes
     * copied.
     */
    private int offset;
    private int length;
    
    public RasterRegion(final int width, final int height, final int offset, final int length) {
        super();
        this.width = width;
        this.height = height;
        this.offset = offset;
        this.length = length;
    }
    
    /**
     * The region's bytes are copied into a new array before they reach the ByteStack, so later
     * changes to the source array do not affect the stored bytes.
     */
    void writeBytesTo(final ByteStack byteStack, final byte[] array, final int index, final int start) {
        byteStack.setBytes(index, this.extractBytes(array, start));
    }
    
    int getWidth() {
        return this.width;
    }
    
    int getHeight() {
        return this.height;
    }
    
    /**
     * A new array of length bytes is filled from array, beginning at start + offset.
     */
    private byte[] extractBytes(final byte[] array, final int start) {
        final byte[] array2 = new byte[this.length];
        ArrayUtils.copy(array, start + this.offset, array2, 0, array2.length);
        return array2;
    }
}
