package com.belvovio.metadata.legacy;

import org.apache.commons.lang3.ArrayUtils;

/// <summary>
/// Undefined (8-bit (1 byte)) bound tag.
/// </summary>
@Deprecated
public final class TiffUndefinedTag extends TiffArrayTag<Byte> {

    /// <summary>
    /// Initializes a new instance of the <see cref="TiffUndefinedTag"/> class.
    /// </summary>
    /// <param name="tagId">The tag identifier.</param>
    /// <param name="value">The tag value.</param>
    public TiffUndefinedTag(int tagId, Byte[] value) {
        // Undefined content has no fixed meaning in TIFF, so bytes are passed on without the
        // sign-preserving int conversion used for SByte.
        super(tagId, TiffTagType.Undefined, value);
    }

    @Override
    PropertyValue toPropertyValue() {
        return new PropertyValue(ArrayUtils.toPrimitive(getTagValue()));
    }
}
