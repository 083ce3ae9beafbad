/*
 * Emits TIFF tags for palette-colour images on top of the 8-bit writer: photometric interpretation
 * defaults to 3 (palette), and writeColorMap fills tag 320. writeColorMap picks a built-in palette
 * from the source's bit depth and takes the colour map from the tag set unless the source supplies
 * one. It then appends the resulting tag.
 */
package com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.tiffwriters;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.Enumerable;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.common.Predicate;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ColorUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.TiffTag;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.options.ImageOptions;

public class TiffPaletteTags extends TiffEightBitTags {
    public TiffPaletteTags(ImageSource image, ImageOptions tagSource, Rectangle2 rect) {
        super(image, tagSource, rect.Clone());
    }

    @Override
    public void writePhotometricInterpretation() {
        ImageOptions sourceTags = getSourceOptions();
        // 3 is the TIFF palette-colour mode; a source tag 262 still wins.
        int mode = 3;
        if (sourceTags.hasTag(262)) {
            mode = sourceTags.getPhotometricInterpretation();
        }
        ImageOptions tagSet = getTagSet();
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
    public void writeColorMap() {
        ImageOptions sourceTags = getSourceOptions();
        ImageOptions tagSet = getTagSet();

        // default palette
        int[] bitsPerSample = sourceTags.getBitsPerSample();
        // The source array is read even without tag 258; a null array or a first entry other than
        // 8, e.g. {4}, selects the 4-bit palette.
        if (bitsPerSample != null && bitsPerSample[0] == 8) {
            tagSet.setPalette(ColorUtils.create8Bit());
        } else {
            tagSet.setPalette(ColorUtils.create4Bit());
        }

        // default color map
        int[] colorMap = tagSet.getColorMap();

        // The map read from the tag set after the palette was set is kept unless the source
        // carries tag 320, which replaces it while the chosen palette stays set.
        if (sourceTags.hasTag(320)) {
            colorMap = sourceTags.getColorMap();
        }
        tagSet.setColorMap(colorMap);
        final TiffTag[] tags = Enumerable.filter(tagSet.getTags(), new Predicate<TiffTag>() {
            @Override
            public boolean test(TiffTag tag) {
                return tag.getTagId() == 320;
            }
        }, TiffTag.class);
        getItems().addItem(tags[0]);
    }
}
