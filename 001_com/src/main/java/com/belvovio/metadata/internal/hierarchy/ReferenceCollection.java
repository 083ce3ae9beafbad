/*
 * Ordered list of references, which Document requires before it loads any other child. read clears
 * the list and lets the context fill it, with createItem producing bare NamedReference objects.
 * write emits the collection header and then every entry in list order. getCodes collapses the
 * entries' codes into a distinct list, which Document exposes through its own getCodes.
 */
package com.belvovio.metadata.internal.hierarchy;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.core.common.runtime.internal.manifest.InterfaceData;
import com.belvovio.metadata.internal.core.common.runtime.internal.manifest.InterfacesData;
import com.belvovio.metadata.internal.core.common.runtime.internal.manifest.ManifestContext;
import com.belvovio.metadata.internal.core.common.runtime.internal.manifest.ManifestSink;
import com.belvovio.metadata.internal.core.common.runtime.system.collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.core.common.runtime.system.collections.Generic.List;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

import java.util.Iterator;

public class ReferenceCollection implements InterfacesData {
    private final List<InterfaceData> entries = new List<InterfaceData>();

    /**
     * Only code in this package can construct it; Document creates one per document.
     */
    ReferenceCollection() {
    }

    @Override
    public final boolean isEmpty() {
        // Empty means no entries at all; entries whose fields are blank still count toward the
        // size.
        return size() <= 0;
    }

    @Override
    public final String[] getCodes() {
        // Returns a new empty array rather than null when there are no entries.
        if (size() <= 0) {
            return new String[]{};
        }

        List<String> names = new List<String>();
        Iterator<InterfaceData> iterator = entries.iterator();
        try {
            while (iterator.hasNext()) {
                InterfaceData reference = iterator.next();
                // Keeps each code once, in order of first appearance: entries with codes A, B, A
                // give [A, B].
                if (!names.containsItem(reference.getCode())) {
                    names.addItem(reference.getCode());
                }
            }
        } finally {
            if (TypeConverter.isIteratorOf(iterator,Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }

        return names.toArray(new String[] {});
    }


    @Override
    public final int size() {
        return entries.size();
    }

    @Override
    public final boolean isReadOnly() {
        return false;
    }

    public final InterfaceData getEntry(int index) {
        return entries.get_Item(index);
    }

    public final void setEntry(int index, InterfaceData value) {
        entries.set_Item(index, value);
    }

    @Override
    public final void read(ManifestContext ctx) {
        // Clearing first makes each read replace the previous contents.
        entries.clear();
        ctx.readInterfaces(this);
    }

    @Override
    public final InterfaceData createItem() {
        return new NamedReference();
    }

    @Override
    public final void write(ManifestSink sink) {
        // Every entry is written, empty ones included; there is no isEmpty filter here as in
        // Folder.write.
        sink.writeInterfaces(this);
        Iterator<InterfaceData> iterator = entries.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().write(sink);
            }
        } finally {
            // The finally block disposes the iterator whether or not an entry's write throws.
            if (TypeConverter.isIteratorOf(iterator,Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }

    @Override
    public final IGenericEnumerator<InterfaceData> iterator() {
        return entries.iterator();
    }

    public final void append(InterfaceData entry) {
        entries.addItem(entry);
    }

    @Override
    public final void clear() {
        entries.clear();
    }

    public final boolean contains(InterfaceData entry) {
        return entries.containsItem(entry);
    }

    public final void copyInto(InterfaceData[] array, int arrayIndex) {
        entries.copyToTArray(array, arrayIndex);
    }

    public final boolean discard(InterfaceData entry) {
        return entries.removeItem(entry);
    }

    public final int indexOf(InterfaceData entry) {
        return entries.indexOf(entry);
    }

    public final void insertAt(int index, InterfaceData entry) {
        entries.insertItem(index, entry);
    }

    @Override
    public final void removeAt(int index) {
        entries.removeAt(index);
    }

    @Override
    public void set_Item(int index, Object value) {
        setEntry(index, (InterfaceData) value);
    }

    @Override
    public Object get_Item(int index) {
        return getEntry(index);
    }

    @Override
    public void insertItem(int index, Object item) {
        insertAt(index, (InterfaceData) item);
    }

    @Override
    public int indexOfItem(Object item) {
        return indexOf((InterfaceData) item);
    }

    @Override
    public boolean removeItem(Object item) {
        return discard((InterfaceData) item);
    }

    @Override
    public void copyToTArray(Object[] array, int arrayIndex) {
        // The array's runtime type must be InterfaceData[] or a subtype array, or this cast throws
        // ClassCastException.
        copyInto((InterfaceData[]) array, arrayIndex);
    }

    @Override
    public boolean containsItem(Object item) {
        return contains((InterfaceData) item);
    }

    @Override
    public void addItem(Object item) {
        append((InterfaceData) item);
    }
}
