/*
 * Keeps an ordered list of color transform operations and applies them one after another to an
 * RgbFloat in applyAll, so each operation sees the output of the one before it. Every edit that
 * changes the list bumps version, and once changeNotifier has created its value it also calls the
 * change listener; comparing getVersion results reveals edits. Copies either share the operation
 * instances or rebuild each operation from its type and amount.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.RawEnumerator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.internal.cg.LazyValue;
import com.belvovio.metadata.internal.tablestyles.internal.cg.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray;
import java.util.Iterator;

public final class EffectList implements EffectCollection {
    private final ItemList<TransformOperation> operations = new ItemList<TransformOperation>();
    final LazyValue<ChangeListener> changeNotifier = new LazyValue<ChangeListener>() {{
        changeListener = new ChangeListener() {
            public void onChanged() {
                for (ChangeListener listener : listeners) {
                    if (listener != null) {
                        listener.onChanged();
                    }
                }
            }
        };
    }};

    private ChangeListener changeListener;

    private long version;

    EffectList() {
    }

    @Override
    public final int size() {
        return operations.size();
    }

    @Override
    public final TransformOperation getItem(int index) {
        return operations.get_Item(index);
    }

    @Override
    public final TransformOperation add(int operationType, float amount) {
        // ColorTransformOperation clamps the amount to the type's range, so getAmount on the
        // returned operation can differ from the argument.
        ColorTransformOperation op = new ColorTransformOperation(operationType, amount);
        operations.addItem(op);
        notifyChanged();
        return op;
    }

    @Override
    public final TransformOperation addDefault(int operationType) {
        // Uses amount 0, which every range row contains, so it stays 0; for example, type 5 then
        // sets alpha to 0 when applied.
        return add(operationType, 0);
    }

    @Override
    public final TransformOperation insert(int index, int operationType, float amount) {
        ColorTransformOperation op = new ColorTransformOperation(operationType, amount);
        operations.insertItem(index, op);
        notifyChanged();
        return op;
    }

    @Override
    public final void removeAt(int index) {
        operations.removeAt(index);
        notifyChanged();
    }

    @Override
    public final void clear() {
        // Clearing an empty list returns early, so there is no version bump or notification.
        if (operations.size() == 0) {
            return;
        }
        operations.clear();
        notifyChanged();
    }

    final void applyAll(RgbFloat rgb) {
        // Each item is cast to ColorTransformOperation; add and insert only ever store that type.
        for (int i = 0; i < operations.size(); i++) {
            ((ColorTransformOperation) operations.get_Item(i)).applyTo(rgb);
        }
    }

    @Override
    public final Enumerator<TransformOperation> getEnumerator() {
        return operations.getEnumerator();
    }

    @Override
    public final void copyToArray(SystemArray array, int arrayIndex) {
        operations.copyToArray(array, arrayIndex);
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }

    public final EffectCollection deepCopy() {
        EffectList copy = new EffectList();
        copy.copyFrom(this, true);
        return copy;
    }

    final void copyFrom(EffectList src, boolean deepCopy) {
        // When both lists are empty nothing changes, so the version stays the same.
        if (operations.size() == 0 && src.operations.size() == 0) {
            return;
        }
        this.operations.clear();

        if (deepCopy) {
            Iterator<TransformOperation> iterator = src.operations.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    TransformOperation o = iterator.next();
                    ColorTransformOperation op = (ColorTransformOperation) o;
                    // Rebuilding from type and amount clamps again, which leaves an already
                    // clamped amount unchanged.
                    ColorTransformOperation clone = new ColorTransformOperation(op.getOperationType(), op.getAmount());
                    this.operations.addItem(clone);
                }
            } finally {
                // Disposes the enumerator in a finally block, so it is released even if a cast
                // fails partway through the copy.
                if (TypeConverter.isIterator(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } else {
            // Shallow path: both lists now hold the same operation objects.
            this.operations.appendCollection(src.operations);
        }

        notifyChanged();
    }

    private void notifyChanged() {
        // The version rises on every change, even when no listener is attached.
        version++;

        // The direct listener is called only once changeNotifier has created its value.
        if (this.changeListener != null && changeNotifier.isValueCreated()) {
            this.changeListener.onChanged();
        }
    }

    final long getVersion() {
        return version;
    }

    @Override
    public Object cloneObject() {
        return deepCopy();
    }

    @Override
    public RawEnumerator getRawEnumerator() {
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getEnumerator();
    }
}
