/*
 * Serializes a named class descriptor made of a class identifier, a name and a nested array of
 * descriptor entries. size predicts the byte length produced by writeContents plus the inherited
 * key, so the two must change together whenever the layout changes.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.descriptors;

import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.animation.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.i.internal.animation.DescriptorEntry;
import com.belvovio.metadata.internal.imaging.internal.pixelformat.ContainerUtil;
import com.belvovio.metadata.internal.imaging.pixels.BitConverter;

public class ClassDescriptor extends DescriptorEntry {
    private String name;
    private ClassIdentifier classId;
    private DescriptorEntry[] items;

    public ClassDescriptor(ClassIdentifier key, ClassIdentifier classID, String name, DescriptorEntry[] items) {
        super(key);
        // The constructor checks only classID; name and items are stored exactly as given.
        if (classID == null) {
            throw new ArgumentNullException("classID");
        }

        this.classId = classID;
        this.name = name;
        this.items = items;
    }

    @Override
    public int size() {
        int result = 0;
        result += getKey().size();
        // These 4 bytes match the type key that writeContents writes first; the name's own length
        // comes from ContainerUtil.stringSize.
        result += 4 + ContainerUtil.stringSize(this.name);
        result += this.classId.size();
        // The item count field is counted even when items is null, because writeContents then
        // writes a zero count.
        result += 4;
        if (this.items != null) {
            for (DescriptorEntry item : this.items) {
                result += item.size();
            }
        }
        return result;
    }

    public DescriptorEntry[] getItems() {
        return items;
    }

    public void setItems(DescriptorEntry[] value) {
        items = value;
    }

    @Override
    public int nameLength() {
        return this.name.length();
    }

    @Override
    protected void writeContents(OffsetStream stream) {
        // type key "Objc"
        stream.write(BitConverter.toBytes(1331849827));
        ContainerUtil.writeString(stream, name);
        classId.write(stream);
        // A null item array is written as a count of zero with no entries after it.
        if (this.items != null) {
            stream.write(BitConverter.toBytes(this.items.length));
            for (DescriptorEntry item : this.items) {
                item.write(stream);
            }
        } else {
            stream.write(BitConverter.toBytes(0));
        }
    }
}
