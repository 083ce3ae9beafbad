/*
 * Top-level list of dependency folders, which Document uses as its relations. read clears the list
 * and hands it to the context to fill, with createItem producing empty Folder instances. write
 * walks the folders and writes only the non-empty ones, and emits no header of its own. The
 * remaining members are list operations; the Object-typed ones cast to DependenciesData before
 * forwarding.
 */
package com.belvovio.metadata.internal.hierarchy;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.core.common.runtime.internal.manifest.DependenciesContainer;
import com.belvovio.metadata.internal.core.common.runtime.internal.manifest.DependenciesData;
import com.belvovio.metadata.internal.core.common.runtime.internal.manifest.ManifestContext;
import com.belvovio.metadata.internal.core.common.runtime.internal.manifest.ManifestSink;
import com.belvovio.metadata.internal.core.common.runtime.system.collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.core.common.runtime.system.collections.Generic.List;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

import java.util.Iterator;

class FolderCollection implements DependenciesContainer {
    private final List<DependenciesData> folders = new List<DependenciesData>();

    @Override
    public final boolean isEmpty() {
        // Counts folders, not their contents: a list holding one unnamed folder is non-empty here
        // yet writes nothing.
        return size() <= 0;
    }


    @Override
    public final int size() {
        return folders.size();
    }

    @Override
    public final boolean isReadOnly() {
        return false;
    }

    public final DependenciesData getFolder(int index) {
        return folders.get_Item(index);
    }

    public final void setFolder(int index, DependenciesData value) {
        folders.set_Item(index, value);
    }

    @Override
    public final void read(ManifestContext ctx) {
        // Clearing first means each read replaces the folders rather than appending to them.
        folders.clear();
        ctx.readDependencyContainer(this);
    }

    @Override
    public final DependenciesData createItem() {
        return new Folder();
    }

    @Override
    public final void write(ManifestSink sink) {
        // Nothing is written for the collection itself; each folder writes its own header.
        Iterator<DependenciesData> iterator = folders.iterator();
        try {
            while (iterator.hasNext()) {
                DependenciesData folder = iterator.next();
                // Folder.isEmpty is true when the name is missing or there are no entries, so such
                // folders leave no trace in the output.
                if (folder.isEmpty()) {
                    continue;
                }

                folder.write(sink);
            }
        } finally {
            // Disposal sits in finally, so the iterator is released even when a folder write
            // throws.
            if (TypeConverter.isIteratorOf(iterator,Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }

    @Override
    public final IGenericEnumerator<DependenciesData> iterator() {
        return folders.iterator();
    }

    public final void append(DependenciesData folder) {
        folders.addItem(folder);
    }

    @Override
    public final void clear() {
        folders.clear();
    }

    public final boolean contains(DependenciesData folder) {
        return folders.containsItem(folder);
    }

    public final void copyInto(DependenciesData[] array, int arrayIndex) {
        folders.copyToTArray(array, arrayIndex);
    }

    public final boolean discard(DependenciesData folder) {
        return folders.removeItem(folder);
    }

    public final int indexOf(DependenciesData folder) {
        return folders.indexOf(folder);
    }

    public final void insertAt(int index, DependenciesData folder) {
        folders.insertItem(index, folder);
    }

    @Override
    public final void removeAt(int index) {
        folders.removeAt(index);
    }

    @Override
    public void set_Item(int index, Object value) {
        setFolder(index, (DependenciesData) value);
    }

    @Override
    public Object get_Item(int index) {
        return getFolder(index);
    }

    @Override
    public void insertItem(int index, Object item) {
        insertAt(index, (DependenciesData) item);
    }

    @Override
    public int indexOfItem(Object item) {
        return indexOf((DependenciesData) item);
    }

    @Override
    public boolean removeItem(Object item) {
        return discard((DependenciesData) item);
    }

    @Override
    public void copyToTArray(Object[] array, int arrayIndex) {
        // The array's runtime type must be DependenciesData[] or a subtype array, or this cast
        // throws ClassCastException.
        copyInto((DependenciesData[]) array, arrayIndex);
    }

    @Override
    public boolean containsItem(Object item) {
        return contains((DependenciesData) item);
    }

    @Override
    public void addItem(Object item) {
        append((DependenciesData) item);
    }
}
