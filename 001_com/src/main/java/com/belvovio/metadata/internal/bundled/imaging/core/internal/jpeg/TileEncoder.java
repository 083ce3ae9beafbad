/*
 * Serves pixel regions of an image decoded by a JpegScanDecoder. Each load request builds a new
 * ScanRenderer over the decoder context, the destination and the codec set through setCodec, then
 * renders the requested rectangle. loadPixels wraps a PixelDataSink in a PixelSinkAdapter with
 * default-tint settings and routes it through loadRawPixels, so both entry points share one
 * rendering path.
 */
package com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg;

import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.ImageFormatSettings;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.pixels.PixelDataSink;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.pixels.PixelSource;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.pixels.PixelWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.jpegscan.JpegScanDecoder;

public class TileEncoder implements PixelSource {
    private final JpegScanDecoder context;
    /**
     * Null until setCodec is called; loadRawPixels passes whatever value it holds to the renderer.
     */
    private Canvas2 codec;

    /**
     * <p>
     * Initializes a new instance.
     * </p>
     *
     * @param context The parent decoder context.
     */
    public TileEncoder(JpegScanDecoder context) {
        this.context = context;
    }

    @Override
    public boolean isAvailable() {
        // available unless the decoder is at scan step 5
        return (this.getContext().getScanStep() != 5);
    }

    @Override
    public ImageFormatSettings getFormatSettings() {
        // The format settings are the decoder's frame info, read fresh on each call.
        return getContext().getFrameInfo();
    }

    /**
     * <p>
     * Gets the parent decoder context.
     * </p>
     *
     * @return An instance of {@link JpegScanDecoder}.
     */
    public JpegScanDecoder getContext() {
        return context;
    }

    public Canvas2 getCodec() {
        return codec;
    }

    public void setCodec(Canvas2 codec) {
        this.codec = codec;
    }


    @Override
    public void loadPixels(Rectangle2 source, PixelDataSink destination) {
        PixelSinkAdapter inner = new PixelSinkAdapter(destination);
        // A new settings object is built on every call, so a tint set for one load does not carry
        // over to the next.
        ImageFormatSettings options = new ImageFormatSettings();
        options.setTint(Brush.getDefault());
        loadRawPixels(source.copy(), options, inner);
    }


    @Override
    public void loadRawPixels(Rectangle2 source, ImageFormatSettings options, PixelWriter destination) {
        new ScanRenderer(this.getContext(), destination, options, getCodec()).render(source.copy());
    }
}
