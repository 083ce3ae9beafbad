package com.belvovio.metadata.internal.core.support;

import com.belvovio.metadata.internal.core.platform.imaging.internal.util.ObjectUtil;
import com.belvovio.metadata.internal.core.platform.imaging.system.ValueType;

import java.util.Arrays;

/**
 * Holds a byte buffer with an offset, a length and a name as a value structure.
 */
public class BlobEntry extends ValueType {
    public byte[] data;
    public int offset;
    public int length;
    public String name;

    /**
     * Initializes a new instance of the {@link BlobEntry} class.
     */
    public BlobEntry() {
    }

    /**
     * Copies the contents of the current instance to the target instance.
     *
     * @param target The object instance to copy to.
     */
    public void copyTo(BlobEntry target) {
        // The byte array reference is shared, not copied, so the copy and the original see the
        // same bytes.
        target.data = data;
        target.offset = offset;
        target.length = length;
        target.name = name;
    }

    /**
     * Creates a exact copy of this object.
     *
     * @return The duplicate copy of this object.
     */
    public BlobEntry duplicate() {
        BlobEntry result = new BlobEntry();
        copyTo(result);
        return result;
    }

    /**
     * Creates a exact copy of this object.
     *
     * @return The duplicate copy of this object.
     */
    @Override
    public Object clone() {
        return this.duplicate();
    }

    /**
     * Compares the object with the specified object and indicates
     * whether or not they are equal. Called by {@link #equals(Object)} method.
     *
     * @param obj The object to compare this instance with.
     * @return {@code true} if the specified object is equal to this {@code BlobEntry};
     *         otherwise, {@code false}.
     */
    private boolean fieldsEqual(BlobEntry obj) {
        // Equality goes through ObjectUtil.areEqual for data, while hashCode uses Arrays.hashCode
        // over the content.
        return ObjectUtil.areEqual(obj.data, data)
                && obj.offset == offset
                && obj.length == length
                && ObjectUtil.areEqual(obj.name, name);
    }

    /**
     * Compares the instance with the specified object and indicates
     * whether or not they are equal.
     *
     * @param obj The object to compare this instance with.
     * @return {@code true} if the specified object is equal to this {@code  BlobEntry};
     *         otherwise, {@code false}.
     */
    @Override
    public boolean equals(Object obj) {
        // With assertions enabled a null argument fails here; with them disabled the check below
        // returns false.
        assert (obj != null);

        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof BlobEntry)) {
            return false;
        }

        return fieldsEqual((BlobEntry) obj);
    }

    /**
     * Returns a hash code for the instance.
     *
     * @return A 32-bit signed integer hash code.
     */
    @Override
    public int hashCode() {
        int result = 0;
        // The hash covers the whole array content, not only the slice given by offset and length.
        result = 31 * result + (data != null ? Arrays.hashCode(data) : 0);
        result = 31 * result + offset;
        result = 31 * result + length;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    @Override
    public Object Clone() {
        return this.duplicate();
    }
}
