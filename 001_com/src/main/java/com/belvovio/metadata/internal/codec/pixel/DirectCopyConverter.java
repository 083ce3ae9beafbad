package com.belvovio.metadata.internal.codec.pixel;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.image.ImageRegion;
import com.belvovio.metadata.internal.imaging.codec.RawImageData;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pixelaccess.PixelMapper;

import java.awt.image.DataBufferByte;

public class DirectCopyConverter extends Argb32Converter {
    public DirectCopyConverter(BitmapImage2 image, ImageRegion region, RawImageData stream)
    {
        super(image, region, stream);
    }

    @Override
    protected void copyPixels()
    {
        byte[] source = getRawData();
        byte[] target = ((DataBufferByte)getDataBuffer()).getData();
        // Only a region covering the whole image at the origin, with no padding, takes the single
        // bulk copy; any other region is copied row by row into its place.
        if (x == 0 && y == 0 && width == getImage().getWidth() && height == getImage().getHeight() && padding == 0)
        {
            // Copies source.length bytes, so the raw data must hold exactly width * height * 4
            // bytes.
            System.arraycopy(source, 0, target, 0, source.length);
        }
        else
        {
            int targetStride = getImage().getWidth() * 4;
            int length = width * 4;
            // Start byte of the region in the target, 4 bytes per pixel; for x=2, y=1 in a
            // 10-pixel-wide image this is 8 + 40 = 48.
            int targetIndex = x * 4 + y * targetStride;
            int sourceIndex = 0;
            for (int i = 0; i < height; i++)
            {
                System.arraycopy(source, sourceIndex, target, targetIndex, length);
                targetIndex += targetStride;
                // Source rows are packed with only the extra padding bytes between them, while
                // target rows advance by the full image stride.
                sourceIndex += padding + length;
            }
        }
    }

    @Override
    protected PixelMapper.SampleWriter createWriter()
    {
        // This class copies bytes directly in copyPixels, so the per-sample writer path must never
        // be reached.
        throw new InvalidOperationException("This method must not be called!");
    }
}
