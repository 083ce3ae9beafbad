package com.belvovio.metadata.internal.c.a.cd.internal.u3d;

import com.belvovio.metadata.internal.libs.graphics.threed.internal.arrays.StringExtensions;
import com.belvovio.metadata.internal.conversion2.CloneableValue;

/**
 * Defines a package of two long variables.
 */
public class LongPair extends CloneableValue implements Cloneable {
    /**
     * Size = 8 byte.
     */
    public long first;
    /**
     * Size = 8 byte.
     */
    public long second;

    /**
     * Initializes a new instance of the {@link LongPair} class.
     */
    public LongPair() {
    }

    /**
     * Initializes a new instance of the {@link LongPair} class.
     *
     * @param first  Value of the {@link #first} property.
     * @param second Value of the {@link #second} property.
     */
    public LongPair(long first, long second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Gets a component value of the vector.
     *
     * @param indx The component index.
     * @return Value of the component.
     */
    public final long getComponent(int indx) {
        // Index 0 returns first and 1 returns second; any other index returns 0 with no error.
        return getComponentValue(indx);
    }

    /**
     * Sets a component value of the vector.
     *
     * @param index The component index.
     * @param value Value of the component.
     */
    public final void setComponent(int index, long value) {
        // Any index other than 0 or 1 is silently ignored.
        setComponentValue(index, value);
    }

    public final long getComponentValue(int index) {
        long result = 0;
        switch (index) {
            case 0:
                result = this.first;
                break;
            case 1:
                result = this.second;
                break;
        }
        return result;
    }

    public final void setComponentValue(int index, long value) {
        switch (index) {
            case 0:
                this.first = value;
                break;
            case 1:
                this.second = value;
                break;
        }
    }

    @Override
    public String toString() {
        // Formats as "first; second", for example "3; 7".
        return StringExtensions.format("{0}; {1}", new Object[]{this.first, this.second});
    }

    public void copyTo(LongPair target) {
        target.first = this.first;
        target.second = this.second;
    }

    /**
     * Creates new instance of this class.
     *
     * @return New instance of this class.
     */
    public LongPair copy() {
        LongPair result = new LongPair();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * Compares both fields; hashCode is computed from the same fields.
     */
    private boolean equalsFields(LongPair other) {
        return
                other.first == this.first
                        && other.second == this.second;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LongPair)) {
            return false;
        }
        // The cast cannot produce null because of the instanceof check above.
        return equalsFields(((LongPair) ((obj instanceof LongPair) ? obj : null)));
    }

    @Override
    public int hashCode() {
        return 31 * (int) (this.first ^ (this.first >>> 32)) + (int) (this.second ^ (this.second >>> 32));
    }

    /**
     * Checks two instances of the type for equality.
     *
     * @param left  The first instance.
     * @param right The second instance.
     * @return <c>true</c> if instances are equals; otherwise, <c>false</c>.
     */

    public static boolean areEqual(LongPair left, LongPair right) {
        // Throws NullPointerException when left is null.
        return left.equals(right);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object obj) {
        this.copyTo((LongPair) obj);
    }

}
