/*
 * Record of a byte array with an offset, a length and a name, which can be copied both through
 * copy and clone and through CloneableBase's Clone and CloneTo. Copies are shallow: copyTo hands
 * the target the same data array, so changing its bytes through one record shows through the
 * other.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;

import java.util.Arrays;

public class ProfileRecord extends CloneableBase {

    public byte[] data;
    public int offset;
    public int length;
    public String name;

    public void copyTo(ProfileRecord target) {
        // Copies the array reference, not its contents.
        target.data = data;
        target.offset = offset;
        target.length = length;
        target.name = name;
    }

    public ProfileRecord copy() {
        ProfileRecord result = new ProfileRecord();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean matchesFields(ProfileRecord other) {
        return ObjectUtils.objectEquals(other.data, data)
                && other.offset == offset
                && other.length == length
                && ObjectUtils.objectEquals(other.name, name);
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled, a null argument fails here with AssertionError; otherwise the
        // check below returns false.
        assert obj != null;
        if ( ObjectUtils.referenceEquals( null, obj ) ) {
            return false;
        }
        if ( ObjectUtils.referenceEquals( this, obj ) ) {
            return true;
        }
        if ( !( obj instanceof ProfileRecord ) ) {
            return false;
        }
        return matchesFields((ProfileRecord) obj);
    }

    public static boolean areEqual(ProfileRecord left, ProfileRecord right) {
        return left.equals(right);
    }

    @Override
    public int hashCode() {
        // Hashes the array by its contents and folds in each field with the multiplier 31. With
        // data and name null, offset 1 and length 2, the steps give 0, 1, 33 and finally 1023.
        int hash = null != data ? Arrays.hashCode(data) : 0;
        hash = 31 * hash + offset;
        hash = 31 * hash + length;
        hash = 31 * hash + (null != name ? name.hashCode() : 0);
        return hash;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object o) {
        // Throws ClassCastException when o is not a ProfileRecord.
        copyTo((ProfileRecord) o);
    }
}
