/*
 * Wraps one of three decoder kinds behind the raw frame source interface and routes region
 * rendering to the matching pixel writer. The constructor records a kind code from the source's
 * runtime type. Each render call uses that code to pick a LayerPixelWriter, a ScanPixelWriter or a
 * TileLoader, and passes it the tile buffer and the page load options. The listener-based render
 * builds a default-format filter and locks the adapter before it runs the region render.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.jpeg4;

import com.belvovio.metadata.internal.imaging.engine.psd.ChangeListener;
import com.belvovio.metadata.internal.imaging.engine.psd.ChangeSource;
import com.belvovio.metadata.internal.imaging.engine.psd.ClipMode;
import com.belvovio.metadata.internal.imaging.engine.psd.DitheringFilter;
import com.belvovio.metadata.internal.imaging.engine.psd.IRawFrameSource;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.engine.psd.PixelFormat;
import com.belvovio.metadata.internal.imaging.engine.psd.Rectangle2;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.encoding5.ProgressiveJpegDecoder;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.encoding5.PsdScanCodec;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.encoding5.ScaledRasterBuilder;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.encoding5.compositingMode;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.graphics.RegionRenderer;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.graphics.SourceProvider;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.memory.ColorSpaceAware;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.memory.MemoryScope;

public class FrameAdapter implements IRawFrameSource, ColorSpaceAware {
    private SourceProvider tileBuffer;
    private LoadOptions2 pageContext;
    private MemoryScope sink;
    private compositingMode imageSource;
    /**
     * Holds a copy of the source given to setRenderOptions, so later changes to the caller's
     * object do not reach this field.
     */
    private ChangeSource renderOptions = new ChangeSource();
    /**
     * Set to 2 for a ScaledRasterBuilder, 3 for a PsdScanCodec and 0 for anything else. It is
     * fixed at construction.
     */
    private int sourceKind;

    public FrameAdapter(ProgressiveJpegDecoder decoder, LoadOptions2 options) {
        bind(decoder, options);
    }

    public FrameAdapter(ScaledRasterBuilder builder, LoadOptions2 options) {
        bind(builder, options);
    }

    public FrameAdapter(PsdScanCodec codec, LoadOptions2 options) {
        bind(codec, options);
    }

    public void setRenderOptions(ChangeSource source) {
        this.renderOptions = source.copy();
    }

    public void setTileBuffer(SourceProvider storage) {
        this.tileBuffer = storage;
    }

    @Override
    public boolean isRawDataAvailable() {
        // State code 5 of the source is the one case that reports no raw data.
        return imageSource.getState() != 5;
    }

    @Override
    public DitheringFilter getFilter() {
        return imageSource.getFilter();
    }

    public int getSourceKind() {
        return sourceKind;
    }

    public JpegScanner getLayerRecord() {
        return imageSource.getScanner();
    }

    @Override
    public final MemoryScope getBufferFactory() {
        return sink;
    }

    @Override
    public final void setBufferFactory(MemoryScope value) {
        sink = value;
    }

    @Override
    public void render(Rectangle2 bounds, ChangeListener target) {
        // Adapts the listener to the ClipMode interface that the writers send their output to.
        ChangeListenerAdapter handler = new ChangeListenerAdapter(target);
        DitheringFilter filter = new DitheringFilter();
        filter.setPixelFormat(PixelFormat.getDefault());
        // Three bytes per pixel across the bounds. For example, a width of 640 gives a line size
        // of 1920.
        filter.setLineSize(bounds.getWidth() * 3);
        // Only this entry point locks the adapter. Calls to the three-argument render from
        // elsewhere run without the lock.
        synchronized (this) {
            render(bounds, filter, handler);
        }
    }

    @Override
    public void render(Rectangle2 area, DitheringFilter filter, ClipMode converter) {
        // The tile buffer is read once, and that same reference goes to whichever writer is
        // chosen. If none was set, null is passed on.
        SourceProvider storage = this.tileBuffer;
        if (sourceKind == 2) {
            RegionRenderer.render(area, new LayerPixelWriter((ScaledRasterBuilder) imageSource, converter, filter, storage, pageContext), pageContext);
        } else if (sourceKind == 3) {
            RegionRenderer.render(area, new ScanPixelWriter((PsdScanCodec) imageSource, converter, filter, storage, pageContext), pageContext);
        } else {
            // Kind 0 is treated as the progressive decoder. Only this path receives the memory
            // scope set by setBufferFactory.
            TileLoader tiledSourceReader = new TileLoader((ProgressiveJpegDecoder) imageSource, converter, filter, storage, pageContext);
            tiledSourceReader.setMemoryManager(sink);
            tiledSourceReader.processRegion(area);
        }

    }

    /**
     * Shared by all three constructors. It stores the source and options and derives sourceKind,
     * which render reads on every call.
     */
    private void bind(compositingMode source, LoadOptions2 options) {
        imageSource = source;
        pageContext = options;
        if (TypeUtils.isOfType(imageSource, ScaledRasterBuilder.class)) {
            sourceKind = 2;
        } else if (TypeUtils.isOfType(imageSource, PsdScanCodec.class)) {
            sourceKind = 3;
        } else {
            sourceKind = 0;
        }

    }
}
