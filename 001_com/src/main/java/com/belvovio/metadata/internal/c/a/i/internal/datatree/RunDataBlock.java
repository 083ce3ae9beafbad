/*
 * Data node carrying one value of type T and an int length. Its constructor registers both as
 * serialized members, so the factory can read and write them through getter and setter callbacks.
 * Each member has a word name at position 0 and a numeric key at position 1 of its names array.
 */
package com.belvovio.metadata.internal.c.a.i.internal.datatree;

import com.belvovio.metadata.internal.ported.engine.core.internal.functions.Functions;
import com.belvovio.metadata.internal.ported.engine.core.internal.lang.Visitor;
import com.belvovio.metadata.internal.ported.engine.core.internal.conversion.ColorMath;

/**
 * Run data block class.
 */
public class RunDataBlock<T> extends DataNode {
    private T runData;

    public final T getValue() {
        return runData;
    }

    public final void setValue(T value) {
        runData = value;
    }

    private int length;

    public final int getLength() {
        return length;
    }

    public final void setLength(int value) {
        length = value;
    }

    public RunDataBlock() {
        // The order of the names matters: the factory reads position getIndex(), so scheme 0
        // writes "RunData" and "Length" and scheme 1 writes "0" and "1".
        members.addItem(new SerializedMember(
                new Functions.Getter<Object>() {
                    @Override
                    public Object get() {
                        return getValue();
                    }
                }, new Visitor<Object>() {
            @Override
            public void accept(Object p) {
                // Unchecked cast: nothing verifies that the value really is a T.
                setValue((T) p);
            }
        }, ColorMath.typeOf(Object.class), "RunData", "0"));
        members.addItem(new SerializedMember(
                new Functions.Getter<Object>() {
                    @Override
                    public Object get() {
                        return Integer.valueOf(getLength());
                    }
                }, new Visitor<Object>() {
            @Override
            public void accept(Object p) {
                // Converted rather than cast, because the factory passes scalars through
                // unchanged, so the setter may receive an Integer or another Number.
                setLength(((int) ColorMath.convert(p, int.class)));
            }
        }, ColorMath.typeOf(int.class), "Length", "1"));
    }
}
