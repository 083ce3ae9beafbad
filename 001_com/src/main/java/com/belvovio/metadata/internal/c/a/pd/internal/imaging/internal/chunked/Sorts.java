/*
 * Sorting helpers that order a List or an array with a caller-supplied Comparator. The static list
 * sort pours the items into a PriorityQueue and polls them back out in order. IntroSorter works on
 * an array of keys with an optional parallel values array and moves both together. It uses
 * quicksort with median-of-three pivots, insertion sort for short ranges, and heap sort once the
 * depth limit is spent. InsertionSorter, QuickSorter and HeapSorter each hold a comparator and
 * apply one algorithm.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BitMath;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

public final class Sorts {

    private Sorts() {
        /* empty constructor, static helper class */
    }

    /**
     * Every item is added to a PriorityQueue and then polled in comparator order back into
     * positions 0 to count-1. Equal items may come out in a different order than they went in, and
     * the list must support set.
     */
    public static <T> void sort(List<T> list, Comparator<T> comparer) {
        int count = list.size();
        // Math.max keeps the initial capacity at least 1, because PriorityQueue rejects a capacity
        // below 1, so an empty list still works.
        PriorityQueue<T> heap = new PriorityQueue<>(Math.max(1, count), comparer);
        for (int i = 0; i < count; ++i) heap.add(list.get(i));
        int index = 0;
        while (!heap.isEmpty()) {
            list.set(index++, heap.poll());
        }
    }

    public static <T> void sort(T[] keys, Comparator<T> comparer) {
        new IntroSorter<T, Object>(keys, null, comparer);
    }

    /**
     * Sorts keys in place by the comparator. When values is not null, every move is applied to
     * values at the same index, so the two arrays stay paired.
     */
    public static final class IntroSorter<T, V> {

        /*
         * Fields
         */
        private final T[] keys;
        /**
         * Optional; when it is null, only keys are sorted.
         */
        private final V[] values;
        private final Comparator<T> comparator;

        public IntroSorter(T[] keys, V[] values, Comparator<T> comparer) {
            this.keys = keys;
            this.values = values;
            this.comparator = comparer;
        }

        /**
         * Puts two positions in order. Equal keys are not swapped, and a == b is skipped.
         */
        void swapIfGreater(int a, int b) {
            if (a != b) {
                if (this.comparator.compare(keys[a], keys[b]) > 0) {
                    Object key = keys[a];
                    keys[a] = keys[b];
                    keys[b] = (T) key;
                    if (this.values != null) {
                        Object value = values[a];
                        values[a] = values[b];
                        values[b] = (V) value;
                    }
                }
            }
        }

        private void swap(int a, int b) {
            Object key = keys[a];
            keys[a] = keys[b];
            keys[b] = (T) key;

            if (this.values != null) {
                Object value = values[a];
                values[a] = values[b];
                values[b] = (V) value;
            }
        }

        /**
         * left is the first index and length is the number of elements to sort.
         */
        public void sort(int left, int length) {
            this.introSort(left, length);
        }

        /*
         * internal
         */
        static final int INSERTION_THRESHOLD = 16;

        private void introSort(int left, int length) {
            if (length < 2) {
                return;
            }

            // depth limit of 2 * (lg n + 1)
            int depthLimit = 2 * (BitMath.floorLog2(length) + 1);
            // The recursion uses an inclusive right bound, so length + left - 1 is the last index;
            // for left 4 and length 10 it is 13.
            this.introSortRecursive(left, length + left - 1, depthLimit);
        }

        /**
         * Recurses into the part to the right of the pivot and loops on the left part, so each
         * pass shrinks right. Each partition spends one depth level, and once none remain the
         * range goes to heap sort, which bounds the work when pivots keep splitting badly.
         */
        private void introSortRecursive(int left, int right, int depthLimit) {
            while (right > left) {
                int length = right - left + 1;

                if (length <= INSERTION_THRESHOLD) {
                    // small section of array - use insertion sort
                    if (length == 2) {
                        // two total, swap if necessary
                        this.swapIfGreater(left, right);
                        return;
                    }

                    if (length == 3) {
                        // three total, sort
                        this.swapIfGreater(left, right - 1);
                        this.swapIfGreater(left, right);
                        this.swapIfGreater(right - 1, right);
                        return;
                    }

                    // four or more - insertion sort
                    this.insertionSort(left, right);
                    return;
                }

                if (depthLimit == 0) {
                    this.heapSort(left, right);
                    return;
                }

                depthLimit--;

                // partition, recurse into the right part and loop on the left part
                int partitionPosition = partition(left, right);

                introSortRecursive(partitionPosition + 1, right, depthLimit);
                right = partitionPosition - 1;
            }
        }

        /**
         * Median-of-three leaves the smallest of left, middle and right at left, the largest at
         * right, and parks the median as pivot at right-1. keys[left] then stops the downward scan
         * and the pivot stops the upward scan, with no bounds checks. This needs at least three
         * elements, which holds because only ranges longer than 16 get here. Returns the pivot's
         * final index, with keys before it <= pivot and keys after it >= pivot.
         */
        private int partition(int left, int right) {
            // middle element
            int i = (left + ((right - left) / 2));
            // median of three
            swapIfGreater(left, i);
            swapIfGreater(left, right);
            swapIfGreater(i, right);
            T pivot = keys[i];
            swap(i, right - 1);

            int leftPtr = left;
            int rightPtr = right - 1;

            for (; ; ) {
                // move until item >= pivot
                while (this.comparator.compare(keys[++leftPtr], pivot) < 0) {
                }

                // move until item is <= pivot
                while (this.comparator.compare(pivot, keys[--rightPtr]) < 0) {
                }

                // pointers are the same or past each other
                if (leftPtr >= rightPtr) {
                    break;
                }

                // swap keys and values
                swap(leftPtr, rightPtr);
            }

            // move the pivot into its final place
            if (leftPtr != (right - 1)) {
                // The pivot trades places with the first key not smaller than it, and that
                // position is its final one.
                swap(leftPtr, right - 1);
            }

            return leftPtr;
        }

        /**
         * Heap sort over keys[left..right] using 1-based heap positions, where position p lives at
         * keys[left + p - 1]. The first loop builds a max-heap from the last parent (size/2) down
         * to the root. The second moves the root to the end of the shrinking heap and sifts the
         * new root down.
         */
        private void heapSort(int left, int right) {
            int size = right - left + 1;
            for (int i = size / 2; i >= 1; i--) {
                siftDown(i, size, left);
            }

            for (int i = size; i > 1; i--) {
                swap(left, left + i - 1);
                siftDown(1, i - 1, left);
            }
        }

        /**
         * For each i, inserts keys[i + 1] into the already sorted run keys[left..i]. The strict <
         * comparison stops at an equal key, so equal keys keep their order.
         */
        private void insertionSort(int left, int right) {
            for (int i = left; i < right; i++) {
                int j = i;
                Object key = this.keys[i + 1];

                Object value = null;
                if (this.values != null) {
                    value = this.values[i + 1];
                }

                while ((j >= left) && (this.comparator.compare((T) key, this.keys[j]) < 0)) {
                    this.keys[j + 1] = this.keys[j];
                    if (this.values != null) {
                        this.values[j + 1] = this.values[j];
                    }

                    j--;
                }

                this.keys[j + 1] = (T) key;
                if (this.values != null) {
                    this.values[j + 1] = (V) value;
                }
            }
        }

        /**
         * Sinks the element at 1-based position i of a heap of size elements. It follows the
         * larger child while that child is bigger, shifting children up, and writes the element
         * once into the final hole. Children of position p are 2p and 2p+1; for example, p = 3 has
         * children 6 and 7.
         */
        private void siftDown(int i, int size, int left) {
            Object key = this.keys[left + i - 1];
            Object value = null;
            if (this.values != null) {
                value = this.values[left + i - 1];
            }

            int child;
            while (i <= size / 2) {
                child = 2 * i;
                if ((child < size) && (this.comparator.compare(this.keys[left + child - 1], this.keys[left + child]) < 0)) {
                    child++;
                }

                if (this.comparator.compare((T) key, this.keys[left + child - 1]) >= 0) {
                    break;
                }

                this.keys[left + i - 1] = this.keys[left + child - 1];
                if (this.values != null) {
                    this.values[left + i - 1] = this.values[left + child - 1];
                }

                i = child;
            }

            this.keys[left + i - 1] = (T) key;
            if (this.values != null) {
                this.values[left + i - 1] = (V) value;
            }
        }
    }

