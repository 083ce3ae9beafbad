/*
 * Writes a region of four-byte pixels into the image's byte buffer by passing them through the
 * image's YcckColorSpace.cmykToYcck. It makes one call for a padless region covering the whole
 * image and one call per row otherwise. The color space is taken from the image's color model in
 * the constructor, so the image must already use a YcckColorSpace. The per-pixel paths
 * createWriter, convertPixels and readPixel all throw InvalidOperationException.
 */
package com.belvovio.metadata.internal.codec.pixel;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.image.ImageRegion;
import com.belvovio.metadata.internal.imaging.codec.RawImageData;
import com.belvovio.metadata.internal.colorspace.YcckColorSpace;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pixelaccess.ByteSource;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pixelaccess.PixelMapper;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class YcckConverter extends ColorMapConverter
{
    private static final int BYTES_PER_PIXEL = 4;
    private YcckColorSpace ycckColorSpace;

    public YcckConverter(BitmapImage2 image, ImageRegion region, RawImageData stream)
    {
        super(image, region, stream);
        // The cast throws ClassCastException when the image's color space is any other type.
        ycckColorSpace = (YcckColorSpace) image.getBufferedImage().getColorModel().getColorSpace();
    }

    @Override
    protected void copyPixels()
    {
        byte[] source = getRawData();
        byte[] target = ((DataBufferByte) getDataBuffer()).getData();

        BufferedImage img = getImage();
        if (x == 0 && y == 0 && width == img.getWidth() && height == img.getHeight() &&
                padding == 0)
        {
            // The count is in pixels: the whole buffer's length divided by 4.
            ycckColorSpace.cmykToYcck(source, 0, target, 0, target.length / BYTES_PER_PIXEL);
        }
        else
        {
            int targetStride = img.getWidth() * BYTES_PER_PIXEL;
            int length = width * BYTES_PER_PIXEL;
            // For an image 50 pixels wide, x = 5 and y = 3 start at 20 + 600 = 620.
            int targetIndex = x * BYTES_PER_PIXEL + y * targetStride;
            int sourceIndex = 0;
            for (int i = 0; i < height; i++)
            {
                ycckColorSpace.cmykToYcck(source, sourceIndex, target, targetIndex, length / BYTES_PER_PIXEL);

                targetIndex += targetStride;
                sourceIndex += padding + length;
            }
        }
    }

    @Override
    protected PixelMapper.SampleWriter createWriter()
    {
        throw new InvalidOperationException("This method must not be called!");
    }

    @Override
    protected void convertPixels()
    {
        throw new InvalidOperationException("Ycck unlocker can process only YCCK image");
    }

    @Override
    protected int readPixel(ByteSource reader)
    {
        throw new InvalidOperationException("Ycck unlocker can process only YCCK image");
    }
}
