/*
 * Keeps a ShapeRecord list in step with the elements of a ShapeContainer. The constructor wraps
 * each element the container already holds, and add appends a record to the list and attaches its
 * element to the container. createEntry builds a connected, labelled record and routes it through
 * add. All three enumeration methods hand out the same list enumerator, so iteration sees the
 * wrapped records first, then added ones in the order they were added.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.ObjectEnumerator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerable;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.internal.markup.ShapeContainer;
import com.belvovio.metadata.internal.tablestyles.internal.markup.ShapeElement;

import java.util.Iterator;

class LayoutVisitor implements Enumerable<ShapeRecord> {
    private final ShapeContainer source;
    private final ItemList<ShapeRecord> items;

    public LayoutVisitor(ShapeContainer source) {
        this.source = source;
        ShapeElement[] components = source.getElements();
        // The list is presized to the element count, since the loop below adds exactly one record
        // per element.
        this.items = new ItemList<>(components.length);
        for (ShapeElement component : components) {
            this.items.addItem(new ShapeRecord(component));
        }
    }

    public final void add(ShapeRecord item) {
        this.items.addItem(item);
        this.source.attach(ShapeRecord.toElement(item));
    }

    final ShapeRecord createEntry(int offset, ConnectorShape fromNode, ConnectorShape toNode, String code) {
        ShapeRecord record = new ShapeRecord(offset);
        // Both endpoints and the label are set before add, so the element passed to the container
        // is built from the fully set-up record.
        record.connectStart(fromNode, this);
        record.connectEnd(toNode, this);
        record.setLabel(code);
        this.add(record);
        return record;
    }

    @Override
    public final Enumerator<ShapeRecord> getEnumerator() {
        return this.items.getListEnumerator();
    }

    @Override
    public ObjectEnumerator getNonGenericEnumerator() {
        return this.getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return this.getEnumerator();
    }
}