/*
 * Binary insertion sort.
 */

    public static class InsertionSorter<T> {

        private final Comparator<T> comparator;

        public InsertionSorter(Comparator<T> comparator) {
            this.comparator = comparator;
        }

        /**
         * Copies to an array, sorts the array, then clears and refills the list, so the list must
         * support clear and add. An empty list is left untouched.
         */
        public void sort(List<T> items) {
            if (items.isEmpty()) return;
            // The array is a plain Object array, so items of any subclass fit in it.
            T[] keys = (T[]) items.toArray(new Object[0]);
            this.sort(keys);
            items.clear();
            Collections.addAll(items, keys);
        }

        /**
         * Binary insertion sort: for each i, binarySearch over the sorted prefix keys[0..i) finds
         * where keys[i] belongs, and arraycopy shifts the tail one place right. With duplicates,
         * binarySearch may land on any equal key, so equal items are not guaranteed to keep their
         * order.
         */
        public void sort(T[] keys) {
            for (int i = 1; i < keys.length; i++) {
                T tt = keys[i];

                int k = Arrays.binarySearch(keys, 0, i, tt, comparator);
                // A missing key gives -(insertion point) - 1. Example: inserting 4 into the prefix
                // [1, 3, 5] returns -3, so k = 2, 5 moves to index 3 and 4 lands at index 2.
                if (k < 0) k = -k - 1;
                System.arraycopy(keys, k, keys, k + 1, i - k);
                keys[k] = tt;
            }
        }
    }

