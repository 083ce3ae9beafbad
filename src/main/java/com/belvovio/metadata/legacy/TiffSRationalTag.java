package com.belvovio.metadata.legacy;

/// <summary>
/// Signed rational number (8 bytes) bound tag.
/// </summary>
@Deprecated
public final class TiffSRationalTag extends TiffArrayTag<SRational> {

    /// <summary>
    /// Initializes a new instance of the <see cref="TiffSRationalTag"/> class.
    /// </summary>
    /// <param name="tagId">The tag identifier.</param>
    /// <param name="value">The tag value.</param>
    public TiffSRationalTag(int tagId, SRational[] value) {
        super(tagId, TiffTagType.SRational, value);

    }

    @Override
    PropertyValue toPropertyValue() {
        double[] doubles = new double[getTagValue().length];
        for (int i = 0; i < getTagValue().length; i++) {
            // The property value keeps only the double from getValue, not the numerator and
            // denominator, so the exact fraction is lost here.
            doubles[i] = getTagValue()[i].getValue();
        }

        return new PropertyValue(doubles);
    }
}
