package com.belvovio.metadata.internal.c.a.psd.internal.jpeg3;

import com.belvovio.metadata.internal.c.a.psd.internal.decoding.ProgressiveJpegDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.LayerImage;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.c.a.psd.internal.pixels.PixelLoadContext;
import com.belvovio.metadata.internal.c.a.psd.internal.pixels.PixelSink;
import com.belvovio.metadata.internal.c.a.psd.internal.pixels.PixelSource;

// <summary>
// Class that acts as a PixelSource object to read decoded JPEG scans
// </summary>
public class ImageRenderer implements PixelSource {
    /**
     * The source
     */
    private final ProgressiveJpegDecoder source;

    /// <summary>
    /// Gets the source.
    /// </summary>
    /// <value>
    /// The source.
    /// </value>
    public ProgressiveJpegDecoder getSource() {
        return source;
    }

    /**
     * The target
     */
    private PsdImage target;

    /**
     * Initializes a new instance of the <see cref="ImageRenderer"/> class.
     *
     * @param source The source.
     */
    public ImageRenderer(final ProgressiveJpegDecoder source) {
        this.source = source;
    }

    /**
     * Gets a value indicating whether this instance is supported scan.
     *
     * @return True if is supported scan, false otherwise.
     */
    @Override
    public boolean isSupportedScan() {
        // Only scan index 5 is reported as unsupported. Every other index is treated as supported.
        return getSource().getScanIndex() != 5;
    }

    /**
     * Gets the color transform layer image of the source.
     *
     * @return The layer image.
     */
    @Override
    public LayerImage getLayerImage() {
        return getSource().getColorTransform();
    }

    /**
     * Gets target image object.
     *
     * @return The target image.
     */
    public PsdImage getTarget() {
        return target;
    }

    /**
     * Sets target image object.
     *
     * @param value The target image.
     */
    public void setTarget(PsdImage value) {
        target = value;
    }

    /// <summary>
    /// Reads the pixels to PixelLoadContext.
    /// </summary>
    /// <param name="rect">Pixel rectangle to read.</param>
    /// <param name="target">Context to use to read pixels.</param>
    @Override
    public void readPixels(PixelFormat rect, PixelLoadContext target) {
        // Each call builds a new writer and a layer with the default channel layout, then
        // delegates to the overload below. Nothing is cached between calls.
        RgbPixelWriter sink = new RgbPixelWriter(target);
        LayerImage layer = new LayerImage();
        layer.setChannelLayout(ChannelLayout.defaultLayout());

        readPixels(rect.getBounds(), layer, sink);
    }

    /**
     * Reads the pixels to PixelBlock.
     *
     * @param rect   Pixel rectangle to read.
     * @param layer  Output layer image format.
     * @param target Block to write pixels.
     */
    @Override
    public void readPixels(PixelFormat rect, LayerImage layer, PixelSink target) {
        // A new loader is made on every call and receives the current target. The target is null
        // until setTarget has been called.
        RasterLoader loader = new RasterLoader(getSource(), target, layer, getTarget());
        loader.load(rect.getBounds());
    }
}
