package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.thirdparty.graphics.core.internal.emfenums.PublicCommentIdentifier;
import com.belvovio.metadata.internal.thirdparty.graphics.core.ms.System.EnumExtensions;
import com.belvovio.metadata.internal.thirdparty.graphics.core.ms.System.ObjectExtensions;
import com.belvovio.metadata.internal.thirdparty.graphics.core.ms.System.StringExtensions;

/**
 * Metafile state extended with a comment identifier and a public comment identifier. Both are part
 * of equality, hashing and the text form.
 */
public class FileHeader extends MetafileState {
    /**
     * The CommentIdentifier field.
     */
    private long fieldCommentIdentifier;
    /**
     * The PublicCommentIdentifier field.
     */
    private long fieldPublicCommentIdentifier;

    /**
     * Initializes a new instance from the given state, taking over its data size.
     */
    public FileHeader(MetafileState ms) {
        // ms must not be null because its data size is read next. The size is copied explicitly
        // after the base constructor, so this header reports the same data size as ms.
        super(ms);
        setDataSize(ms.getDataSize());
    }

    /**
     * Gets the comment identifier.
     *
     * @return the comment identifier.
     */
    public final long getCommentIdentifier() {
        return fieldCommentIdentifier;
    }

    /**
     * Sets the comment identifier.
     *
     * @param value the comment identifier.
     */
    public final void setCommentIdentifier(long value) {
        fieldCommentIdentifier = value;
    }

    /**
     * Gets the public comment identifier.
     *
     * @return the public comment identifier.
     */
    public final long getPublicCommentIdentifier() {
        return fieldPublicCommentIdentifier;
    }

    /**
     * Sets the public comment identifier.
     *
     * @param value the public comment identifier.
     */
    public final void setPublicCommentIdentifier(long value) {
        fieldPublicCommentIdentifier = value;
    }

    /**
     * Returns a string representation of this object.
     *
     * @return A string representation of this object.
     */
    @Override
    public String toString() {
        // Both identifiers are shown by their names from CommentKind and PublicCommentIdentifier
        // rather than as raw numbers.
        return StringExtensions.format("{0}, CommentIdentifier: {1}, PublicCommentIdentifier: {2}",
                super.toString(), EnumExtensions.getName(CommentKind.class, getCommentIdentifier()),
                EnumExtensions.getName(PublicCommentIdentifier.class, getPublicCommentIdentifier()));
    }

    protected final boolean isEqualFields(FileHeader other) {
        // The base fields are compared first, then the two identifiers by full 64-bit value.
        return super.fieldsEqual(other)
                && fieldCommentIdentifier == other.fieldCommentIdentifier
                && fieldPublicCommentIdentifier == other.fieldPublicCommentIdentifier;
    }

    /**
     * Indicates whether the current object is equal to another object of the same type.
     *
     * @param other An object to compare with this object.
     * @return {@code true} if the current object is equal to the <paramref name="other">other</paramref> parameter; otherwise, {@code false}.
     */
    @Override
    public boolean equals(Object other) {
        if (ObjectExtensions.referenceEquals(null, other)) {
            return false;
        }
        if (ObjectExtensions.referenceEquals(this, other)) {
            return true;
        }
        // The runtime types must match exactly, so subclasses never compare equal to a FileHeader.
        if (ObjectExtensions.getType(other) != ObjectExtensions.getType(this)) {
            return false;
        }
        return isEqualFields((FileHeader) other);
    }

    /**
     * Serves as a hash function for a particular type.
     */
    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        // Only the low 32 bits of each identifier reach the hash. Equality still checks all 64
        // bits.
        hashCode = (hashCode * 397) ^ (int) fieldCommentIdentifier;
        hashCode = (hashCode * 397) ^ (int) fieldPublicCommentIdentifier;
        return hashCode;
    }
}
