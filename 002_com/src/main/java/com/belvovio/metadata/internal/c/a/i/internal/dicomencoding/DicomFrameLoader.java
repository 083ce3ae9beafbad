/*
 * Adapts one frame source to the ImageLoader interface so that rendering passes each area to an
 * exporter, which does the encoding. Load options are fixed when the loader is built, and the
 * byte-count methods build on one another: area size comes from row size, and row size comes from
 * pixel size.
 */
package com.belvovio.metadata.internal.c.a.i.internal.dicomencoding;

import com.belvovio.metadata.internal.core.adapters.imaging.AnimationFrame;
import com.belvovio.metadata.internal.core.adapters.imaging.FormatSettings;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.core.adapters.imaging.Rectangle2;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.exporting.ImageExporter;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.imageloading.ImageLoader;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.loadoptions.ImageLoadOptions;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

public class DicomFrameLoader implements ImageLoader {
    private final ImageLoadOptions transferSyntax;
    private final ImageExporter encoder;
    private final Stream2 stream;
    private final FormatSettings source;
    private final Rectangle2 bounds;
    private final PixelFormat pixelFormat;

    public DicomFrameLoader(
            Stream2 stream,
            FormatSettings source,
            PixelFormat pixelFormat,
            ImageLoadOptions transferSyntax,
            ImageExporter encoder) {
        this.stream = stream;
        this.source = source;
        this.pixelFormat = pixelFormat;
        this.transferSyntax = transferSyntax;
        this.encoder = encoder;

        Point2 location = Point2.getEmpty();
        if (source instanceof AnimationFrame) {
            AnimationFrame animationFrame = (AnimationFrame) source;
            location = new Point2(animationFrame.getFrameLeft(), animationFrame.getFrameTop());
        }

        this.bounds = new Rectangle2(location, source.getSize());
    }

    @Override
    public final ImageLoadOptions getLoadOptions() {
        return transferSyntax;
    }

    /**
     * Load options can't be replaced after construction; any attempt throws
     * NotSupportedException2.
     */
    @Override
    public final void setLoadOptions(ImageLoadOptions imageOptions) {
        throw new NotSupportedException2();
    }

    /**
     * Each rendered area goes straight to the exporter, which writes the encoded bytes to the
     * stream it was created with.
     */
    @Override
    public final void processArea(Rectangle2 area) {
        encoder.exportArea(area);
    }

    /**
     * Area size is height times row size, so a 10 by 5 area at 7 bytes per pixel needs 5 * 70 =
     * 350 bytes.
     */
    @Override
    public final long getAreaByteCount(Rectangle2 area) {
        return area.getHeight() * getRowByteCount(area);
    }

    @Override
    public final long getRowByteCount(Rectangle2 area) {
        return area.getWidth() * getPixelByteCount();
    }

    /**
     * Pixel size is 4 plus the sample count, read as an unsigned 16-bit value; for example, 3
     * samples per pixel gives 7 bytes.
     */
    @Override
    public final long getPixelByteCount() {
        return 4L + (pixelFormat.getSamplesPerPixel() & 0xFFFFL);
    }
}
