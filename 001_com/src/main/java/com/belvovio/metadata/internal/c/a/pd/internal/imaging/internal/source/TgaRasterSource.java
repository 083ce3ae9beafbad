/*
 * Supplies a RasterImage's pixels as 32-bit ARGB values through the DataLoader interface and
 * reports that no raw data is available. loadPartialArgb32Pixels builds a region loader, decodes
 * the whole image bounds once, then hands the requested area and the load options to
 * DrawingUtils.loadRegion. Each region is decoded by RasterReader and passed to the caller's
 * PixelProcessor with its start and end points. The loader also tells the caller how many bytes a
 * region needs: 4 bytes per ARGB pixel plus the image's own bytes per pixel.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.source;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.PixelSourceBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ImageLimits;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.RegionLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterconvert.RasterReader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.core.LoadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.core.RawDataSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.formats.RasterImage;

public class TgaRasterSource extends DisposableBase implements DataLoader {

    private final LoadOptions pixelLoader;
    private final RasterImage image;

    public TgaRasterSource(RasterImage image, LoadOptions pixelLoader) {
        this.image = image;
        this.pixelLoader = pixelLoader;
    }

    @Override
    public final boolean isRawDataAvailable() {
        return false;
    }

    @Override
    public final RawDataSettings getRawDataSettings() {
        return null;
    }

    @Override
    public final void loadRawData(Rectangle area, RawDataSettings settings, BytePixelProcessor pixelProcessor) {
        throw new NotSupportedException();
    }

    @Override
    public final void loadPartialArgb32Pixels(Rectangle area, PixelProcessor pixelProcessor) {
        PartialPixelLoader loader = new PartialPixelLoader(this, pixelProcessor);
        // The whole image is decoded and processed once here, before the requested area is handed
        // to loadRegion.
        loader.processRegion(image.getBounds());
        DrawingUtils.loadRegion(area, loader, pixelLoader);
    }

    private static class PixelSource extends PixelSourceBase {
        protected final TgaRasterSource owner;

        protected PixelSource(TgaRasterSource owner) {
            this.owner = owner;
        }

        protected final int[] decodePixels(Rectangle area) {
            return RasterReader.readRegionPixels(this.owner.image, area);
        }
    }

    private static class PartialPixelLoader extends PixelSource implements RegionLoader {

        private final PixelProcessor processor;

        public PartialPixelLoader(TgaRasterSource owner, PixelProcessor processor) {
            super(owner);
            this.processor = processor;
        }

        @Override
        public final void processRegion(Rectangle area) {
            int totalPixels = (area.getWidth() * area.getHeight());
            // A limit of 0 or less means no limit. A region over the limit is refused with
            // OutOfMemoryError before any decoding.
            if (ImageLimits.getMaxPixels() > 0 && totalPixels > ImageLimits.getMaxPixels()) {
                throw new OutOfMemoryError();
            }

            int[] pixels = this.decodePixels(area);
            // The end point is the exclusive corner given by right and bottom.
            this.processor.process(area, pixels, area.getLocation(), new Point(area.getRight(), area.getBottom()));
        }

        @Override
        public final long getRequiredBytes(Rectangle area) {
            // Example: a 100x50 region of a 3-byte-per-pixel image needs 20000 + 15000 = 35000
            // bytes.
            long bytes = (4L * area.getWidth() * area.getHeight());
            long bytesPerPixelImage = this.owner.image.getBytesPerPixel();
            long bytesPixel = (area.getWidth() * area.getHeight() * bytesPerPixelImage);
            return bytes + bytesPixel;
        }

        @Override
        public final long getRowBytes(Rectangle area) {
            // The same sum as getRequiredBytes, worked out for a single row of the region.
            long bytes = (area.getWidth() * 4L);
            long bytesPerPixelImage = this.owner.image.getBytesPerPixel();
            long bytesPixel = (area.getWidth() * bytesPerPixelImage);
            return bytes + bytesPixel;
        }

        @Override
        public final long getFixedOverhead() {
            // The per-pixel cost with no dimensions: 4 ARGB bytes plus the image's bytes per
            // pixel.
            return 4L + this.owner.image.getBytesPerPixel();
        }
    }
}
