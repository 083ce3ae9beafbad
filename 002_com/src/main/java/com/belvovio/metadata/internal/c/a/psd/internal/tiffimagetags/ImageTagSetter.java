/*
 * Builds TIFF image tags for an element, one tag per update method. Each method takes the value
 * from the source options when their tag is present, or a fixed default otherwise. It stores the
 * value in this class's own TiffOptions, finds the resulting tag by id in those options and
 * appends it to the inherited tag list. Width and length come from the bounds instead. Subclasses
 * override single steps such as bits per sample, photometric or color map and reuse the rest.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tiffimagetags;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.tiff.TiffTag;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.FilterUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.TagPredicate;
import com.belvovio.metadata.internal.psd.core.Element2;
import com.belvovio.metadata.internal.psd.core.Rectangle2;

public class ImageTagSetter extends TiffTagSetterBase {
    /**
     * The options whose tags are collected.
     */
    private TiffOptions tiffOptions;

    public ImageTagSetter(Element2 element, TiffOptions tiffOptions, Rectangle2 imageRectangle) {
        super(element, tiffOptions, imageRectangle.copy());
        // The class's own options are created with argument 13 and filled only by the update
        // methods; the tiffOptions argument goes to the base class.
        this.tiffOptions = new TiffOptions(13);
    }

    public TiffOptions getTiffOptions() {
        return tiffOptions;
    }

    public void setTiffOptions(TiffOptions value) {
        // Null is rejected, so every update method can use tiffOptions without a check.
        if (value == null)
            throw new ArgumentNullException("value");
        tiffOptions = value;
    }

    @Override
    public void updateImageWidth() {
        TiffOptions opt = tiffOptions;
        // The width is widened as an unsigned 32-bit value, so an int of -1 would become
        // 4294967295.
        opt.setImageWidth(getBounds().getWidth() & 0xFFFFFFFFL);

        TiffTag[] tags = FilterUtils.findAll(opt.getTags(), new TagPredicate() {
            @Override
            public boolean accept(Object o) {
                return matchesTag((TiffTag) o);
            }

            public boolean matchesTag(TiffTag t) {
                return t.getTagId() == 256;
            }
        }, TiffTag.class);

        // tags[0] relies on the setter having created tag 256; an empty result throws
        // ArrayIndexOutOfBoundsException. The same holds for each update method below.
        getTagList().addItem(tags[0]);
    }

    @Override
    public void updateImageLength() {
        TiffOptions opt = tiffOptions;
        opt.setImageLength(getBounds().getHeight() & 0xFFFFFFFFL);

        TiffTag[] tags = FilterUtils.findAll(opt.getTags(), new TagPredicate() {
            @Override
            public boolean accept(Object o) {
                return matchesTag((TiffTag) o);
            }

            public boolean matchesTag(TiffTag t) {
                return t.getTagId() == 257;
            }
        }, TiffTag.class);

        getTagList().addItem(tags[0]);
    }

    @Override
    public void updateBitsPerSample() {
        TiffOptions src = getSourceOptions();

        int[] bitsPerSample = new int[1];
        // One entry of 1 bit, used only when the source has no tag 258.
        bitsPerSample[0] = 1;
        if (src.isTagPresent(258)) {
            bitsPerSample = src.getBitsPerSample();
        }

        TiffOptions opt = tiffOptions;
        opt.setBitsPerSample(bitsPerSample);

        // BitsPerSample and SamplesPerPixel
        TiffTag[] tags = FilterUtils.findAll(opt.getTags(), new TagPredicate() {
            @Override
            public boolean accept(Object o) {
                return matchesTag((TiffTag) o);
            }

            public boolean matchesTag(TiffTag t) {
                return t.getTagId() == 258 ||
                        t.getTagId() == 277;
            }
        }, TiffTag.class);

        // Both matching tags are added here, while the other methods add only the first match.
        for (TiffTag tag : tags) {
            getTagList().addItem(tag);
        }
    }

    @Override
    public void updateCompression() {
        TiffOptions src = getSourceOptions();

        // Compression 1 applies only when the source lacks tag 259.
        int compr = 1;
        if (src.isTagPresent(259)) {
            compr = src.getCompression();
        }

        TiffOptions opt = tiffOptions;
        opt.setCompression(compr);

        TiffTag[] tags = FilterUtils.findAll(opt.getTags(), new TagPredicate() {
            @Override
            public boolean accept(Object o) {
                return matchesTag((TiffTag) o);
            }

            public boolean matchesTag(TiffTag t) {
                return t.getTagId() == 259;
            }
        }, TiffTag.class);

        getTagList().addItem(tags[0]);
    }

    @Override
    public void updatePhotometric() {
        TiffOptions src = getSourceOptions();

        // Defaults to 0 here; PaletteImageTagSetter overrides this method with a default of 3.
        int photometric = 0;
        if (src.isTagPresent(262)) {
            photometric = src.getPhotometric();
        }

        TiffOptions opt = tiffOptions;
        opt.setPhotometric(photometric);

        TiffTag[] tags = FilterUtils.findAll(opt.getTags(), new TagPredicate() {
            @Override
            public boolean accept(Object o) {
                return matchesTag((TiffTag) o);
            }

            public boolean matchesTag(TiffTag t) {
                return t.getTagId() == 262;
            }
        }, TiffTag.class);

        getTagList().addItem(tags[0]);
    }

    @Override
    public void updateStripOffsets() {
        TiffOptions src = getSourceOptions();

        // A single zero offset is used when the source has no 273 tag. Otherwise the source's
        // offsets are taken unchanged.
        long[] offsets = new long[1];
        offsets[0] = 0L;
        if (src.isTagPresent(273)) {
            offsets = src.getStripOffsets();
        }

        TiffOptions opt = tiffOptions;
        opt.setStripOffsets(offsets);

        TiffTag[] tags = FilterUtils.findAll(opt.getTags(), new TagPredicate() {
            @Override
            public boolean accept(Object o) {
                return matchesTag((TiffTag) o);
            }

            public boolean matchesTag(TiffTag t) {
                return t.getTagId() == 273;
            }
        }, TiffTag.class);

        getTagList().addItem(tags[0]);
    }

    @Override
    public void updateRowsPerStrip() {
        TiffOptions src = getSourceOptions();

        // The default 4294967295 is the largest unsigned 32-bit value.
        long rowsPerStrip = 4294967295L;
        if (src.isTagPresent(278)) {
            rowsPerStrip = src.getRowsPerStrip();
        }

        TiffOptions opt = tiffOptions;
        opt.setRowsPerStrip(rowsPerStrip);

        TiffTag[] tags = FilterUtils.findAll(opt.getTags(), new TagPredicate() {
            @Override
            public boolean accept(Object o) {
                return matchesTag((TiffTag) o);
            }

            public boolean matchesTag(TiffTag t) {
                return t.getTagId() == 278;
            }
        }, TiffTag.class);

        getTagList().addItem(tags[0]);
    }

    @Override
    public void updateStripByteCounts() {
        TiffOptions src = getSourceOptions();

        // A single zero count is used when the source has no 279 tag, as with the strip offsets.
        long[] byteCounts = new long[1];
        byteCounts[0] = 0L;
        if (src.isTagPresent(279)) {
            byteCounts = src.getStripByteCounts();
        }

        TiffOptions opt = tiffOptions;
        opt.setStripByteCounts(byteCounts);

        TiffTag[] tags = FilterUtils.findAll(opt.getTags(), new TagPredicate() {
            @Override
            public boolean accept(Object o) {
                return matchesTag((TiffTag) o);
            }

            public boolean matchesTag(TiffTag t) {
                return t.getTagId() == 279;
            }
        }, TiffTag.class);

        getTagList().addItem(tags[0]);
    }

    @Override
    public void updateXResolution() {
        TiffOptions src = getSourceOptions();

        // Defaults to 96 through the one-argument TiffRational constructor when tag 282 is absent;
        // updateYResolution does the same for tag 283.
        TiffRational resoloution = new TiffRational(96L);
        if (src.isTagPresent(282)) {
            resoloution = src.getXResolution();
        }

        TiffOptions opt = tiffOptions;
        opt.setXResolution(resoloution);

        TiffTag[] tags = FilterUtils.findAll(opt.getTags(), new TagPredicate() {
            @Override
            public boolean accept(Object o) {
                return matchesTag((TiffTag) o);
            }

            public boolean matchesTag(TiffTag t) {
                return t.getTagId() == 282;
            }
        }, TiffTag.class);

        getTagList().addItem(tags[0]);
    }

    @Override
    public void updateYResolution() {
        TiffOptions src = getSourceOptions();

        TiffRational resolution = new TiffRational(96L);
        if (src.isTagPresent(283)) {
            resolution = src.getYResolution();
        }

        TiffOptions opt = tiffOptions;
        opt.setYResolution(resolution);

        TiffTag[] tags = FilterUtils.findAll(opt.getTags(), new TagPredicate() {
            @Override
            public boolean accept(Object o) {
                return matchesTag((TiffTag) o);
            }

            public boolean matchesTag(TiffTag t) {
                return t.getTagId() == 283;
            }
        }, TiffTag.class);

        getTagList().addItem(tags[0]);
    }

    @Override
    public void updateResolutionUnit() {
        TiffOptions src = getSourceOptions();

        // Defaults to 2 only when the source lacks tag 296.
        int resUnit = 2;
        if (src.isTagPresent(296)) {
            resUnit = src.getResolutionUnit();
        }

        TiffOptions opt = tiffOptions;
        opt.setResolutionUnit(resUnit);

        TiffTag[] tags = FilterUtils.findAll(opt.getTags(), new TagPredicate() {
            @Override
            public boolean accept(Object o) {
                return matchesTag((TiffTag) o);
            }

            public boolean matchesTag(TiffTag t) {
                return t.getTagId() == 296;
            }
        }, TiffTag.class);

        getTagList().addItem(tags[0]);
    }
}
