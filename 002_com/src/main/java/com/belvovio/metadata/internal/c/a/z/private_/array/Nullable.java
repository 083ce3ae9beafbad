/*
 * Holds an optional value with a presence flag: the no-argument constructor makes an empty holder
 * and the one-argument constructor a filled one. getValue throws when the holder is empty, while
 * equals, hashCode and toString give an empty holder neutral results. copy, clone and Clone all
 * build a new holder through copyTo.
 */
package com.belvovio.metadata.internal.c.a.z.private_.array;

import com.belvovio.metadata.internal.core.common.system.exceptions.EnumerationChangedException;
import com.belvovio.metadata.internal.core.common.system.private_.runtime.Disposable;

public class Nullable<T> extends Disposable {
    private T value;
    private boolean hasValue;

    public final T getValue() {
        if (!this.hasValue) {
            throw new EnumerationChangedException("Nullable object must have a value.");
        }
        return this.value;
    }

    public final boolean isPresent() {
        return this.hasValue;
    }

    public Nullable() {
    }

    public Nullable(T value) {
        // A filled holder must never contain null, because equals and hashCode dereference value
        // whenever hasValue is true.
        if (value == null) {
            throw new EnumerationChangedException("Nullable object must have a value.");
        }
        this.value = value;
        this.hasValue = true;
    }

    @Override // java.lang.Object
    public boolean equals(Object object) {
        // Both null and an empty Nullable count as no value, so an empty holder equals either. A
        // filled holder equals a filled Nullable with an equal value, or the raw value itself; for
        // example, a holder of "a" equals "a".
        boolean objectIsNullable = object == null || ((object instanceof Nullable) && !((Nullable) object).isPresent());
        if (!this.hasValue) {
            return objectIsNullable;
        }
        if (objectIsNullable) {
            return false;
        }
        if (object instanceof Nullable) {
            return this.value.equals(((Nullable) object).value);
        }
        return this.value.equals(object);
    }

    @Override // java.lang.Object
    public int hashCode() {
        if (!this.hasValue) {
            return 0;
        }
        return this.value.hashCode();
    }

    @Override // java.lang.Object
    public String toString() {
        if (!this.hasValue) {
            return "";
        }
        return this.value.toString();
    }

    public void copyTo(Nullable<T> nullable2) {
        Nullable<T> nullable1 = nullable2 == null ? new Nullable<>() : nullable2;
        nullable1.hasValue = this.hasValue;
        // Only the reference is copied, so both holders share the same value object.
        nullable1.value = this.value;
    }

    public Nullable<T> copy() {
        Nullable<T> nullableCopy = new Nullable<>();
        copyTo(nullableCopy);
        return nullableCopy;
    }

    @Override // com.belvovio.metadata.internal.core.common.system.private_.runtime.Disposable, java.lang.Object
    public Object clone() {
        return copy();
    }

    @Override // com.belvovio.metadata.internal.core.common.system.private_.runtime.Disposable
    public Object Clone() {
        return copy();
    }
}
