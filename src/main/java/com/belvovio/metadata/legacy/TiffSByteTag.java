package com.belvovio.metadata.legacy;

/// <summary>
/// Signed 8-bit (1 byte) bound tag.
/// </summary>
@Deprecated
public final class TiffSByteTag extends TiffArrayTag<Byte> {

    /// <summary>
    /// Initializes a new instance of the <see cref="TiffSByteTag"/> class.
    /// </summary>
    /// <param name="tagId">The tag identifier.</param>
    /// <param name="value">The tag value.</param>
    public TiffSByteTag(int tagId, Byte[] value) {
        // The type code SByte is fixed here; TiffTag uses it in hashCode and isSameTag, so an
        // SByte tag never matches a Byte or Undefined tag with the same id.
        super(tagId, TiffTagType.SByte, value);
    }

    @Override
    PropertyValue toPropertyValue() {
        int[] ints = new int[getTagValue().length];
        for (int i = 0; i < getTagValue().length; i++) {
            // byteValue keeps the sign, so a stored -1 becomes int -1 rather than 255.
            ints[i] = getTagValue()[i].byteValue();
        }

        return new PropertyValue(ints);
    }
}
