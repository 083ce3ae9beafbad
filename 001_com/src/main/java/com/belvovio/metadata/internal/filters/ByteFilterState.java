/*
 * Keeps four fixed excluded byte values and a buffer, and appends that buffer to a target only
 * when the target holds a byte that matches none of them.
 */
package com.belvovio.metadata.internal.filters;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.NullableDouble;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.vendor.engine.drawing.system.collections.Generic.List;

import java.util.Iterator;

class ByteFilterState {
    private final List<Byte> values;
    private NullableDouble<Byte> buffer = new NullableDouble<>();

    final NullableDouble<Byte> getBuffer() {
        return buffer;
    }

    // Hands the buffer to the target only when the target holds a value that is not in the list.
    final void writeUnlessExcluded(NullableDouble<Byte> target) {
        boolean anyValue = true;
        Iterator iterator = values.iterator();
        try {
            while (iterator.hasNext()) {
                byte value = TypeConverter.requireValue(iterator.next(), byte.class).byteValue();
                // A target with no value is ruled out on the first entry. With 0, 5, 27, 59, a
                // target holding 5 stops at the second entry and gets nothing; one holding 6
                // passes all four and receives the buffer.
                if (!target.hasValue() || (value & 255) == (target.getValue(byte.class).byteValue() & 255)) {
                    anyValue = false;
                    break;
                }
            }
        } finally {
            // Runs even if a conversion throws mid-loop, so a disposable iterator is released on
            // every path.
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (!anyValue) {
            return;
        }
        target.append(buffer);
    }

    public ByteFilterState() {
        values = new List<>();
        values.addItem((byte) 0);
        values.addItem((byte) 5);
        values.addItem((byte) 27);
        values.addItem((byte) 59);
    }
}
