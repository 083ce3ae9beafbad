/*
 * Named group of dependency entries backed by a list. read clears the entries and, if the section
 * index reads successfully, hands the folder to the context to fill. createItem supplies FileItem
 * instances for new entries. write emits the folder header, its section index and then each
 * non-empty entry. The Object-typed list methods cast and forward to the typed ones, so passing
 * any other type raises ClassCastException.
 */
package com.belvovio.metadata.internal.hierarchy;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.common.runtime.internal.manifest.DependenciesData;
import com.belvovio.metadata.internal.core.common.runtime.internal.manifest.DependencyData;
import com.belvovio.metadata.internal.core.common.runtime.internal.manifest.ManifestContext;
import com.belvovio.metadata.internal.core.common.runtime.internal.manifest.ManifestSink;
import com.belvovio.metadata.internal.core.common.runtime.internal.attributes.SectionIndexAttribute;
import com.belvovio.metadata.internal.core.common.runtime.system.collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.core.common.runtime.system.collections.Generic.List;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

import java.util.Iterator;

class Folder implements DependenciesData {
    private final List<DependencyData> items = new List<DependencyData>();
    private String name;

    @Override
    public final boolean isEmpty() {
        // A folder without a name counts as empty even when it holds entries, and
        // FolderCollection.write then skips it entirely.
        return StringHelper.isNullOrEmpty(getName()) || size() <= 0;
    }

    @Override
    public final int size() {
        return items.size();
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final void setName(String value) {
        name = value;
    }

    @Override
    public final boolean isReadOnly() {
        // Always false: every mutator below changes the backing list.
        return false;
    }

    public final DependencyData getItem(int index) {
        return items.get_Item(index);
    }

    public final void setItem(int index, DependencyData value) {
        items.set_Item(index, value);
    }

    @Override
    public final void read(ManifestContext ctx) {
        // Entries are cleared before the index check, so a failed read leaves the folder empty
        // rather than holding earlier entries.
        items.clear();
        if (!ctx.readSectionIndex((SectionIndexAttribute) TypeConverter.cast(this, SectionIndexAttribute.class))) {
            return;
        }

        ctx.readDependencies(this);
    }

    @Override
    public final DependencyData createItem() {
        return new FileItem();
    }

    @Override
    public final void write(ManifestSink sink) {
        sink.writeDependencies(this);
        sink.writeSectionIndex((SectionIndexAttribute) TypeConverter.cast(this, SectionIndexAttribute.class));
        Iterator<DependencyData> iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                DependencyData item = iterator.next();
                // Entries that report empty, such as a FileItem with no name, never reach the
                // sink.
                if (item.isEmpty()) {
                    continue;
                }

                item.write(sink);
            }
        } finally {
            // Disposal sits in finally, so the iterator is released even if an entry's write
            // throws.
            if (TypeConverter.isIteratorOf(iterator,Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }

    @Override
    public final IGenericEnumerator<DependencyData> iterator() {
        return items.iterator();
    }

    public final void append(DependencyData item) {
        items.addItem(item);
    }

    @Override
    public final void clear() {
        items.clear();
    }

    public final boolean contains(DependencyData item) {
        return items.containsItem(item);
    }

    public final void copyInto(DependencyData[] array, int arrayIndex) {
        items.copyToTArray(array, arrayIndex);
    }

    public final boolean discard(DependencyData item) {
        return items.removeItem(item);
    }

    public final int indexOf(DependencyData item) {
        return items.indexOf(item);
    }

    public final void insertAt(int index, DependencyData item) {
        items.insertItem(index, item);
    }

    @Override
    public final void removeAt(int index) {
        items.removeAt(index);
    }

    @Override
    public void set_Item(int index, Object value) {
        setItem(index, (DependencyData) value);
    }

    @Override
    public Object get_Item(int index) {
        return getItem(index);
    }

    @Override
    public void insertItem(int index, Object item) {
        insertAt(index, (DependencyData) item);
    }

    @Override
    public int indexOfItem(Object item) {
        return indexOf((DependencyData) item);
    }

    @Override
    public boolean removeItem(Object item) {
        return discard((DependencyData) item);
    }

    @Override
    public void copyToTArray(Object[] array, int arrayIndex) {
        // The array's runtime type must be DependencyData[] or a subtype array; a plain Object[]
        // makes this cast throw ClassCastException.
        copyInto((DependencyData[]) array, arrayIndex);
    }

    @Override
    public boolean containsItem(Object item) {
        return contains((DependencyData) item);
    }

    @Override
    public void addItem(Object item) {
        append((DependencyData) item);
    }
}
