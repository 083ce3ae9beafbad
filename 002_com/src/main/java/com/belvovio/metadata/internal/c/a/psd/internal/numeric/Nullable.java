/*
 * Wraps a value that may be absent, with a separate presence flag so that "no value" differs from
 * any stored value. Instances are built either empty or holding a non-null value. getValue throws
 * when empty, while getValueOrDefault falls back to a type default. equals, hashCode and toString
 * all treat every empty instance alike.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.numeric;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.runtime.CloneableValue;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.runtime.TypeUtils;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.system.ApiMirror;

@ApiMirror
public class Nullable<T> extends CloneableValue {

    private T value;
    /**
     * Only the one-argument constructor or copyTo sets this, so the no-argument constructor leaves
     * the instance empty.
     */
    private boolean hasValue;

    public final T getValue() {
        if (!this.hasValue) {
            throw new InvalidOperationException("Nullable object must have a value.");
        }
        return this.value;
    }

    public final boolean isPresent() {
        return this.hasValue;
    }

    public Nullable() {
    }

    public Nullable(T value) {
        if (value == null)
            throw new InvalidOperationException("Nullable object must have a value.");

        this.value = value;
        this.hasValue = true;
    }

    /**
     * T is erased at runtime, so the caller passes the class whose default TypeUtils returns when
     * empty.
     */
    public final T getValueOrDefault(Class<?> valueClass) {
        if (isPresent())
            return this.value;
        else
            return (T) TypeUtils.defaultValue(valueClass);
    }

    @Override
    public boolean equals(Object other) {
        // True for null or an empty Nullable, so new Nullable<>() equals null.
        boolean otherNullable = (other == null || other instanceof Nullable<?> && !((Nullable<?>) other).isPresent());
        if (!hasValue) {
            return otherNullable;
        }
        if (otherNullable) {
            return false;
        }
        if (other instanceof Nullable<?>) {
            return value.equals(((Nullable<?>) other).value);
        } else {
            // A bare object can match, so new Nullable<>(5) equals Integer 5.
            return this.value.equals(other);
        }
    }

    @Override
    public int hashCode() {
        if (!this.hasValue) {
            // Returns 0 for every empty instance, because equals treats all empty instances as
            // equal.
            return 0;
        }
        return this.value.hashCode();
    }

    @Override
    public String toString() {
        if (!this.hasValue) {
            return "";
        }
        return this.value.toString();
    }

    public void copyTo(Nullable<T> that) {
        that.hasValue = this.hasValue;
        // The reference is copied, so the copy and the source share one wrapped object.
        that.value = this.value;
    }

    public Nullable<T> copy() {
        Nullable<T> that = new Nullable<T>();
        copyTo(that);
        return that;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
