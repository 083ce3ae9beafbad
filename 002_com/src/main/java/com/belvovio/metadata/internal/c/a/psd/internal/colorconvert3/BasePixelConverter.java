package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert3;

import com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2.CachedColorTransform;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.Disposer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ImageSourceFactory;
import com.belvovio.metadata.internal.c.a.psd.internal.strip.ColorConverter;
import com.belvovio.metadata.internal.vendor.imaging.psd.system.io.Stream2;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.psd.core.PixelFormat;
import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.psd.core.Rectangle2;

/**
 * Base class for converters that turn pixel rows into RGB through a colour transform.
 */
public abstract class BasePixelConverter implements ColorConverter {

    private final CachedColorTransform decoder;
    private final RandomAccessStream sourceStream;
    private final RandomAccessStream scratchStream;

    private boolean supported;

    /**
     * Constructor. Creates the colour transform when the source stream can be handled.
     *
     * @param sourceStream Source stream (may be {@code null}).
     * @param loadOptions Load options (may be {@code null}).
     * @param imageRect Image bounds.
     * @param relativeColorimetric Flag passed on to the colour transform.
     */
    protected BasePixelConverter(Stream2 sourceStream, LoadOptions2 loadOptions, Rectangle2 imageRect, boolean relativeColorimetric)
    {
        // Without a stream the stream check cannot run, so a null source leaves the converter
        // unsupported and every field null.
        this.supported = (sourceStream != null && canHandle(sourceStream));
        if (!this.supported)
        {
            this.decoder = null;
            this.sourceStream = null;
            this.scratchStream = null;
            return;
        }

        // The scratch stream is obtained before the transform is set up and is released together
        // with the source stream in dispose.
        Stream2 tempStream = ImageSourceFactory.getInstance().getStream();

        this.decoder = new CachedColorTransform();
        Object profileStream = null;
        if (loadOptions != null){
            profileStream = loadOptions.getData();
        }

        // Input stride is width times the mode's channel count (4 bytes per pixel for CMYK) and
        // output stride is width times 3 for RGB; the load options' data, if any, goes in as the
        // last argument.
        this.decoder.initialize(
            imageRect.getWidth(), imageRect.getHeight(), imageRect.getWidth() * getColorMode().getChannelsCount(), null, getColorMode(), imageRect.copy(),
            null,
            PixelFormat.getRgb(), imageRect.getWidth() * PixelFormat.getRgb().getChannelsCount(), 0, null, null, 0, profileStream);

        this.sourceStream = new RandomAccessStream(sourceStream);
        this.scratchStream = new RandomAccessStream(tempStream);

        // The direct flag is true only when the colour mode is CMYK.
        boolean direct = PixelFormat.areEqual(getColorMode(), PixelFormat.getCmyk());
        this.decoder.configure(this.sourceStream, this.scratchStream, direct, true);

        this.decoder.setForward(relativeColorimetric);
    }

    /**
     * Returns true if color conversion successfully initialized.
     */
    @Override
    public final boolean isSupported() {
        return this.supported;
    }

    protected abstract PixelFormat getColorMode();

    /**
     * Converts a row of pixels to RGB in place.
     *
     * @param row Single line of pixels to be converted.
     * @param bounds Image bounds.
     */
    @Override
    public final void decodeRow(int[] row, Rectangle2 bounds)
    {
        // Any runtime failure during conversion marks the converter unsupported before the
        // exception is rethrown, so later isSupported calls report false.
        try
        {
            byte[] scan = packPixels(row);

            // The output holds three bytes per pixel, matching the RGB stride given to the
            // transform.
            byte[] output = new byte[row.length * PixelFormat.getRgb().getChannelsCount()];

            decoder.convert(bounds.copy(), scan, 0, output, 0);
            unpackPixels(row, output, PixelFormat.getRgb().getChannelsCount());
        }
        catch (RuntimeException e)
        {
            this.supported = false;
            throw e;
        }
    }


    @Override
    public final void dispose()
    {
        // The scratch stream is only set when the source stream is, so checking one field covers
        // both.
        if (this.sourceStream != null)
        {
            Disposer.dispose(this.sourceStream);
            Disposer.dispose(this.scratchStream);
        }
    }

    /**
     * Converts pixels required by the conversion library to what the color
     * transformation engine understands.
     */
    protected abstract byte[] packPixels(int[] pixels);

    /**
     * Returns true if the given stream can be used by the colour transform.
     */
    protected abstract boolean canHandle(Stream2 s);

    /**
     * Transfers data from the buffer to the pixels array.
     */
    protected void unpackPixels(int[] rawPixels, byte[] pixels, int components)
    {
    // Alpha is forced to opaque; reads bytes i*components to i*components+2, so pixels must hold
    // at least rawPixels.length*components bytes.
    for (int i = 0; i < rawPixels.length; i++)
        rawPixels[i] = 0xff000000
                | (pixels[i * components] & 0xff) << 16
                | (pixels[i * components + 1] & 0xff) << 8
                | (pixels[i * components + 2] & 0xff);
    }
}
