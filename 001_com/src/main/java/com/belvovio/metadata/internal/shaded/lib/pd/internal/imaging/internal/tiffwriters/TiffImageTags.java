/*
 * Builds the baseline TIFF image tags for a written image region. Each write method picks a
 * default and takes the value from the source options instead when they hold the matching TIFF tag
 * id. It stores the value in this writer's own tag set, then looks the tag up by id in that set
 * and appends it to getItems(). The tag set is shared by all these methods and by subclasses
 * through getTagSet, so a value written once stays there for later writers, and setTagSet swaps
 * the whole set.
 */
package com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.tiffwriters;

import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.Enumerable;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.common.Predicate;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.Rational;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.TiffTag;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.options.ImageOptions;

public class TiffImageTags extends ImageWriter2 {
    public TiffImageTags(ImageSource image, ImageOptions tagSource, Rectangle2 rect) {
        super(image, tagSource, rect.Clone());
    }

    /**
     * Working set that the write methods fill; it starts as a fresh ImageOptions and is replaced
     * by subclasses such as TiffRgbTags.
     */
    private ImageOptions tagSet = new ImageOptions(13);

    public ImageOptions getTagSet() {
        return tagSet;
    }

    public void setTagSet(ImageOptions value) {
        // A null set is rejected, so getTagSet never hands null to the write methods.
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        tagSet = value;
    }

    @Override
    public void writeImageWidth() {
        final ImageOptions tagSet = this.tagSet;
        // width taken as an unsigned 32-bit value
        tagSet.setImageWidth(getImageSource().getWidth() & 0xFFFFFFFFL);
        // The tag is read back from the set rather than built here, so it carries whatever form
        // the set gave the value; tags[0] assumes the setter put a tag 256 (ImageWidth) in the
        // set.
        final TiffTag[] tags = Enumerable.filter(tagSet.getTags(), new Predicate<TiffTag>() {
            @Override
            public boolean test(TiffTag tag) {
                return tag.getTagId() == 256;
            }
        }, TiffTag.class);
        getItems().addItem(tags[0]);
    }

    @Override
    public void writeImageHeight() {
        final ImageOptions tagSet = this.tagSet;
        // Height is masked the same way as width, e.g. 480 stays 480 while a negative int would
        // become a large positive long; tag 257 is ImageLength.
        tagSet.setImageHeight(getImageSource().getHeight() & 0xFFFFFFFFL);
        final TiffTag[] tags = Enumerable.filter(tagSet.getTags(), new Predicate<TiffTag>() {
            @Override
            public boolean test(TiffTag tag) {
                return tag.getTagId() == 257;
            }
        }, TiffTag.class);
        getItems().addItem(tags[0]);
    }

    @Override
    public void writeBitsPerSample() {
        ImageOptions sourceTags = getSourceOptions();
        // Defaults to one bit per sample (bilevel) when the source has no tag 258.
        int[] bitsPerSample = {1};
        if (sourceTags.hasTag(258)) {
            bitsPerSample = sourceTags.getBitsPerSample();
        }

        final ImageOptions tagSet = this.tagSet;
        tagSet.setBitsPerSample(bitsPerSample);
        final TiffTag[] tags = Enumerable.filter(tagSet.getTags(), new Predicate<TiffTag>() {
            @Override
            public boolean test(TiffTag tag) {
                // Both BitsPerSample and SamplesPerPixel are matched, so whichever of them the set
                // holds are all added, in the set's order.
                return tag.getTagId() == 258 || tag.getTagId() == 277;
            }
        }, TiffTag.class);
        for (TiffTag tag : tags) {
            getItems().addItem(tag);
        }
    }

    @Override
    public void writeCompression() {
        ImageOptions sourceTags = getSourceOptions();
        // Codec 1 is TIFF's no-compression value; a source tag 259 overrides it.
        int codec = 1;
        if (sourceTags.hasTag(259)) {
            codec = sourceTags.getCompression();
        }
        final ImageOptions tagSet = this.tagSet;
        tagSet.setCompression(codec);
        final TiffTag[] tags = Enumerable.filter(tagSet.getTags(), new Predicate<TiffTag>() {
            @Override
            public boolean test(TiffTag tag) {
                return tag.getTagId() == 259;
            }
        }, TiffTag.class);
        getItems().addItem(tags[0]);
    }

    @Override
    public void writePhotometricInterpretation() {
        ImageOptions sourceTags = getSourceOptions();
        // Mode 0 is WhiteIsZero in TIFF; subclasses choose 2 or 3 as their default instead.
        int mode = 0;
        if (sourceTags.hasTag(262)) {
            mode = sourceTags.getPhotometricInterpretation();
        }
        final ImageOptions tagSet = this.tagSet;
        tagSet.setPhotometricInterpretation(mode);
        final TiffTag[] tags = Enumerable.filter(tagSet.getTags(), new Predicate<TiffTag>() {
            @Override
            public boolean test(TiffTag tag) {
                return tag.getTagId() == 262;
            }
        }, TiffTag.class);
        getItems().addItem(tags[0]);
    }

