/*
 * A group element that keeps child geometries in a list supplied by the caller and exposes one
 * tracked property, "Attributes", held in a ValueHolder created from the reader. Changes to that
 * holder are forwarded to the callback under its key. Children lose their parent link when they
 * are stored and get this group as their parent each time getItem returns them.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.shapes;

import com.belvovio.metadata.internal.bundled.graphics.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.AttributeCollection;
import com.belvovio.metadata.internal.drawing.path.GroupElement;
import com.belvovio.metadata.internal.bundled.graphics.drawing.internal.io.BinaryReader;
import com.belvovio.metadata.internal.bundled.graphics.drawing.internal.properties.ValueHolder;
import com.belvovio.metadata.internal.bundled.graphics.drawing.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.bundled.graphics.drawing.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.bundled.graphics.drawing.system.collections.Generic.KeyValuePair;

import java.util.Iterator;

public class AttributedShapeList extends GroupElement implements com.belvovio.metadata.internal.bundled.graphics.drawing.internal.properties.ShapeCollection {
    /**
     * Stored by reference from the constructor argument, so this group and the caller share the
     * same list.
     */
    private final IGenericList<Geometry2> items;
    /**
     * Only the "Attributes" key is registered, so setAttributeValue can only target that key here.
     */
    private final Dictionary<String, ValueHolder> attributeMap;

    public AttributedShapeList(BinaryReader reader, IGenericList<Geometry2> items,
                               com.belvovio.metadata.internal.bundled.graphics.drawing.internal.tracking.ChangeTracker.Listener callback) {
        Dictionary<String, ValueHolder> attributeMap = new Dictionary<String, ValueHolder>();
        attributeMap.addItem("Attributes", new ValueHolder(reader));
        this.attributeMap = attributeMap;
        // Forward value changes of each property to the callback.
        Iterator<KeyValuePair<String, ValueHolder>> iterator = attributeMap.iterator();
        try {
            while (iterator.hasNext()) {
                // The final local gives each listener its own captured entry, so the key passed to
                // the callback is the one the listener was attached to.
                final KeyValuePair<String, ValueHolder> entry = iterator.next();
                entry.getValue().addListener(new ItemHandler<Long>() {
                    @Override
                    public void handle(Long value) {
                        callback.propertyChanged((String) entry.getKey(), value);
                    }
                });
            }
        } finally {
            // The iterator is released in finally only when it implements Disposable, so the
            // release still happens if listener registration fails.
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        this.items = items;
    }

    @Override
    public AttributeCollection getAttributes() {
        return (AttributeCollection) attributeMap.get_Item("Attributes").getValue();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Geometry2 getItem(int index) {
        // Reading a child reassigns its parent to this group; the mutators below clear it, so the
        // link exists only after a child has been fetched.
        Geometry2 item = items.get_Item(index);
        item.setParent(this);
        return item;
    }

    @Override
    public void setItem(int i, Geometry2 value) {
        Geometry2 geometry = value;
        // Null is refused with ArgumentNullException before the list changes.
        if (geometry == null) {
            throw new ArgumentNullException();
        }
        geometry.setParent((Geometry2) null);
        items.set_Item(i, geometry);
    }

    @Override
    public void insertItem(int index, Geometry2 item) {
        // A null item fails here with NullPointerException from setParent, since this method has
        // no separate null check.
        item.setParent((Geometry2) null);
        items.insertItem(index, item);
    }

    @Override
    public int addItem(Geometry2 item) {
        item.setParent((Geometry2) null);
        items.addItem(item);
        // Reports the new child's position as count minus one; adding to an empty group returns 0.
        return getCount() - 1;
    }

    @Override
    public void removeItem(Geometry2 item) {
        // The removed child's parent is not cleared.
        items.removeItem(item);
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public final void setAttributeValue(String key, long value, TypeInfo2 valueType) {
        // key has to be "Attributes", the only holder in this map; the long and its type info are
        // handed to that holder's write.
        attributeMap.get_Item(key).write(value, valueType);
    }
}
