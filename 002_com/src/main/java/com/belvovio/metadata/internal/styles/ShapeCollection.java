/*
 * Holds shape entries keyed by int id and resolves their property sets, optionally merging each
 * entry's chain of parents. add skips an id that is already present, so the first entry for an id
 * wins, and it sets this collection as the entry's owner. copy builds a new collection from
 * clones, while addAll adds the very same entry objects. resolveProperties walks parent ids
 * recursively and serves copyLineFormat and exportProperties, which copy its result into a target
 * set or into numbering properties.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.KeyedList;

final class ShapeCollection
{
    private KeyedList<ShapeEntry> shapes;
    
    ShapeCollection() {
        this.shapes = new KeyedList<ShapeEntry>();
    }
    
    final void add(final ShapeEntry shapeEntry) {
        // Duplicate ids are ignored rather than replaced, and the ignored entry's owner is left
        // unchanged.
        if (this.shapes.find(shapeEntry.getId()) != null) {
            return;
        }
        this.shapes.put(shapeEntry.getId(), shapeEntry);
        shapeEntry.setOwner(this);
    }
    
    final void addAll(final ShapeCollection shapeCollection) {
        for (int i = 0; i < shapeCollection.shapes.count(); ++i) {
            // Entries are shared with the other collection, not cloned; any entry whose id already
            // exists here is skipped.
            this.add(shapeCollection.getByIndex(i));
        }
    }
    
    final int getIdByIndex(final int index) {
        return this.shapes.keyAt(index);
    }
    
    final void copyLineFormat(final PropertySet source, final PropertySet target, final boolean inherit) {
        final Object value;
        // Property 1585 holds the id of the entry whose properties are copied; when it is absent,
        // the target is left untouched.
        if ((value = source.getValue(1585)) != null) {
            this.resolveProperties((int)value, inherit).copyTo(target);
        }
    }
    
    // copies properties 1592..1595 to 5016..5019
    final void exportProperties(final NumberingProps numberingProps, final int id, final boolean inherit) {
        final PropertySet set = new PropertySet();
        // Copying into a fresh set keeps the loop below away from the entry's own format object.
        this.resolveProperties(id, inherit).copyTo(set);
        for (int key = 1592; key <= 1595; ++key) {
            Object value;
            if ((value = set.get(key)) != null) {
                // Key k maps to k - 1592 + 5016, so 1594 becomes 5018; keys absent from the
                // resolved set are skipped.
                numberingProps.setProperty(key - 1592 + 5016, value);
            }
        }
    }
    
    static void removeExportedProperties(final NumberingProps numberingProps) {
        // Removes exactly the four ids that exportProperties can set.
        for (int i = 5019; i >= 5016; --i) {
            if (numberingProps.hasProperty(i)) {
                numberingProps.remove(i);
            }
        }
    }
    
    final ShapeCollection copy() {
        final ShapeCollection shapeCollection = new ShapeCollection();
        for (int i = 0; i < this.shapes.count(); ++i) {
            // Clones go through add, so duplicate ids cannot arise and each clone's owner becomes
            // the new collection.
            shapeCollection.add(this.getByIndex(i).clone());
        }
        return shapeCollection;
    }
    
    final ShapeEntry getById(final int id) {
        return this.shapes.find(id);
    }
    
    final ShapeEntry getByIndex(final int index) {
        return this.shapes.valueAt(index);
    }
    
    // with inherit set, the parent chain is applied first and the entry's own format on top
    private PropertySet resolveProperties(final int id, final boolean inherit) {
        final ShapeEntry byId;
        // An unknown id, including a parent id that matches no entry, yields an empty set; that is
        // where the inherit recursion stops.
        if ((byId = this.getById(id)) == null) {
            return new PropertySet();
        }
        if (inherit) {
            final PropertySet resolved = this.resolveProperties(byId.getParentId(), true);
            byId.getFormat().copyTo(resolved);
            return resolved;
        }
        // Without inherit, the entry's own format object is returned, not a copy; the callers here
        // only copy out of it.
        return byId.getFormat();
    }
    
    final int size() {
        return this.shapes.count();
    }
}
