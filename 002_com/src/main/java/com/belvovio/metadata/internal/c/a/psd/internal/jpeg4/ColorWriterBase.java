/*
 * Base for pixel writers that sit in front of a ClipMode output and pass pixel rows on to it, plus
 * a factory that picks the concrete writer from the colour type in the image options. Indexed int
 * pixels are first turned into bytes by the subclass's encodeIndexed and then forwarded. Byte
 * pixels go to the delegate unchanged. For the RGB and indexed writers, the factory first fills in
 * default input and output tables on the options object itself, so those defaults stay set on the
 * caller's options afterwards.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.jpeg4;

import com.belvovio.metadata.internal.imaging.engine.psd.ChangeListener;
import com.belvovio.metadata.internal.imaging.engine.psd.ChangeSource;
import com.belvovio.metadata.internal.imaging.engine.psd.ClipMode;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.engine.psd.PixelFormat;
import com.belvovio.metadata.internal.imaging.engine.psd.Rectangle2;
import com.belvovio.metadata.internal.imaging.engine.psd.imageoptions.PsdImageOptions2;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.graphics.ImageSourceFactory;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.graphics.StreamWrapper;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.sizing.PaddingInfo;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.writers.BitmapWriter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.writers.CmykWriter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.writers.GrayscaleWriter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.writers.IndexedWriter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.writers.RgbWriter;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;

public abstract class ColorWriterBase implements ChangeListener, ClipMode, PaddingInfo {
    /**
     * Target of every forwarded write. The base class never assigns it, so a subclass must set it
     * before the first write call.
     */
    protected ClipMode delegate;
    /**
     * estimateSize reads its channel count, so it must be set before that call.
     */
    protected PixelFormat pixelFormat;

    @Override
    public void write(Rectangle2 rect, int[] indexedPixels, ChangeSource palette, ChangeSource alpha) {
        // The subclass decides the byte layout. The resulting bytes replace the int array, and the
        // same rectangle, palette and alpha go on to the delegate.
        byte[] data = encodeIndexed(indexedPixels);
        delegate.write(rect, data, palette, alpha);
    }

    @Override
    public void write(Rectangle2 rect, byte[] pixels, ChangeSource palette, ChangeSource alpha) {
        delegate.write(rect, pixels, palette, alpha);
    }

    @Override
    public void write(Rectangle2 rect, byte[] pixels, ChangeSource palette, ChangeSource alpha, LoadOptions2 pageContext) {
        // No writer built on this base handles the overload that carries page load options, so
        // callers must use the four-argument form.
        throw new UnsupportedFeatureException();
    }

    @Override
    public long estimateSize(long width) {
        final int magicPixelSize = 3;
        // Allows three bytes plus one per channel for each pixel of the row. For example, a width
        // of 100 with 4 channels gives 100 * 7 = 700. The product is a long because width is a
        // long.
        return width * (magicPixelSize + pixelFormat.getChannelsCount());
    }

    public static ColorWriterBase create(ClipMode output, PsdImageOptions2 psdBeImageOptions)
    {
        int colorType = psdBeImageOptions.getColorType();
        // A colour type of 4 that comes with a palette is sent to case 1, so it gets a
        // GrayscaleWriter and not a CmykWriter.
        if (colorType == 4 && psdBeImageOptions.getPalette() != null) {
            colorType = 1;
        }
        switch (colorType) {
            case 4:
                return new CmykWriter(output);

            case 3:
                applyDefaultProfiles(psdBeImageOptions);
                // Each table becomes a wrapped stream when it is present and null otherwise. Case
                // 2 repeats the same steps for the indexed writer.
                Stream2 inStream = (psdBeImageOptions.getInputTable() != null) ? StreamWrapper.wrap(psdBeImageOptions.getInputTable().asStream(), true) : null;
                Stream2 outStream = (psdBeImageOptions.getOutputTable() != null) ? StreamWrapper.wrap(psdBeImageOptions.getOutputTable().asStream(), true) : null;
                return new RgbWriter(output, inStream, outStream);

            case 2:
                applyDefaultProfiles(psdBeImageOptions);
                inStream = (psdBeImageOptions.getInputTable() != null) ? StreamWrapper.wrap(psdBeImageOptions.getInputTable().asStream(), true) : null;
                outStream = (psdBeImageOptions.getOutputTable() != null) ? StreamWrapper.wrap(psdBeImageOptions.getOutputTable().asStream(), true) : null;
                return new IndexedWriter(output, inStream, outStream);

            case 1:
                return new GrayscaleWriter(output);

            case 0:
                return new BitmapWriter(output);
        }

        // Any colour type other than 0 to 4 ends here.
        throw new ArgumentException();
    }

    private static void applyDefaultProfiles(PsdImageOptions2 psdBeImageOptions)
    {
        // Only missing tables are filled, so tables the caller set are kept. The options object is
        // changed in place.
        if (psdBeImageOptions.getInputTable() == null) {
            psdBeImageOptions.setInputTable(ImageSourceFactory.defaultInput());
        }

        if (psdBeImageOptions.getOutputTable() == null) {
            psdBeImageOptions.setOutputTable(ImageSourceFactory.defaultOutput());
        }

    }

    protected abstract byte[] encodeIndexed(int[] indexedPixels);

}
