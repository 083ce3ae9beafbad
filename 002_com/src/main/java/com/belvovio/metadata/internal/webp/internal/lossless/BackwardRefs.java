/*
 * Holds one block of backward-reference tokens (PixOrCopy) and links blocks into a singly linked
 * chain through next. Storage is picked once at construction: a buffer-backed PixOrCopyArray when
 * the image options ask for buffered storage, otherwise a plain object array of blockSize slots.
 * refCount is kept apart from the list, whose capacity stays at blockSize. copyRefs moves token
 * ranges between blocks of either kind.
 */
package com.belvovio.metadata.internal.webp.internal.lossless;

import com.belvovio.metadata.internal.imaging.engine.codecs.internal.collections.IndexedList;
import com.belvovio.metadata.internal.imaging.engine.codecs.internal.collections.IndexedLists;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.imaging.engine.codecs.internal.objects.ObjectConverter;
import com.belvovio.metadata.internal.imaging.engine.codecs.internal.system.SystemArray;

public class BackwardRefs {
    private final IndexedList<PixOrCopy> refs;
    private int refCount;
    private BackwardRefs next;

    public BackwardRefs(int blockSize, ImageOptions imageOptions) {
        // Both branches give a list of exactly blockSize slots, so later code can index refs the
        // same way whichever storage is used.
        if (imageOptions.useBufferedStorage()) {
            this.refs = new PixOrCopyArray(blockSize, imageOptions);
        } else {
            this.refs = IndexedLists.fromArray(new PixOrCopy[blockSize]);
        }
    }

    public final BackwardRefs getNext() {
        return this.next;
    }

    public final void setNext(BackwardRefs value) {
        this.next = value;
    }

    public final IndexedList<PixOrCopy> getRefs() {
        return refs;
    }

    public final int getRefCount() {
        return refCount;
    }

    public final void setRefCount(int value) {
        refCount = value;
    }

    /**
     * Picks the cheapest path: a raw array copy when both lists are array-backed, a packed
     * int-range copy when both are PixOrCopyArray, and otherwise element by element.
     */
    public static void copyRefs(IndexedList<PixOrCopy> src, int srcIndex, IndexedList<PixOrCopy> dst, int destIndex, int length) {
        if (src.isArray() && dst.isArray()) {
            SystemArray.copyObjects(src.getArray(), srcIndex, dst.getArray(), destIndex, length);
        } else if (ObjectConverter.isInstanceOf(src, PixOrCopyArray.class)
                && ObjectConverter.isInstanceOf(dst, PixOrCopyArray.class)) {
            PixOrCopyArray.copyRange((PixOrCopyArray) src, srcIndex, (PixOrCopyArray) dst, destIndex, length);
        } else {
            // The mixed case of one array-backed and one buffer-backed list goes through get and
            // set, which unpack and repack each token. A zero or negative length copies nothing.
            while (length-- > 0) {
                dst.set(destIndex++, src.get(srcIndex++));
            }
        }
    }
}
