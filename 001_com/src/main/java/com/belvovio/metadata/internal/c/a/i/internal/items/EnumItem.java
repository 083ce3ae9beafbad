/*
 * Represents an enumerated property that pairs a type identifier with a value identifier, and both
 * are required to be non-null. Its size is the base size plus both identifiers' sizes, and its
 * body is a fixed 4-byte tag followed by the two identifiers.
 */
package com.belvovio.metadata.internal.c.a.i.internal.items;

import com.belvovio.metadata.internal.core.port.imaging.SeekableStream;
import com.belvovio.metadata.internal.core.port.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.port.imaging.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.core.port.imaging.internal.records.EmfMetafile;
import com.belvovio.metadata.internal.core.port.imaging.internal.records.ItemId;

public class EnumItem extends EmfMetafile {
    private ItemId typeId;
    private ItemId enumName;

    public EnumItem(ItemId itemId, ItemId typeId, ItemId enumName) {
        super(itemId);

        // Both identifiers are checked here because getSize and writeBody call methods on them
        // with no null guard.
        if (typeId == null) {
            throw new ArgumentNullException("typeID");
        }

        if (enumName == null) {
            throw new ArgumentNullException("enumName");
        }

        this.typeId = typeId;
        this.enumName = enumName;
    }

    public ItemId getEnumName() {
        return enumName;
    }

    /**
     * This setter rejects null for the same reason as the constructor. There is no setter for
     * typeId, so it stays fixed after construction.
     */
    public void setEnumName(ItemId value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        enumName = value;
    }

    @Override
    public int getSize() {
        return getBaseSize() + typeId.getSize() + enumName.getSize();
    }

    @Override
    protected void writeBody(SeekableStream stream) {
        stream.write(ByteConverter.getBytes(1701737837)); // enum

        typeId.write(stream);
        enumName.write(stream);
    }
}
