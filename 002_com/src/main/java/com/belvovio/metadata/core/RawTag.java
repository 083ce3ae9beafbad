package com.belvovio.metadata.core;

/**
 * Tag which hold tag identifier and corresponding value
 */
public abstract class RawTag extends MetadataProperty {
    // region private members

    private int tagType;

    private long tagID;

    /**
     * Subclasses cast this to their own boxed array type in equals, such as Long[] for RawLongTag
     * and Integer[] for RawShortTag, so it must hold exactly that type.
     */
    private Object tagValue;

    // endregion

    // region constructors

    RawTag(long tagID, int tagType, PropertyValue value, Object tagValue) {
        // Java requires the super call first, so MetadataProperty is built from value before
        // tagValue is passed to Throw.ifNull.
        super(com.belvovio.metadata.internal.c.a.ms.e.aB.jk(tagID), value);
        Throw.ifNull(tagValue, "value");
        this.setTagID(tagID);
        this.tagType = tagType;
        this.setTagValue(tagValue);
    }

    // endregion

    // region public properties

    /**
     * Gets the type of the tag.
     */
    public final int getTagType() {
        return tagType;
    }

    private void setTagType(int tagType) {

        this.tagType = tagType;
    }

    /**
     * Gets the tag identifier.
     */
    public final long getTagID() {
        return tagID;
    }

    private void setTagID(long tagID) {
        this.tagID = tagID;
    }

    /**
     * Gets raw tag value converted to corresponding object.
     */
    final Object getTagValue() {
        // Package-private, and read by the tag subclasses in their equals methods.
        return tagValue;
    }

    private void setTagValue(Object tagValue) {
        this.tagValue = tagValue;
    }

    // endregion
}
