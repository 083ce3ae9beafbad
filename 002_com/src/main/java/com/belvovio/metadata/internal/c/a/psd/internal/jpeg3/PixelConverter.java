package com.belvovio.metadata.internal.c.a.psd.internal.jpeg3;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.psd.internal.conversion.ConversionSpec;
import com.belvovio.metadata.internal.c.a.psd.internal.converters.CmykTransformConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.converters.RgbPassthroughConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.converters.RgbToCmykConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.converters.RgbToGrayConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.converters.RgbToYCbCrConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelList;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.IccProfiles;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.c.a.psd.internal.pixels.PixelLoadContext;
import com.belvovio.metadata.internal.c.a.psd.internal.pixels.PixelSink;

/// <summary>
/// Converts pixel to required format
/// </summary>
/// <seealso cref="PixelLoadContext" />
/// <seealso cref="PixelSink" />

public abstract class PixelConverter implements PixelLoadContext, PixelSink {
    /// <summary>
    /// The pixel format
    /// </summary>
    protected PixelSink sink;

    /// <summary>
    /// The channel layout of the output pixels
    /// </summary>
    protected ChannelLayout pixelFormat;

    /// <summary>
    /// Creates the specified sink.
    /// </summary>
    /// <param name="sink">The sink.</param>
    /// <param name="spec">The specification.</param>
    /// <returns>New instance of the PixelConverter.</returns>
    public static PixelConverter create(PixelSink sink, ConversionSpec spec) {
        // Modes 0 to 4 each map to one converter bound to sink. Any other mode throws
        // ArgumentException.
        PixelConverter converter;
        switch (spec.getMode()) {
            case 0: {
                converter = new RgbToGrayConverter(sink);
                break;
            }

            case 1: {
                converter = new RgbToYCbCrConverter(sink);
                break;
            }

            case 2: {
                converter = new RgbToCmykConverter(sink);
                break;
            }

            case 3: {
                // Mode 3 stores the loaded default profiles back into spec. A later call with the
                // same spec therefore takes the else branches and reuses those profiles.
                if (spec.getSourceProfile() == null) {
                    spec.setSourceProfile(IccProfiles.loadSystemProfile());
                } else {
                    // A supplied profile stream is moved back to offset 0, so it is read from its
                    // start even if an earlier conversion already consumed it.
                    spec.getSourceProfile().getStream().seek(0L, 0);
                }

                if (spec.getTargetProfile() == null) {
                    spec.setTargetProfile(IccProfiles.loadRswopProfile());
                } else {
                    spec.getTargetProfile().getStream().seek(0L, 0);
                }

                // The converter receives the profile streams themselves, so those streams are
                // shared with spec.
                converter = new CmykTransformConverter(sink, spec.getSourceProfile().getStream(),
                        spec.getTargetProfile().getStream());
                break;
            }

            case 4: {
                converter = new RgbPassthroughConverter(sink);
                break;
            }

            default:
                throw new ArgumentException();
        }

        return converter;
    }

    /// Packs 32 bit ARGB pixels into the output format.
    ///
    /// @param source Source pixel array.
    /// @param dest   Destination byte array.
    protected abstract void packPixels(int[] source, byte[] dest);

    /// <summary>
    /// Writes the pixels in 32 bit ARGB format to the next processing element in the chain.
    /// </summary>
    /// <param name="rect">Rectangular region of the destination image to write.</param>
    /// <param name="data">Pixel data array.</param>
    /// <param name="dataLayout">Data layout.</param>
    /// <param name="targetLayout">Target layout.</param>
    @Override
    public void writePixels(final PixelFormat rect, final int[] data, final ChannelList dataLayout,
                            final ChannelList targetLayout) {
        // The buffer holds one byte per output channel per pixel, so a 4 x 2 rect with 3 channels
        // needs 24 bytes. pixelFormat must be assigned before any write, and packPixels must fill
        // the whole buffer.
        byte[] bytes = new byte[rect.getWidth() * rect.getHeight() * pixelFormat.getChannelCount()];
        packPixels(data, bytes);
        sink.writeBlock(rect.getBounds(), bytes, dataLayout.getChannels(), targetLayout.getChannels());
    }

    /// <summary>
    /// Writes the pixels in original format or 32 bit ARGB if color conversion applied
    /// to the next processing element in the chain.
    /// </summary>
    /// <param name="rect">Rectangular region of the destination image to write.</param>
    /// <param name="data">Pixel data array.</param>
    /// <param name="dataLayout">Data layout.</param>
    /// <param name="targetLayout">Target layout.</param>
    @Override
    public void writePixels(final PixelFormat rect, final byte[] data, final ChannelList dataLayout,
                            final ChannelList targetLayout) {
        // Byte data goes to the sink unchanged, with no packing or conversion on this path.
        sink.writeBlock(rect.getBounds(), data, dataLayout.getChannels(), targetLayout.getChannels());
    }
}
