/*
 * Produces a RawImageData copy of a rectangular region of the wrapped image in a requested target
 * format. toImage first runs checkParameters, then allocates stride * height bytes and, unless
 * partial decoding is requested, fills them in one of two ways. When source and target formats are
 * equal it uses the subclass's writePixels; otherwise it uses convertWithRaster, which turns each
 * pixel into an ARGB int and passes it through the subclass hooks mapSample and writeSample. The
 * region fields x, y, width, height, stride and sourceImage come from BaseImage, so
 * checkParameters must pass before they size the buffer.
 */
package com.belvovio.metadata.internal.codec.pixel;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.image.BaseImage;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.image.ImageRegion;
import com.belvovio.metadata.internal.imaging.codec.RawImageData;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pixelaccess.ByteSource;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pixelaccess.PixelIterator;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

public abstract class AbstractImageConverter extends BaseImage implements ImageConverter
{
    protected AbstractImageConverter(BitmapImage2 image, ImageRegion region)
    {
        super(image, region);
    }

    @Override
    /**
     * Converts the region to raw image data in the target format.
     */
    public RawImageData toImage(boolean partialDecode)
    {
        checkParameters();
        // The buffer holds one row of stride bytes per region row, so for example stride 40 and
        // height 10 give a 400-byte buffer.
        byte[] pixels = new byte[stride * height];

        // With partialDecode set nothing is written, so the returned data holds the zero bytes
        // Java gives a new array.
        if (!partialDecode)
        {
            // source and target formats match: copy directly
            if (getSourceFormat() == getTargetFormat())
            {
                writePixels(pixels);
            }
            else
            {
                // otherwise convert through the raster
                convertWithRaster(pixels);
            }
        }

        return new RawImageData(width, height, getTargetFormat(), stride, 0, pixels);
    }

    protected abstract void writePixels(byte[] pixels);

    protected void convertWithRaster(final byte[] pixels)
    {
        BufferedImage image = getImage();
        final ColorModel colorModel = image.getColorModel();
        final WritableRaster raster = image.getRaster();
        // Created once and reused by every getDataElements call below, so the per-pixel loop does
        // not allocate a new element array for each pixel.
        final Object data = createPixelData(raster);
        createIterator(pixels).forEach(new PixelIterator.PixelVisitor()
        {
            @Override
            public void visit(int startX, int endX, int x, int y, ByteSource sourceData)
            {
                // getRGB turns the raster's native elements for (x, y) into a packed ARGB int in
                // the default RGB color space; mapSample and writeSample then decide what bytes
                // reach the output.
                int rgb = colorModel.getRGB(raster.getDataElements(x, y, data));
                int sample = mapSample(rgb);
                writeSample(sample, sourceData);
            }
        });
    }

    protected abstract void writeSample(int sample, ByteSource sourceData);

    protected abstract int mapSample(int rgb);

    protected void checkParameters()
    {
        // The region must start inside the image and fit in it: with a source width of 100, x = 90
        // and width = 20 reach 110 and are rejected.
        if (x < 0 || y < 0 || width < 1 || height < 1 ||
                x + width > sourceImage.getWidth() ||
                y + height > sourceImage.getHeight())
        {
            throwInvalidFormat();
        }

        int targetFormat = getTargetFormat();
        int sourceFormat = getSourceFormat();
        // Rejects producing format 1052676 from any other source format when the pixel format is
        // indexed; a source already in 1052676 passes this check.
        if (sourceFormat != 1052676 && targetFormat == 1052676 &&
                isIndexedFormat(getPixelFormat()))
        {
            throwInvalidFormat();
        }

        if (getPixelFormat() == 4)
        {
            throwInvalidFormat();
        }

        // target formats that cannot be produced here
        if (targetFormat == 131072 || targetFormat == 2097152 || targetFormat == 262144 || targetFormat == 0
                || targetFormat == 1048576 || targetFormat == 65536 || targetFormat == 15
                || targetFormat == 524288)
        {
            throwInvalidFormat();
        }
    }

    private void throwInvalidFormat()
    {
        throw new ArgumentException("Parameter 'format' is not valid");
    }
}
