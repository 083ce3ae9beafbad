/*
 * Holds an ordered list of section groups, each a SectionsData such as ElementList, and offers
 * both a grouped and a flattened view of them. readFrom empties the groups and passes this object
 * to a ManifestContext, and createSections makes fresh ElementList groups without adding them.
 * writeTo writes nothing for the collection itself; it only asks each non-empty group to write
 * itself, so group order here is output order. The Object-typed interface members cast to
 * SectionsData and forward to the typed group methods.
 */
package com.belvovio.metadata.internal.hierarchy;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.manifest.SectionData;
import com.belvovio.metadata.internal.c.a.cd.internal.manifest.SectionsData;
import com.belvovio.metadata.internal.c.a.cd.internal.manifest.SectionsHolder;
import com.belvovio.metadata.internal.c.a.cd.internal.manifest.ManifestContext;
import com.belvovio.metadata.internal.c.a.cd.internal.manifest.ManifestSink;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public class ListCollection implements SectionsHolder {
    private final List<SectionsData> groups = new List<>();

    ListCollection() {
    }

    @Override
    public final boolean isEmpty() {
        return size() <= 0;
    }

    // Flattens the sections of all groups into one array.
    @Override
    public final SectionData[] getAllSections() {
        List<SectionData> list = new List<>();
        Iterator<SectionsData> iterator = this.groups.iterator();

        try {
            while (iterator.hasNext()) {
                SectionsData group = iterator.next();
                // Each group's sections are appended in iteration order. Two groups holding 2 and
                // 3 sections yield a 5-element array, with the first group's sections at indices 0
                // and 1.
                list.addRange(group);
            }
        } finally {
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The zero-length array argument supplies the element type of the returned array.
        return list.toArray(new SectionData[0]);
    }

    @Override
    public final int size() {
        return groups.size();
    }

    @Override
    public final boolean isReadOnly() {
        return false;
    }

    public final SectionsData groupAt(int index) {
        return groups.get_Item(index);
    }

    public final void setGroupAt(int index, SectionsData group) {
        groups.set_Item(index, group);
    }

    @Override
    public final void readFrom(ManifestContext manifestContext) {
        // Clearing first makes a read replace the groups rather than adding to existing ones.
        groups.clear();
        manifestContext.read(this);
    }

    @Override
    public final SectionsData createSections() {
        // The returned ElementList is not added to this collection; a caller has to add it with
        // addGroup for it to be kept or written.
        return new ElementList();
    }

    @Override
    public final void writeTo(ManifestSink manifestSink) {
        Iterator<SectionsData> iterator = groups.iterator();

        try {
            while (iterator.hasNext()) {
                SectionsData current = iterator.next();
                // An empty group is skipped completely, so it does not even get the write(this)
                // call that ElementList.writeTo would make for it.
                if (!current.isEmpty()) {
                    current.writeTo(manifestSink);
                }
            }
        } finally {
            // Runs whether the loop ends normally or a group's writeTo throws, so a Disposable
            // iterator is always released.
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public final IGenericEnumerator<SectionsData> iterator() {
        return groups.iterator();
    }

    @Override
    public void set_Item(int index, Object item) {
        // The cast throws ClassCastException for any item that is not a SectionsData.
        setGroupAt(index, (SectionsData) item);
    }

    @Override
    public Object get_Item(int index) {
        return this.groupAt(index);
    }

    @Override
    public void insertItem(int index, Object item) {
        insertGroup(index, (SectionsData) item);
    }

    @Override
    public int indexOfItem(Object item) {
        return indexOfGroup((SectionsData) item);
    }

    @Override
    public boolean removeItem(Object item) {
        return removeGroup((SectionsData) item);
    }

    @Override
    public void copyToTArray(Object[] array, int arrayIndex) {
        copyGroupsTo((SectionsData[]) array, arrayIndex);
    }

    @Override
    public boolean containsItem(Object item) {
        return containsGroup((SectionsData) item);
    }

    @Override
    public void addItem(Object item) {
        addGroup((SectionsData) item);
    }

    public final void addGroup(SectionsData group) {
        this.groups.addItem(group);
    }

    @Override
    public final void clear() {
        this.groups.clear();
    }

    public final boolean containsGroup(SectionsData group) {
        return this.groups.containsItem(group);
    }

    public final void copyGroupsTo(SectionsData[] groups, int arrayIndex) {
        // The parameter named groups hides the field, so this.groups is needed to reach the stored
        // list.
        this.groups.copyToTArray(groups, arrayIndex);
    }

    public final boolean removeGroup(SectionsData group) {
        return this.groups.removeItem(group);
    }

    public final int indexOfGroup(SectionsData group) {
        return this.groups.indexOf(group);
    }

    public final void insertGroup(int index, SectionsData group) {
        this.groups.insertItem(index, group);
    }

    @Override
    public final void removeAt(int index) {
        this.groups.removeAt(index);
    }
}
