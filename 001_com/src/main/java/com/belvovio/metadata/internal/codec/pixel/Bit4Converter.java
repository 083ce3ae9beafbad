/*
 * Writes a region of 4-bit palette indices, two pixels per byte, into the image. When the region
 * starts on an even column its bytes line up with the image's bytes, so packNibbles copies whole
 * rows straight into the data buffer. An odd start column instead goes pixel by pixel through a
 * PackedByteSource and the raster. mapSample looks a 4-bit index up in the 16-entry palette.
 */
package com.belvovio.metadata.internal.codec.pixel;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.image.ImageRegion;
import com.belvovio.metadata.internal.imaging.codec.RawImageData;
import com.belvovio.metadata.internal.imaging.codec.Palette;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pixelaccess.ByteSource;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pixelaccess.PackedByteSource;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pixelaccess.PixelIterator;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

/**
 * Class writes a region of raw 4-bit per pixel palettized data into the image.
 */
public class Bit4Converter extends ConverterBase
{
    public Bit4Converter(BitmapImage2 image, ImageRegion region, RawImageData stream)
    {
        super(image, region, stream);
    }

    @Override
    protected void copyPixels()
    {
        byte[] source = getRawData();
        // An even x means the region's first pixel is the high nibble of a target byte, the same
        // position it has in the source rows.
        if (x % 2 == 0)
        {
            packNibbles(source);
        }
        else
        {
            WritableRaster raster = getRaster();

            ByteSource sourceData = readSamples(source);
            PixelIterator iterator = new PixelIterator(x, y, width, height, sourceData);
            iterator.forEach(new PixelIterator.PixelVisitor()
            {
                @Override
                public void visit(int startX, int endX, int x, int y, ByteSource sourceData)
                {
                    byte sample = sourceData.readByte();
                    // The visitor's x and y are the current pixel's position, not the region
                    // origin fields they shadow; the sample goes into band 0.
                    raster.setSample(x, y, 0, sample);
                }
            });
        }
    }

    private void packNibbles(byte[] source)
    {
        byte[] target = ((DataBufferByte) getDataBuffer()).getData();
        // Bytes per image row, rounded up: an image 9 pixels wide uses 5 bytes per row.
        int stride = (int) Math.ceil(getImage().getWidth() / 2.0f);
        int length = (int) Math.ceil(width / 2.0f);
        boolean isOdd = width % 2 != 0;
        boolean isRegionMaxX = x + width >= getImage().getWidth();
        int targetIndex = x / 2 + y * stride;
        int sourceIndex = 0;
        for (int i = 0; i < height; i++)
        {
            // With an odd width ending before the image's right edge, the last byte is shared with
            // the pixel just right of the region. For x = 2, width = 5 and image width 10, length
            // is 3: two bytes are copied whole and only the high nibble of the third is ORed in,
            // leaving its low nibble as it was.
            if (isOdd && !isRegionMaxX)
            {
                System.arraycopy(source, sourceIndex, target, targetIndex, length - 1);
                // writing last byte by half
                target[targetIndex + length - 1] |= source[sourceIndex + length - 1] & 0xF0;
            }
            else
            {
                System.arraycopy(source, sourceIndex, target, targetIndex, length);
            }

            targetIndex += stride;
            // Source rows are length bytes long followed by padding bytes that are skipped.
            sourceIndex += padding + length;
        }
    }

    @Override
    protected ByteSource readSamples(byte[] source)
    {
        return new PackedByteSource(width, padding, source);
    }

    @Override
    protected int mapSample(int sample)
    {
        return Palette.palette16[sample];
    }
}
