/*
 * Emits TIFF tags for 8-bit images by reusing every writer of TiffImageTags and changing only
 * BitsPerSample, whose default becomes 8 and whose output is the single tag 258.
 */
package com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.tiffwriters;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.Enumerable;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.common.Predicate;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.TiffTag;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.options.ImageOptions;

public class TiffEightBitTags extends TiffImageTags {
    public TiffEightBitTags(ImageSource image, ImageOptions tagSource, Rectangle2 rect) {
        super(image, tagSource, rect.Clone());
    }

    @Override
    public void writeBitsPerSample() {
        ImageOptions sourceTags = getSourceOptions();
        // One 8-bit sample per pixel unless the source options carry tag 258, in which case their
        // array is used as is.
        int[] bitsPerSample = { 8 };
        if (sourceTags.hasTag(258)) {
            bitsPerSample = sourceTags.getBitsPerSample();
        }
        ImageOptions tagSet = getTagSet();
        tagSet.setBitsPerSample(bitsPerSample);
        final TiffTag[] tags = Enumerable.filter(tagSet.getTags(), new Predicate<TiffTag>() {
            @Override
            public boolean test(TiffTag tag) {
                return tag.getTagId() == 258;
            }
        }, TiffTag.class);
        // Only the first tag with id 258 is added; unlike the base writer, a tag 277 in the set is
        // not emitted here.
        getItems().addItem(tags[0]);
    }
}
