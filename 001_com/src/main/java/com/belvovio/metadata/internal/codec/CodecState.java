/*
 * Holds a width, a height and a channel count as a mutable value: copy, clone and Clone all build
 * a fresh instance and fill it through copyTo, CloneTo fills an existing one, and equals compares
 * the three fields one by one.
 */
package com.belvovio.metadata.internal.codec;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueType;
import com.belvovio.metadata.internal.thirdparty.engine.pd.internal.ms.System.ObjectUtils;

/**
 * Represents the state of codec.
 */
class CodecState extends ValueType
{
    /** 
     The width.
     
    */
    public int width;

    /** 
     The height.
     
    */
    public int height;

    /** 
     The channels.
     
    */
    public byte channels;

    /** 
     Initializes a new instance of the CodecState class.
     
    */
    public CodecState()
    {
    }

    /** 
     Copies the fields to other instance.
     
     @param other The other.
    */
    public void copyTo(CodecState other)
    {
        // Overwrites all three fields of the target, which must be non-null; the source instance
        // is left unchanged.
        other.width = this.width;
        other.height = this.height;
        other.channels = this.channels;
    }

    /** 
     Creates an independent copy.
     
     @return the copy.
    */
    public CodecState copy()
    {
        // The new instance starts with zero fields, which copyTo then replaces, so the result
        // equals this one but later changes to either do not reach the other.
        CodecState result = new CodecState();
        copyTo(result);
        return result;
    }

    /** 
     Creates an independent copy.
     
     @return the copy.
    */
    @Override
    public final Object clone()
    {
        return copy();
    }

    /** 
     Determines whether the specified codec state is equal to this instance.
     
     @param other The codec state to compare to.
     @return true if the specified codec state is equal to this instance; otherwise, false.
    */
    private boolean matches(CodecState other)
    {
        // Channels are compared as signed bytes, which gives the same result as comparing their
        // unsigned values.
        return other.width == this.width && other.height == this.height && other.channels == this.channels;
    }

    /** 
     Determines whether the specified object is equal to this instance.
     
     @param obj The object to compare to.
     @return true if the specified object is equal to this instance; otherwise, false.
    */
    @Override
    public boolean equals(Object obj)
    {
        // When assertions are enabled a null argument fails here with AssertionError; otherwise
        // the null check below returns false.
        assert obj != null;

        if (ObjectUtils.referenceEquals(null, obj))
        {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj))
        {
            return true;
        }

        if (!(obj instanceof CodecState))
        {
            return false;
        }

        return this.matches((CodecState) obj);
    }

    /**
     * Calls equals on the first argument, so a must be non-null while b may be null or any other
     * object.
     */
    public static boolean areEqual(CodecState a, CodecState b)
    {
        return a.equals(b);
    }

    /** 
     Returns a hash code for this instance.
     
     @return A hash code for this instance, suitable for use in hashing algorithms and data structures like a hash table.
    */
    @Override
    public int hashCode()
    {
        return super.hashCode();
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object o) {
        // An argument that is not a CodecState fails the cast with ClassCastException before any
        // field is written.
        copyTo((CodecState) o);
    }
}
