/*
 * Holds a symbol table object: a code-70 16-bit tag registered under the "AcDbSymbolTable"
 * subclass, a code-100 string tag, a list of layer entries and a one-way sealed flag. The getters
 * return the live objects, so callers change the table through them. deepClone builds a fresh
 * table and copies values, owner handles, the sealed flag, the entry list and the named groups.
 * Tag values are copied into the clone's own tags. Layer objects and group items are shared by
 * reference rather than duplicated.
 */
package com.belvovio.metadata.internal.imaging.raster2.cad.internal.records;

import com.belvovio.metadata.internal.cad.dxf.objects.AbstractDbObject;
import com.belvovio.metadata.internal.cad.dxf.objects.NamedEntry;
import com.belvovio.metadata.internal.imaging.raster.core.internal.db.EntityLayer;
import com.belvovio.metadata.internal.imaging.raster.core.internal.tags.Int16Tag;
import com.belvovio.metadata.internal.imaging.raster.core.internal.tags.StringTag;
import com.belvovio.metadata.internal.imaging.raster.core.internal.shapes.ShapeFactory;
import com.belvovio.metadata.internal.imaging.raster.core.internal.util.ColorMath;
import com.belvovio.metadata.internal.imaging.raster.core.system.Disposable;
import com.belvovio.metadata.internal.imaging.raster.core.system.collections.Generic.ObjectList;

import java.util.Iterator;

public class SymbolTable extends AbstractDbObject implements ShapeFactory {
    /**
     * Starts false and is only ever set to true by seal(); deepClone carries it over, and nothing
     * here resets it.
     */
    private boolean sealed = false;
    private Int16Tag symbolTable;
    /**
     * In a clone this list is a new list, but it holds the same EntityLayer objects as the source.
     */
    private ObjectList<EntityLayer> entries;
    private StringTag handleMap;

    /**
     * Only the code-70 tag is registered through addTag here; the code-100 tag and the entry list
     * start empty and are reached only through their getters.
     */
    public SymbolTable() {
        handleMap = new StringTag(100);
        symbolTable = new Int16Tag(70);
        entries = new ObjectList<EntityLayer>();
        addTag("AcDbSymbolTable", symbolTable);
    }

    public final boolean isSealed() {
        return sealed;
    }

    public final Int16Tag getSymbolTable() {
        return symbolTable;
    }

    public final ObjectList<EntityLayer> getEntries() {
        return entries;
    }

    public final StringTag getHandleMap() {
        return handleMap;
    }

    /**
     * One-way: once sealed, a table stays sealed, and so does every clone made from it afterwards.
     */
    public final void seal() {
        sealed = true;
    }

    @Override
    public final Object deepClone() {
        // Building the clone with the constructor gives it its own tag instances, so the setValue
        // calls below change only the clone.
        SymbolTable clone = new SymbolTable();
        // The handle and hard owner are copied unconditionally, while the soft owner is copied
        // only when the source's reference holds a value.
        clone.setHandle(this.getHandle());
        clone.setHardOwnerHandle(this.getHardOwnerHandle());
        // The clone keeps its own tag instance and receives only the value, so the two tables
        // stay independent.
        if (this.symbolTable.hasValue()) {
            clone.symbolTable.setValue(this.symbolTable.getValue());
        }

        if (sealed) {
            clone.seal();
        }

        // Skipping an unset soft owner leaves the clone's soft owner unset too, instead of giving
        // it an empty handle.
        if (this.getSoftOwnerRef().hasValue()) {
            clone.setSoftOwnerHandle(this.getSoftOwnerHandle());
        }

        if (this.handleMap.hasValue()) {
            clone.handleMap.setValue(this.handleMap.getValue());
        }

        // A shallow copy: both tables end up listing the same layer objects, so editing a layer
        // through one table shows up in the other.
        Iterator entryIterator = this.entries.getEnumerator();
        try {
            while (entryIterator.hasNext()) {
                EntityLayer p = (EntityLayer) entryIterator.next();
                {
                    clone.entries.addItem(p);
                }
            }
        } finally {

            // Done in finally so the iterator is released even if a cast or add inside the loop
            // throws; iterators that are not Disposable are left alone.
            if (ColorMath.isInstanceOf(entryIterator, Disposable.class)) {
                ((Disposable) entryIterator).dispose();
            }

        }

        // Copies each named group section by section, duplicating the group wrappers but sharing their items.
        Iterator<String> sectionIterator = this.getGroupData().getGroups().getKeys().createIterator();
        try {
            while (sectionIterator.hasNext()) {
                String section = sectionIterator.next();
                {
                    // If the clone already has this section, new wrappers are appended to its
                    // existing list rather than replacing it.
                    if (clone.getGroupData().getGroups().containsKey(section) == false) {
                        clone.getGroupData().getGroups().addItem(section, new ObjectList<NamedEntry>());
                    }

                    Iterator groupIterator = ((ObjectList) this.getGroupData().getGroups().get_Item(section)).getEnumerator();
                    try {
                        while (groupIterator.hasNext()) {
                            NamedEntry p = (NamedEntry) groupIterator.next();
                            {
                                // Each wrapper is rebuilt with the same name, and its entries list
                                // is filled with the source's EntityLayer references. For example,
                                // a section holding two entries of three layers each yields two
                                // new wrappers pointing at those same three layers.
                                NamedEntry clonedElement = new NamedEntry(p.getEntryName());
                                Iterator componentIterator = p.getEntries().getEnumerator();
                                try {
                                    while (componentIterator.hasNext()) {
                                        EntityLayer component = (EntityLayer) componentIterator.next();
                                        {
                                            clonedElement.getEntries().addItem(component);
                                        }
                                    }
                                } finally {
                                    if (ColorMath.isInstanceOf(componentIterator, Disposable.class)) {
                                        ((Disposable) componentIterator).dispose();
                                    }
                                }

                                ((ObjectList) clone.getGroupData().getGroups().get_Item(section)).addItem(clonedElement);
                            }
                        }
                    } finally {
                        if (ColorMath.isInstanceOf(groupIterator, Disposable.class)) {
                            ((Disposable) groupIterator).dispose();
                        }
                    }

                }
            }
        } finally {
            if (ColorMath.isInstanceOf(sectionIterator, Disposable.class)) {
                ((Disposable) sectionIterator).dispose();
            }
        }

        return clone;
    }

}
