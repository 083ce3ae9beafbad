/*
 * A page that keeps child geometries in a list supplied by the caller and exposes one tracked
 * property, "Attributes", stored in a ValueHolder created from the reader. The page is built with
 * a copy of the empty size and the given page number. Changes to the holder reach the callback
 * under its key. Stored children have their parent cleared, and getItem sets it to this page each
 * time a child is read.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.shapes;

import com.belvovio.metadata.internal.bundled.graphics.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.AttributeCollection;
import com.belvovio.metadata.internal.drawing.path.Page2;
import com.belvovio.metadata.internal.bundled.graphics.drawing.internal.io.BinaryReader;
import com.belvovio.metadata.internal.bundled.graphics.drawing.internal.properties.ValueHolder;
import com.belvovio.metadata.internal.bundled.graphics.drawing.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.bundled.graphics.drawing.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.bundled.graphics.drawing.system.collections.Generic.KeyValuePair;

import java.util.Iterator;

public class TransformedShapeList extends Page2 implements com.belvovio.metadata.internal.bundled.graphics.drawing.internal.properties.ShapeCollection {
    /**
     * The caller's list is kept as is, so edits here and in the caller's list affect the same
     * elements.
     */
    private final IGenericList<Geometry2> items;
    /**
     * Holds only the "Attributes" holder; accessors look it up by that exact string.
     */
    private final Dictionary<String, ValueHolder> attributeMap;

    public TransformedShapeList(BinaryReader reader, IGenericList<Geometry2> items,
                                com.belvovio.metadata.internal.bundled.graphics.drawing.internal.tracking.ChangeTracker.Listener callback, int pageNumber) {
        // Passes the result of SizeF2.EMPTY.copy(), not the constant itself, as the page size,
        // along with the page number given by the caller.
        super(SizeF2.EMPTY.copy(), pageNumber);
        Dictionary<String, ValueHolder> attributeMap = new Dictionary<String, ValueHolder>();
        attributeMap.addItem("Attributes", new ValueHolder(reader));
        this.attributeMap = attributeMap;
        // Forward value changes of each property to the callback.
        Iterator<KeyValuePair<String, ValueHolder>> iterator = attributeMap.iterator();
        try {
            while (iterator.hasNext()) {
                // Each pass captures its own final entry, so the listener reports the key of the
                // holder it is attached to.
                final KeyValuePair<String, ValueHolder> entry = iterator.next();
                entry.getValue().addListener(new ItemHandler<Long>() {
                    @Override
                    public void handle(Long value) {
                        callback.propertyChanged((String) entry.getKey(), value);
                    }
                });
            }
        } finally {
            // Disposal runs in finally and only for iterators that implement Disposable, so it
            // happens even when adding a listener throws.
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
        // Every read sets the child's parent to this page, because adding, inserting and replacing
        // clear that link.
        Geometry2 item = items.get_Item(index);
        item.setParent(this);
        return item;
    }

    @Override
    public void setItem(int i, Geometry2 value) {
        Geometry2 geometry = value;
        // A null replacement is rejected with ArgumentNullException before anything is stored.
        if (geometry == null) {
            throw new ArgumentNullException();
        }
        geometry.setParent((Geometry2) null);
        items.set_Item(i, geometry);
    }

    @Override
    public void insertItem(int index, Geometry2 item) {
        // No null check here: a null item throws NullPointerException when setParent is called.
        item.setParent((Geometry2) null);
        items.insertItem(index, item);
    }

    @Override
    public int addItem(Geometry2 item) {
        item.setParent((Geometry2) null);
        items.addItem(item);
        // Returns the new last index: a page that held three children returns 3.
        return getCount() - 1;
    }

    @Override
    public void removeItem(Geometry2 item) {
        // The removed child keeps whatever parent link it had.
        items.removeItem(item);
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public final void setAttributeValue(String key, long value, TypeInfo2 valueType) {
        // The only key available is "Attributes"; the value and its type info are written into
        // that holder.
        attributeMap.get_Item(key).write(value, valueType);
    }
}
