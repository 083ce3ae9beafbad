/*
 * Serializes an object array descriptor carrying a version number, a name, a class identifier and
 * an array of nested entries. The entry array has no setter, and getCount and writeContents both
 * treat a null array as zero entries.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.descriptors;

import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.animation.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.i.internal.animation.DescriptorEntry;
import com.belvovio.metadata.internal.imaging.internal.pixelformat.ContainerUtil;
import com.belvovio.metadata.internal.imaging.pixels.BitConverter;

public final class ObjectDescriptor extends DescriptorEntry {
    private final int version;
    private ClassIdentifier classId;
    private String name;
    private DescriptorEntry[] items;

    /**
     * The name argument becomes the entry's key, not the stored name; the stored name is a single
     * NUL character and the version is 16.
     */
    public ObjectDescriptor(String name, String classID, DescriptorEntry[] items) {
        this(16, new ClassIdentifier(name), new ClassIdentifier(classID), "\0", items);
    }

    public ObjectDescriptor(int version, ClassIdentifier key, ClassIdentifier classID, String name, DescriptorEntry[] items) {
        super(key);
        if (classID == null) {
            throw new ArgumentNullException("classID");
        }
        this.version = version;
        this.classId = classID;
        this.name = name;
        this.items = items;
    }

    public int getCount() {
        int result = 0;
        if (this.getItems() != null) {
            result = this.getItems().length;
        }
        return result;
    }

    public DescriptorEntry[] getItems() {
        return items;
    }

    @Override
    public int size() {
        int result = 0;
        result += getKey().size();
        result += 4;
        result += 4;
        // The terms before this one are the key, the type key and the version; the 4 that follows
        // is the count field, which is written even when items is null.
        result += ContainerUtil.stringSize(this.name) + classId.size();
        result += 4;
        if (this.items != null) {
            for (DescriptorEntry itm : this.items) {
                result += itm.size();
            }
        }
        return result;
    }

    @Override
    protected void writeContents(OffsetStream stream) {
        // type key "ObAr"
        stream.write(BitConverter.toBytes(1331839346));
        stream.write(BitConverter.toBytes(version));
        ContainerUtil.writeString(stream, name);
        classId.write(stream);

        // Looping up to getCount instead of iterating the array writes nothing when items is null,
        // which keeps the output consistent with size.
        final int count = getCount();
        stream.write(BitConverter.toBytes(count));
        DescriptorEntry[] items = getItems();
        for (int index = 0; index < count; ++index) {
            items[index].write(stream);
        }
    }
}
