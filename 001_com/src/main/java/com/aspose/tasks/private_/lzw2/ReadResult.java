/*
 * Mutable value holder for a bit read: a status code, a message, the read value and a count.
 * Copies go through copyInto, and both clone variants return copy(). Equality compares all four
 * fields, with the message compared through ObjectUtils.areEqual.
 */
package com.aspose.tasks.private_.lzw2;

import com.aspose.tasks.private_.values.ValueBase;
import com.aspose.tasks.private_.convert.ObjectUtils;

public class ReadResult extends ValueBase {
    public int code;
    public String message;
    public int value;
    public int count;

    /**
     * Overwrites all four fields of the destination with this object's values.
     */
    public void copyInto(ReadResult destination) {
        if (destination == null) {
            destination = new ReadResult();
        }
        destination.code = this.code;
        destination.message = this.message;
        destination.value = this.value;
        destination.count = this.count;
    }

    public ReadResult copy() {
        ReadResult destination = new ReadResult();
        this.copyInto(destination);
        return destination;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean sameAs(ReadResult other) {
        return other.code == this.code && ObjectUtils.areEqual(other.message, this.message) && other.value == this.value && other.count == this.count;
    }

    @Override
    public boolean equals(Object object) {
        // A null argument is rejected and the same reference is accepted before the type check and
        // the field-by-field comparison run.
        if (ObjectUtils.referenceEquals(null, object)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, object)) {
            return true;
        }
        if (!(object instanceof ReadResult)) {
            return false;
        }
        return this.sameAs((ReadResult)object);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
