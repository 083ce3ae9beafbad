/*
 * Models an object-array property made of flags, a name string, a class identifier and a sequence
 * of child items. getSize adds up the identifier, 4 bytes of flags, a 4-byte length plus the
 * encoded name, the class identifier, a 4-byte count and each child's full size. writeBody emits
 * the same fields after a 4-byte tag, in the order flags, name, class identifier, count, children.
 */
package com.belvovio.metadata.internal.c.a.i.internal.items;

import com.belvovio.metadata.internal.core.port.imaging.SeekableStream;
import com.belvovio.metadata.internal.core.port.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.port.imaging.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.core.port.imaging.internal.records.EmfMetafile;
import com.belvovio.metadata.internal.core.port.imaging.internal.records.ItemId;
import com.belvovio.metadata.internal.core.port.imaging.internal.strings.StringCodec;

public final class ObjectArrayItem extends EmfMetafile {
    // Flags property: int
    private final int flags;
    private ItemId classId;
    private String name;
    private EmfMetafile[] items; // int length; Property bodies.

    public ObjectArrayItem(String id, String classId, EmfMetafile[] items) {
        // In this convenience form, flags default to 16 and the name to a one-character string
        // holding the NUL character, and both identifiers are built from strings.
        this(16, new ItemId(id), new ItemId(classId), "\0", items);
    }

    public ObjectArrayItem(int flags, ItemId id, ItemId classId, String name, EmfMetafile[] items) {
        super(id);

        // Only classId is checked. The items array may be null, and getCount then reports zero, so
        // writeBody writes a count of 0 and no children.
        if (classId == null) {
            throw new ArgumentNullException("classID");
        }

        this.flags = flags;
        this.classId = classId;
        this.name = name;
        this.items = items;
    }

    public int getCount() {
        int count = 0;

        if (getItems() != null) {
            count = getItems().length;
        }

        return count;
    }

    public EmfMetafile[] getItems() {
        return items;
    }

    @Override
    public int getSize() {
        int size = 0;

        size += getId().getSize();

        // Flags:int; 4 bytes
        size += 4;

        // Name:String
        size += 4;
        size += StringCodec.getSize(name);

        // ClassID
        size += classId.getSize();

        // Count: int; 4 bytes
        size += 4;

        // Items
        if (items != null) {
            for (EmfMetafile item : items) {
                size += item.getSize();
            }
        }

        return size;
    }

    @Override
    protected void writeBody(SeekableStream stream) {
        stream.write(ByteConverter.getBytes(1331839346)); // ObAr

        stream.write(ByteConverter.getBytes(flags));
        StringCodec.write(stream, name);
        classId.write(stream);

        int count = getCount();
        stream.write(ByteConverter.getBytes(count));

        EmfMetafile[] items = getItems();
        // Each child is written with write, which includes its own identifier; this matches
        // getSize, which adds each child's full getSize.
        for (int i = 0; i < count; i++) {
            items[i].write(stream);
        }
    }
}
