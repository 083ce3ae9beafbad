/*
 * Root of the DWG parameter types: it holds a name and a numeric parameter type, and leaves value
 * storage, mode and cached state to subclasses. setParameter first sets the type and then fills
 * the value, either by reading from a DwgObject or from a plain object.
 */
package com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;

public abstract class ParameterBase {
    private String name;

    public abstract void setValueObject(Object valueObject);

    /**
     * Constructors set the mode through the abstract setMode, so the subclass's implementation
     * runs while the object is still being constructed.
     */
    public ParameterBase(int paramType) {
        parameterType = paramType;
        setMode(0);
    }

    public ParameterBase(int paramType, int mode) {
        parameterType = paramType;
        setMode(mode);
    }

    public ParameterBase(int paramType, Object defaultValueObject) {
        parameterType = paramType;
    }

    public ParameterBase() {
        setMode(0);
    }

    /**
     * ParameterFactory picks the subclass from this number; it can also be changed later through
     * setParameterType or either setParameter overload.
     */
    public int parameterType;

    public abstract int getMode();

    public abstract void setMode(int paramMode);

    public abstract boolean hasValueSet();

    public abstract boolean isNone();

    public abstract boolean isCached();

    public abstract void setCached(boolean isCached);

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final int getParameterType() {
        return parameterType;
    }

    /**
     * The type is set before readFrom, so an override already sees the new type while it reads.
     */
    public final void setParameter(int parameterType, DwgObject dwgObject) {
        this.parameterType = parameterType;
        readFrom(dwgObject);
    }

    public final void setParameter(int parameterType, Object value) {
        this.parameterType = parameterType;
        setValueObject(value);
    }

    public abstract void readFrom(DwgObject dwgObject);

    public final void setParameterType(int value) {
        this.parameterType = value;
    }

    public abstract Object getBoxedValue();
}
