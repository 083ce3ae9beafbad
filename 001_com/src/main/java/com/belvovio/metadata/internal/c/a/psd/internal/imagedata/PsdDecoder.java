/*
 * Base for color-space sinks. create picks a concrete subclass from the color type in
 * ImageOptions, and every instance forwards byte data to delegate, while int pixels are first
 * turned into bytes by the subclass's decodeIndexedRows. For the two ICC-based cases, create fills
 * in missing source and destination profiles in the settings and hands each profile's data to the
 * converter as a stream. delegate must be assigned before any write, and estimateBufferSize needs
 * header.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.imagedata;

import com.belvovio.metadata.internal.imaging.core.psd.ByteImageSink;
import com.belvovio.metadata.internal.imaging.core.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.ImageRegion;
import com.belvovio.metadata.internal.imaging.core.psd.IntImageSink;
import com.belvovio.metadata.internal.imaging.core.psd.PixelOptions;
import com.belvovio.metadata.internal.imaging.core.psd.PsdHeader;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.Stream2;
import com.belvovio.metadata.internal.imaging.core.psd.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.UnsupportedPixelFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.processing.StreamDefaults;
import com.belvovio.metadata.internal.imaging.core.psd.internal.processing.StreamHelper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.sinks.PlaneSink;
import com.belvovio.metadata.internal.color.psd.internal.id.ArgbToRgb;
import com.belvovio.metadata.internal.color.psd.internal.id.IccCmykConverter;
import com.belvovio.metadata.internal.color.psd.internal.id.IccRgbToYcck;
import com.belvovio.metadata.internal.color.psd.internal.id.RgbToGrayscale;
import com.belvovio.metadata.internal.color.psd.internal.id.RgbToYcbcr;

/**
 * Shared stub for converting format-independent data into format-dependent.
 */
public abstract class PsdDecoder implements IntImageSink, ByteImageSink, PlaneSink
{
    /**
     * Must be set before writePixels or writeBytes are called, since both forward to it without a
     * null check.
     */
    protected ByteImageSink delegate;
    /**
     * Read here only by estimateBufferSize, for the channel count.
     */
    protected PsdHeader header;

    // format-related constructor static method
    public static PsdDecoder create(ByteImageSink s, ImageOptions settings)
    {
        PsdDecoder writer = null;

        // Color type 4 with a palette is routed to case 1 (RgbToGrayscale); without a palette it
        // takes case 4. Any value other than 0 to 4 throws ArgumentException2.
        switch (((settings.getColorType() == 4) && (settings.getPalette() != null)) ? 1 :
         settings.getColorType())
        {
            case 0:
                writer = new RgbToYcbcr(s);
                break;

            case 1:
                writer = new RgbToGrayscale(s);
                break;

            case 4:
                writer = new ArgbToRgb(s);
                break;

            case 2:
            {
                // CMYK
                applyDefaults(settings);

                Stream2 src = null;
                // Each profile's data is wrapped into a stream only when present; otherwise a null
                // stream is passed.
                if (settings.getSourceProfile() != null)
                {
                    src = StreamHelper.toStream(settings.getSourceProfile().getData(), true);
                }
                Stream2 ids = null;
                if (settings.getDestinationProfile() != null)
                {
                    ids = StreamHelper.toStream(settings.getDestinationProfile().getData(), true);
                }
                writer = new IccCmykConverter(s, src, ids);
                break;
            }

            case 3:
            {
                // YCCK
                applyDefaults(settings);

                Stream2 src = null;
                if (settings.getSourceProfile() != null)
                {
                    src = StreamHelper.toStream(settings.getSourceProfile().getData(), true);
                }
                Stream2 ids = null;
                if (settings.getDestinationProfile() != null)
                {
                    ids = StreamHelper.toStream(settings.getDestinationProfile().getData(), true);
                }
                writer = new IccRgbToYcck(s, src, ids);
                break;
            }

            default:
                throw new ArgumentException2();
        }

        return writer;
    }

    @Override
    public void writePixels(ImageCanvas region, int[] pixels, ImageRegion source, ImageRegion target)
    {
        // The subclass turns the int pixels into bytes; the source and target regions pass through
        // unchanged.
        byte[] buf = decodeIndexedRows(pixels);
        delegate.writeBytes(region, buf, source, target);
    }

    @Override
    public void writeBytes(ImageCanvas region, byte[] binaryData, ImageRegion source, ImageRegion target)
    {
        delegate.writeBytes(region, binaryData, source, target);
    }

    @Override
    public void writeBytesWithOptions(ImageCanvas region, byte[] binaryData, ImageRegion source, ImageRegion target, PixelOptions context)
    {
        // Always throws: this sink accepts no per-call pixel options.
        throw new UnsupportedPixelFormatException();
    }

    @Override
    public long estimateBufferSize(long height)
    {
        // Reserves three bytes plus one per channel for each row: height 100 with 4 channels gives
        // 700.
        int n = 3;
        return height * (n + this.header.getChannelsCount());
    }

    protected abstract byte[] decodeIndexedRows(int[] pixels);

    private static void applyDefaults(ImageOptions settings)
    {
        if (settings.getSourceProfile() == null)
        {
            settings.setSourceProfile(StreamDefaults.getDefaultSourceProfile());
        }
        if (settings.getDestinationProfile() == null)
        {
            settings.setDestinationProfile(StreamDefaults.getDefaultDestinationProfile());
        }
    }
}
