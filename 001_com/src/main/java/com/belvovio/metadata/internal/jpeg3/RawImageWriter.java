/*
 * Wraps an image source and renders rectangles of its pixels into row sinks. attachSource is
 * called from each constructor: it stores the source, may pass a color profile from the render
 * context to it, and sets a mode from the source's type. render uses that mode to choose a
 * tile-based writer for tiled sources, a tile renderer for multi-frame sources, or a direct
 * renderer for plain ones. The Int32PixelSink overload adapts an int sink, builds default raw
 * settings and runs the byte path while the source is unlocked.
 */
package com.belvovio.metadata.internal.jpeg3;

import com.belvovio.metadata.internal.imaging.raster.core.Int32PixelSink;
import com.belvovio.metadata.internal.imaging.raster.core.PixelFormat;
import com.belvovio.metadata.internal.imaging.raster.core.PixelRowSink;
import com.belvovio.metadata.internal.imaging.raster.core.Point2;
import com.belvovio.metadata.internal.imaging.raster.core.RawDataProvider;
import com.belvovio.metadata.internal.imaging.raster2.RawDataSettings2;
import com.belvovio.metadata.internal.imaging.raster.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.raster.core.RenderContext;
import com.belvovio.metadata.internal.imaging.raster.core.internal.color.ColorProfile;
import com.belvovio.metadata.internal.imaging.raster.core.internal.helpers.ColorMath;
import com.belvovio.metadata.internal.imaging.raster.core.internal.raster.ColorConverter;
import com.belvovio.metadata.internal.imaging.raster.core.internal.raster.TileProcessor;
import com.belvovio.metadata.internal.imaging.raster.core.internal.resample.CategoryFunction;
import com.belvovio.metadata.internal.imaging.raster.core.internal.resample.ResampleContext;
import com.belvovio.metadata.internal.imaging.raster.core.internal.sources.ImageSource;
import com.belvovio.metadata.internal.imaging.raster.core.internal.sources.MultiFrameSource;
import com.belvovio.metadata.internal.imaging.raster.core.internal.sources.PlainImageSource;
import com.belvovio.metadata.internal.imaging.raster.core.internal.sources.TiledImageSource;

/**
 * Supplies raw pixel data of an image source to pixel sinks.
 */
public class RawImageWriter implements RawDataProvider, CategoryFunction {
    private RenderContext context;
    private ImageSource source;
    /**
     * 2 for tiled sources, 3 for multi-frame sources and 0 otherwise; render casts the source
     * according to this value, so it must match the attached source.
     */
    private int mode;
    private Point2 encodingState = new Point2();
    private ColorConverter colorConverter;
    private ResampleContext progressListener;
    /**
     * Handed to the Int32SinkAdapter; the multi-frame constructor leaves it false.
     */
    private boolean flipRows;

    public RawImageWriter(PlainImageSource source, RenderContext context, boolean flipRows) {
        this.attachSource(source, context);
        this.flipRows = flipRows;
    }

    public RawImageWriter(TiledImageSource source, RenderContext context, boolean flipRows) {
        this.attachSource(source, context);
        this.flipRows = flipRows;
    }

    public RawImageWriter(MultiFrameSource source, RenderContext context) {
        this.attachSource(source, context);
    }

    public void setEncodingState(Point2 value) {
        this.encodingState = value.copy();
    }

    public void setColorConverter(ColorConverter value) {
        this.colorConverter = value;
    }

    @Override
    public boolean isRawDataAvailable() {
        // True for every source type except 5.
        return this.source.getType() != 5;
    }

    @Override
    public RawDataSettings2 getRawDataSettings() {
        return this.source.getRawDataSettings();
    }

    public int getMode() {
        return this.mode;
    }

    public JpegFrameState getFrameState() {
        return this.source.getFrameState();
    }

    @Override
    public final ResampleContext getProgressListener() {
        return progressListener;
    }

    @Override
    public final void setProgressListener(ResampleContext value) {
        progressListener = value;
    }

    @Override
    public void render(Rectangle2 rectangle2, Int32PixelSink int32PixelSink) {
        Int32SinkAdapter adapter = new Int32SinkAdapter(int32PixelSink, flipRows);
        RawDataSettings2 settings = new RawDataSettings2();
        settings.setPixelFormat(PixelFormat.defaultFormat());
        // The line size assumes 3 bytes per pixel, so a 100-pixel-wide rectangle gets 300 bytes
        // per row.
        settings.setLineSize(rectangle2.getWidth() * 3);
        // Locking on this object serializes these renders; the source is unlocked only for the
        // inner render and is locked again afterwards.
        synchronized (this) {
            this.source.setLocked(false);
            this.render(rectangle2, settings, adapter);
            this.source.setLocked(true);
        }
    }

    @Override
    public void render(Rectangle2 rectangle2, RawDataSettings2 rawDataSettings2, PixelRowSink pixelRowSink) {
        // The converter is null unless setColorConverter was called, and it is passed unchanged to
        // whichever renderer runs.
        ColorConverter converter = this.colorConverter;
        if (this.mode == 2) {
            TileProcessor.process(rectangle2, new TiledRowWriter((TiledImageSource) this.source, pixelRowSink, rawDataSettings2, converter, this.context), this.context);
        } else if (this.mode == 3) {
            TileProcessor.process(rectangle2, new TileRenderer((MultiFrameSource) this.source, pixelRowSink, rawDataSettings2, converter, this.context), this.context);
        } else {
            DateValueFunction tempRenderer = new DateValueFunction((PlainImageSource) this.source, pixelRowSink, rawDataSettings2, converter, this.context);
            // Only the plain-source path receives the progress listener; the tiled and multi-frame
            // paths run without it.
            tempRenderer.setProgressListener(this.progressListener);
            tempRenderer.render(rectangle2);
        }
    }

    private void attachSource(ImageSource value, RenderContext context) {
        // Must be assigned before getRawDataSettings is called, because that method reads the
        // settings from this source.
        this.source = value;
        ColorProfile colorProfile = ColorMath.getService(context, ColorProfile.class);
        RawDataSettings2 rawDataSettings = this.getRawDataSettings();
        // The profile is applied only when the context supplies one, the source has raw settings,
        // its pixel format matches Rgb24's and its bits per pixel exceed 8.
        if (colorProfile != null && rawDataSettings != null &&
                rawDataSettings.getPixelFormat().getPixelFormat() ==
                        PixelFormat.Rgb24.getPixelFormat() &&
                rawDataSettings.getPixelFormat().getBitsPerPixel() > 8) {
            this.source.setColorProfile(colorProfile.getProfile());
        }

        // Stored after the profile check, which uses the argument rather than this field.
        this.context = context;
        // Tiled is tested first, so a source that passes both checks gets mode 2.
        if (ColorMath.isOfType(value, TiledImageSource.class)) {
            this.mode = 2;
        } else if (ColorMath.isOfType(value, MultiFrameSource.class)) {
            this.mode = 3;
        } else {
            this.mode = 0;
        }
    }
}
