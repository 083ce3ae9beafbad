/*
 * A vector path whose five style properties each live in a ValueHolder built on the same
 * BinaryReader, keyed by name, next to a list of child geometries. Property getters and setters
 * look up their holder by key, and setEntry hands a named holder an offset and type through
 * setSource. Offset notifications from each holder reach the ItemWriterCallback together with that
 * holder's key. Child access sets this shape as owner when an item is read and clears the owner
 * when one is set, inserted or added.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.shapes;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.drawing.path.AttributeCollection;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.Hyperlink;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Brush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.ColorWrapper;
import com.belvovio.metadata.internal.c.a.cd.internal.model.ShapeCollection;
import com.belvovio.metadata.internal.c.a.cd.internal.model.ValueHolder;
import com.belvovio.metadata.internal.serialization.ItemWriterCallback;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.KeyValuePair;

import java.util.Iterator;

public class StyledShape extends VectorPath implements ShapeCollection {
    /**
     * Holds only the five keys added in the constructor; every getter, setter and setEntry finds
     * its holder here by one of those names.
     */
    private final Dictionary<String, ValueHolder> entries;
    private final IGenericList<Geometry2> items;

    public StyledShape(BinaryReader theReader, IGenericList<Geometry2> theItems, final ItemWriterCallback theCallback) {
        Dictionary<String, ValueHolder> holders = new Dictionary<>();
        holders.addItem("Attributes", new ValueHolder(theReader));
        holders.addItem("Clip", new ValueHolder(theReader));
        holders.addItem("Pen", new ValueHolder(theReader));
        holders.addItem("Brush", new ValueHolder(theReader));
        holders.addItem("Hyperlink", new ValueHolder(theReader));
        this.entries = holders;
        // forward each holder's offset notifications to the callback under the holder's key
        Iterator iterator = entries.iterator();
        try {
            while (iterator.hasNext()) {
                // The entry is final, so each anonymous handler captures its own pair's key; for
                // example, offset 512 reported by the Brush holder reaches the callback as
                // ("Brush", 512).
                final KeyValuePair entry = (KeyValuePair) iterator.next();
                ((ValueHolder) entry.getValue()).addOffsetHandler(new ItemHandler<Long>() {
                    @Override
                    public void handle(Long theOffset) {
                        theCallback.invoke((String) entry.getKey(), theOffset.longValue());
                    }
                });
            }
        } finally {
            // The iterator is disposed only when it implements Disposable, and the finally block
            // does this even if registering a handler throws.
            if (TypeConverter.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        this.items = theItems;
    }

    @Override
    public ColorWrapper getTransform() {
        // The Pen holder backs the transform property, and the cast expects the holder's value to
        // be a ColorWrapper or null.
        return (ColorWrapper) this.entries.get_Item("Pen").getValue();
    }

    @Override
    public void setTransform(ColorWrapper value) {
        this.entries.get_Item("Pen").setValue(value);
    }

    @Override
    public Brush getBrush() {
        return (Brush) this.entries.get_Item("Brush").getValue();
    }

    @Override
    public void setBrush(Brush value) {
        this.entries.get_Item("Brush").setValue(value);
    }

    @Override
    public Hyperlink getParent() {
        return (Hyperlink) this.entries.get_Item("Hyperlink").getValue();
    }

    @Override
    public void setParent(Hyperlink value) {
        this.entries.get_Item("Hyperlink").setValue(value);
    }

    @Override
    public VectorPath getClip() {
        return (VectorPath) this.entries.get_Item("Clip").getValue();
    }

    @Override
    public void setWrappedBrush(VectorPath value) {
        // setWrappedBrush writes to the Clip holder, so it is the setter that pairs with getClip.
        this.entries.get_Item("Clip").setValue(value);
    }

    @Override
    public AttributeCollection getAttributes() {
        return (AttributeCollection) this.entries.get_Item("Attributes").getValue();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Geometry2 getItem(int index) {
        Geometry2 item = this.items.get_Item(index);
        // Ownership is set at access time: each read through getItem stamps this shape as the
        // item's owner.
        item.setOwner(this);
        return item;
    }

    @Override
    public void setItem(int index, Geometry2 value) {
        Geometry2 shape = value;
        // A null value is rejected before anything changes, so the list stays as it was.
        if (shape == null) {
            throw new ArgumentNullException();
        }
        // Stored items keep no owner until getItem reads them back and sets this shape as owner.
        shape.setOwner((Geometry2) null);
        this.items.set_Item(index, shape);
    }

    @Override
    public void insertItem(int index, Geometry2 item) {
        // insertItem and addItem have no null check, so a null item stops at setOwner with a
        // NullPointerException before the list is touched.
        item.setOwner((Geometry2) null);
        this.items.insertItem(index, item);
    }

    @Override
    public int addItem(Geometry2 item) {
        item.setOwner((Geometry2) null);
        this.items.addItem(item);
        // Returns the new item's index; with 3 items before the call the count becomes 4 and 3 is
        // returned.
        return getCount() - 1;
    }

    @Override
    public void removeItem(Geometry2 item) {
        // Removal leaves the removed item's owner as it was.
        this.items.removeItem(item);
    }

    @Override
    public void clear() {
        this.items.clear();
    }

    @Override
    public final void setEntry(String name, long offset, TypeInfo2 type) {
        this.entries.get_Item(name).setSource(offset, type);
    }
}
