package com.belvovio.metadata.internal.c.a.i.internal.items;

import com.belvovio.metadata.internal.core.port.imaging.SeekableStream;
import com.belvovio.metadata.internal.core.port.imaging.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.core.port.imaging.internal.records.EmfMetafile;
import com.belvovio.metadata.internal.core.port.imaging.internal.records.ItemId;
import com.belvovio.metadata.internal.core.port.imaging.system.collections.Generic.ObjectList;

import java.util.Iterator;

/**
 * List item.
 * 
 */
public final class ListItem extends EmfMetafile {
    /**
     * Final so the list instance is never replaced; setItems clears and refills it instead.
     */
    private final ObjectList<EmfMetafile> items; // int length; Property
    // bodies.

    /**
     * Initializes a new instance of the {@link ListItem} class.
     * 
     * @param id
     *            Identifier of Property.
     */
    public ListItem(ItemId id) {
        super(id);
        this.items = new ObjectList<EmfMetafile>();
    }

    /**
     * Creates a ListItem with the given items.
     * 
     * @param id
     *            Identifier Property identifier.
     * @param items
     *            The items.
     * @return The new ListItem.
     */
    public final static ListItem create(ItemId id, EmfMetafile[] items) {
        ListItem retval = new ListItem(id);
        retval.setItems(items);
        return retval;
    }

    /**
     * Returns count of items in List.
     * 
     * @return Returns Count of items.
     */
    public final int getCount() {
        return items.size();
    }

    /**
     * Gets the items.
     * 
     * @return The items.
     */
    public final EmfMetafile[] getItems() {
        // Always returns a new array copy of the list; changing that array does not change the
        // list.
        return (EmfMetafile[]) ((items.toArray(new EmfMetafile[0])) instanceof EmfMetafile[] ? (items.toArray(new EmfMetafile[0]))
                : null);
    }

    /**
     * Sets the items.
     * 
     * @param value
     *            The items.
     */
    public final void setItems(EmfMetafile[] value) {
        // Clearing first means null or an empty array leaves the list empty rather than keeping
        // old items.
        items.clear();

        if (value != null) {
            items.addRange(value);
        }
    }

    @Override
    public int getSize() {
        int size = 0;

        size += getId().getSize();

        // Four bytes for the type tag and four for the item count.
        size += 4;

        size += 4;

        // Items are written without their identifiers
        Iterator<EmfMetafile> enumerator = items.getEnumerator();
        while (enumerator.hasNext()) {
            EmfMetafile item = enumerator.next();
            // Each child counts without its identifier, because writeBody writes children with
            // writeValue rather than write.
            size += (item.getSize() - item.getId().getSize());
        }

        return size;
    }

    @Override
    protected void writeBody(SeekableStream stream) {
        stream.write(ByteConverter.getBytes(1449938035)); // VlLs
        stream.write(ByteConverter.getBytes(getCount()));

        // Writes each child's value only, matching the size computed in getSize.
        for (EmfMetafile item : getItems()) {
            item.writeValue(stream);
        }
    }
}
