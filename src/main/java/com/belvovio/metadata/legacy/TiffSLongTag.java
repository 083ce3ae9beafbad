package com.belvovio.metadata.legacy;

import org.apache.commons.lang3.ArrayUtils;

/// <summary>
/// Signed 32-bit (4 bytes) bound tag.
/// </summary>
@Deprecated
public final class TiffSLongTag extends TiffArrayTag<Integer> {

    // / <summary>
    // / Initializes a new instance of the <see cref="TiffSLongTag" /> class.
    // / </summary>
    // / <param name="tagId">The tag identifier.</param>
    // / <param name="value">The tag value.</param>
    public TiffSLongTag(int tagId, Integer[] value) {
        // The type code is fixed to SLong; with the id it decides isSameTag and hashCode, so
        // same-id tags of other types never match.
        super(tagId, TiffTagType.SLong, value);

    }

    @Override
    PropertyValue toPropertyValue() {
        return new PropertyValue(ArrayUtils.toPrimitive(getTagValue()));
    }
}
