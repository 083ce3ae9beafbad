/*
 * Writes raw region data into the image one pixel at a time. copyPixels wraps the raw bytes in a
 * ByteSource from readSamples, pairs it with a PixelWriter over the same region, and lets
 * PixelMapper hand both to the SampleWriter each subclass supplies through createWriter. Samples
 * pass through mapSample unchanged.
 */
package com.belvovio.metadata.internal.codec.pixel;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.image.ImageRegion;
import com.belvovio.metadata.internal.imaging.codec.RawImageData;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pixelaccess.ByteSource;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pixelaccess.PixelMapper;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pixelaccess.PixelWriter;

public abstract class ColorMapConverter extends ConverterBase
{
    protected ColorMapConverter(BitmapImage2 image, ImageRegion region, RawImageData stream)
    {
        super(image, region, stream);
    }

    @Override
    protected void copyPixels()
    {
        PixelWriter pixelWriter = new PixelWriter(x, y, width, height, getImage());
        ByteSource sourceData = readSamples(getRawData());
        PixelMapper pixelMapper = new PixelMapper(x, y, width, height, pixelWriter, sourceData);
        pixelMapper.apply(createWriter());
    }

    protected abstract PixelMapper.SampleWriter createWriter();

    @Override
    protected int mapSample(int sample)
    {
        return sample;
    }
}
