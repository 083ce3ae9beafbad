/*
 * Stores a list in a seekable stream as a singly linked chain and keeps the address of each item
 * in memory, so indexed reads seek straight to the item. The stream starts with a header: a long
 * holding the end position, then a head long holding the first item's address. Each item is
 * preceded by a long linking to the next item, and a zero link ends the chain. create serializes a
 * whole list, and open rebuilds the address list by walking the links. Changes never move existing
 * bytes: new items are appended at the stream's end and spliced in by rewriting links, and removed
 * items are only unlinked.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streamlist;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.LongCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.GenericEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.linq.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Functions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;

import java.util.Iterator;

/**
 * List kept in a stream as a linked chain: the long stored just before each item
 * holds the address of the next item.
 */
public class StreamList<T> implements GenericList<T> {
    /**
     * Item data addresses in list order; every read and edit indexes this rather than walking the
     * chain again.
     */
    private final LongCollection positions;
    private final BinaryReader stream;
    /**
     * Header offset: the end-position long sits here and the head link sits 8 bytes after it.
     */
    private final long startPosition;
    private final long endPosition;
    private final Class<T> itemClass;

    /**
     * Expects the writer at the header offset and leaves the stream at the end position. For an
     * empty list only the two header longs are written and the head stays 0.
     */
    private StreamList(Class<T> itemClass, GenericList<T> list, BinaryWriter writer) {
        this.itemClass = itemClass;
        int count = list.size();
        this.positions = new LongCollection();
        Stream targetWriteStream = writer.getStream();
        this.startPosition = targetWriteStream.getPosition();
        this.stream = new BinaryReader(targetWriteStream);
        // Placeholder for the end position, filled in after all items are written.
        writer.writeLong(0);
        long nextAddress = targetWriteStream.getPosition();
        writer.writeLong(0);
        if (count > 0) {
            TypeDescriptor typeDescriptor = TypeCast.getTypeDescriptor(itemClass);
            for (int i = 0; i < count; i++) {
                // Example starting at 100: the head is at 108, item 0's link is at 116 and its
                // data at 124; if the data ends at 134, that link gets 142 and a zero goes at 134.
                long streamAddress = targetWriteStream.getPosition() + 8;
                // Points the previous link, or the head for the first item, at this item; for
                // later items this rewrites the value already stored there.
                targetWriteStream.setPosition(nextAddress);
                writer.writeLong(streamAddress);
                nextAddress = streamAddress - 8;
                targetWriteStream.setPosition(nextAddress);
                writer.writeLong(0);
                this.positions.add(streamAddress);
                Serializer.serialize(list.get_Item(i), typeDescriptor, writer);
                // The link points to where a following item would start, so the next pass, or the
                // closing zero, lands on the slot at nextAddress2 - 8.
                long nextAddress2 = targetWriteStream.getPosition() + 8;
                targetWriteStream.setPosition(streamAddress - 8);
                writer.writeLong(nextAddress2);
                targetWriteStream.setPosition(nextAddress2 - 8);
            }
            // Closing zero link; in the example it sits at 134, making the end position 142.
            writer.writeLong(0);
        }
        this.endPosition = targetWriteStream.getPosition();
        targetWriteStream.setPosition(this.startPosition);
        writer.writeLong(this.endPosition);
        targetWriteStream.setPosition(this.endPosition);
    }

    /**
     * Expects the reader at the header offset and leaves it at the stored end position.
     */
    private StreamList(Class<T> itemClass, BinaryReader stream) {
        this.itemClass = itemClass;
        Stream baseStream = stream.getStream();
        this.startPosition = baseStream.getPosition();
        this.endPosition = stream.readLong();
        this.positions = new LongCollection();
        this.stream = stream;
        long next;
        // Walks from the head link, seeking to each entry's preceding link. An entry is kept only
        // when that link is positive, which drops the trailing slot whose link is the closing
        // zero. In the example, 124 is kept because 116 holds 142, and the walk stops at 142
        // because 134 holds 0.
        for (long entry = stream.readLong(); entry > 0; entry = next) {
            baseStream.setPosition(entry - 8);
            next = stream.readLong();
            if (next <= 0) {
                break;
            }
            this.positions.add(entry);
        }
        baseStream.setPosition(this.endPosition);
    }

    @Override
    public final int size() {
        return this.positions.size();
    }

    @Override
    public final boolean isReadOnly() {
        // Reports read-only from the underlying stream's canWrite.
        return !this.stream.getStream().canWrite();
    }

    /**
     * Deserializes the item at its cached address and restores the caller's stream position, even
     * when deserialization throws.
     */
    @Override
    public final T get_Item(int index) {
        long elementPos = this.positions.get(index);
        long startPos = this.stream.getStream().getPosition();
        this.stream.getStream().setPosition(elementPos);
        try {
            return (T) Serializer.deserialize(TypeCast.getTypeDescriptor(this.itemClass), this.stream);
        } finally {
            this.stream.getStream().setPosition(startPos);
        }
    }

    /**
     * An out-of-range index throws from removeAt. The new value is written at the stream's end;
     * when i was the last index, the removal makes insertItem fall through to addItem.
     */
    @Override
    public final void set_Item(int i, T t) {
        removeAt(i);
        insertItem(i, t);
    }

    /**
     * Lazy: each step calls get_Item, so every element is read from the stream again.
     */
    @Override
    public final GenericEnumerator<T> iterator() {
        return Enumerable.range(0, size()).select(new Functions.Func1Result<Integer, T>() {
            @Override
            public T invoke(Integer i) {
                return StreamList.this.get_Item(i.intValue());
            }
        }).iterator();
    }

