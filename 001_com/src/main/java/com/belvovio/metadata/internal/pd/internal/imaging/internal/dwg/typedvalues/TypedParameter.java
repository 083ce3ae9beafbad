/*
 * Generic base that stores a parameter's current value and an optional default, and packs three
 * flags into one byte. Bit 0 records that a default was set and is read by hasValueSet; bit 1 is
 * the cached flag behind isCached and setCached; bit 2 is the mode behind getMode and setMode.
 * getValue chooses between value and default from bits 0 and 1. setValue sets bit 1, so the first
 * stored value replaces the default.
 */
package com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;

public abstract class TypedParameter<T> extends ParameterBase {
    private T value;
    private T defaultValue;

    public TypedParameter(int paramType) {
        super(paramType);
    }

    public TypedParameter(int paramType, int mode) {
        super(paramType, mode);
    }

    public TypedParameter() {
    }

    /**
     * Calls setMode in its own body, limited to mode 0 or 1, and records the default, which sets
     * bit 0.
     */
    public TypedParameter(int paramType, int mode, T defaultValue) {
        parameterType = paramType;
        setMode(mode);
        setDefaultValue(defaultValue);
    }

    // Falls back to the default value while no value has been cached.
    public final T getValue() {
        // For example, a parameter built with default 5 returns 5; after setValue(7) it returns 7.
        // A later setCached(false) brings 5 back without clearing the stored 7.
        return !isCached() && hasValueSet() ? this.defaultValue : this.value;
    }

    public final void setValue(T value) {
        setCached(true);
        this.value = value;
    }

    public final T getDefaultValue() {
        return this.defaultValue;
    }

    public final void setDefaultValue(T value) {
        this.flags = setBit(this.flags, 0);
        this.defaultValue = value;
    }

    @Override
    public boolean hasValueSet() {
        return testBit(this.flags, 0);
    }

    private static final int flagValueSet = 0;
    private static final int flagActive = 1;
    private static final int flagCached = 2;
    private byte flags = 0;

    @Override
    public int getMode() {
        return toInt(testBit(this.flags, flagCached));
    }

    @Override
    public void setMode(int value) {
        // Only 0 and 1 are accepted; intToBoolean throws NotImplementedException for any other
        // mode, such as 2.
        this.flags = intToBoolean(value)
                ? setBit(this.flags, flagCached)
                : clearBit(this.flags, flagCached);
    }

    @Override
    public boolean isCached() {
        return testBit(this.flags, flagActive);
    }

    @Override
    public void setCached(boolean value) {
        this.flags = value
                ? setBit(this.flags, flagActive)
                : clearBit(this.flags, flagActive);
    }

    @Override
    public boolean isNone() {
        // Mode 0 counts as none, so a parameter stays none until setMode(1).
        return getMode() == 0;
    }

    @Override
    public void setValueObject(Object value) {
        // Unchecked cast: because generics are erased, a value of the wrong type is stored here
        // without error and fails only where it is used as T.
        this.setValue((T) value);
    }

    private static byte setBit(byte flags, int bitIndex) {
        // Masking with 0xff keeps a negative byte from spreading its sign bit. For example,
        // setting bit 2 on 0b011 gives 0b111.
        return (byte) (flags & 0xff | 1 << bitIndex);
    }

    private static byte clearBit(byte flags, int bitIndex) {
        return (byte) (flags & 0xff & ~(1 << bitIndex));
    }

    private static boolean testBit(byte flags, int bitIndex) {
        return (flags & 0xff & 1 << bitIndex) != 0;
    }

    private static int toInt(boolean value) {
        return value ? 1 : 0;
    }

    private static boolean intToBoolean(int value){
        switch (value){
            case 0:
                return false;
            case 1:
                return true;
            default:
                throw new NotImplementedException();
        }
    }

    /**
     * Stores the value without touching the flags, so constructors can seed a zero that does not
     * count as cached.
     */
    protected final void setRawValue(T value) {
        this.value = value;
    }
}