    @Override
    public void writeStripOffsets() {
        ImageOptions sourceTags = getSourceOptions();
        // With no source tag 273, a single zero offset is written, so the image is described as
        // one strip.
        long[] offsets = {0L};
        if (sourceTags.hasTag(273)) {
            offsets = sourceTags.getStripOffsets();
        }
        final ImageOptions tagSet = this.tagSet;
        tagSet.setStripOffsets(offsets);
        final TiffTag[] tags = Enumerable.filter(tagSet.getTags(), new Predicate<TiffTag>() {
            @Override
            public boolean test(TiffTag tag) {
                return tag.getTagId() == 273;
            }
        }, TiffTag.class);
        getItems().addItem(tags[0]);
    }

    @Override
    public void writeRowsPerStrip() {
        ImageOptions sourceTags = getSourceOptions();
        // 0xFFFFFFFF, the largest unsigned 32-bit count, means all rows form one strip; a source
        // tag 278 overrides it.
        long size = 0xFFFFFFFFL;
        if (sourceTags.hasTag(278)) {
            size = sourceTags.getRowsPerStrip();
        }
        final ImageOptions tagSet = this.tagSet;
        tagSet.setRowsPerStrip(size);
        final TiffTag[] tags = Enumerable.filter(tagSet.getTags(), new Predicate<TiffTag>() {
            @Override
            public boolean test(TiffTag tag) {
                return tag.getTagId() == 278;
            }
        }, TiffTag.class);
        getItems().addItem(tags[0]);
    }

    @Override
    public void writeStripByteCounts() {
        ImageOptions sourceTags = getSourceOptions();
        // One byte count of zero pairs with the single default strip offset; offsets and counts
        // are taken independently, so their lengths match only when both come from the source or
        // both default.
        long[] counts = { 0L };
        if (sourceTags.hasTag(279)) {
            counts = sourceTags.getStripByteCounts();
        }
        final ImageOptions tagSet = this.tagSet;
        tagSet.setStripByteCounts(counts);
        final TiffTag[] tags = Enumerable.filter(tagSet.getTags(), new Predicate<TiffTag>() {
            @Override
            public boolean test(TiffTag tag) {
                return tag.getTagId() == 279;
            }
        }, TiffTag.class);
        getItems().addItem(tags[0]);
    }

    @Override
    public void writeXResolution() {
        ImageOptions sourceTags = getSourceOptions();
        // 96/1 per unit; with the default unit 2 (inch) from writeResolutionUnit, this gives 96
        // dpi.
        Rational xres = new Rational(96L);
        if (sourceTags.hasTag(282)) {
            xres = sourceTags.getXResolution();
        }
        final ImageOptions tagSet = this.tagSet;
        tagSet.setXResolution(xres);
        final TiffTag[] tags = Enumerable.filter(tagSet.getTags(), new Predicate<TiffTag>() {
            @Override
            public boolean test(TiffTag tag) {
                return tag.getTagId() == 282;
            }
        }, TiffTag.class);
        getItems().addItem(tags[0]);
    }

    @Override
    public void writeYResolution() {
        ImageOptions sourceTags = getSourceOptions();
        // Same 96 default as the horizontal resolution, taken from tag 283 when present.
        Rational yres = new Rational(96L);
        if (sourceTags.hasTag(283)) {
            yres = sourceTags.getYResolution();
        }
        final ImageOptions tagSet = this.tagSet;
        tagSet.setYResolution(yres);
        final TiffTag[] tags = Enumerable.filter(tagSet.getTags(), new Predicate<TiffTag>() {
            @Override
            public boolean test(TiffTag tag) {
                return tag.getTagId() == 283;
            }
        }, TiffTag.class);
        getItems().addItem(tags[0]);
    }

    @Override
    public void writeResolutionUnit() {
        ImageOptions sourceTags = getSourceOptions();
        // Unit 2 is inches in TIFF; a source tag 296 replaces it, which also changes how the
        // default 96 resolutions read.
        int res = 2;
        if (sourceTags.hasTag(296)) {
            res = sourceTags.getResolutionUnit();
        }
        final ImageOptions tagSet = this.tagSet;
        tagSet.setResolutionUnit(res);
        final TiffTag[] tags = Enumerable.filter(tagSet.getTags(), new Predicate<TiffTag>() {
            @Override
            public boolean test(TiffTag tag) {
                return tag.getTagId() == 296;
            }
        }, TiffTag.class);
        getItems().addItem(tags[0]);
    }
}
