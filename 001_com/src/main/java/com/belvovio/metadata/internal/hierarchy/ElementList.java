/*
 * Holds an ordered, changeable list of SectionData items and moves it through the manifest layer.
 * readFrom empties the list and then hands this object to a ManifestContext, whose own code
 * decides what gets added. createSection supplies fresh SectionElement instances without adding
 * them. writeTo passes the list to a ManifestSink and then has each non-empty item write itself.
 * The Object-typed interface members cast their argument and forward to the typed methods, which
 * delegate to the inner generic List.
 */
package com.belvovio.metadata.internal.hierarchy;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.manifest.SectionData;
import com.belvovio.metadata.internal.c.a.cd.internal.manifest.SectionsData;
import com.belvovio.metadata.internal.c.a.cd.internal.manifest.ManifestContext;
import com.belvovio.metadata.internal.c.a.cd.internal.manifest.ManifestSink;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public class ElementList implements SectionsData {
    /**
     * The only store for items; the size, lookup, insert, remove, copy and iteration methods below
     * all delegate to it.
     */
    private final List<SectionData> elements = new List<>();

    ElementList() {
    }

    @Override
    public final boolean isEmpty() {
        return size() <= 0;
    }

    @Override
    public final int size() {
        return elements.size();
    }

    @Override
    public final boolean isReadOnly() {
        return false;
    }

    public final SectionData elementAt(int index) {
        return elements.get_Item(index);
    }

    public final void setElementAt(int index, SectionData element) {
        elements.set_Item(index, element);
    }

    @Override
    public final void readFrom(ManifestContext manifestContext) {
        // Clearing first makes a read replace the contents instead of appending to items left by
        // an earlier read or added by a caller.
        elements.clear();
        manifestContext.read(this);
    }

    @Override
    public final SectionData createSection() {
        // The new SectionElement is detached: it is not put in this list, so it is neither kept
        // nor written unless someone adds it, for example with addElement.
        return new SectionElement();
    }

    @Override
    public final void writeTo(ManifestSink manifestSink) {
        // The sink receives the container before any of its items.
        manifestSink.write(this);
        Iterator iterator = this.elements.iterator();

        try {
            while (iterator.hasNext()) {
                SectionData current = (SectionData) iterator.next();
                // Empty elements are not written.
                if (!current.isEmpty()) {
                    current.writeTo(manifestSink);
                }
            }
        } finally {
            // Runs even when an item's writeTo throws, so a Disposable iterator is released either
            // way.
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public final IGenericEnumerator<SectionData> iterator() {
        return elements.iterator();
    }

    @Override
    public void set_Item(int index, Object item) {
        // The cast throws ClassCastException for anything that is not a SectionData, while null
        // passes through to the inner list unchanged.
        setElementAt(index, (SectionData) item);
    }

    @Override
    public Object get_Item(int index) {
        return this.elementAt(index);
    }

    @Override
    public void insertItem(int index, Object item) {
        insertElement(index, (SectionData) item);
    }

    @Override
    public int indexOfItem(Object item) {
        return indexOfElement((SectionData) item);
    }

    @Override
    public boolean removeItem(Object item) {
        return removeElement((SectionData) item);
    }

    @Override
    public void copyToTArray(Object[] array, int arrayIndex) {
        copyElementsTo((SectionData[]) array, arrayIndex);
    }

    @Override
    public boolean containsItem(Object item) {
        return containsElement((SectionData) item);
    }

    @Override
    public void addItem(Object item) {
        addElement((SectionData) item);
    }

    public final void addElement(SectionData element) {
        this.elements.addItem(element);
    }

    @Override
    public final void clear() {
        this.elements.clear();
    }

    public final boolean containsElement(SectionData element) {
        return this.elements.containsItem(element);
    }

    public final void copyElementsTo(SectionData[] elements, int arrayIndex) {
        this.elements.copyToTArray(elements, arrayIndex);
    }

    public final boolean removeElement(SectionData element) {
        return this.elements.removeItem(element);
    }

    public final int indexOfElement(SectionData element) {
        return this.elements.indexOf(element);
    }

    public final void insertElement(int index, SectionData element) {
        this.elements.insertItem(index, element);
    }

    @Override
    public final void removeAt(int index) {
        this.elements.removeAt(index);
    }
}
