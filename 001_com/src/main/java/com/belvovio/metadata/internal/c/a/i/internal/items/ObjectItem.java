/*
 * Models a generic object property that holds a name, a required class identifier and an optional
 * array of child items. getSize adds up the identifier, a 4-byte length plus the encoded name, the
 * class identifier, a 4-byte item count and each child's full size. writeBody writes a 4-byte tag,
 * then the name, the class identifier, the count and each child with its identifier.
 */
package com.belvovio.metadata.internal.c.a.i.internal.items;

import com.belvovio.metadata.internal.core.port.imaging.SeekableStream;
import com.belvovio.metadata.internal.core.port.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.port.imaging.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.core.port.imaging.internal.records.EmfMetafile;
import com.belvovio.metadata.internal.core.port.imaging.internal.records.ItemId;
import com.belvovio.metadata.internal.core.port.imaging.internal.strings.StringCodec;

/**
 * Generic Object.
 * 
 */
public class ObjectItem extends EmfMetafile {
    private ItemId classId;
    private String name; // int length; length bytes
    private EmfMetafile[] items;

    public ObjectItem(ItemId itemId, ItemId classId, String name, EmfMetafile[] items) {
        super(itemId);

        if (classId == null) {
            throw new ArgumentNullException("classID");
        }

        this.classId = classId;
        this.name = name;
        this.items = items;
    }

    /**
     * Returns size of Property
     * 
     * @return Returns Size of Property
     */
    @Override
    public int getSize() {
        // The total is built field by field rather than from getBaseSize, which this class
        // overrides to return the name's character count.
        int size = 0;

        size += getId().getSize();

        // Name:String
        size += (4 + StringCodec.getSize(name));

        // Class Id
        size += classId.getSize();

        size += 4;

        if (items != null) {
            for (EmfMetafile item : items) {
                size += item.getSize();
            }
        }

        return size;
    }

    public EmfMetafile[] getItems() {
        return items;
    }

    public void setItems(EmfMetafile[] items) {
        this.items = items;
    }

    /**
     * Returns the length of the name.
     * 
     * @return Returns the name length
     */
    @Override
    public int getBaseSize() {
        // This returns the number of chars in name, which need not equal the byte size StringCodec
        // reports for the encoded name.
        return name.length();
    }

    @Override
    protected void writeBody(SeekableStream stream) {
        stream.write(ByteConverter.getBytes(1331849827)); // Objc
        StringCodec.write(stream, name);
        classId.write(stream);

        if (items != null) {
            stream.write(ByteConverter.getBytes(items.length));

            for (EmfMetafile item : items) {
                item.write(stream);
            }
        } else // Empty item count
        {
            // A null items array is written as a count of zero, so the output still matches
            // getSize, which adds 4 bytes for the count in both cases.
            stream.write(ByteConverter.getBytes(0));
        }

    }
}
