/*
 * Value holder for four encoder fields, with copying and value equality. copy and Clone return new
 * instances, while copyTo and CloneTo overwrite an existing one. equals compares all four fields,
 * so states with the same values are equal and share a hash code.
 */
package com.belvovio.metadata.internal.c.a.i.internal.compression;

import com.belvovio.metadata.internal.lookup.BaseObject;

public class EncoderState extends BaseObject {
    protected byte first;
    protected byte second;
    protected int index;
    protected int count;

    public void copyTo(EncoderState instance){
        instance.first = this.first;
        instance.second = this.second;
        instance.index = this.index;
        instance.count = this.count;
    }

    public EncoderState copy(){
        EncoderState result = new EncoderState();
        copyTo(result);
        return result;
    }

    private boolean sameAs(EncoderState instance){
        return instance.first == this.first && instance.second == this.second &&
                instance.index == this.index && instance.count == this.count;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this){
            return true;
        }

        if (!(obj instanceof EncoderState)){
            return false;
        }

        return sameAs((EncoderState)obj);
    }

    @Override
    public int hashCode() {
        // XOR binds tighter than OR, so this is (count ^ first) | (index ^ second).
        return count ^ first | index ^ second;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(final Object instance) {
        // An argument that is not an EncoderState makes the cast throw ClassCastException.
        copyTo((EncoderState)instance);
    }
}
