/*
 * Builds the TiffBuilder that writes an image. It starts from a BaseTiffBuilder and swaps it for
 * one of four specialized builders only when the options are in compatibility mode 0 and the
 * format detector returns a code from 1 to 4. Every builder receives the same image and options
 * together with the result of point.copy().
 */
package com.belvovio.metadata.internal.streams2.internal.factories;

import com.belvovio.metadata.internal.streams2.AlphaImage;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.tiffhelpers.TiffFormatDetector;
import com.belvovio.metadata.internal.streams2.internal.builders.BaseTiffBuilder;
import com.belvovio.metadata.internal.streams2.internal.builders.BigEndianTiffBuilder;
import com.belvovio.metadata.internal.streams2.internal.builders.ByteOrderTiffBuilder;
import com.belvovio.metadata.internal.streams2.internal.builders.LittleEndianTiffBuilder;
import com.belvovio.metadata.internal.streams2.internal.builders.StreamTiffBuilder;
import com.belvovio.metadata.internal.streams2.internal.builders.TiffBuilder;

/**
 * @hidden
 */
public final class WriterFactory {

    /**
     * Creates the writer.
     *
     * @param options the image options
     * @param image   the image
     * @param point   the point
     * @return An instance of TiffBuilder
     * @throws ArgumentNullException the null argument exception
     */
    public static TiffBuilder createWriter(ImageOptions options, AlphaImage image, Rectangle2 point) {
        // Only options is checked. The point is dereferenced right after, so a null point throws
        // NullPointerException, and the image is passed on as given.
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        // The base builder is made first so that it stays the result whenever no branch below
        // replaces it, including every mode other than 0.
        TiffBuilder writer = new BaseTiffBuilder(image, options, point.copy());
        // A specialized builder is only chosen in compatibility mode 0
        if (options.getCompatibilityMode() == 0) {
            // The detector code picks the builder: 1 gives byte order, 2 little endian, 3 big
            // endian and 4 stream. There is no default branch, so any other code, such as 0 or 5,
            // keeps the base builder.
            switch (TiffFormatDetector.detectFormat(options)) {
                case 1:
                    writer = new ByteOrderTiffBuilder(image, options, point.copy());
                    break;
                case 2:
                    writer = new LittleEndianTiffBuilder(image, options, point.copy());
                    break;
                case 3:
                    writer = new BigEndianTiffBuilder(image, options, point.copy());
                    break;
                case 4:
                    writer = new StreamTiffBuilder(image, options, point.copy());
                    break;
            }
        }
        return writer;
    }
}
