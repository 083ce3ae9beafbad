/*
 * Base for destination images that receive pixels through writePixels; it holds a fixed size, a
 * fill colour and storage that is created lazily. The first call to getRaster or getStream
 * allocates the storage once. It tries an int raster from the current Layout first, and falls back
 * to a byte stream of four bytes per pixel, prefilled with the fill colour, if that allocation
 * runs out of memory. Subclasses only decide where each incoming pixel goes. The layout must be
 * set before the first storage access to have any effect, and disposal releases whichever storage
 * exists.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.transforms;

import com.belvovio.metadata.internal.imaging.formats.psd.IntImageSink;
import com.belvovio.metadata.internal.imaging.formats.psd.ImageRegion;
import com.belvovio.metadata.internal.imaging.formats.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.formats.psd.ImageSize;
import com.belvovio.metadata.internal.imaging.formats.psd.ByteStream;
import com.belvovio.metadata.internal.imaging.formats.psd.Color2;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.types.ByteRounder;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.streams.StreamFactory;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.allocation.AllocationSlot;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.allocation.Layout;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.buffers.IntManagedBuffer;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.common.ByteConverter;
import com.belvovio.metadata.internal.imaging.formats.psd.ResourceBase;

public abstract class RasterLayerBase extends ResourceBase implements IntImageSink, AllocationSlot {
    /**
     * The caller's size is transferred into this final instance by copyTo in the constructor; the
     * field itself is never replaced.
     */
    private final ImageSize bounds = new ImageSize();
    private final int fillArgb;
    private ByteStream stream;
    private IntManagedBuffer raster;
    /**
     * Stays null until setLayout is called, and getLayout then falls back to Layout.DEFAULT.
     */
    private Layout rasterFactory;

    protected RasterLayerBase(ImageSize bounds) {
        // The fill defaults to the ARGB value of the empty colour.
        this(bounds.copy(), Color2.getEmpty().toArgb());
    }

    protected RasterLayerBase(ImageSize bounds, int fillArgb) {
        bounds.copyTo(this.bounds);
        this.fillArgb = fillArgb;
    }

    /**
     * After initialization, a non-null raster means the stream stays null, and a null raster means
     * the stream was created instead; subclasses branch on this result.
     */
    public final IntManagedBuffer getRaster() {
        ensureInitialized();
        return raster;
    }

    public final ByteStream getStream() {
        ensureInitialized();
        return stream;
    }

    public final ImageSize getBounds() {
        return bounds;
    }

    @Override
    public final Layout getLayout() {
        Layout layout = rasterFactory;
        return (layout != null) ? layout : Layout.DEFAULT;
    }

    @Override
    public final void setLayout(Layout value) {
        rasterFactory = value;
    }

    @Override
    public abstract void writePixels(ImageCanvas canvas, int[] buffer, ImageRegion range, ImageRegion selection);

    @Override
    protected void releaseManagedResources() {
        if (raster != null) {
            raster.dispose();
        }
        if (stream != null) {
            stream.dispose();
        }
        super.releaseManagedResources();
    }

    private static IntManagedBuffer createRaster(ImageSize size, int argbFill, Layout layout) {
        IntManagedBuffer result = null;
        try {
            // Only OutOfMemoryError is caught, and the null it leaves makes ensureInitialized fall
            // back to a stream.
            result = layout.allocate(new ImageCanvas(ImageRegion.getEmpty(), size), false, argbFill);
        } catch (OutOfMemoryError ignore) {
            /* not enough memory to allocate the raster. Stream will be used instead. */
        }
        return result;
    }

    private static ByteStream createFilledStream(int pixels, int argbFill) {
        // The stream needs four bytes per pixel; for example, a 100 by 50 image needs 20000 bytes.
        ByteStream result = StreamFactory.create(pixels * 4);

        result.seekBegin();

        // The fill loop is skipped when the colour equals the default int value from ByteRounder,
        // which leaves the new stream's contents as created.
        if (argbFill != ((Integer) ByteRounder.defaultValue(int.class)).intValue()) {
            byte[] buffer = ByteConverter.toBytes(argbFill);
            // initialize bitmap stream with fill color
            while (result.getPosition() < result.getLength()) {
                result.write(buffer, 0, 4);
            }
            result.seekBegin();
        }

        return result;
    }

    // Implementation
    private boolean initialized;

    private void ensureInitialized() {
        if (initialized) return;

        // The flag is set before allocating, so a failure while creating the storage is not
        // retried on the next access.
        initialized = true;
        // getLayout is read only here, so a layout set after the first storage access is ignored.
        raster = createRaster(bounds, fillArgb, getLayout());
        if (raster == null) {
            stream = createFilledStream(bounds.getWidth() * bounds.getHeight(), fillArgb);
        }
    }

}
