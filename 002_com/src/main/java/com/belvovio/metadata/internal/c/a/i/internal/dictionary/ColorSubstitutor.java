/*
 * Stores int-to-int pairs in a chained hash table made of parallel arrays rather than node
 * objects. A key's comparer hash, with its top bit forced on, picks a bucket, and the bucket
 * points at the first slot of a chain. LinkTable holds each slot's stored hash and next slot, so a
 * lookup walks the chain comparing the hash first and then the key. keys and values share slot
 * indices with LinkTable, and resize rebuilds buckets and links without moving any slot. Every add
 * or set bumps version, which EntryIterator checks to detect changes made while iterating.
 */
package com.belvovio.metadata.internal.c.a.i.internal.dictionary;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

@com.belvovio.metadata.internal.streams2.system.ApiMarker
public class ColorSubstitutor
        implements Iterable<ColorSubstitutor.Entry> {
    /**
     * Constructors pass null to initialize, so this is always DefaultComparer's shared instance.
     */
    private ColorSubstitutor.KeyComparer comparer;
    // Bucket values hold slot index + 1; 0 means an empty bucket.
    private int[] buckets;
    private ColorSubstitutor.LinkTable links;
    /**
     * Head of the reusable-slot list, -1 when empty; no method here pushes a slot onto it, so new
     * entries always take slot usedSlots.
     */
    private int freeHead;
    private int usedSlots;
    private int[] keys;
    private int[] values;
    private int count;
    /**
     * Bumped by every add and set, even a set that only overwrites a value, so any open iterator
     * throws on its next call.
     */
    private int version;
    private int resizeThreshold;

    public int getCount() {
        return count;
    }

    /**
     * Returns 0 for a missing key, which looks the same as a stored 0; containsKey or tryGetValue
     * tell the two apart.
     */
    public int get(int key) {
        // Forcing the top bit makes every stored hash nonzero with its sign bit set, which
        // EntryIterator uses to spot used slots; masking the bit off again keeps the bucket index
        // non-negative.
        int hash = comparer.hash(key) | 0x80000000;
        int index = buckets[(hash & 0x7fffffff) % buckets.length] - 1;
        while (index != -1) {
            if ((links.getHash(index) == hash) && (comparer.equal(keys[index], key))) {
                return values[index];
            }
            index = links.getNext(index);
        }
        return 0;
    }

    public void set(int key, int value) {
        int hash = comparer.hash(key) | 0x80000000;
        int next;
        int index = buckets[next = (hash & 0x7fffffff) % buckets.length] - 1;
        int last = -1;
        // The walk leaves index at the matching slot and last at its predecessor, or index at -1
        // and last at the chain's tail when the key is absent.
        if (index != -1) {
            do {
                if ((links.getHash(index) == hash) && (comparer.equal(keys[index], key))) {
                    break;
                }
                last = index;
            }
            while ((index = links.getNext(index)) != -1);
        }
        if (index == -1) {
            // count rises before the check, so with the default 12 buckets and threshold 10 the
            // eleventh new key makes count 11 and resizes; the bucket is then recomputed because
            // the bucket count changed.
            if (++count > resizeThreshold) {
                resize();
                next = (hash & 0x7fffffff) % buckets.length;
            }
            if ((index = freeHead) == -1) {
                index = usedSlots++;
            } else {
                freeHead = links.getNext(index);
            }
            // The new slot becomes the chain head, and the old head becomes its next; an empty
            // bucket gives -1 here, since 0 - 1 is -1.
            links.setNext(index, buckets[next] - 1);
            buckets[next] = index + 1;
            links.setHash(index, hash);
            keys[index] = key;
        } else if (last != -1) {
            links.setNext(last, links.getNext(index));
            links.setNext(index, buckets[next] - 1);
            buckets[next] = index + 1;
        }
        values[index] = value;

        version += 1;
    }

    public ColorSubstitutor() {
        // Capacity 10 gives (int)(10 / 0.9F) + 1 = 12 buckets and a threshold of (int)(12 * 0.9F)
        // = 10.
        initialize(10, null);
    }

    /**
     * Rejects a negative capacity and treats 0 as 10; dividing by 0.9 sizes the arrays so that
     * capacity keys fit before the first resize.
     */
    private void initialize(int capacity, ColorSubstitutor.KeyComparer comparer) {
        if (capacity < 0) {
            throw new com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentException2("capacity");
        }
        this.comparer = (comparer != null ? comparer : ColorSubstitutor.DefaultComparer.getInstance());
        if (capacity == 0) {
            capacity = 10;
        }
        allocate((int) (capacity / 0.9F) + 1);
        version = 0;
    }

    private void allocate(int size) {
        buckets = new int[size];
        links = new ColorSubstitutor.LinkTable(size);
        freeHead = -1;
        keys = new int[size];
        values = new int[size];
        usedSlots = 0;
        resizeThreshold = (int) (buckets.length * 0.9F);
        if ((resizeThreshold == 0) && (buckets.length > 0)) {
            resizeThreshold = 1;
        }
    }

    /**
     * Grows to the size PrimeCalculator.getPrime returns for twice the bucket count plus one (25
     * for 12 buckets). It then relinks every chained slot under its new bucket without moving it,
     * so keys and values only need to be lengthened.
     */
    private void resize() {
        int newSize = com.belvovio.metadata.internal.streams2.internal.math.PrimeCalculator.getPrime(((buckets.length << 1) | 1));

        int[] newBuckets = new int[newSize];
        ColorSubstitutor.LinkTable newLinks = new ColorSubstitutor.LinkTable(newSize);
        for (int bucket : buckets) {
            for (int index = bucket - 1; index != -1; index = links.getNext(index)) {
                int hash = comparer.hash(keys[index]) | 0x80000000;
                newLinks.setHash(index, hash);
                int next = (hash & 0x7fffffff) % newSize;
                newLinks.setNext(index, newBuckets[next] - 1);
                newBuckets[next] = index + 1;
            }
        }
        buckets = newBuckets;
        links = newLinks;

        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);
        resizeThreshold = ((int) (newSize * 0.9F));
    }

    /**
     * Inserts a key that must be absent; the duplicate check runs before count changes, so a
     * rejected add leaves the table as it was.
     */
    public void add(int key, int value) {
        int hash = comparer.hash(key) | 0x80000000;
        int next = (hash & 0x7fffffff) % buckets.length;
        for (int index = buckets[next] - 1; index != -1; index = links.getNext(index)) {
            if ((links.getHash(index) == hash) && (comparer.equal(keys[index], key))) {
                throw new com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentException("An element with the same key already exists in the dictionary.");
            }
        }
        if (++count > resizeThreshold) {
            resize();
            next = (hash & 0x7fffffff) % buckets.length;
        }
        int index;
        if ((index = freeHead) == -1) {
            index = usedSlots++;
        } else {
            freeHead = links.getNext(index);
        }
        links.setAll(index, hash, buckets[next] - 1);
        buckets[next] = index + 1;
        keys[index] = key;
        values[index] = value;
        version += 1;
    }

    public boolean containsKey(int key) {
        int hash = comparer.hash(key) | 0x80000000;
        int index = buckets[(hash & 0x7fffffff) % buckets.length] - 1;
        while (index != -1) {
            if ((links.getHash(index) == hash) && (comparer.equal(keys[index], key))) {
                return true;
            }
            index = links.getNext(index);
        }
        return false;
    }

    /**
     * On a hit, writes the value to result[0] and returns true; on a miss result is left
     * untouched, so callers must pass an array of at least one element.
     */
    public boolean tryGetValue(int key, int[] result) {
        int hash = comparer.hash(key) | 0x80000000;
        int index = buckets[(hash & 0x7fffffff) % buckets.length] - 1;
        while (index != -1) {
            if ((links.getHash(index) == hash) && (comparer.equal(keys[index], key))) {
                result[0] = values[index];
                return true;
            }
            index = links.getNext(index);
        }
        return false;
    }

    @Override
    public Iterator<ColorSubstitutor.Entry> iterator() {
        return new com.belvovio.metadata.internal.c.a.i.internal.dictionary.ColorSubstitutor.EntryIterator(this);
    }

    public interface KeyComparer {
        boolean equal(int x, int y);

        int hash(int obj);
    }

    static class DefaultComparer
            implements ColorSubstitutor.KeyComparer {
        /**
         * Held weakly so the shared comparer can be collected once no table references it;
         * getInstance then makes a new one.
         */
        private static WeakReference<ColorSubstitutor.DefaultComparer> instance = new WeakReference<>(null);

        private DefaultComparer() {
        }

        static synchronized ColorSubstitutor.DefaultComparer getInstance() {
            ColorSubstitutor.DefaultComparer result = instance.get();
            if (result == null) {
                instance = new WeakReference<>(result = new ColorSubstitutor.DefaultComparer());
            }

            return result;
        }

        @Override
        public boolean equal(int x, int y) {
            return x == y;
        }

        @Override
        public int hash(int obj) {
            return Defaults.getHashCode(obj);
        }
    }

    // Packs each slot's hash (high 32 bits) and next-slot link (low 32 bits) into one long.
    @com.belvovio.metadata.internal.streams2.system.ApiMarker
    public static class LinkTable {
        private final long[] slots;

        public LinkTable(int capacity) {
            slots = new long[capacity];
        }

        int getHash(int position) {
            return (int) (slots[position] >>> 32);
        }

        int getNext(int position) {
            // Narrowing keeps the low 32 bits, so a stored -1, the end-of-chain marker, reads back
            // as -1.
            return (int) slots[position];
        }

        void setHash(int position, int value) {
            // Masking before the shift stops a negative hash from sign-extending over the next
            // field.
            slots[position] = (slots[position] & 0xFFFFFFFFL) | (value & 0xFFFFFFFFL) << 32;
        }

        void setNext(int position, int value) {
            slots[position] = (slots[position] & 0xFFFFFFFF00000000L) | value & 0xFFFFFFFFL;
        }

        void setAll(int position, int hash, int next) {
            slots[position] = ((long) hash << 32) | next & 0xFFFFFFFFL;
        }
    }

    public static class Entry {
        private final int key;
        private final int value;

        public Entry() {
            key = Defaults.defaultInt();
            value = Defaults.defaultInt();
        }

        public Entry(int key, int value) {
            this.key = key;
            this.value = value;
        }

        public int getKey() {
            return key;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Scans slots 0 to usedSlots - 1 in slot order; hasNext finds the next used slot and keeps it
     * in current, and next hands it over.
     */
    public static class EntryIterator implements Iterator
    {
        /**
         * Next slot to scan: 0 before the first hasNext and -1 once the scan has ended.
         */
        private int index;
        /**
         * Set while current holds an entry that hasNext found but next has not yet returned, so
         * repeated hasNext calls skip nothing.
         */
        private boolean pending;
        private final int expectedVersion;
        private final ColorSubstitutor owner;
        ColorSubstitutor.Entry current = new ColorSubstitutor.Entry();

        EntryIterator(ColorSubstitutor owner) {
            this.owner = owner;
            expectedVersion = owner.version;
        }

        @Override
        public boolean hasNext() {
            checkVersion();
            if (pending) {
                return true;
            }
            if (index < 0) {
                return false;
            }
            while (index < owner.usedSlots) {
                int slot = index++;

                // The high bit of the stored hash marks a used slot.
                if ((owner.links.getHash(slot) & 0x80000000) != 0) {
                    current = new ColorSubstitutor.Entry(owner.keys[slot], owner.values[slot]);
                    pending = true;
                    return true;
                }
            }
            index = -1;
            return false;
        }

        /**
         * Does not advance on its own, so hasNext must come before each call; calling it first
         * throws because index is still 0.
         */
        public ColorSubstitutor.Entry nextEntry() {
            checkCurrent();
            pending = false;
            return current;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        private void checkVersion() {
            if (owner.version != expectedVersion) {
                throw new com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentException3("out of sync");
            }
        }

        private void checkCurrent() {
            checkVersion();
            if (index <= 0) {
                throw new com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentException3("Current is not valid");
            }
        }

        @Override
        public Object next() {
            return nextEntry();
        }
    }
}
