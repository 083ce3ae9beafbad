/*
 * Accepts raw byte data for a rectangle of an element, checks it against the line layout in its
 * DitheringFilter settings, and passes it on. writeRegion validates the data array and the start
 * and end points. It then notifies a FillListener fetched from ObjectCache if one exists, and
 * renders the data through the renderer that RenderRegistry holds for this writer. Finally it
 * forwards the same arguments to the first processor in the nextProcessor chain that is not itself
 * a RawPixelWriter. The writer registers with RenderRegistry when constructed and unregisters when
 * its managed resources are released.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.common;

import com.belvovio.metadata.internal.imaging.core.psd.ChangeSource;
import com.belvovio.metadata.internal.imaging.core.psd.ClipMode;
import com.belvovio.metadata.internal.imaging.core.psd.DisposableBase;
import com.belvovio.metadata.internal.imaging.core.psd.DitheringFilter;
import com.belvovio.metadata.internal.imaging.core.psd.Element2;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.core.psd.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fill.FillListener;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.RenderRegistry;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.IntFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.StringFormatter;

public class RawPixelWriter extends DisposableBase implements ClipMode {
    private final ClipMode nextProcessor;
    private final Element2 source;
    private final DitheringFilter rawDataSettings;

    public RawPixelWriter(Element2 source, DitheringFilter rawDataSettings, ClipMode nextProcessor) {
        if (rawDataSettings == null) {
            throw new ArgumentNullException("rawDataSettings");
        }

        this.nextProcessor = nextProcessor;
        this.source = source;
        this.rawDataSettings = rawDataSettings;
        // Registration runs last, after all fields are set, because it passes this.source.
        registerRenderer();
    }

    @Override
    public void writeRegion(Rectangle2 region, byte[] data, ChangeSource start, ChangeSource end) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        // Only whole-rectangle writes are accepted: start must equal the region's location and end
        // its right-bottom corner.
        if (ChangeSource.differs(start, region.getLocation())) {
            throw new ArgumentException("start", "Start point should correspond to rectangle location. Other values currently not supported.");
        }

        if (ChangeSource.differs(end, new ChangeSource(region.getRight(), region.getBottom()))) {
            throw new ArgumentException("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");
        }

        // Byte positions are derived from bit positions. With 4 bits per pixel, left 3 and right
        // 10, firstByte is 12/8 = 1 and minLineSize is ((40-1)/8 - 1) + 1 = 4, covering bytes 1
        // through 4.
        int firstByte = (region.getLeft() * rawDataSettings.getPixelFormat().getBitsPerPixel()) / 8;
        int minLineSize = (((region.getRight() * rawDataSettings.getPixelFormat().getBitsPerPixel()) - 1) / 8 - firstByte) + 1;
        if (rawDataSettings.getLineSize() < minLineSize) {
            throw new ArgumentException("rawDataSettings", StringFormatter.concat(new String[]{"The line size for raw data settings is incorrect. Expected ", IntFormatter.format(minLineSize), " bytes at least."}));
        }

        // Every row of a multi-row region needs a full line stride, while a single row needs only
        // its covered bytes: 3 rows at line size 16 need 48 bytes, but 1 row needs just
        // minLineSize.
        int requiredLength = rawDataSettings.getLineSize() * region.getHeight();
        if (region.getHeight() == 1) {
            requiredLength = minLineSize;
        }

        if (data.length < requiredLength) {
            throw new ArgumentException("data", StringFormatter.concat(new String[]{"The raw data array cannot have less values than specified rectangle. Expected at least ", IntFormatter.format(requiredLength), " raw data values."}));
        }

        // The cache key combines the source's hash with the hash of ObjectCache's lock; a null
        // result simply skips the notification.
        FillListener fillListener = ObjectCache.getOrCreate(this.source, this.source.hashCode() ^ ObjectCache.lock.hashCode());
        if (fillListener != null) {
            fillListener.onFill(data, region.toRectangle(), rawDataSettings);
        }

        // The listener, which may be null, is also passed to the renderer.
        RenderRegistry.getRenderer(this).render(this.source, region, data, rawDataSettings, fillListener);
        // Skip over chained writers and hand the data to the first processor that is not a writer.
        ClipMode processor = this.nextProcessor;
        // The loop ends at the first non-writer, so writers it skips over do no rendering of their
        // own for this data.
        while (TypeUtils.isOfType(processor, RawPixelWriter.class)) {
            processor = ((RawPixelWriter) TypeUtils.castTo(processor, RawPixelWriter.class)).nextProcessor;
        }

        processor.writeRegion(region, data, start, end);
    }

    @Override
    public void writeRegionClipped(Rectangle2 region, byte[] data, ChangeSource start, ChangeSource end, LoadOptions2 options) {
        // Converts the arguments and ignores options, so clipped writes get exactly the validation
        // and forwarding of writeRegion.
        this.writeRegion(region.toRectangle(), data, start.toPoint(), end.toPoint());
    }

    @Override
    protected void releaseManagedResources() {
        // Unregisters from the render registry before the base class release runs.
        RenderRegistry.unregister(this);
        super.releaseManagedResources();
    }

    private void registerRenderer() {
        RenderRegistry.register(this, this.source);
    }
}
