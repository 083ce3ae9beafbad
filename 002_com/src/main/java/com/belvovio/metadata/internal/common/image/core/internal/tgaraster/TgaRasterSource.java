/*
 * Supplies decoded TGA pixels as int values to an IntPixelSink. decodeInto builds a
 * PixelRegionReader bound to this source and the sink, gives it the image's palette, and passes it
 * to ImageRenderer.render with the load options. The reader decodes each region it is given in
 * writePixels with TgaPixelReader and pushes the result to the sink. Its memory estimates report
 * the cost of that work. Raw byte access is not offered: isRawDataAvailable is false, getRegion is
 * null and readPixels throws NotSupportedException2.
 */
package com.belvovio.metadata.internal.common.image.core.internal.tgaraster;

import com.belvovio.metadata.internal.fileformats.tga.TgaImage;
import com.belvovio.metadata.internal.common.image.core.ByteSink;
import com.belvovio.metadata.internal.common.image.core.DataInfo;
import com.belvovio.metadata.internal.common.image.core.Image2;
import com.belvovio.metadata.internal.common.image.core.IntPixelSink;
import com.belvovio.metadata.internal.common.image.core.LoadOptions2;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.common.image.core.Rectangle2;
import com.belvovio.metadata.internal.streams2.TextFormatBase;
import com.belvovio.metadata.internal.common.image.core.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.common.image.core.internal.utils.ImageLoader;
import com.belvovio.metadata.internal.common.image.core.internal.utils.ImageRenderer;
import com.belvovio.metadata.internal.common.image.core.internal.utils.MemoryLimit;
import com.belvovio.metadata.internal.common.image.core.internal.tgapixels.TgaPixelReader;
import com.belvovio.metadata.internal.common.image.core.internal.decoding.RasterDecoderBase;

public class TgaRasterSource extends TextFormatBase implements Image2 {
    /**
     * Shared base that ties the decoder to its owning source, so decodePixels can reach the
     * owner's TgaImage.
     */
    private static class PixelReaderBase extends RasterDecoderBase {
        protected final TgaRasterSource owner;

        protected PixelReaderBase(TgaRasterSource owner) {
            this.owner = owner;
        }

        protected final int[] decodePixels(Rectangle2 fullRegion) {
            return TgaPixelReader.readPixelRegion(this.owner.tgaImage, fullRegion);
        }
    }

    private static class PixelRegionReader extends PixelReaderBase implements ImageLoader {
        private final IntPixelSink sink;

        public PixelRegionReader(TgaRasterSource owner, IntPixelSink sink) {
            super(owner);
            this.sink = sink;
        }

        @Override
        public final void writePixels(Rectangle2 fullRegion) {
            // Area is width times height in pixels. A 100 by 50 region gives 5000, which is
            // rejected only when a positive limit is below it.
            int area = fullRegion.getWidth() * fullRegion.getHeight();
            // A non-positive limit means the area is not limited
            if (MemoryLimit.getLimit() > 0 && area > MemoryLimit.getLimit()) {
                throw new OutOfMemoryError();
            }
            int[] pixels = decodePixels(fullRegion);
            // The pixels cover the whole region, from its top-left point to the point at its right
            // and bottom edges.
            this.sink.setPixels(fullRegion, pixels, fullRegion.toPoint(), new Point2(fullRegion.getRight(), fullRegion.getBottom()));
        }

        @Override
        public final long estimateMemory(Rectangle2 fullRegion) {
            long bytesPerPixel = this.owner.tgaImage.getBytesPerPixel();
            // Four bytes for each decoded int pixel plus the source bytes per pixel; for 100 by 50
            // at 3 bytes per pixel this is 20000 + 15000 = 35000.
            return 4L * fullRegion.getWidth() * fullRegion.getHeight()
                    + fullRegion.getWidth() * fullRegion.getHeight() * bytesPerPixel;
        }

        @Override
        public final long estimateRowMemory(Rectangle2 fullRegion) {
            long bytesPerPixel = this.owner.tgaImage.getBytesPerPixel();
            // The same sum for a single row: width 100 at 3 bytes per pixel gives 400 + 300 = 700.
            return fullRegion.getWidth() * 4L + fullRegion.getWidth() * bytesPerPixel;
        }

        @Override
        public final long estimateBaseMemory() {
            // Cost of one pixel alone, for example 4 + 3 = 7 at 3 bytes per pixel.
            return 4L + this.owner.tgaImage.getBytesPerPixel();
        }
    }

    private final LoadOptions2 options;
    private final TgaImage tgaImage;

    public TgaRasterSource(TgaImage tgaImage, LoadOptions2 options) {
        this.tgaImage = tgaImage;
        this.options = options;
    }

    @Override
    public final boolean isRawDataAvailable() {
        return false;
    }

    @Override
    public final DataInfo getRegion() {
        return null;
    }

    @Override
    public final void readPixels(Rectangle2 rectangle, DataInfo dataInfo, ByteSink sink) {
        throw new NotSupportedException2();
    }

    @Override
    public final void decodeInto(Rectangle2 region, IntPixelSink sink) {
        PixelRegionReader reader = new PixelRegionReader(this, sink);
        // The reader is fully set up, palette included, before it is handed to render.
        reader.setPalette(tgaImage.getPalette());
        ImageRenderer.render(region, reader, options);
    }
}
