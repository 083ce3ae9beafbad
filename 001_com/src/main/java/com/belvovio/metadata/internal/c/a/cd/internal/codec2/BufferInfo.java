package com.belvovio.metadata.internal.c.a.cd.internal.codec2;

import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.conversion2.CloneableValue;

/**
 * Plain value holder describing a buffer's bytes, size, name and flags.
 */
public class BufferInfo extends CloneableValue
{

    //region Fields
    /**
     * Buffer Data.
     */
    public byte[] data;
    /**
     * Buffer Width.
     */
    public int width;
    /**
     * Buffer Height.
     */
    public int height;
    /**
     * Buffer name.
     */
    public String name;
    /**
     * Buffer flags.
     */
    public int flags;
    // endregion

    //region Instance Methods

    /**
     * Copies the fields of this BufferInfo to the target.
     *
     * @param targetObject The BufferInfo to copy into.
     */
    public void copyTo(BufferInfo targetObject)
    {
        // The data array is shared, not duplicated, so the copy and the original see the same
        // bytes.
        targetObject.data = this.data;
        targetObject.width = this.width;
        targetObject.height = this.height;
        targetObject.name = this.name;
        targetObject.flags = this.flags;
    }

    /**
     * Creates a copy of this BufferInfo.
     *
     * @return The copy of this BufferInfo.
     */
    public BufferInfo copy()
    {
        BufferInfo clone = new BufferInfo();
        this.copyTo(clone);
        return clone;
    }
    // endregion

    //region object Overrides

    @Override
    public int hashCode()
    {
        // The inherited hash is used while equals compares fields, so equal instances may hash
        // differently.
        return super.hashCode();
    }

    private boolean equalsFields(BufferInfo obj)
    {
        return ObjectEquality.areEqual(obj.data, data) &&
                obj.width == width &&
                obj.height == height &&
                ObjectEquality.areEqual(obj.name, name) &&
                obj.flags == flags;

    }

    @Override
    public boolean equals(Object obj)
    {
        // With assertions enabled a null argument fails here instead of returning false.
        assert obj != null;

        if (ObjectEquality.referenceEquals(null, obj))
        {
            return false;
        }

        if (ObjectEquality.referenceEquals(this, obj))
        {
            return true;
        }

        if (!(obj instanceof BufferInfo))
        {
            return false;
        }

        return equalsFields((BufferInfo)obj);
    }

    @Override
    public Object Clone()
    {
        return this.copy();
    }

    @Override
    public void CloneTo(Object targetObject)
    {
        this.copyTo((BufferInfo)targetObject);
    }
    // endregion
}
