/*
 * Collects pixel regions of one image in an ImageOptions built from the photometric value, and
 * sends the finished image to a StripTarget. Once the region areas passed to writeStrip add up to
 * exactly columnCount × rowCount, it writes the whole image into a ByteStream. It then hands those
 * bytes to the target as one strip of rowCount rows. Calls before that only store pixels.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiffcodec;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.primitives.ArrayEntry;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.primitives.Report;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.imageformat.ImageOptions;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.imageformat.JfifHeader;
import com.belvovio.metadata.internal.tiff.options2.TiffOptions;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tiffoptions.TiffTagSet;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pixelio.StripTarget;
import com.belvovio.metadata.internal.vendor.imaging.core.system.io.ByteStream;

/// <summary>
/// Builds image from strip of pixels
/// </summary>
public class TiffStripWriter {
    private final StripTarget target;
    private final ImageOptions imageOptions;
    private final int rowCount;
    private final int columnCount;
    /**
     * Pixels not yet received; the image is emitted only when the subtracted region areas bring it
     * to exactly 0.
     */
    private int remainingPixels;

    public TiffStripWriter(int columnCount, int rowCount, StripTarget target, TiffOptions options) {
        this.columnCount = columnCount;
        this.rowCount = rowCount;
        this.target = target;
        this.remainingPixels = this.rowCount * this.columnCount;

        TiffTagSet tagSet = new TiffTagSet();
        // The options' photometric value is carried into the tag set through
        // Report.fromPhotometric.
        tagSet.setReport(Report.fromPhotometric(options.getPhotometric()));
        imageOptions = new ImageOptions(tagSet, columnCount, rowCount);
        imageOptions.setJfifHeader(new JfifHeader());
    }

    /// <summary>
    /// Takes region and writes them into the image
    /// </summary>
    /// <param name="pixels">Region pixels</param>
    /// <param name="region">Pixels region</param>
    public void writeStrip(int[] pixels, ArrayEntry region) {
        // write region to image options
        imageOptions.writePixels(region.getRegion(), pixels);

        // A 100 × 50 image starts at 5000; two 100 × 25 regions bring it to 2500 and then 0, which
        // triggers the write.
        remainingPixels -= region.getWidth() * region.getHeight();
        if (remainingPixels == 0) { // when all pixels have been written
            // write image to stream
            ByteStream stream = new ByteStream();
            try {
                imageOptions.writeTo(stream);

                // take buffer
                byte[] buffer = stream.getBuffer();
                // The backing buffer may be longer than the content, so only getLength() bytes are
                // passed.
                target.write(buffer, (int)stream.getLength());
                // The whole image counts as a single strip covering every row.
                target.finishStrip(rowCount);
            } finally {
                // The stream is disposed even when writeTo or the target throws.
                stream.dispose();
            }
        }
    }
}