    @Override
    public final boolean containsItem(T item) {
        Iterator enumerator = iterator();
        try {
            do {
                if (!enumerator.hasNext()) {
                    return false;
                }
            } while (!ObjectUtils.equals(enumerator.next(), item));
            return true;
        } finally {
            // Disposes the enumerator when it supports disposal, on both the found and the
            // not-found paths.
            if (TypeCast.isEnumeratorOf(enumerator, com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable.class)) {
                ((com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable) enumerator).dispose();
            }
        }
    }

    @Override
    public final void copyToTArray(T[] arr, int arrayIndex) {
        // Example: a 5-element array, arrayIndex 3 and 3 items leave 2 < 3 slots, so it throws
        // before copying.
        if (arr.length - arrayIndex < size()) {
            throw new ArgumentOutOfRangeException("There are not enough elements in the specified array to copy this collection");
        }
        Iterator enumerator = iterator();
        int index = arrayIndex;
        try {
            while (enumerator.hasNext()) {
                T x = (T) enumerator.next();
                arr[index] = (T) x;
                index++;
            }
        } finally {
            if (TypeCast.isEnumeratorOf(enumerator, com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable.class)) {
                ((com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable) enumerator).dispose();
            }
        }
    }

    @Override
    public final int indexOfItem(T item) {
        int index = 0;
        Iterator enumerator = iterator();
        try {
            while (enumerator.hasNext()) {
                if (ObjectUtils.equals(enumerator.next(), item)) {
                    return index;
                }
                index++;
            }
            return -1;
        } finally {
            if (TypeCast.isEnumeratorOf(enumerator, com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable.class)) {
                ((com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable) enumerator).dispose();
            }
        }
    }

    /**
     * Appends at the stream's end and links it from the last item, or from the head when the list
     * is empty. The recorded end position is not rewritten.
     */
    @Override
    public final void addItem(T item) {
        Stream baseStream = this.stream.getStream();
        BinaryWriter writer = new BinaryWriter(this.stream.getStream());
        int endIndex = size();
        // The item's link goes at the current length and its data 8 bytes later.
        long streamPos = baseStream.getLength() + 8;
        if (endIndex > 0) {
            baseStream.setPosition(this.positions.get(endIndex - 1) - 8);
        } else {
            baseStream.setPosition(this.startPosition + 8);
        }
        writer.writeLong(streamPos);
        baseStream.setPosition(streamPos - 8);
        writer.writeLong(0);
        Serializer.serialize(item, TypeCast.getTypeDescriptor(this.itemClass), writer);
        // Writes a zero link after the data, then points the item's link just past it, matching
        // the trailing-slot layout that open expects.
        writer.writeLong(0);
        long pos = baseStream.getPosition();
        baseStream.setPosition(streamPos - 8);
        writer.writeLong(pos);
        baseStream.setPosition(pos);
        this.positions.add(streamPos);
    }

    /**
     * Only zeroes the head link, so a later open finds no items; the item bytes remain in the
     * stream.
     */
    @Override
    public final void clear() {
        Stream baseStream = this.stream.getStream();
        BinaryWriter writer = new BinaryWriter(this.stream.getStream());
        long pos = baseStream.getPosition();
        baseStream.setPosition(this.startPosition + 8);
        writer.writeLong(0);
        baseStream.setPosition(pos);
        this.positions.clear();
    }

    /**
     * Any index below 0 or at or beyond size appends instead. The stream position is left just
     * after the new item's data.
     */
    @Override
    public final void insertItem(int index, T item) {
        if (index < 0 || index >= size()) {
            addItem(item);
            return;
        }
        Stream baseStream = this.stream.getStream();
        BinaryWriter writer = new BinaryWriter(this.stream.getStream());
        long streamPos = baseStream.getLength() + 8;
        if (index > 0) {
            baseStream.setPosition(this.positions.get(index - 1) - 8);
        } else {
            baseStream.setPosition(this.startPosition + 8);
        }
        long nextPos = this.positions.get(index);
        // Redirects the previous link, or the head, to the new item, whose own link then points at
        // the item that was at this index.
        writer.writeLong(streamPos);
        baseStream.setPosition(streamPos - 8);
        writer.writeLong(nextPos);
        Serializer.serialize(item, TypeCast.getTypeDescriptor(this.itemClass), writer);
        this.positions.insert(index, streamPos);
    }

    public static <T> GenericList<T> create(Class<T> itemClass, GenericList<T> list, BinaryWriter writer) {
        return new StreamList<>(itemClass, list, writer);
    }

    @Override
    public final boolean removeItem(T t) {
        int index = indexOfItem(t);
        if (index < 0) {
            return false;
        }
        removeAt(index);
        return true;
    }

    /**
     * Unlinks without erasing: it copies the removed item's link into the previous link or the
     * head, so the chain skips the item.
     */
    @Override
    public final void removeAt(int index) {
        if (index < 0 || index >= size()) {
            throw new ArgumentOutOfRangeException();
        }
        Stream baseStream = this.stream.getStream();
        BinaryWriter writer = new BinaryWriter(this.stream.getStream());
        baseStream.setPosition(this.positions.get(index) - 8);
        long nextValue = this.stream.readLong();
        if (index > 0) {
            baseStream.setPosition(this.positions.get(index - 1) - 8);
        } else {
            baseStream.setPosition(this.startPosition + 8);
        }
        writer.writeLong(nextValue);
        this.positions.removeAt(index);
    }

    public static <T> GenericList<T> open(Class<T> itemClass, BinaryReader stream) {
        return new StreamList<>(itemClass, stream);
    }

    public boolean hasOffsets() {
        // Reports whether any item addresses are cached.
        return this.positions.hasItems();
    }
}