/*
 * quick-sort via middle-value partitioning.
 */

    public static class QuickSorter<T> {

        private final Comparator<T> comparator;

        public QuickSorter(Comparator<T> comparator) {
            this.comparator = comparator;
        }

        /**
         * An empty list gives end = -1, and sortRange returns on that at once.
         */
        public void sort(List<T> items) {
            sortRange(items, 0, items.size() - 1);
        }

        private void sortRange(List<T> list, int start, int end) {
            if (start >= end) return;
            // pivot is the middle index; for start 0 and end 9 it is 0 - (0 - 9) / 2 = 0 - (-4) =
            // 4. The scans move i up and j down toward the pivot index, past items already on the
            // correct side.
            int i = start, j = end, pivot = i - (i - j) / 2;
            while (i < j) {
                while ((i < pivot) && (comparator.compare(list.get(i), list.get(pivot)) <= 0)) i++;
                while ((j > pivot) && (comparator.compare(list.get(pivot), list.get(j)) <= 0)) j--;

                if (i < j) {
                    T tmp = list.get(i);
                    list.set(i, list.get(j));
                    list.set(j, tmp);
                    // The pivot element may be one of the two swapped, so its index follows it to
                    // where it now sits.
                    if (i == pivot) pivot = j;
                    else if (j == pivot) pivot = i;
                }
            }
            sortRange(list, start, pivot);
            sortRange(list, pivot + 1, end);
        }
    }

/*
 * Heap sort over a list.
 */

    public static class HeapSorter<T> {

        private final Comparator<T> comparator;

        public HeapSorter(Comparator<T> comparator) {
            this.comparator = comparator;
        }

        /**
         * In-place heap sort with 0-based positions, where the children of i are 2i+1 and 2i+2. It
         * builds a max-heap from the last parent n/2 - 1 down to 0. It then repeatedly swaps the
         * largest item to index i and restores the heap over the first i items, giving ascending
         * order.
         */
        public void sort(List<T> items) {
            int n = items.size();
            for (int i = n / 2 - 1; i >= 0; i--) sift(items, n, i);
            for (int i = n - 1; i >= 0; i--) {
                T tmp = items.get(0);
                items.set(0, items.get(i));
                items.set(i, tmp);
                sift(items, i, 0);
            }
        }

        /**
         * Recursive sift-down over the first n items. After a swap it continues from the child
         * that received the old root.
         */
        void sift(List<T> items, int n, int i) {
            // Find largest among root, left child and right child
            int lar = i, left = 2 * i + 1, right = 2 * i + 2;
            if (left < n && comparator.compare(items.get(left), items.get(lar)) > 0) lar = left;
            if (right < n && comparator.compare(items.get(right), items.get(lar)) > 0) lar = right;
            // Swap and continue heapifying if root is not largest
            if (lar != i) {
                T tmp = items.get(i);
                items.set(i, items.get(lar));
                items.set(lar, tmp);
                sift(items, n, lar);
            }
        }
    }
}
