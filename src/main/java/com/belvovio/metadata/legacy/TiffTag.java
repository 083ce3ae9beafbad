package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.e.D;
import com.belvovio.metadata.internal.c.a.ms.e.UInt16;

/// <summary>
/// The base class for TIFF and EXIF tags (or IFD entries).
/// </summary>
@Deprecated
abstract public class TiffTag extends MetadataProperty {
    private final int tagType;
    private final int tagId;
    private final Object tagValue;
    /**
     * Null until the first getValue call, then holds the converted value.
     */
    private PropertyValue cachedValue;

    /// <summary>
    /// Initializes a new instance of the <see cref="TiffTag"/> class.
    /// </summary>
    /// <param name="tagId">The tag identifier.</param>
    /// <param name="tagType">Type of the tag.</param>
    /// <param name="value">The tag value.</param>
    TiffTag(int tagId, int tagType, Object value) {

        iK.g(value, "value");
        this.tagId = tagId;
        this.tagType = tagType;
        this.tagValue = value;

    }

    /// <summary>
    /// Gets the tag type.
    /// </summary>
    public final int getTagType() {
        return this.tagType;
    }

    /// <summary>
    /// Gets the tag identifier.
    /// </summary>
    public final int getTagId() {
        return this.tagId;
    }

    /// <summary>
    /// Gets the tag identifier as an unsigned 16-bit value.
    /// </summary>
    public final int getDefinedTag() {
        return c.castToUInt16(this.tagId, 8);
    }

    /// <inheritdoc/>
    @Override
    public String getName() {
        // The name is looked up in TiffTagIdEnum by getDefinedTag, not by the raw id.
        return D.toString(TiffTagIdEnum.class, this.getDefinedTag());
    }

    /// <inheritdoc/>
    @Override
    public void setName(String value) {
        // Names come from the tag id, so renaming always throws.
        throw ReadOnlyErrors.readOnlyException();
    }

    /// <inheritdoc/>
    @Override
    public PropertyValue getValue() {
        // The value is converted on first read and reused afterwards; toPropertyValue runs again
        // only if it returned null.
        if (this.cachedValue == null) this.cachedValue = toPropertyValue();
        return this.cachedValue;
    }

    /// <inheritdoc/>
    @Override
    public void setValue(PropertyValue value) {
        throw ReadOnlyErrors.readOnlyException();
    }

    /// <inheritdoc/>
    @Override
    public boolean isBuiltInProperty() {
        // This checks the raw tag id, not getDefinedTag, against TiffTagIdEnum.
        return D.isDefined(c.C(TiffTagIdEnum.class), getTagId());
    }

    /// <inheritdoc/>
    @Override
    final void setBuiltIn(boolean flag) {
        throw ReadOnlyErrors.readOnlyException();
    }

    /// <summary>
    /// Gets the raw value.
    /// </summary>
    /// <returns>The raw value.</returns>
    final Object getRawValue() {
        return tagValue;
    }

    @Override
    public abstract boolean equals(Object obj);

    @Override
    public int hashCode() {
        // Subclass equals must treat tags as unequal whenever type or id differ, or equal tags
        // would hash differently.
        return (c.castToInt32(this.tagType, 8) * 397)
                ^ UInt16.getHashCode(this.tagId);
    }

    /// <summary>
    /// Compares two tags.
    /// </summary>
    /// <param name="tag">The tag.</param>
    /// <returns><c>true</c> if this is same tags; otherwise <c>false</c>.</returns>
    final boolean isSameTag(TiffTag tag) {
        if (tag == null)
            return false;

        // Ids are compared in the same unsigned 16-bit form that getDefinedTag returns.
        if (c.castToUInt16(Integer.valueOf(this.getTagId()), 8) != c.castToUInt16(Integer.valueOf(tag.getTagId()), 8))
            return false;

        if (this.getTagType() != tag.getTagType())
            return false;

        return true;
    }

    /**
     * Each subclass turns its typed raw array into a property value; getValue caches the result.
     */
    abstract PropertyValue toPropertyValue();
}
