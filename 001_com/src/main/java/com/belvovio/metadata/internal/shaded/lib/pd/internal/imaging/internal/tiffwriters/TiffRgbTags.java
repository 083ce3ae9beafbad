/*
 * Emits TIFF tags for RGB images: photometric interpretation defaults to 2 (RGB) and bit depth to
 * three 8-bit samples. BitsPerSample and SamplesPerPixel both go through applyBitsPerSample, which
 * stores the depth in the shared tag set. Because of this, either writer works whatever the call
 * order, and each one appends only its own tag.
 */
package com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.tiffwriters;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.Enumerable;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.common.Predicate;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.TiffTag;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.options.ImageOptions;

public class TiffRgbTags extends TiffEightBitTags {
    public TiffRgbTags(ImageSource image, ImageOptions tagSource, Rectangle2 rect) {
        super(image, tagSource, rect.Clone());
        // Replaces the set made by the TiffImageTags field initializer; Java runs that initializer
        // inside super(), so the swap has to follow it.
        setTagSet(new ImageOptions(14));
    }

    @Override
    public void writeBitsPerSample() {
        TiffTag[] tags = Enumerable.filter(applyBitsPerSample(getSourceOptions()).getTags(), new Predicate<TiffTag>() {
            @Override
            public boolean test(TiffTag tag) {
                return tag.getTagId() == 258;
            }
        }, TiffTag.class);
        getItems().addItem(tags[0]);
    }

    @Override
    public void writePhotometricInterpretation() {
        ImageOptions sourceTags = getSourceOptions();
        int mode = 2;
        if (sourceTags.hasTag(262)) {
            mode = sourceTags.getPhotometricInterpretation();
        }
        ImageOptions tagSet = getTagSet();
        tagSet.setPhotometricInterpretation(mode);
        TiffTag[] tags = Enumerable.filter(tagSet.getTags(), new Predicate<TiffTag>() {
            @Override
            public boolean test(TiffTag tag) {
                return tag.getTagId() == 262;
            }
        }, TiffTag.class);
        getItems().addItem(tags[0]);
    }

    @Override
    public void writeSamplesPerPixel() {
        // Bit depth is applied again here rather than relied on from writeBitsPerSample; tags[0]
        // assumes that setting it leaves a tag 277 in the set.
        TiffTag[] tags = Enumerable.filter(applyBitsPerSample(getSourceOptions()).getTags(), new Predicate<TiffTag>() {
            @Override
            public boolean test(TiffTag tag) {
                return tag.getTagId() == 277;
            }
        }, TiffTag.class);
        getItems().addItem(tags[0]);
    }

    private ImageOptions applyBitsPerSample(ImageOptions sourceTags) {
        // Default {8, 8, 8} means three 8-bit samples; a source tag 258 replaces the whole array,
        // e.g. with {16, 16, 16}.
        int[] bitsPerSample = defaultBitsPerSample;
        if (sourceTags.hasTag(258)) {
            bitsPerSample = sourceTags.getBitsPerSample();
        }
        ImageOptions tagSet = getTagSet();
        tagSet.setBitsPerSample(bitsPerSample);
        return tagSet;
    }

    private final static int[] defaultBitsPerSample = { 8, 8, 8 };
}
