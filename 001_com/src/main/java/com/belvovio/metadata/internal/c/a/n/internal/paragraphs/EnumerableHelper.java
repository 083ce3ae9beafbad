/*
 * Static helpers that run sequence queries over Java Iterables, arrays and the ported generic
 * collections: filtering, searching, counting, equality checks, and conversion between boxed lists
 * and primitive arrays. Most methods walk their input once with a for-each loop, testing elements
 * through a Pen predicate. Several lookups build on each other: contains and indexOf go through
 * findIndex, toArray sizes its result with count, and the no-predicate forms of first and last
 * pass an always-true predicate. skip and append return wrappers that read the source only when
 * iterated, while where, ofType, selectMany, reverse and the to* methods copy eagerly.
 * UnaryFunction and BinaryFunction add begin/end asynchronous invocation on top of AsyncBase.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.ported.runtime.net.internal.arrays2.AsyncBase;
import com.belvovio.metadata.internal.ported.runtime.net.internal.arrays2.AsyncCallback;
import com.belvovio.metadata.internal.ported.runtime.net.internal.arrays2.AsyncResult;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.ported.runtime.net.internal.arrays2.Pen;
import com.belvovio.metadata.internal.ported.runtime.net.internal.async.AsyncHelper;
import com.belvovio.metadata.internal.ported.runtime.net.internal.async.AsyncTask;
import com.belvovio.metadata.internal.ported.runtime.net.system.collections.Generic.EqualityComparer;
import com.belvovio.metadata.internal.ported.runtime.net.system.collections.Generic.IGenericCollection;
import com.belvovio.metadata.internal.ported.runtime.net.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.ported.runtime.net.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.ported.runtime.net.system.collections.Generic.List;
import com.belvovio.metadata.internal.ported.runtime.net.system.collections.Generic.Queue;
import com.belvovio.metadata.internal.c.a.n.system.collections.ICollection;
import com.belvovio.metadata.internal.ported.runtime.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.ported.runtime.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.ported.runtime.net.system.exceptions.InvalidOperationException;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public class EnumerableHelper {
    public static <T> Iterable<T> empty() {
        return new EmptyIterable<>();
    }

    /**
     * Compares elements pairwise with the default equality comparer. The same reference, including
     * two nulls, counts as equal, and a null first equals only a null second.
     */
    public static <T> boolean sequenceEqual(Iterable<T> first, Iterable<T> second) {
        if (ObjectUtils.referenceEquals(first, second)) {
            return true;
        }
        if (ObjectUtils.referenceEquals(first, null)) {
            return ObjectUtils.referenceEquals(second, null);
        }
        EqualityComparer<T> comparer = new EqualityComparer.DefaultComparer<>();
        Iterator<T> i1 = first.iterator();
        Iterator<T> i2 = second.iterator();
        // Stops as soon as either iterator runs out; the sequences are equal only if both ran out
        // together, so [1,2] and [1,2,3] differ.
        while (i1.hasNext() && i2.hasNext()) {
            T value1 = i1.next();
            T value2 = i2.next();
            if (!comparer.equals(value1, value2)) {
                return false;
            }
        }
        return !i1.hasNext() && !i2.hasNext();
    }

    /**
     * Works in two passes: the first sums the lengths so the result is sized exactly, and the
     * second copies each array at a running offset. For example, {1,2} and {3} give a length of 3,
     * with {3} copied at offset 2. No arguments give an empty array.
     */
    public static byte[] concat(byte[]... items) {
        int length = 0;
        for (byte[] item : items) {
            length += item.length;
        }
        byte[] resultArray = new byte[length];
        int iPosition = 0;
        for (byte[] item : items) {
            System.arraycopy(item, 0, resultArray, iPosition, item.length);
            iPosition += item.length;
        }
        return resultArray;
    }

    public static <T> ArrayList<T> toArrayList(Iterable<T> iterable) {
        ArrayList<T> arrayList = new ArrayList<>();
        for (T item : iterable) {
            arrayList.add(item);
        }
        return arrayList;

    }

    public static <T> ArrayList<T> toArrayList(T[] items) {
        ArrayList<T> arrayList = new ArrayList<>();
        for (T item : items) {
            arrayList.add(item);
        }
        return arrayList;
    }

    public static ArrayList<Byte> toByteList(byte[] items) {
        ArrayList<Byte> arrayList = new ArrayList<>();
        for (byte item : items) {
            arrayList.add(item);
        }
        return arrayList;
    }

    public static ArrayList<Integer> toIntegerList(int[] items) {
        ArrayList<Integer> arrayList = new ArrayList<>();
        for (int item : items) {
            arrayList.add(item);
        }
        return arrayList;
    }

    public static ArrayList<Character> toCharacterList(char[] items) {
        ArrayList<Character> arrayList = new ArrayList<>();
        for (char item : items) {
            arrayList.add(item);
        }
        return arrayList;
    }

    /**
     * Sizes the array from list.size() and fills it in iteration order, unboxing each element.
     */
    public static byte[] toByteArray(IGenericList<Byte> list) {
        byte[] items = new byte[list.size()];
        int i = 0;
        for (byte b : list) {
            items[i++] = b;
        }
        return items;
    }

    public static int[] toIntArray(IGenericList<Integer> list) {
        int[] items = new int[list.size()];
        int i = 0;
        for (int b : list) {
            items[i++] = b;
        }
        return items;
    }

    public static int[] toIntArray(java.util.List<Integer> list) {
        int[] items = new int[list.size()];
        int i = 0;
        for (int b : list) {
            items[i++] = b;
        }
        return items;
    }

    /**
     * Creates the array with the runtime class clazz, so the result has the real element type
     * instead of Object[]. The length comes from count(items), which uses size() when items is a
     * known collection; otherwise items is walked once to count and again to fill.
     */
    public static <T> T[] toArray(Class<T> clazz, Iterable<T> items) {

        T array[] = (T[]) Array.newInstance(clazz, count(items));

        int i = 0;

        for (T item : items) {
            array[i++] = item;
        }
        return array;
    }

    public static <T> List<T> toGenericList(Iterable<T> items) {
        List<T> result = new List<>();
        for (T item : items) {
            result.add(item);
        }
        return result;
    }

    public static <T> List<T> toGenericList(T... items) {
        List<T> result = new List<>();
        for (T item : items) {
            result.add(item);
        }
        return result;
    }


    /**
     * The array element is the receiver of equals. Unlike the Iterable overload, this one does not
     * use the default comparer.
     */
    public static <T> boolean contains(T[] array, T value) {
        for (T item : array) {
            if (item.equals(value))
                return true;
        }
        return false;
    }

    public static boolean contains(long[] array, long value) {
        for (long item : array) {
            if (item == value)
                return true;
        }
        return false;
    }

    public static boolean contains(int[] array, int value) {
        for (int item : array) {
            if (item == value)
                return true;
        }
        return false;
    }


    /**
     * Reuses findIndex with a predicate built on the default comparer; any index of 0 or more
     * means found. A new comparer is created for each element tested.
     */
    public static <T> boolean contains(Iterable<T> iterable, final T value) {
        return findIndex(iterable, new Pen<T>() {
            @Override
            public boolean test(T item) {
                EqualityComparer<T> defaultComparer = new EqualityComparer.DefaultComparer<T>();
                return defaultComparer.equals(value, item);
            }
        }) >= 0;
    }

    /**
     * An empty sequence gives true, since no element can fail. The loop stops at the first element
     * that fails.
     */
    public static <T> boolean all(Iterable<T> iterable, Pen<T> predicate) {
        for (T item : iterable) {
            if (!predicate.test(item))
                return false;
        }
        return true;
    }

    /**
     * An empty sequence gives false. The loop stops at the first match.
     */
    public static <T> boolean any(Iterable<T> iterable, Pen<T> predicate) {
        for (T item : iterable) {
            if (predicate.test(item))
                return true;
        }
        return false;
    }

    /**
     * Asks only for one element, so it never walks the whole sequence.
     */
    public static <T> boolean isNotEmpty(Iterable<T> collection) {
        return collection.iterator().hasNext();
    }

    /**
     * Checks that every element of children equals, by its own equals, some element of other.
     * Order and duplicates do not matter, so [1,1] against [1,2] is true. The inner loop keeps
     * scanning after a match, so the cost is the size of children times the size of other.
     */
    public static <T> boolean containsAll(Iterable<T> children, Iterable<T> other) {
        if (ObjectUtils.referenceEquals(children, other)) {
            return true;
        }
        // A null sequence is treated like an empty one
        if (ObjectUtils.referenceEquals(children, null) || ObjectUtils.referenceEquals(other, null)) {
            // True only when both sides are null or empty. For example, null children with other
            // [5] gives false.
            return (ObjectUtils.referenceEquals(children, null) || count(children) == 0) && (ObjectUtils.referenceEquals(other, null) || count(other) == 0);
        }
        for (T child : children) {
            boolean find = false;
            for (T item : other) {
                if (child.equals(item))
                    find = true;
            }
            if (!find)
                return false;
        }
        return true;
    }

    /**
     * The same reference or two nulls count as equal. Otherwise the lengths must match and then
     * each position must match; {1,2} and {1,3} differ at index 1.
     */
    public static boolean arraysEqual(int[] a, int[] b) {
        if (ObjectUtils.referenceEquals(a, b)) {
            return true;
        }
        if (ObjectUtils.referenceEquals(a, null)) {
            return ObjectUtils.referenceEquals(b, null);
        }
        if (ObjectUtils.referenceEquals(b, null)) {
            return false;
        }
        if (a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    public static boolean arraysEqual(byte[] a, byte[] b) {
        if (ObjectUtils.referenceEquals(a, b)) {
            return true;
        }
        if (ObjectUtils.referenceEquals(a, null)) {
            return ObjectUtils.referenceEquals(b, null);
        }
        if (ObjectUtils.referenceEquals(b, null)) {
            return false;
        }
        if (a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps only the elements that are instances of type, in source order. The raw Iterable lets
     * mixed sequences be filtered. Nulls are dropped because isInstance(null) is false.
     */
    public static <TResult> List<TResult> ofType(Class<TResult> type, Iterable source) {
        List<TResult> list = new List<>();
        for (Object elem : source) {
            if (type.isInstance(elem)) {
                list.addItem((TResult) elem);
            }
        }
        return list;
    }

    public static <TSource> List<TSource> where(Iterable<TSource> source, Pen<TSource> predicate) {
        List<TSource> list = new List<>();
        for (TSource elem : source) {
            if (predicate.test(elem)) {
                list.add(elem);
            }
        }
        return list;
    }

    /**
     * Both arguments are checked here, so a null fails at the call and not later when the result
     * is iterated.
     */
    public static <TSource> Iterable<TSource> concat(final Iterable<? extends TSource> first, final Iterable<? extends TSource> second) {
        if (first == null) {
            throw new ArgumentNullException("first");
        }
        if (second == null) {
            throw new ArgumentNullException("second");
        }
        return new ConcatIterable<>(first, second);
    }

    /**
     * Returns an AppendedIterable that yields first and then value. Only first is checked; value
     * may itself be null.
     */
    public static <TSource, V extends TSource> Iterable<TSource> append(final Iterable<? extends TSource> first, final V value) {
        if (first == null) {
            throw new ArgumentNullException("first");
        }
        return new AppendedIterable(first, value);
    }

    /**
     * The exception message tells an empty source apart from one where no element matched.
     */
    public static <TSource> TSource first(Iterable<TSource> source, Pen<TSource> predicate) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        boolean isEmpty = true;
        for (TSource low : source) {
            isEmpty = false;
            if (predicate.test(low))
                return (TSource) low;
        }
        throw new InvalidOperationException(isEmpty ? "Attempt to get first item on an empty collection." : "There is no element in the sequence matching the specified predicate");
    }

    public static <TSource> TSource first(Iterable<TSource> source) {
        return first(source, new Pen<TSource>() {
            @Override
            public boolean test(TSource Item) {
                return true;
            }
        });
    }

    /**
     * Returns null when nothing matches, so the caller cannot tell a matching null element from no
     * match.
     */
    public static <TSource> TSource firstOrDefault(Iterable<TSource> source, Pen<TSource> predicate) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        for (TSource low : source) {
            if (predicate.test(low)) {
                return (TSource) low;
            }
        }
        return null;
    }

    public static <TSource> TSource firstOrDefault(Iterable<TSource> source) {
        return firstOrDefault(source, new Pen<TSource>() {
            @Override
            public boolean test(TSource Item) {
                return true;
            }
        });
    }

    /**
     * Copies the source into a new ArrayList and reverses it. The result is a snapshot, so later
     * changes to source are not seen.
     */
    public static <TSource> Iterable<TSource> reverse(Iterable<TSource> source) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }

        ArrayList<TSource> items = new ArrayList<>();
        for (TSource item : source) {
            items.add(item);
        }
        Collections.reverse(items);
        return items;
    }

    /**
     * Gives the zero-based position of the first element that passes, or -1 when none does. For
     * example, [a,b,c] with a test for b gives 1.
     */
    public static <TSource> int findIndex(Iterable<TSource> source, Pen<TSource> predicate) {
        int index = 0;
        for (TSource item : source) {
            if (predicate.test(item)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Creates one comparer up front and shares it across every test, unlike contains.
     */
    public static <TSource> int indexOf(Iterable<TSource> source, final TSource value) {
        final EqualityComparer.DefaultComparer<TSource> comparer = new EqualityComparer.DefaultComparer<>();
        return findIndex(source, new Pen<TSource>() {
            @Override
            public boolean test(TSource item) {
                return comparer.equals(value, item);
            }
        });
    }

    /**
     * Each byte is boxed to Byte before it reaches the predicate.
     */
    public static int findIndex(byte[] items, Pen<Byte> predicate) {
        int index = 0;
        for (byte item : items) {
            if (predicate.test(item)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Walks the whole source and keeps the latest match. The found flag is needed because a
     * matching element may itself be null, so a null in last cannot mean no match.
     */
    public static <TSource> TSource last(Iterable<TSource> source, Pen<TSource> predicate) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        boolean isEmpty = true;
        boolean found = false;
        TSource last = null;
        for (TSource low : source) {
            isEmpty = false;
            if (predicate.test(low)) {
                found = true;
                last = low;
            }
        }
        if (found) {
            return last;
        }
        throw new InvalidOperationException(isEmpty ? "Attempt to get last item on an empty collection." : "There is no element in the sequence matching the specified predicate");
    }

    public static <TSource> TSource last(Iterable<TSource> source) {
        return last(source, new Pen<TSource>() {
            @Override
            public boolean test(TSource Item) {
                return true;
            }
        });
    }

    /**
     * Returns the last matching element, or null when none matches or the source is empty.
     */
    public static <TSource> TSource lastOrDefault(Iterable<TSource> source, Pen<TSource> predicate) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        TSource last = null;
        for (TSource low : source) {
            if (predicate.test(low))
                last = low;
        }
        return last;
    }

    public static <TSource> TSource lastOrDefault(Iterable<TSource> source) {
        return lastOrDefault(source, new Pen<TSource>() {
            @Override
            public boolean test(TSource Item) {
                return true;
            }
        });
    }

    public static <TSource> boolean any(IGenericEnumerable<TSource> children, Pen<TSource> predicate) {
        for (TSource item : children) {
            if (predicate.test(item))
                return true;
        }
        return false;
    }

    public static <TSource> boolean isNotEmpty(IGenericEnumerable<TSource> collection) {
        return collection.iterator().hasNext();
    }

    /**
     * A list is indexed directly through get_Item after a size check. Any other sequence is walked
     * counting from zero, so index 2 returns the third element. An index past the end throws
     * InvalidOperationException on both paths.
     */
    public static <TSource> TSource elementAt(Iterable<TSource> source, int index) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        if (source instanceof IGenericList) {
            IGenericList<TSource> list = (IGenericList<TSource>) source;
            if (list.size() > index) {
                return list.get_Item(index);
            }
            throw new InvalidOperationException();
        }
        int i = 0;
        for (TSource low : source) {
            if (i++ == index) {
                return low;
            }
        }
        throw new InvalidOperationException();
    }

    /**
     * Returns 0 when index is at or past the end of the array.
     */
    public static byte elementAtOrDefault(byte[] source, int index) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        if (source.length > index) {
            return source[index];
        }
        return 0;
    }

    public static <TSource> int count(Iterable<TSource> source, Pen<TSource> predicate) {
        int num = 0;
        for (TSource item : source) {
            if (predicate.test(item)) {
                num++;
            }
        }
        return num;
    }

    /**
     * Uses size() when source is a ported generic collection, a ported non-generic collection or a
     * java.util.Collection, checked in that order. Any other source is iterated and every element
     * is counted.
     */
    public static <TSource> int count(Iterable<TSource> source) {
        if (source instanceof IGenericCollection) {
            return ((IGenericCollection<?>) source).size();
        }
        if (source instanceof ICollection) {
            return ((ICollection) source).size();
        }
        if (source instanceof Collection) {
            return ((Collection<?>) source).size();
        }
        return count(source, new Pen<TSource>() {
            @Override
            public boolean test(TSource Item) {
                return true;
            }
        });
    }

    /**
     * A negative count is rejected. A count larger than the sequence gives an empty iteration,
     * because the loop also stops when the iterator runs out.
     */
    public static <TSource> Iterable<TSource> skip(final Iterable<TSource> source, final int count) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        if (count < 0)
            throw new ArgumentException("count");

        return new Iterable<TSource>() {
            @Override
            public Iterator<TSource> iterator() {
                // Each iteration starts a fresh iterator and moves it past the skipped items
                int rem = count;
                Iterator<TSource> e = source.iterator();
                // For example, a count of 2 over [a,b,c] leaves the returned iterator at c.
                while (rem > 0 && e.hasNext()) {
                    e.next();
                    rem--;
                }
                return (Iterator<TSource>) e;
            }
        };
    }

    /**
     * Calls selector once per source element and appends every value it returns, in order. For
     * example, [1,2] with x -> [x,x] gives [1,1,2,2].
     */
    public static <TSource, TResult> List<TResult> selectMany(Iterable<TSource> sources, UnaryFunction<TSource, Iterable<TResult>> selector) {
        if (sources == null)
            throw new ArgumentNullException("sources");
        if (selector == null)
            throw new ArgumentNullException("selector");

        List<TResult> result = new List<>();

        for (TSource source : sources) {
            Iterable<TResult> values = selector.invoke(source);
            for (TResult value : values)
                result.add(value);
        }
        return result;
    }

    /**
     * Wraps source in an EnumeratorAdapter, which keeps a reference to it instead of copying its
     * elements.
     */
    public static <T> IGenericEnumerable<T> asGenericEnumerable(Iterable<T> source) {
        return new EnumeratorAdapter<>(source);
    }

    /**
     * Widens the count to the long overload and wraps the result as a generic enumerable.
     */
    public static <T> IGenericEnumerable<T> drain(Queue<T> source, int count) {
        return asGenericEnumerable(drain(source, (long) count));
    }

    public static <T> Iterable<T> drain(Queue<T> source, long count) {
        return new QueueDrainIterable<>(count, source);
    }

    public static <TSource, TResult> Iterable<TResult> cast(Class<TResult> type, Iterable<TSource> source) {
        return new CastIterable<TSource, TResult>(source);
    }

    /**
     * Fills a list with count copies of the same reference, then converts it with toArray so the
     * array has the runtime type clazz. A count of 0 gives an empty array.
     */
    public static <T> T[] repeat(Class<T> clazz, T item, int count) {

        List<T> list = new List<T>();

        for (int i = 0; i < count; i++) {
            list.add(item);
        }
        return EnumerableHelper.toArray(clazz, list);
    }

    public static byte[] repeat(byte item, int count) {

        byte[] array = new byte[count];

        for (int i = 0; i < count; i++) {
            array[i] = item;
        }

        return array;
    }

    /**
     * Null gives an empty string. Otherwise the result is "0x" followed by two lowercase hex
     * digits per byte, high nibble first; an empty array gives just "0x". Masking with 0xF0 before
     * the shift keeps negative bytes in range: byte -1 gives indexes 15 and 15, which is "ff". For
     * example, {0x1A, 0x05} gives "0x1a05".
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] chars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        StringBuffer sb = new StringBuffer("0x");
        for (int i = 0; i < bytes.length; i++) {
            sb.append(chars[(bytes[i] & 0xF0) >> 4]).append(chars[bytes[i] & 0xF]);
        }

        return sb.toString();
    }

    /**
     * A one-argument function that runs either synchronously through invoke or asynchronously.
     * beginInvoke wraps invoke in an AsyncTask started by AsyncHelper, and the task stores the
     * return value through setResult on this function. endInvoke waits on the handle and then
     * reads that value back with getResult, so it must follow the matching beginInvoke.
     */
    public static abstract class UnaryFunction<T, R> extends AsyncBase {
        public abstract R invoke(T arg);

        public final AsyncResult beginInvoke(final T _arg1, final AsyncCallback callback, final Object state) {
            AsyncTask task = new AsyncTask(this, callback, state) {
                @Override
                public void execute() {
                    UnaryFunction.this.setResult(UnaryFunction.this.invoke(_arg1));
                }
            };

            return AsyncHelper.start(task);
        }

        public final R endInvoke(AsyncResult asyncResult) {
            AsyncHelper.waitFor(this, asyncResult);
            return (R) getResult();
        }
    }

    /**
     * The two-argument counterpart of UnaryFunction, with the same beginInvoke and endInvoke
     * pairing through setResult and getResult.
     */
    public static abstract class BinaryFunction<T1, T2, R> extends AsyncBase {
        public abstract R invoke(T1 arg1, T2 arg2);

        public final AsyncResult beginInvoke(final T1 _arg1, final T2 _arg2, final AsyncCallback callback, final Object state) {
            AsyncTask task = new AsyncTask(this, callback, state) {
                @Override
                public void execute() {
                    BinaryFunction.this.setResult(BinaryFunction.this.invoke(_arg1, _arg2));
                }
            };

            return AsyncHelper.start(task);
        }

        public final R endInvoke(AsyncResult asyncResult) {
            AsyncHelper.waitFor(this, asyncResult);
            return (R) getResult();
        }
    }


}
