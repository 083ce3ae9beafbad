/*
 * Base for the colour-conversion stage that sits between decoded JPEG samples and a downstream
 * byte pixel processor. The static create method picks a concrete converter from the image's
 * colour type. For the two profile-based types, it first stores default RGB and CMYK profiles on
 * the image info wherever one is missing. All instances then forward their process calls to the
 * delegate; integer pixel buffers are first turned into bytes by the subclass's toBytes.
 * pixelFormat is never assigned in this class, so getBufferLength needs a subclass to set it
 * beforehand.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconvert.CmykConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconvert.GrayscaleConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconvert.Rgb24Converter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconvert.YCbCrConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconvert.YcckConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ColorProfileLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ColorTables;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform.ColorTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageInfo2;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DataStream;

/**
 * A pass-through decorator over a BytePixelProcessor that also offers the PixelProcessor and
 * ColorTransform contracts, so one object can be handed to code that expects any of the three.
 */
public abstract class ColorConverter implements ColorTransform, PixelProcessor, BytePixelProcessor {
    /**
     * Read only by getBufferLength, which takes its channel count to size a row.
     */
    protected PixelFormat2 pixelFormat;
    /**
     * Receives every forwarded process call; this class's constructor leaves it unset, and create
     * hands the delegate to each subclass constructor instead.
     */
    protected BytePixelProcessor delegate;

    public ColorConverter() {
    }

    /**
     * Maps the colour type to a converter: 0 grayscale, 1 YCbCr, 2 CMYK, 3 YCCK and 4 RGB24. For
     * example, type 4 with a JFIF segment becomes type 1 and gets a YCbCrConverter, while type 4
     * without one gets an Rgb24Converter. Any value outside 0 to 4 throws
     * ArgumentOutOfRangeException.
     */
    public static ColorConverter create(BytePixelProcessor delegate, ImageInfo2 info) {
        // A local copy, so the JFIF remapping below leaves the info object's own colour type
        // unchanged.
        int colorType = info.getColorType();
        // color type 4 with a JFIF segment is handled as YCbCr
        if (colorType == 4 && info.getJfif() != null) {
            colorType = 1;
        }

        ColorConverter converter;
        switch (colorType) {
            case 0:
                converter = new GrayscaleConverter(delegate);
                break;
            case 1:
                converter = new YCbCrConverter(delegate);
                break;
            case 2:
                // Writes the defaults into info itself, so later readers of the same ImageInfo2
                // see the filled-in profiles too.
                ensureProfiles(info);
                DataStream rgb = info.getRgbColorProfile() != null ? ColorProfileLoader.load(info.getRgbColorProfile().getData(), true) : null;
                DataStream cmyk = info.getCmykColorProfile() != null ? ColorProfileLoader.load(info.getCmykColorProfile().getData(), true) : null;
                converter = new CmykConverter(delegate, rgb, cmyk);
                break;
            case 3:
                ensureProfiles(info);
                // The YCCK path loads the same RGB and CMYK profiles as the CMYK path; only the
                // local names differ.
                DataStream ycbcr = info.getRgbColorProfile() != null ? ColorProfileLoader.load(info.getRgbColorProfile().getData(), true) : null;
                DataStream ycck = info.getCmykColorProfile() != null ? ColorProfileLoader.load(info.getCmykColorProfile().getData(), true) : null;
                converter = new YcckConverter(delegate, ycbcr, ycck);
                break;
            case 4:
                converter = new Rgb24Converter(delegate);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }

        return converter;
    }

    @Override
    public void process(Rectangle2 sourceRect, int[] sourceBuffer, Point2 targetRect, Point2 targetBuffer) {
        byte[] buffer = toBytes(sourceBuffer);
        delegate.process(sourceRect, buffer, targetRect, targetBuffer);
    }

    @Override
    public void process(Rectangle2 sourceRect, byte[] sourceBuffer, Point2 targetRect, Point2 targetBuffer) {
        // Bytes go to the delegate as they are; convertRow is not called anywhere in this class.
        delegate.process(sourceRect, sourceBuffer, targetRect, targetBuffer);
    }

    @Override
    public void process(Rectangle2 sourceRect, byte[] sourceBuffer, Point2 targetRect, Point2 targetBuffer, LoadOptions2 loadOptions) {
        throw new NotImplementedException();
    }

    @Override
    public long getBufferLength(long width) {
        return width * (3 + this.pixelFormat.getChannelsCount());
    }

    /**
     * Abstract per-row conversion hook; nothing in this class calls it.
     */
    protected abstract void convertRow(byte[] source, byte[] target);

    /**
     * Used only by the int[] process overload to produce the bytes the delegate needs.
     */
    protected abstract byte[] toBytes(int[] pixels);

    /**
     * Only fills profiles that are null, so a profile already attached to the image is never
     * replaced by a default.
     */
    private static void ensureProfiles(ImageInfo2 info) {
        if (info.getRgbColorProfile() == null) {
            info.setRgbColorProfile(ColorTables.getDefaultRgbProfile());
        }

        if (info.getCmykColorProfile() == null) {
            info.setCmykColorProfile(ColorTables.getDefaultCmykProfile());
        }

    }
}
