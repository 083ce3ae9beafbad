/*
 * Builds an ImageWriter2 from a source image, its options and its bounds. A TiffPlainTags writer
 * is the default. ImageFormatResolver is consulted only when the options' mode is 0, and a
 * resolved value of 1 to 4 swaps in a specialised writer instead.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.tiffwriters.ImageWriter2;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.tiffwriters.TiffEightBitTags;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.tiffwriters.TiffImageTags;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.tiffwriters.TiffPaletteTags;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.tiffwriters.TiffPlainTags;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.tiffwriters.TiffRgbTags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.formats.ImageFormatResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageOptions;

public final class ImageProcessorFactory {

    /**
     * Only config is null-checked. imageBounds is dereferenced by Clone straight afterwards, so it
     * must be non-null too. Each writer receives its own clone of the bounds, not the caller's
     * rectangle.
     */
    public static ImageWriter2 create(final ImageOptions config, final ImageSource stream, final Rectangle2 imageBounds) {
        if (config == null) {
            throw new ArgumentNullException("options");
        }

        // Built before the switch, so a mode other than 0, or a resolver result outside 1 to 4,
        // returns this plain writer unchanged.
        ImageWriter2 processor = new TiffPlainTags(stream, config, imageBounds.Clone());

        if (config.getMode() == 0)
        {
            // pick a writer specialised for the resolved format, if any
            switch (ImageFormatResolver.resolve(config)) {
                case 1:
                    processor = new TiffRgbTags(stream, config, imageBounds.Clone());
                    break;
                case 2:
                    processor = new TiffPaletteTags(stream, config, imageBounds.Clone());
                    break;
                case 3:
                    processor = new TiffEightBitTags(stream, config, imageBounds.Clone());
                    break;
                case 4:
                    processor = new TiffImageTags(stream, config, imageBounds.Clone());
                    break;
            }
        }
        return processor;
    }

    private ImageProcessorFactory() {
    }
}
