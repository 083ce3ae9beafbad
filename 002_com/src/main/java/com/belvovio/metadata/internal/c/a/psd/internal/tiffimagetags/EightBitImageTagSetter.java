/*
 * Variant of ImageTagSetter whose bits-per-sample step defaults to 8 instead of 1 when the source
 * lacks tag 258. It adds only the 258 tag to the tag list, not the 277 tag that the base method
 * also adds.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tiffimagetags;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.tiff.TiffTag;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.FilterUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.TagPredicate;
import com.belvovio.metadata.internal.psd.core.Element2;
import com.belvovio.metadata.internal.psd.core.Rectangle2;

public class EightBitImageTagSetter extends ImageTagSetter {
    public EightBitImageTagSetter(Element2 element, TiffOptions tiffOptions, Rectangle2 imageRectangle) {
        super(element, tiffOptions, imageRectangle.copy());
    }

    @Override
    public void updateBitsPerSample() {
        TiffOptions src = getSourceOptions();

        int[] bitsPerSample = new int[1];
        bitsPerSample[0] = 8;
        // The source value wins whenever its tag 258 is present; the default array holds a single
        // sample.
        if (src.isTagPresent(258)) {
            bitsPerSample = src.getBitsPerSample();
        }

        TiffOptions opt = getTiffOptions();
        opt.setBitsPerSample(bitsPerSample);

        TiffTag[] tags = FilterUtils.findAll(opt.getTags(), new TagPredicate() {
            @Override
            public boolean accept(Object o) {
                return matchesTag((TiffTag) o);
            }

            public boolean matchesTag(TiffTag t) {
                return t.getTagId() == 258;
            }
        }, TiffTag.class);

        // tags[0] assumes setBitsPerSample put a 258 tag into the options; if none is found, this
        // throws ArrayIndexOutOfBoundsException.
        getTagList().addItem(tags[0]);
    }
}
