/*
 * Base for converters whose writePixels, called by AbstractImageConverter.toImage when source and
 * target formats match, walks the region pixel by pixel. The given buffer is read through
 * readSamples and paired with a PixelWriter over the same region of the image. Each sample is then
 * handled by the SampleWriter a subclass returns from createSampleWriter.
 */
package com.belvovio.metadata.internal.codec.pixel;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.image.ImageRegion;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pixelaccess.ByteSource;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pixelaccess.PixelMapper;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pixelaccess.PixelWriter;

/**
 * Class which represents image converter which writes the region
 * pixel by pixel using a SampleWriter.
 */
public abstract class PixelMapConverter extends AbstractImageConverter
{
    protected PixelMapConverter(BitmapImage2 image, ImageRegion region)
    {
        super(image, region);
    }

    @Override
    protected void writePixels(byte[] pixels)
    {
        PixelWriter pixelWriter = new PixelWriter(x, y, width, height, getImage());
        ByteSource sourceData = readSamples(pixels);
        PixelMapper pixelMapper = new PixelMapper(x, y, width, height, pixelWriter, sourceData);

        pixelMapper.apply(createSampleWriter());
    }

    protected abstract PixelMapper.SampleWriter createSampleWriter();
}
