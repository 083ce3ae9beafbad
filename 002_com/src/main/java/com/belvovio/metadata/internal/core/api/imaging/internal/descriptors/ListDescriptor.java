/*
 * Serializes a value list as a type key, an item count and each item written through writeItem
 * without its key. The items list is created once and never replaced, so setItems and create only
 * change its contents.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.descriptors;

import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.c.a.i.internal.animation.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.i.internal.animation.DescriptorEntry;
import com.belvovio.metadata.internal.imaging.pixels.BitConverter;
import com.belvovio.metadata.internal.core.api.imaging.system.collections.Generic.ObjectList;

import java.util.Iterator;

public final class ListDescriptor extends DescriptorEntry {
    private final ObjectList<DescriptorEntry> items;

    public ListDescriptor(ClassIdentifier key) {
        super(key);
        items = new ObjectList<DescriptorEntry>();
    }

    public static ListDescriptor create(ClassIdentifier key, DescriptorEntry[] values) {
        ListDescriptor result = new ListDescriptor(key);
        result.setItems(values);
        return result;
    }

    public int getCount() {
        return items.size();
    }

    public DescriptorEntry[] getItemArray() {
        return items.toArray(new DescriptorEntry[0]);
    }

    public void setItems(DescriptorEntry[] value) {
        items.clear();
        // A null array leaves the list empty after the clear, so create(key, null) gives a list
        // whose count is zero.
        if( value != null ) {
            items.addRange(value);
        }
    }

    @Override
    public int size() {
        int result = 0;
        result += getKey().size();
        result += 4;
        result += 4;
        // list entries are written without their keys
        Iterator iterator = items.getEnumerator();
        while (iterator.hasNext()) {
            DescriptorEntry item = (DescriptorEntry) iterator.next();
            // Each item contributes its size minus its key; for example, an entry of 20 bytes with
            // an 8-byte key adds 12. The two 4-byte terms above cover the type key and the count.
            result += item.size() - item.getKey().size();
        }
        return result;
    }

    @Override
    protected void writeContents(OffsetStream stream) {
        // type key "VlLs"
        stream.write(BitConverter.toBytes(1449938035));
        stream.write(BitConverter.toBytes(getCount()));
        for (DescriptorEntry item : getItemArray()) {
            item.writeItem(stream);
        }
    }
}
