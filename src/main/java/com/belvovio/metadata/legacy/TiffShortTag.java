package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;

///  <summary>
///  16-bit (2 bytes) bound tag.
///  </summary>
@Deprecated
public final class TiffShortTag extends TiffArrayTag<Integer> {

    ///  <summary>
    ///  Initializes a new instance of the <see cref="TiffShortTag" /> class.
    ///  </summary>
    ///  <param name="tagId">The tag identifier.</param>
    ///  <param name="value">The tag value.</param>
    public TiffShortTag(int tagId, Integer[] value) {
        // TIFF SHORT is unsigned 16-bit, so elements are held as Integer; values from 32768 to
        // 65535 fit without sign loss, unlike the Short-based SShort tag.
        super(tagId, TiffTagType.Short, value);
    }

    @Override
    PropertyValue toPropertyValue() {
        int[] ints = new int[getTagValue().length];
        for (int i = 0; i < getTagValue().length; i++) {
            ints[i] = c.castToInt32(getTagValue()[i], 8);
        }

        return new PropertyValue(ints);
    }
}
