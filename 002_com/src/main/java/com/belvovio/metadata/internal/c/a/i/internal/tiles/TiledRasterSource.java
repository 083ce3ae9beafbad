/*
 * Base for tiled raster sources that owns one CachedPixelBuffer created by the subclass and
 * renders rectangles from it into int or long pixel sinks. Subclasses supply the buffer and a
 * matching renderer. The owner image set through setOwner is held weakly and passed to the sink
 * adapter and to ImageRenderer. Raw byte access is not offered, and disposing the source disposes
 * the buffer.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiles;

import com.belvovio.metadata.internal.streams2.ColorMap;
import com.belvovio.metadata.internal.streams2.IntPixelSink;
import com.belvovio.metadata.internal.streams2.LongPixelProcessor;
import com.belvovio.metadata.internal.streams2.ByteSink;
import com.belvovio.metadata.internal.streams2.AlphaImage;
import com.belvovio.metadata.internal.streams2.DataInfo;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.TextFormatBase;
import com.belvovio.metadata.internal.imaging.raster.core.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.raster.core.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.imaging.raster.core.internal.pixels.Brush;
import com.belvovio.metadata.internal.imaging.raster.core.internal.pixels.IntPixelSinkAdapter;
import com.belvovio.metadata.internal.imaging.raster.core.internal.pixels.LongPixelSinkAdapter;
import com.belvovio.metadata.internal.imaging.raster.core.internal.pixels.PixelPipeline;
import com.belvovio.metadata.internal.imaging.pixels.ImageRenderer;
import com.belvovio.metadata.internal.imaging.raster.core.internal.pixels.RawDataSource;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

import java.lang.ref.WeakReference;

public abstract class TiledRasterSource extends TextFormatBase implements Brush, RawDataSource {

    private final CachedPixelBuffer buffer;
    /**
     * Starts empty, so render passes a null owner until setOwner is called, and again once the
     * owner has been collected.
     */
    private WeakReference<AlphaImage> ownerRef = new WeakReference<AlphaImage>(null);
    private final int bitDepth;

    public TiledRasterSource(int width, int height, ColorMap palette, ImageOptions source, int bitDepth) {
        // bitDepth and ownerRef are set before createBuffer runs, but subclass field initializers
        // are not. Overrides should therefore use only their arguments.
        this.bitDepth = bitDepth;

        // Creates and loads the pixel buffer.
        this.buffer = createBuffer(width, height, source, palette);
    }

    //region RawDataSource Members

    @Override
    public final void setPalette(ColorMap value) {
        this.buffer.setPalette(value);
    }

    @Override
    public final boolean isRawDataAvailable() {
        return false;
    }

    @Override
    public final DataInfo getDataInfo() {
        throw new NotSupportedException();
    }

    //endregion

    protected final CachedPixelBuffer getBuffer() {
        return buffer;
    }

    protected final void setOwner(AlphaImage value) {
        ownerRef = new WeakReference<AlphaImage>(value);
    }

    //region Raw image data source

    @Override
    public final void loadRawData(Rectangle2 rect, DataInfo dataInfo, ByteSink dataSink) {
        throw new NotSupportedException();
    }

    //endregion

    //region Pixel stream rendering

    @Override
    public final void render(Rectangle2 rect, IntPixelSink pixelSink) {
        // The renderer is always built for an int sink, whichever adapter is chosen below.
        PixelRenderer renderer = createRenderer(false, this.buffer);

        IntPixelSink resultSink;
        // A sink that is also a LongPixelProcessor gets the long adapter. castTo gives null for
        // any other sink, which gets the int adapter.
        LongPixelProcessor longPixelSink = ObjectConverter.castTo(pixelSink, LongPixelProcessor.class);
        if (longPixelSink == null) {
            resultSink = new IntPixelSinkAdapter(this.ownerRef.get(), pixelSink);
        } else {
            resultSink = new LongPixelSinkAdapter(this.ownerRef.get(), longPixelSink);
        }

        // The adapter is disposed even when rendering throws, so both adapter types must be
        // Disposable for the cast to succeed.
        try {
            ImageRenderer.render(rect, new PixelPipeline(renderer.getPixelLoader(), resultSink), this.ownerRef.get());
        } finally {
            ((com.belvovio.metadata.internal.imaging.raster.core.system.Disposable) resultSink).dispose();
        }
    }

    protected abstract PixelRenderer createRenderer(boolean isLongSink, CachedPixelBuffer buffer);

    protected abstract CachedPixelBuffer createBuffer(int width, int height, ImageOptions source, ColorMap palette);

    //endregion

    //region TextFormatBase Members

    @Override
    protected void releaseManagedResources() {
        // Disposing the buffer also unregisters its cache listener from the source and frees its
        // in-memory pixels.
        this.buffer.dispose();
        super.releaseManagedResources();
    }

    //endregion
}
