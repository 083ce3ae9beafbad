/*
 * Extends GraphicsPath as an ElementGroup with five properties, "Attributes", "Clip", "Pen",
 * "Brush" and "Hyperlink", all read from one BinaryReader and each wired to report changes to the
 * PropertyWriter under its name. Typed accessors cast values out of and store values into those
 * entries, and the caller's child PathNode list backs the collection members. Children are kept
 * with no parent and are linked to this group when read through getItem.
 */
package com.belvovio.metadata.internal.c.a.i.internal.groups;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.i.internal.brushes.Brush;
import com.belvovio.metadata.internal.c.a.i.internal.brushes.Brush2;
import com.belvovio.metadata.internal.c.a.i.internal.elements.ElementGroup;
import com.belvovio.metadata.internal.c.a.i.internal.elements.PropertyValue;
import com.belvovio.metadata.internal.imaging.shared.core.internal.io.BinaryReader;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.paths.AttributeCollection;
import com.belvovio.metadata.internal.c.a.i.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.c.a.i.internal.paths.PathNode;
import com.belvovio.metadata.internal.c.a.i.internal.paths.RenderKey;
import com.belvovio.metadata.internal.c.a.i.internal.serialization.codec.PropertyWriter;
import com.belvovio.metadata.internal.c.a.i.system.Disposable;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ItemEntry;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.IndexedList;

import java.util.Iterator;

public class FullStyleGroup extends GraphicsPath implements ElementGroup {
    /**
     * Only the five constructor keys exist; every accessor and writeProperty must use one of them.
     */
    private final ItemMap<String, PropertyValue> properties;
    private final IndexedList<PathNode> items;

    public FullStyleGroup(BinaryReader reader, IndexedList<PathNode> items, PropertyWriter writer) {
        properties = new ItemMap<String, PropertyValue>();
        properties.addItem("Attributes", new PropertyValue(reader));
        properties.addItem("Clip", new PropertyValue(reader));
        properties.addItem("Pen", new PropertyValue(reader));
        properties.addItem("Brush", new PropertyValue(reader));
        properties.addItem("Hyperlink", new PropertyValue(reader));

        // Forward every change of a property to the writer under the property's key.
        Iterator<ItemEntry<String, PropertyValue>> iterator = properties.iterator();
        // The try/finally disposes the iterator when it is Disposable, whether or not every
        // listener was attached.
        try {
            while (iterator.hasNext()) {
                final ItemEntry<String, PropertyValue> entry = iterator.next();
                // Because entry is final per pass, each listener forwards under the key of its own
                // property.
                entry.getValue().addListener(new ItemHandler<Long>() {
                    @Override
                    public void handle(Long value) {
                        writer.write(entry.getKey(), value);
                    }
                });
            }
        } finally {
            if (ObjectConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        this.items = items;
    }

    @Override
    public Brush2 getPen() {
        // "Pen" holds a Brush2, not a Brush; the cast fails with ClassCastException if the entry
        // holds another type.
        return (Brush2) properties.get_Item("Pen").getValue();
    }

    @Override
    public void setPen(Brush2 value) {
        properties.get_Item("Pen").setValue(value);
    }

    @Override
    public Brush getBrush() {
        return (Brush) properties.get_Item("Brush").getValue();
    }

    @Override
    public void setBrush(Brush value) {
        properties.get_Item("Brush").setValue(value);
    }

    @Override
    public RenderKey getRenderKey() {
        // The render key is read from and written to the "Hyperlink" entry, so these two methods
        // and writeProperty("Hyperlink", ...) all act on the same PropertyValue.
        return (RenderKey) properties.get_Item("Hyperlink").getValue();
    }

    @Override
    public void setRenderKey(RenderKey value) {
        properties.get_Item("Hyperlink").setValue(value);
    }

    @Override
    public GraphicsPath getClip() {
        // The cast to GraphicsPath fails with ClassCastException if the "Clip" entry holds another
        // type.
        return (GraphicsPath) properties.get_Item("Clip").getValue();
    }

    @Override
    public void setClip(GraphicsPath value) {
        properties.get_Item("Clip").setValue(value);
    }

    @Override
    public AttributeCollection getAttributes() {
        return (AttributeCollection) properties.get_Item("Attributes").getValue();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PathNode getItem(int index) {
        PathNode item = items.get_Item(index);
        // Each read re-links the child to this group, overriding the null parent set when it was
        // stored.
        item.setParent(this);
        return item;
    }

    @Override
    public void setItem(int index, PathNode value) {
        if (value == null) {
            throw new ArgumentNullException();
        }
        // After the null check the node is detached before being placed at index.
        value.setParent(null);
        items.set_Item(index, value);
    }

    @Override
    public int add(PathNode node) {
        node.setParent(null);
        items.addItem(node);
        // Example: adding to a list of four gives a count of five and returns 4.
        return getCount() - 1;
    }

    @Override
    public void removeItem(PathNode node) {
        items.removeItem(node);
    }

    @Override
    public void clear() {
        items.clear();
    }

    public final void writeProperty(String path, long value, TypeDescriptor type) {
        // path selects one of the five entries; the value and type descriptor go to that
        // PropertyValue's write.
        properties.get_Item(path).write(value, type);
    }
}
