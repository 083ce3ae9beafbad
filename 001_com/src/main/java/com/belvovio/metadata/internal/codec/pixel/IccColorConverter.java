/*
 * Moves raw four-byte CMYK pixels into the image buffer and, separately, converts single pixels to
 * opaque ARGB through the shared CMYK color space. copyPixels copies bytes as they are, in one
 * bulk copy for a padless region covering the whole image or row by row into the region's place
 * otherwise. readPixel does the color conversion. createWriter throws because copyPixels does not
 * use ColorMapConverter's mapping path.
 */
package com.belvovio.metadata.internal.codec.pixel;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.image.ImageRegion;
import com.belvovio.metadata.internal.imaging.codec.RawImageData;
import com.belvovio.metadata.internal.colorspace.SharedCmykColorSpace;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pixelaccess.ByteSource;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pixelaccess.PixelMapper;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Class for converting Cmyk data to the ARGB color using a shared CMYK color space.
 */
public class IccColorConverter extends ColorMapConverter {
    /**
     * Fetched once in the constructor and reused by every readPixel call.
     */
    private ColorSpace colorSpace;
    private static final int BYTES_PER_PIXEL = 4;

    public IccColorConverter(BitmapImage2 image, ImageRegion region, RawImageData stream) {
        super(image, region, stream);
        colorSpace = SharedCmykColorSpace.shared();
    }

    @Override
    protected void copyPixels() {
        byte[] source = getRawData();
        byte[] target = ((DataBufferByte) getDataBuffer()).getData();

        BufferedImage img = getImage();
        if (x == 0 && y == 0 && width == img.getWidth() && height == img.getHeight() &&
                padding == 0) {
            // Copies target.length bytes, so the raw data must hold at least as many bytes as the
            // whole image buffer.
            System.arraycopy(source, 0, target, 0, target.length);
        } else {
            int targetStride = img.getWidth() * BYTES_PER_PIXEL;
            int length = width * BYTES_PER_PIXEL;
            int targetIndex = x * BYTES_PER_PIXEL + y * targetStride;
            int sourceIndex = 0;
            for (int i = 0; i < height; i++) {
                System.arraycopy(source, sourceIndex, target, targetIndex, length);
                targetIndex += targetStride;
                sourceIndex += padding + length;
            }
        }
    }

    @Override
    protected PixelMapper.SampleWriter createWriter() {
        throw new InvalidOperationException("This method must not be called!");
    }

    @Override
    protected int readPixel(ByteSource reader) {
        // Each byte is scaled to 0..1, so a stored 128 becomes about 0.502. The local y shadows
        // the region's y field.
        float c = (float) (reader.readByte() & 0xFF) / 255;
        float m = (float) (reader.readByte() & 0xFF) / 255;
        float y = (float) (reader.readByte() & 0xFF) / 255;
        float k = (float) (reader.readByte() & 0xFF) / 255;
        float[] colorValues = colorSpace.toRGB(new float[]{c, m, y, k});
        // Multiplying by 255 and casting truncates, so a component of 0.5 yields 127; alpha is
        // always 255.
        final int r = (int) (colorValues[0] * 255);
        final int g = (int) (colorValues[1] * 255);
        final int b = (int) (colorValues[2] * 255);
        return (255 << 24) | (r << 16) | (g << 8) | b;
    }
}
