/*
 * A canvas shape that holds a list of child geometries plus three tracked properties (attributes,
 * clip and hyperlink), each kept in a ValueHolder built from the same reader. The constructor
 * attaches a listener to every holder, so any value change is reported to the supplied callback
 * together with that property's key. Children have their parent cleared when they are stored and
 * set to this list when getItem reads them back, so parent links are assigned on access rather
 * than on insertion. The property getters, the setters and setAttributeValue all reach their
 * holders through one key-to-holder map.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.shapes;

import com.belvovio.metadata.internal.bundled.graphics.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.AttributeCollection;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.Hyperlink;
import com.belvovio.metadata.internal.bundled.graphics.drawing.internal.io.BinaryReader;
import com.belvovio.metadata.internal.bundled.graphics.drawing.internal.properties.ValueHolder;
import com.belvovio.metadata.internal.bundled.graphics.drawing.internal.properties.ShapeCollection;
import com.belvovio.metadata.internal.bundled.graphics.drawing.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.bundled.graphics.drawing.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.bundled.graphics.drawing.system.collections.Generic.KeyValuePair;

import java.util.Iterator;

public class AnnotatedShapeList extends CanvasShape implements ShapeCollection {
    /**
     * The caller's list is stored as given, not copied, so changes made through this class show up
     * in the caller's list and the reverse.
     */
    private final IGenericList<Geometry2> items;
    /**
     * Maps the keys "Attributes", "Clip" and "Hyperlink" to their holders; the accessors below
     * look up these exact strings, so renaming a key here breaks the matching accessor.
     */
    private final Dictionary<String, ValueHolder> attributeMap;

    public AnnotatedShapeList(BinaryReader reader, IGenericList<Geometry2> items,
                                com.belvovio.metadata.internal.bundled.graphics.drawing.internal.tracking.ChangeTracker.Listener callback) {
        Dictionary<String, ValueHolder> attributeMap = new Dictionary<String, ValueHolder>();
        // All three holders are created from the same reader instance.
        attributeMap.addItem("Attributes", new ValueHolder(reader));
        attributeMap.addItem("Clip", new ValueHolder(reader));
        attributeMap.addItem("Hyperlink", new ValueHolder(reader));
        this.attributeMap = attributeMap;
        // Forward value changes of each property to the callback.
        Iterator<KeyValuePair<String, ValueHolder>> iterator = attributeMap.iterator();
        try {
            while (iterator.hasNext()) {
                // Each loop pass declares a fresh final entry, so every anonymous listener
                // captures its own key; when the clip holder changes, the callback receives "Clip"
                // and the new value.
                final KeyValuePair<String, ValueHolder> entry = iterator.next();
                entry.getValue().addListener(new ItemHandler<Long>() {
                    @Override
                    public void handle(Long value) {
                        callback.propertyChanged((String)entry.getKey(), value);
                    }
                });
            }
        } finally {
            // Disposal sits in finally and happens only when the iterator implements Disposable,
            // so it also runs if adding a listener throws.
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        this.items = items;
    }

    @Override
    public Hyperlink getHyperlink() {
        // The cast throws ClassCastException if the holder holds something other than a Hyperlink;
        // a null value comes back as null.
        return (Hyperlink) attributeMap.get_Item("Hyperlink").getValue();
    }

    @Override
    public void setHyperlink(Hyperlink value) {
        attributeMap.get_Item("Hyperlink").setValue(value);
    }

    @Override
    public VectorPath getClip() {
        return (VectorPath) attributeMap.get_Item("Clip").getValue();
    }

    @Override
    public void setClip(VectorPath value) {
        attributeMap.get_Item("Clip").setValue(value);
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
        // The parent is set on every read, not on insertion: addItem, insertItem and setItem clear
        // it, so a child points to this list only after it has been fetched here.
        Geometry2 item = items.get_Item(index);
        item.setParent(this);
        return item;
    }

    @Override
    public void setItem(int i, Geometry2 value) {
        Geometry2 geometry = value;
        // A null replacement is rejected with ArgumentNullException before the list is touched.
        if (geometry == null) {
            throw new ArgumentNullException();
        }
        geometry.setParent((Geometry2)null);
        items.set_Item(i, geometry);
    }

    @Override
    public void insertItem(int index, Geometry2 item) {
        // There is no null check here, unlike setItem, so a null item throws NullPointerException
        // at the setParent call.
        item.setParent((Geometry2)null);
        items.insertItem(index, item);
    }

    @Override
    public int addItem(Geometry2 item) {
        item.setParent((Geometry2)null);
        items.addItem(item);
        // Returns getCount() - 1 after the add, the last position: with two children before the
        // call, the result is 2.
        return getCount() - 1;
    }

    @Override
    public void removeItem(Geometry2 item) {
        // Removing a child leaves its parent link as it was.
        items.removeItem(item);
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public final void setAttributeValue(String key, long value, TypeInfo2 valueType) {
        // Writes a raw long with its type info into the holder for key, which must be one of the
        // three keys registered in the constructor.
        attributeMap.get_Item(key).write(value, valueType);
    }
}
