/*
 * Writer for TIFF images that adds no tag logic of its own: everything comes from ImageWriter2, so
 * none of the TiffImageTags defaults apply.
 */
package com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.tiffwriters;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.options.ImageOptions;

public class TiffPlainTags extends ImageWriter2 {
    public TiffPlainTags(ImageSource image, ImageOptions tagSource, Rectangle2 rect) {
        super(image, tagSource, rect.Clone());
    }
}
