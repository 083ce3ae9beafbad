/*
 * Represents a keyed descriptor item. Its bytes are an id, a length, major and minor versions, an
 * optional prefix, a descriptor class id, a counted list of child items and an optional trailer.
 * getLength sums these parts and writeData emits them in the same order, so the two must stay in
 * step. Both call needsPadding, which can lead either of them to set a two-byte trailer. The
 * default constructor sets version 16 and 1, a two-byte zero prefix, a "null" descriptor and no
 * items.
 */
package com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.imaging.core.psd.ByteStream;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.ListStructure;
import com.belvovio.metadata.internal.imaging.core.psd.internal.binary.ArrayWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.casting.ByteRounder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ArrayBuffer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.Disposable;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.SegmentList;

import java.util.Iterator;

public class TypeToolResource extends KeyedItem {
    private int majorVersion;
    private int minorVersion;
    private byte[] prefix;
    private ClassId descriptor;
    private KeyedItem[] items;
    private byte[] trailer;

    TypeToolResource(ClassId key) {
        super(key);
    }

    public static TypeToolResource create(ClassId key) {
        return new TypeToolResource(key);
    }

    TypeToolResource() {
            this(ClassId.createEmpty());

        setMajorVersion(16);
        setMinorVersion(1);
        setPrefix(new byte[2]);
        setDescriptor(new ClassId("null"));
        setItems(new KeyedItem[0]);
    }

    public static TypeToolResource createDefault() {
        return new TypeToolResource();
    }

    public int getId() {
        return 1097745523; // AnDs
    }

    @Override

    public int getLength() {
        // For the default instance this gives 4+4+4+4, plus 2 for the prefix, plus the
        // descriptor's byte length, plus 4 for the count, with no items and no trailer.
        int h = 4; // id
        h += 4; // length
        h += 4; // major
        h += 4; // minor
        h += (getPrefix() == null) ? 0 : getPrefix().length;
        if (getDescriptor() != null) h += getDescriptor().getByteLength();
        // The 4-byte count is added even when items is null, matching the zero count that
        // writeData writes in that case.
        h += 4; // items len
        if (getItems() != null) {
            for (KeyedItem tmp : getItems()) {
                h += tmp.getLength();
                if ("FrIn".equals(tmp.getKeyName().getName())) {
                    ListStructure frInDescriptor = (ListStructure) ByteRounder.as(tmp, ListStructure.class);
                }
            }
        }

        // Apply padding
        if (needsPadding(ArrayBuffer.toList(getItems()))) {
            // Side effect: computing the length sets a two-byte zero trailer when none exists, and
            // an existing trailer of any length is kept and counted. A later writeData then writes
            // the same trailer.
            setTrailer(getTrailer() != null ? getTrailer() : new byte[2]);
            h += ((getTrailer() == null) ? 0 : getTrailer().length);
        }

        return h;
    }

    // The major version
    final int getMajorVersion() {
        return majorVersion;
    }

    public final void setMajorVersion(int value) {
        majorVersion = value;
    }

    // The minor version
    final int getMinorVersion() {
        return minorVersion;
    }

    public final void setMinorVersion(int value) {
        minorVersion = value;
    }

    final byte[] getPrefix() {
        return prefix;
    }

    public final void setPrefix(byte[] value) {
        prefix = value;
    }

    final ClassId getDescriptor() {
        return descriptor;
    }

    public final void setDescriptor(ClassId value) {
        descriptor = value;
    }

    public final KeyedItem[] getItems() {
        return items;
    }

    public final void setItems(KeyedItem[] value) {
        items = value;
    }

    final byte[] getTrailer() {
        return trailer;
    }

    public final void setTrailer(byte[] value) {
        trailer = value;
    }

    // Writes the structure to the given stream
    @Override

    protected void writeData(ByteStream stream) {
        // write is without "8BIM" signature
        stream.write(ArrayWriter.getBytes(getId()));
        // The value written leaves out the 8 bytes of the id and length fields, so it counts only
        // what follows. Calling getLength here can also set the trailer before it is written.
        stream.write(ArrayWriter.getBytes(getLength() - 8));

        stream.write(ArrayWriter.getBytes(getMajorVersion()));
        stream.write(ArrayWriter.getBytes(getMinorVersion()));

        if (getPrefix() != null) stream.write(getPrefix());

        if (getDescriptor() != null) getDescriptor().save(stream);

        if (getItems() != null) {
            stream.write(ArrayWriter.getBytes(getItems().length));

            for (KeyedItem t : getItems()) t.writeTo(stream);

            // write padding
            if (needsPadding(ArrayBuffer.toList(getItems()))) {
                // The trailer is only written in the non-null items branch, after all child items.
                setTrailer(getTrailer() != null ? getTrailer() : new byte[2]);
                stream.write(getTrailer());
            }
        } else
            stream.write(ArrayWriter.getBytes(0));
    }

    // Padding is needed when the first "FrIn" list has an odd number of entries
    public static boolean needsPadding(SegmentList<KeyedItem> items) {
        if (items != null) {
            ListStructure frInDescriptor = null;
            // Only the first item keyed FrIn is examined; the loop breaks as soon as it is found.
            Iterator iterator = items.iterator();
            try {
                while (iterator.hasNext()) {
                    KeyedItem item = (KeyedItem) iterator.next();
                    if ("FrIn".equals(item.getKeyName().getName())) {
                        frInDescriptor = (ListStructure) ByteRounder.as(item, ListStructure.class);
                        break;
                    }
                }
            } finally {
                // The iterator is disposed in finally when it implements Disposable.
                if (ByteRounder.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // For example, a FrIn list of 3 entries gives 3 % 2 == 1, so padding is needed; 4
            // entries, or no FrIn item, gives false.
            return (frInDescriptor != null) && (frInDescriptor.getItems().length % 2 == 1);
        }
        return false;
    }
}
