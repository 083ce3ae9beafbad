/*
 * ImageRenderer that renders through a TileEncoder writing into a given BufferedImage. It takes
 * the source and settings of the renderer it wraps. render wraps the row sink in a BlobFunction
 * and builds EncodeOptions carrying the stored color model before calling encode. JpegStreamReader
 * installs it on the JpegWriter just before loading pixels.
 */
package com.belvovio.metadata.internal.psd.internal.jpeg;

import com.belvovio.metadata.internal.codec.psd.internal.buffers.ColorModel2;
import com.belvovio.metadata.internal.c.a.psd.internal.codec.EncodeOptions;
import com.belvovio.metadata.internal.c.a.psd.internal.codec.Rectangle2;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ImageRenderer;
import com.belvovio.metadata.internal.c.a.psd.internal.sinks.PixelRowSink;
import com.belvovio.metadata.internal.c.a.psd.internal.sinks.PixelSink;
import com.belvovio.metadata.internal.c.a.psd.internal.tiles.TileEncoder;

import java.awt.image.BufferedImage;

class JpegScanRenderer extends ImageRenderer {

    /**
     * Used only by render; encode uses whatever EncodeOptions it is given.
     */
    private final ColorModel2 samplingOptions;
    private final BufferedImage destination;

    public JpegScanRenderer(ImageRenderer renderer, ColorModel2 samplingOptions, BufferedImage destination) {
        super(renderer.getSource());
        setSettings(renderer.getSettings());

        this.samplingOptions = samplingOptions;
        this.destination = destination;
    }

    @Override
    public void render(Rectangle2 requestedArea, PixelRowSink sink) {
        BlobFunction blobSink = new BlobFunction(sink);

        EncodeOptions encodeOptions = new EncodeOptions();
        encodeOptions.setColorModel(this.samplingOptions);

        // The area is copied here and again in encode, so the encoder never holds the caller's
        // rectangle.
        encode(requestedArea.copy(), encodeOptions, blobSink);
    }

    @Override
    public void encode(Rectangle2 requestedArea, EncodeOptions encodeOptions, PixelSink sink) {
        TileEncoder encoder = new TileEncoder(getSource(), sink, encodeOptions, this.getSettings(), destination);
        encoder.process(requestedArea.copy());
    }

}
