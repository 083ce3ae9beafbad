/*
 * Holds an ordered list of descriptor items, each written in full by its own writeTo after this
 * record's type id and item count. getSize starts from this record's key size plus two 4-byte
 * fields, then adds each item's size less its key size. setItems replaces the list contents and
 * getItems builds an array from them.
 */
package com.belvovio.metadata.internal.serialization.records;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.lang.Operators;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.ResourceName;
import com.belvovio.metadata.internal.thirdparty.imaging.core.system.collections.Generic.List;

import java.util.Iterator;

/**
 * An array of descriptors.
 */
public final class ObjectArrayRecord extends DescriptorItem {
    public static final int TYPE_ID = 1868720672; // "obj "
    /**
     * Final field: setItems clears and refills this list instead of replacing it.
     */
    private final List<DescriptorItem> items = new List<DescriptorItem>();

    public ObjectArrayRecord(ResourceName key) {
        super(key);
    }

    /**
     * Gets the type identifier.
     */
    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    /**
     * Gets or sets the items.
     */
    public DescriptorItem[] getItems() {
        // A new array is built on each call, and writeContent calls this up to three times.
        return this.items.toArray(new DescriptorItem[0]);
    }

    public void setItems(DescriptorItem[] value) {
        // A null argument leaves the list empty rather than failing.
        this.items.clear();
        if (value != null)
            this.items.addRange(SystemArray.asGenericList(value));
    }

    /**
     * The size of the structure in bytes, when written out.
     */
    @Override
    public int getSize() {
        // Example: a key of size 8 plus two items of size 20 whose keys are size 8 gives 8 + 4 + 4
        // + 12 + 12 = 40.
        int size = 0;
        size += this.getKey().getSize();
        size += 4;
        size += 4;
        Iterator iterator = this.items.iterator();
        try {
            while (iterator.hasNext()) {
                DescriptorItem item = (DescriptorItem) iterator.next();
                size += item.getSize() - item.getKey().getSize();
            }
        } finally {
            // Runs in finally, so an iterator that is Disposable is released even when an item's
            // getSize throws.
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return size;
    }

    /**
     * Writes the content.
     *
     * @param stream The stream.
     */
    @Override
    protected void writeContent(StreamContainer stream) {

        stream.write(ByteConverter.getBytes(TYPE_ID));
        // The count is written before the items so the items that follow it can be counted off.
        if (getItems() != null) {
            stream.write(ByteConverter.getBytes(getItems().length));
            for (DescriptorItem item : this.getItems()) {
                item.writeTo(stream);
            }
        } else {
            // empty list
            stream.write(new byte[4]);
        }
    }
}
