/*
 * Holds a graphics object's five stream-backed properties and its list of child records. The
 * constructor creates one StreamValueSlot per key on the shared reader and wires each slot's
 * position callback to the handler, so the handler learns each property's position under that
 * property's key. Property getters and setters read and write the matching slot, and drawItem
 * records a slot's type and position by key. The child methods wrap the records list; they set a
 * child's parent to this table when it is fetched and to null when it is stored.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DxfBlockTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DxfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.NameValueCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ElementConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streamlist.ContainerMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streamlist.StreamValueSlot;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization4.ElementSerializer.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class ObjectTable extends GraphicsPath implements ContainerMarker {
    /**
     * Keyed by the five fixed names added in the constructor. Every accessor looks up its slot by
     * one of these strings, so a renamed key must also be renamed at each accessor and in every
     * caller of drawItem.
     */
    private final Dictionary2<String, StreamValueSlot> items;
    /**
     * The list is shared with the caller, so changes made through this table's child methods show
     * in the caller's list, and the reverse.
     */
    private final ElementList<DxfDocument> records;

    public ObjectTable(BinaryReader reader, ElementList<DxfDocument> records, ElementHandler handler) {
        Dictionary2<String, StreamValueSlot> table = new Dictionary2<>();
        table.addItem("Attributes", new StreamValueSlot(reader));
        table.addItem("Clip", new StreamValueSlot(reader));
        table.addItem("Pen", new StreamValueSlot(reader));
        table.addItem("Brush", new StreamValueSlot(reader));
        table.addItem("Hyperlink", new StreamValueSlot(reader));
        this.items = table;
        // forward each slot's position to the handler under the slot's key
        Iterator iterator = this.items.iterator();
        try {
            while (iterator.hasNext()) {
                // entry is declared inside the loop, so each anonymous callback captures its own
                // entry and reports its own key rather than the last one iterated.
                DictionaryEntry2<String, StreamValueSlot> entry = (DictionaryEntry2<String, StreamValueSlot>) iterator.next();
                entry.getValue().setPositionCallback(new ElementConsumer<Long>() {
                    @Override
                    public void accept(Long value) {
                         handler.handle(entry.getKey(), value);
                     }
                });
            }
        } finally {
            // This runs even if setting a callback throws, and the iterator is disposed only when
            // it implements Disposable.
            if (TypeCast.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        this.records = records;
    }

    @Override
    public Pen getPen() {
        return (Pen) this.items.get_Item("Pen").getValue();
    }

    @Override
    public void setPen(Pen pen) {
        this.items.get_Item("Pen").setValue(pen);
    }

    @Override
    public Brush getBrush() {
        return (Brush) this.items.get_Item("Brush").getValue();
    }

    @Override
    public void setBrush(Brush brush) {
        this.items.get_Item("Brush").setValue(brush);
    }

    @Override
    public DxfBlockTable getTransform5() {
        // The transform is held in the slot keyed "Hyperlink", which getTransform5 and
        // setTransform share.
        return (DxfBlockTable) this.items.get_Item("Hyperlink").getValue();
    }

    @Override
    public void setTransform(DxfBlockTable transform) {
        this.items.get_Item("Hyperlink").setValue(transform);
    }

    @Override
    public GraphicsPath getContent() {
        // The content path lives in the "Clip" slot.
        return (GraphicsPath) this.items.get_Item("Clip").getValue();
    }

    @Override
    public void setContent(GraphicsPath content) {
        this.items.get_Item("Clip").setValue(content);
    }

    @Override
    public NameValueCollection getAccessor() {
        // This class offers no setter for the "Attributes" slot.
        return (NameValueCollection) this.items.get_Item("Attributes").getValue();
    }

    @Override
    public int getChildCount() {
        return this.records.size();
    }

    @Override
    public DxfDocument getElementSize(int index) {
        DxfDocument child = this.records.get_Item(index);
        // The parent is set on each fetch rather than on insert, so a child reports this table as
        // its parent only after it has been fetched through here.
        child.setParent(this);
        return child;
    }

    @Override
    public void setChild(int index, DxfDocument child) {
        // Only setChild checks for null. insertChild and addChild call setParent first, so a null
        // child there fails with a NullPointerException before the list is touched.
        if (child == null) {
             throw new ArgumentNullException();
         }
        // A stored child gets a null parent; getElementSize sets it when the child is fetched.
        child.setParent(null);
        this.records.set_Item(index, child);
    }

    @Override
    public void insertChild(int index, DxfDocument child) {
        child.setParent(null);
        this.records.insertItem(index, child);
    }

    @Override
    public int addChild(DxfDocument child) {
        child.setParent(null);
        this.records.addItem(child);
        // The child is appended, so its index is the new count minus one: adding to a list of
        // three returns 3.
        return getChildCount() - 1;
    }

    @Override
    public void removeChild(DxfDocument child) {
        // The removed child's parent is left unchanged.
        this.records.removeItem(child);
    }

    @Override
    public void clearChildren() {
        this.records.clear();
    }

    @Override
    public final void drawItem(String name, long value, TypeDescriptor descriptor) {
        // The slot is looked up by name, so name must be one of the five keys added in the
        // constructor.
        this.items.get_Item(name).setTypeAndPosition(value, descriptor);
    }
}
