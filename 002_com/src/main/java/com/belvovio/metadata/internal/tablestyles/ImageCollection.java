/*
 * Keeps a presentation's images in insertion order and removes duplicates among images added as
 * raw bytes. addFromBytes copies the caller's array. findOrAdd then looks for a stored image with
 * the same low 32 checksum bits, the same length and identical bytes, and returns that match
 * instead of adding a new one. Images that come from a loader source or from decoded data are
 * appended without any duplicate check.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.checksum.Checksums;
import com.belvovio.metadata.internal.c.a.s.internal.images.ImageData;
import com.belvovio.metadata.internal.c.a.s.internal.model.Owner;
import com.belvovio.metadata.internal.c.a.s.internal.util.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

public class ImageCollection extends ChartCollectionBase<Presentation2> implements IImageCollection {
    private final ItemList<Layout> items;

    ImageCollection(Presentation2 presentation) {
        super(presentation);
        this.items = new ItemList<Layout>();
    }

    @Override
    public final int size() {
        return items.size();
    }

    @Override
    public final Layout addFromBytes(byte[] imageBytes) {
        // The array is cloned before it is compared and loaded, so the caller keeps ownership of
        // the original and changing it later cannot affect the stored copy.
        return findOrAdd(((byte[]) imageBytes.clone()), null, null);
    }

    /**
     * Tells the loader whether the save options' protection value equals 1, then appends the
     * loaded image without a duplicate check.
     */
    final Layout addFromProto(Owner source) {
        boolean isEncrypted = presentation.getLoadOptions().getSaveOptions().getProtection() == 1;
        ImageData image = presentation.getLoader().load(source, isEncrypted);

        return addFromSource(image);
    }

    /**
     * Appends unconditionally. Adding the same data twice produces two entries.
     */
    final Layout addFromSource(ImageData image) {
        BitStream item = new BitStream(image, this);
        items.addItem(item);
        return item;
    }

    /**
     * Byte-added images get null for the source name and slide id. A new BitStream is created only
     * when findExisting reports no match.
     */
    private BitStream findOrAdd(byte[] source, String eesSourceFullName, String eesSlideUniqueId) {
        BitStream[] existingRef = {null};
        boolean found = findExisting(source, existingRef);
        BitStream existingItem = existingRef[0];
        if (found) {
            return existingItem;
        }

        ImageData image = presentation.getLoader().loadBytes(source);
        BitStream newItem = new BitStream(image, eesSourceFullName, eesSlideUniqueId, this);
        items.addItem(newItem);

        return newItem;
    }

    /**
     * foundImage is a one-element out parameter. It is cleared first, so a false result leaves it
     * holding null.
     */
    private boolean findExisting(byte[] source, BitStream[] foundImage) {
        foundImage[0] = null;

        long checksum = Checksums.compute(source);

        Iterator enumerator = items.getEnumerator();
        try {
            for (; enumerator.hasNext(); ) {
                BitStream img = (BitStream) enumerator.next();
                // The checksum (low 32 bits) and the length act as cheap filters before the byte
                // loop. For example, two 1000-byte images with equal checksums are still compared
                // byte by byte, and a single differing byte rejects the match.
                if ((img.getChecksum() & 0xFFFFFFFFL) == (checksum & 0xFFFFFFFFL)
                        && img.getData().length == source.length) {
                    byte[] imgBytes = img.getData();

                    boolean diff = false;
                    for (int i = 0; i < source.length; i++) {
                        // Once find difference stop searching.
                        if (((int) source[i] & 255) != ((int) imgBytes[i] & 255)) {
                            diff = true;
                            break;
                        }
                    }

                    if (!diff) {
                        foundImage[0] = img;
                        return true;
                    }
                }
            }
        }
        finally {
            // The enumerator is disposed when it supports disposal, even if the loop throws.
            if (TypeConverter.isIterator(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
        return false;
    }

    @Override
    public final void copyTo(SystemArray array, int index) {
        items.copyToArray(array, index);
    }

    @Override
    public final Object getSyncRoot() {
        // The collection itself serves as the lock object for callers that synchronize on it.
        return this;
    }

    @Override
    public final Enumerator<Layout> getEnumerator() {
        return items.getEnumerator();
    }

    /**
     * Clears only the list; the removed items are not notified.
     */
    void clearItems() {
        items.clear();
    }

    @Override
    public com.belvovio.metadata.internal.tablestyles.Collections.BaseEnumerator getNonGenericEnumerator() {
        return getEnumerator();
    }

    @Override
    public java.util.Iterator iterator() {
        return getEnumerator();
    }
}
