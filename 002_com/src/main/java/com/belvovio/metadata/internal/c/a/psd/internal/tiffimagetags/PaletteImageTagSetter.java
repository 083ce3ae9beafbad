/*
 * Palette variant of the eight-bit setter. Photometric defaults to 3 rather than 0, and
 * updateColorMap fills color map tag 320 from a generated palette unless the source already holds
 * one. The 8-bit default for bits per sample is inherited from EightBitImageTagSetter.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tiffimagetags;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.tiff.TiffTag;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.FilterUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.TagPredicate;
import com.belvovio.metadata.internal.psd.core.Element2;
import com.belvovio.metadata.internal.psd.core.PhotometricConstants;
import com.belvovio.metadata.internal.psd.core.Rectangle2;

public class PaletteImageTagSetter extends EightBitImageTagSetter {
    public PaletteImageTagSetter(Element2 element, TiffOptions tiffOptions, Rectangle2 imageRectangle) {
        super(element, tiffOptions, imageRectangle.copy());
    }

    @Override
    public void updatePhotometric() {
        TiffOptions src = getSourceOptions();

        // 3 is used only when the source has no tag 262; a source value always wins.
        int photometric = 3;
        if (src.isTagPresent(262)) {
            photometric = src.getPhotometric();
        }

        TiffOptions opt = getTiffOptions();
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
    public void updateColorMap() {
        TiffOptions src = getSourceOptions();
        TiffOptions opt = getTiffOptions();

        // The source bits array is read without checking for tag 258. Null or a first entry other
        // than 8 selects the low-bit palette, and an empty array throws
        // ArrayIndexOutOfBoundsException.
        int[] bitsPerSample = src.getBitsPerSample();
        if (bitsPerSample != null && bitsPerSample[0] == 8) {
            opt.setPalette(PhotometricConstants.create8BitPalette());
        } else {
            opt.setPalette(PhotometricConstants.createLowBitPalette());
        }

        // Read after setPalette, so the default map is whatever the options hold once the palette
        // is set; a source tag 320 replaces it.
        int[] colorMap = opt.getColorMap();
        if (src.isTagPresent(320)) {
            colorMap = src.getColorMap();
        }

        opt.setColorMap(colorMap);

        TiffTag[] tags = FilterUtils.findAll(opt.getTags(), new TagPredicate() {
            @Override
            public boolean accept(Object o1) {
                return 320 == ((TiffTag) o1).getTagId();
            }
        }, TiffTag.class);

        // As in the other steps, tags[0] assumes tag 320 now exists in the options, or this
        // throws.
        getTagList().addItem(tags[0]);
    }
}
