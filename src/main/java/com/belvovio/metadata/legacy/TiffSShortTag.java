package com.belvovio.metadata.legacy;

/// <summary>
/// Signed 16-bit (1 word) bound tag.
/// </summary>
@Deprecated
public final class TiffSShortTag extends TiffArrayTag<Short> {

    /// <summary>
    /// Initializes a new instance of the <see cref="TiffSShortTag"/> class.
    /// </summary>
    /// <param name="tagId">The tag identifier.</param>
    /// <param name="value">The tag value.</param>
    public TiffSShortTag(int tagId, Short[] value) {
        super(tagId, TiffTagType.SShort, value);
    }

    @Override
    PropertyValue toPropertyValue() {
        int[] ints = new int[getTagValue().length];
        for (int i = 0; i < getTagValue().length; i++) {
            // shortValue keeps the sign, so a stored -1 stays -1 in the int array instead of
            // becoming 65535.
            ints[i] = getTagValue()[i].shortValue();
        }

        return new PropertyValue(ints);
    }
}
