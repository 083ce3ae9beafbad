/*
 * Serializes an enumeration value as a pair of class identifiers, a type and the chosen value,
 * placed after the type key written by writeContents.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.descriptors;

import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.animation.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.i.internal.animation.DescriptorEntry;
import com.belvovio.metadata.internal.imaging.pixels.BitConverter;

public class EnumDescriptor extends DescriptorEntry {
    private ClassIdentifier typeId;
    private ClassIdentifier enumName;

    public EnumDescriptor(ClassIdentifier key, ClassIdentifier typeID, ClassIdentifier enumName) {
        super(key);
        if (typeID == null) {
            throw new ArgumentNullException("typeID");
        }
        if (enumName == null) {
            throw new ArgumentNullException("enumName");
        }
        this.typeId = typeID;
        this.enumName = enumName;
    }

    public ClassIdentifier getEnumName() {
        return enumName;
    }

    /**
     * Like the constructor, the setter rejects null, so enumName is never null and size and
     * writeContents can dereference it without checks; typeId is fixed after construction.
     */
    public void setEnumName(ClassIdentifier value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        enumName = value;
    }

    @Override
    public int size() {
        // Adds nameLength() to the sizes of both identifiers; keep it in step with what
        // writeContents emits.
        return nameLength() + typeId.size() + enumName.size();
    }

    @Override
    protected void writeContents(OffsetStream stream) {
        // type key "enum"
        stream.write(BitConverter.toBytes(1701737837));
        typeId.write(stream);
        enumName.write(stream);
    }
}
