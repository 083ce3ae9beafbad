/*
 * Wraps a source enumerable so collections can be chained with LINQ-style operations. The lazy
 * operations (where, select, skip, take, selectMany, cast, ofType) each build a new LinqEnumerable
 * around an enumerator object that pulls from the previous source through hasNext and next. The
 * terminal operations (materialize, count, first/last, all/any, the finders and the aggregates)
 * walk the source and dispose the enumerator in a finally block when it is Disposable, and some
 * take shortcuts for SystemArray and List sources. The element type is kept alongside the source
 * so typed arrays can be allocated and default values produced. A list of pending disposables is
 * handed over to the first enumerator returned by iterator(), or released in finalize if no
 * enumerator ever took it.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.linq;

import com.belvovio.metadata.internal.c.a.cd.DisposableObject;
import com.belvovio.metadata.internal.ported.shared.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.ported.shared.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.ported.shared.runtime.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.arrays.DeepCloneable;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.Handle;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.ported.shared.runtime.internal.collections.IEnumerator;
import com.belvovio.metadata.internal.ported.shared.runtime.internal.comparison.Comparer;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.ported.shared.runtime.internal.delegates.Accessor;
import com.belvovio.metadata.internal.ported.shared.runtime.internal.enumerables.SelectManyEnumerable;
import com.belvovio.metadata.internal.globalization.Encodings;
import com.belvovio.metadata.internal.ported.shared.runtime.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.ported.shared.runtime.system.collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.ported.shared.runtime.system.collections.Generic.List;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * This class implements simple but usefull collections chain transformations using C# LINQ syntax
 */
public final class LinqEnumerable<T> implements IGenericEnumerable<T> {

    /**
     * Runtime element class; materialize uses it to allocate typed arrays, and the OrDefault
     * methods use it to get the value returned when nothing matches.
     */
    private Class elementType;

    /**
     * Filtering view that is its own enumerator: it takes the source enumerator in its
     * constructor, so iterator() always returns this same object and every caller shares one
     * position in the sequence.
     */
    private static class WhereEnumerable<T> implements IGenericEnumerable<T>, IGenericEnumerator<T> {
        private final Accessor.Function<T, Boolean> predicate;
        private final IGenericEnumerator<T> enumerator;

        WhereEnumerable(IGenericEnumerable<T> source, Accessor.Function<T, Boolean> p) {
            this.predicate = p;
            this.enumerator = source.iterator();
        }

        @Override
        public final T next() {
            return this.enumerator.next();
        }

        /**
         * Moves the inner enumerator forward, testing each item with the predicate, and stops at
         * the first item that passes; if no item passes, the inner enumerator ends up exhausted
         * and false is returned.
         */
        @Override
        public final boolean hasNext() {
            while (this.enumerator.hasNext()) {
                if (this.predicate.invoke(this.enumerator.next())) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public final void reset() {
            // Resets only the inner enumerator; the predicate holds no state of its own.
            this.enumerator.reset();
        }

        @Override
        public final IGenericEnumerator<T> iterator() {
            return this;
        }

        @Override
        public final void dispose() {
            this.enumerator.dispose();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Mapping view that applies the selector lazily, once per call to next, so a selector with
     * side effects runs again each time an element is read.
     */
    private static class SelectEnumerable<T, TTo> implements IGenericEnumerable<TTo>, IGenericEnumerator<TTo> {

        private final Accessor.Function<T, TTo> selector;
        private final IGenericEnumerator<T> enumerator;

        SelectEnumerable(IGenericEnumerable<T> source, Accessor.Function<T, TTo> selector) {
            this.selector = selector;
            this.enumerator = source.iterator();
        }

        /**
         * The selector runs only on the value the inner enumerator returns, so hasNext never
         * invokes it.
         */
        @Override
        public final TTo next() {
            return this.selector.invoke(this.enumerator.next());
        }

        @Override
        public final boolean hasNext() {
            return this.enumerator.hasNext();
        }

        @Override
        public final void reset() {
            this.enumerator.reset();
        }

        /**
         * Returns this same object, so the source enumerator captured in the constructor is shared
         * by every caller.
         */
        @Override
        public final IGenericEnumerator<TTo> iterator() {
            return this;
        }

        @Override
        public final void dispose() {
            this.enumerator.dispose();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * View that drops the first count items when it is built and again after each reset, so the
     * skipping is done eagerly at construction and not on the first read.
     */
    private static class SkipEnumerable<T> implements IGenericEnumerable<T>, IGenericEnumerator<T> {

        private final IGenericEnumerator<T> enumerator;
        private final int count;

        private final PendingDisposables disposables;

        SkipEnumerable(IGenericEnumerable<T> source, int count, PendingDisposables disposables) {
            this.enumerator = source.iterator();
            this.count = count;
            this.disposables = disposables;
            // The skip runs here, at construction, so creating the view already advances the
            // source enumerator.
            this.skipItems();
        }

        @Override
        public final T next() {
            return this.enumerator.next();
        }

        @Override
        public final boolean hasNext() {
            return this.enumerator.hasNext();
        }

        @Override
        public final void reset() {
            // The inner enumerator is reset before skipping again, so after a reset the same
            // leading items are dropped once more.
            this.enumerator.reset();
            this.skipItems();
        }

        @Override
        public final IGenericEnumerator<T> iterator() {
            return this;
        }

        @Override
        public final void dispose() {
            this.enumerator.dispose();
        }

        /**
         * Advances only through the inner hasNext, called once per skipped item, and never reads
         * an element; a count of zero or a negative count skips nothing.
         */
        private void skipItems() {
            int count = this.count;
            // count is a local copy, so the field keeps its value and reset can skip the same
            // number of items again.
            while (count-- > 0) {
                this.enumerator.hasNext();
            }
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * View that stops after limit calls to hasNext, counting those calls instead of the elements
     * that are read.
     */
    private static class TakeEnumerable<T> implements IGenericEnumerable<T>, IGenericEnumerator<T> {

        private final IGenericEnumerator<T> enumerator;
        private final int limit;
        /**
         * Number of hasNext calls that have got past the limit check since construction or the
         * last reset.
         */
        private int count;

        private final PendingDisposables disposables;

        TakeEnumerable(IGenericEnumerable<T> source, int limit, PendingDisposables disposables) {
            this.enumerator = source.iterator();
            this.limit = limit;
            this.disposables = disposables;
            this.resetCount();
        }

        @Override
        public final T next() {
            return this.enumerator.next();
        }

        @Override
        public final boolean hasNext() {
            // With a limit of zero or less this is true from the start, so the view is empty.
            if (this.count >= this.limit) {
                return false;
            }

            // The count goes up before the inner hasNext is asked, so a call that finds the source
            // exhausted still uses one unit of the limit. For example, with limit 2 the third
            // hasNext call returns false without touching the source.
            ++this.count;

            return this.enumerator.hasNext();
        }

        @Override
        public final void reset() {
            // Both the inner position and the counter go back to the start, so the limit applies
            // again in full.
            this.enumerator.reset();
            this.resetCount();
        }

        @Override
        public final IGenericEnumerator<T> iterator() {
            return this;
        }

        @Override
        public final void dispose() {
            this.enumerator.dispose();
        }

        private void resetCount() {
            count = 0;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Leaves source null; only the field initializer of disposables runs, so operations that read
     * source need it set some other way.
     */
    public LinqEnumerable(Class<T> elementType)
    {
        this.elementType = elementType;
    }

    /**
     * disposables keeps its field initializer, so the new instance starts with an empty pending
     * list of its own.
     */
    public LinqEnumerable(Class<T> elementType, IGenericEnumerable<T> source)
    {
        this.elementType = elementType;
        this.source = source;
    }

    /**
     * Replaces the initialized pending list with the one passed in; cast, ofType, skip and take
     * pass copies so the instances do not share one list.
     */
    public LinqEnumerable(Class<T> elementType, IGenericEnumerable<T> source, PendingDisposables disposables)
    {
        this.elementType = elementType;
        this.source = source;
        this.disposables = disposables;
    }

    /**
     * Fallback release for disposables that no enumerator took over; after iterator() has handed
     * them to a DisposingEnumerator, the list here is empty and nothing is disposed twice.
     */
    @Override
    protected void finalize()
    {
        for (Disposable disposable: this.disposables.items)
        {
            disposable.dispose();
        }

        // Clearing the list keeps a second finalize pass from disposing the same objects again.
        this.disposables.items.clear();
    }

    /**
     * Same as selectAs with the arguments in the other order; toType becomes the element type of
     * the result.
     */
    public final <TTo> LinqEnumerable<TTo> selectTo(Accessor.Function<T, TTo> selector, Class<TTo> toType) {
        return new LinqEnumerable<>(toType, new SelectEnumerable<>(this.source, selector));
    }

    /**
     * The result keeps this instance's element type, not the selector's result type; materialize
     * and the OrDefault methods on it allocate and default by that class.
     */
    public final <TTo> LinqEnumerable<TTo> select(Accessor.Function<T, TTo> selector) {
        return new LinqEnumerable<>(this.elementType, new SelectEnumerable<>(this.source, selector));
    }

    public final <TTo> LinqEnumerable<TTo> selectAs(Class<TTo> toType, Accessor.Function<T, TTo> selector) {
        return new LinqEnumerable<>(toType, new SelectEnumerable<>(this.source, selector));
    }

    /**
     * Lazy: the predicate is not run until the result is iterated, but a null predicate is
     * rejected at once.
     */
    public LinqEnumerable<T> where(Accessor.Function<T, Boolean> predicate) {
        if (predicate == null) {
            throw new ArgumentNullException("predicate");
        }

        return new LinqEnumerable<>(this.elementType, new WhereEnumerable<>(this.source, predicate));
    }

    /**
     * The sequence every operation reads from.
     */
    private IGenericEnumerable<T> source;
    /**
     * Pending disposables owned by this instance until iterator() passes them to an enumerator or
     * finalize disposes them.
     */
    private PendingDisposables disposables = new PendingDisposables();

    /**
     * Arrays.sort with a null comparator uses the elements' natural ordering, so the array comes
     * back sorted and the elements must be Comparable.
     */
    public T[] toArray() {
        return toSortedArray(null);
    }

    public List<T> toList() {
        return new List<>(toArray());
    }

    /**
     * Reads the whole source into a new array first, so sorting never changes the source.
     */
    public T[] toSortedArray(Comparator<? super T> comparator) {
        T[] result = materialize();

        Arrays.sort(result, comparator);

        return result;
    }

    /**
     * Eager: the source is read and sorted at call time, and the result wraps the sorted array and
     * starts with an empty pending list.
     */
    public LinqEnumerable<T> orderBy(Comparator<? super T> comparator) {
        T[] sorted = materialize();
        Arrays.sort(sorted, comparator);
        return new LinqEnumerable<>(elementType, SystemArray.asGenericList(sorted));
    }

    public List<T> toSortedList(Comparator<? super T> comparator) {
        return new List<>(toSortedArray(comparator));
    }

    /**
     * Collections.reverseOrder() reverses the natural ordering, so the elements must be
     * Comparable; for example, 3, 1, 2 comes back as 3, 2, 1.
     */
    public T[] toArrayDescending() {
        T[] result = materialize();

        Arrays.sort(result, Collections.reverseOrder());

        return result;
    }

    public List<T> toListDescending() {
        return new List<>(toArrayDescending());
    }

    /**
     * The sum and max/min overloads map each element with the selector through select and leave
     * the arithmetic to Aggregates.
     */
    public final int sumInt(Accessor.Function<T, Integer> selector) {
        return Aggregates.sumInt(select(selector));
    }

    public final long sumLongValue(Accessor.Function<T, Long> selector) {
        return Aggregates.sumLongValue(select(selector));
    }

    public final Integer sumBoxedInt(Accessor.Function<T, Integer> selector) {
        return Aggregates.sumBoxedInt(select(selector));
    }

    public final long sumLong(Accessor.Function<T, Long> selector) {
        return Aggregates.sumLong(select(selector));
    }

    public Long sumBoxedLong(Accessor.Function<T, Long> selector) {
        // Uses selectTo so the mapped view carries Long.class as its element type, unlike the
        // other sum overloads, which go through select.
        return Aggregates.sumBoxedLong(selectTo(selector, Long.class));
    }

    public final float sumFloat(Accessor.Function<T, Float> selector) {
        return Aggregates.sumFloat(select(selector));
    }

    public final float sumFloatValue(Accessor.Function<T, Float> selector) {
        return Aggregates.sumFloatValue(select(selector));
    }

    public final double sumDouble(Accessor.Function<T, Double> selector) {
        return Aggregates.sumDouble(select(selector));
    }

    public final double sumDoubleValue(Accessor.Function<T, Double> selector) {
        return Aggregates.sumDoubleValue(select(selector));
    }

    public Double sumBoxedDouble(Accessor.Function<T, Double> selector) {
        return Aggregates.sumBoxedDouble(select(selector));
    }

    public Handle sumDecimal(Accessor.Function<T, Handle> selector) {
        return Aggregates.sumDecimal(select(selector));
    }

    public DeepCloneable sumBy(Accessor.Function<T, Handle> selector) {
        return Aggregates.sumBy(select(selector));
    }

    /**
     * Hands the pending disposables to the returned enumerator, which disposes them together with
     * the source enumerator, so ownership moves from this instance to the caller.
     */
    @Override
    public final IGenericEnumerator<T> iterator() {
        if (!this.disposables.items.isEmpty()) {
            DisposingEnumerator<T> enumerator = new DisposingEnumerator<>(this.source, this.disposables.items);
            // The wrapper has already copied the items, so clearing the list here means only the
            // first enumerator carries them; later calls get the plain source enumerator.
            this.disposables.items.clear();
            return enumerator;
        } else {
            return this.source.iterator();
        }
    }

    /**
     * Reads source.iterator() directly, so the pending disposables stay with this instance.
     */
    public final IEnumerator openEnumerator() {
        return this.source.iterator();
    }

    /**
     * A null argument is ignored; returning this lets the calls be chained.
     */
    public LinqEnumerable<T> addDisposable(Disposable d) {
        if (d != null) {
            disposables.items.add(d);
        }
        return this;
    }

    /**
     * Copies the source into a new array of elementType, using a direct copy for SystemArray
     * sources, toArray for List sources and a full walk otherwise; it reads source.iterator() and
     * never hands over the pending disposables.
     */
    public final T[] materialize() {
        if (TypeConverter.isInstance(this.source, SystemArray.class)) {
            SystemArray srcArray = TypeConverter.castTo(this.source, SystemArray.class);
            int count = srcArray.getLength();
            // The array is created from the runtime element class, so its component type matches
            // elementType and not just Object.
            T[] dstArray = (T[]) TypeConverter.createArray(this.elementType, new int[]{count});

            // Copies count elements, so the new array holds the whole source.
            SystemArray.copy(srcArray, SystemArray.wrap(dstArray), count);
            return dstArray;
        }

        if (TypeConverter.isInstance(this.source, List.class)) {
            List<T> list = ((List) this.source);
            // A presized array of the exact length lets toArray fill it instead of allocating
            // another.
            return list.toArray((T[]) TypeConverter.createArray(this.elementType, new int[]{list.size()}));
        }

        // General path: buffer the elements in order into a growable List, then copy them out into
        // a typed array.
        List<T> list = new List<>();

        IGenericEnumerator<T> enumerator = this.source.iterator();
        try {
            while (enumerator.hasNext()) {
                T item = enumerator.next();
                list.addItem(item);
            }
        } finally {
            // Disposal is in finally, so an exception from the enumerator or from addItem still
            // releases it.
            if (TypeConverter.isOfType(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        return list.toArray((T[]) TypeConverter.createArray(this.elementType, new int[]{list.size()}));
    }

    /**
     * Always enumerates the source, even when it is already a List, so the caller gets a new List
     * it can change freely.
     */
    public final List<T> toJavaList() {
        List<T> list = new List<T>();

        IGenericEnumerator<T> enumerator = this.source.iterator();
        try {
            while (enumerator.hasNext()) {
                T item = enumerator.next();
                list.addItem(item);
            }
        } finally {
            if (TypeConverter.isOfType(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        return list;
    }

    public <TAccumulate, TResult> TResult aggregate(TAccumulate seed, Accessor.Function2<TAccumulate, T, TAccumulate> func, Accessor.Function<TAccumulate, TResult> resultSelector)
    {
        return Aggregates.aggregate(source, seed, func, resultSelector);
    }

    public final int count()
    {
        // SystemArray and List sources answer from their stored size without enumerating; any
        // other source is walked to the end.
        if (TypeConverter.isInstance(this.source, SystemArray.class)) {
            return TypeConverter.castTo(this.source, SystemArray.class).getLength();
        }

        if (TypeConverter.isInstance(source, List.class)) {
            return ((List<T>) this.source).size();
        }

        // Only hasNext and next are used to count, and the enumerator is not disposed on this
        // path.
        int count = 0;
        IGenericEnumerator<T> enumerator = this.source.iterator();
        while (enumerator.hasNext()) {
            enumerator.next();
            ++count;
        }

        return count;
    }

    /**
     * Visits every element, so the predicate runs once per element and the count is the number of
     * true results.
     */
    public final int countWhere(Accessor.Function<T, Boolean> predicate)
    {
        if (predicate == null)
            throw new ArgumentNullException("predicate");

        int count = 0;

        IGenericEnumerator<T> enumerator = this.source.iterator();
        try {
            while (enumerator.hasNext()) {
                T item = enumerator.next();
                if (predicate.invoke(item)) {
                    ++count;
                }
            }
        } finally {
            if (TypeConverter.isOfType(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        return count;
    }

    /**
     * Throws ArgumentException and not a no-element error when the source is empty; an array
     * source is read by index without enumerating.
     */
    public final T first() {
        if (TypeConverter.isInstance(this.source, SystemArray.class)) {
            SystemArray array = TypeConverter.castTo(this.source, SystemArray.class);

            if (array.getLength() == 0) {
                throw new ArgumentException("Enumerable is empty");
            }

            return (T) array.get_Item(0);
        }

        // At most one element is read; the enumerator is disposed in finally even on the early
        // return.
        IGenericEnumerator<T> enumerator = this.source.iterator();

        try {
            if (enumerator.hasNext()) {
                return enumerator.next();
            }
        } finally {
            if (TypeConverter.isOfType(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        throw new ArgumentException("Enumerable is empty");
    }

    /**
     * Every branch calls minWith with the default comparer, so the element type does not change
     * the result.
     */
    public final T minValue()
    {
        if (this.elementType == int.class) {
            return this.minWith(Comparer.getDefault());
        }

        if (this.elementType == long.class) {
            return this.minWith(Comparer.getDefault());
        }

        if (this.elementType == float.class) {
            return this.minWith(Comparer.getDefault());
        }

        if (this.elementType == double.class) {
            return this.minWith(Comparer.getDefault());
        }

        return this.minWith(Comparer.getDefault());
    }

    /**
     * The selector must return a sequence for each element; SelectManyEnumerable joins those
     * sequences into one, and nothing is read until the result is iterated.
     */
    public final <TTo> LinqEnumerable<TTo> selectMany(Class<TTo> toType,
                                                      Accessor.Function<T, IGenericEnumerable<TTo>> selectorThatReturnsEnumerable)
    {
        if (selectorThatReturnsEnumerable == null) {
            throw new ArgumentNullException("selector");
        }

        LinqEnumerable<TTo> selected = new LinqEnumerable<>(toType, new SelectManyEnumerable<>(this.source, selectorThatReturnsEnumerable));

        // Copies the pending disposables so the new instance can release them through its own
        // iterator() or finalize.
        selected.disposables = this.disposables.copy();

        return selected;
    }

    /**
     * Compares with the given comparer and returns the smallest element as found by Aggregates;
     * elementType is passed along.
     */
    public final T minWith(Comparer<T> comparer)
    {
        if (comparer == null) {
            throw new ArgumentNullException("comparer", "comparer is null.");
        }

        return Aggregates.minWith(this.elementType, this.source, comparer);
    }

    public final T maxWith(Comparer<T> comparer)
    {
        if (comparer == null) {
            throw new ArgumentNullException("comparer", "comparer is null.");
        }

        // The Comparer is cast to a java.util.Comparator before Aggregates receives it.
        return Aggregates.maxWith(this.elementType, this.source, (Comparator<T>) comparer);
    }

    public final float maxFloat(Accessor.Function<T, Float> selector)
    {
        return Aggregates.maxFloat(select(selector));
    }

    public final double maxDouble(Accessor.Function<T, Double> selector)
    {
        return Aggregates.maxDouble(select(selector));
    }

    public int maxInt(Accessor.Function<T, Integer> selector)
    {
        return Aggregates.maxInt(select(selector));
    }

    public Handle maxDecimal(Accessor.Function<T, Handle> selector)
    {
        return Aggregates.maxDecimal(select(selector));
    }

    public float minFloat(Accessor.Function<T, Float> selector)
    {
        return Aggregates.minFloat(select(selector));
    }

    /**
     * Throws ArgumentException when nothing matches; a matching null is still returned, because
     * found marks the match and not the value.
     */
    public final T firstWhere(Accessor.Function<T, Boolean> predicate)
    {
        if (predicate == null)
            throw new ArgumentNullException("predicate");

        // Tracks the match apart from needed so a null element that passes the predicate counts as
        // found.
        boolean found = false;

        T needed = null;

        IGenericEnumerator<T> enumerator = this.source.iterator();
        try {
            while (enumerator.hasNext()) {
                T item = enumerator.next();
                if (predicate.invoke(item)) {
                    needed = item;
                    found = true;
                    break;
                }
            }
        } finally {
            if (TypeConverter.isOfType(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        if (found) {
            return needed;
        } else {
            throw new ArgumentException("Enumerable doesn't contain the item you are looking for");
        }
    }

    /**
     * Empty sources give TypeConverter.defaultValue(elementType) instead of throwing; an array
     * source is read by index.
     */
    public final T firstOrDefault()
    {
        if (TypeConverter.isInstance(this.source, SystemArray.class)) {
            SystemArray array = TypeConverter.castTo(this.source, SystemArray.class);

            if (array.getLength() == 0) {
                return (T) TypeConverter.defaultValue(this.elementType);
            }

            return (T) array.get_Item(0);
        }

        IGenericEnumerator<T> enumerator = this.source.iterator();

        try {
            if (enumerator.hasNext()) {
                return enumerator.next();
            }
        } finally {
            if (TypeConverter.isOfType(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        return (T) TypeConverter.defaultValue(this.elementType);
    }

    /**
     * Returns the only element that passes the predicate and elementType's default value when none
     * passes; a second match throws InvalidOperationException. For example, over 1, 2, 3 the
     * predicate "is even" gives 2, while "greater than 1" throws when it reaches 3.
     */
    public final T singleWhere(Accessor.Function<T, Boolean> predicate)
    {
        if (predicate == null)
            throw new ArgumentNullException("predicate");

        T needed = (T) TypeConverter.defaultValue(this.elementType);

        boolean found = false;

        IGenericEnumerator<T> enumerator = this.source.iterator();
        try {
            while (enumerator.hasNext()) {
                T item = enumerator.next();
                if (predicate.invoke(item)) {
                    // The first match is kept, and any later match ends the walk with an
                    // exception; the finally block still disposes the enumerator.
                    if (!found) {
                        needed = item;
                        found = true;
                    } else {
                        throw new InvalidOperationException("singleOrDefault: the result set contains many records");
                    }
                }
            }
        } finally {
            if (TypeConverter.isOfType(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        if (found)
            return needed;
        else
            return (T) TypeConverter.defaultValue(this.elementType);
    }

    /**
     * Returns the first match at once; a source without a match yields elementType's default
     * value.
     */
    public final T firstOrDefaultWhere(Accessor.Function<T, Boolean> predicate)
    {
        if (predicate == null)
            throw new ArgumentNullException("predicate");

        IGenericEnumerator<T> enumerator = this.source.iterator();
        try {
            while (enumerator.hasNext()) {
                T item = enumerator.next();
                if (predicate.invoke(item)) {
                    return item;
                }
            }
        } finally {
            if (TypeConverter.isOfType(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        return (T) TypeConverter.defaultValue(this.elementType);
    }

    /**
     * For an array source the last element is read at index length - 1; any other source is walked
     * to the end, keeping the most recent element.
     */
    public final T last() {
        if (TypeConverter.isInstance(this.source, SystemArray.class)) {
            SystemArray array = TypeConverter.castTo(this.source, SystemArray.class);

            if (array.getLength() == 0) {
                throw new ArgumentException("Enumerable is empty");
            }

            return (T) array.get_Item(array.getLength() - 1);
        }

        // The found flag and not this default decides the result, so an empty source throws even
        // when the default is a valid value.
        T needed = (T) TypeConverter.defaultValue(this.elementType);

        boolean found = false;

        IGenericEnumerator<T> enumerator = this.source.iterator();
        try {
            while (enumerator.hasNext()) {
                T item = enumerator.next();
                found = true;
                needed = item;
            }
        } finally {
            if (TypeConverter.isOfType(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        if (found)
            return needed;
        else
            throw new ArgumentException("Enumerable is empty");
    }

    /**
     * Walks the whole source and keeps overwriting needed, so the last matching element wins;
     * throws when no element matches.
     */
    public final T lastWhere(Accessor.Function<T, Boolean> predicate)
    {
        if (predicate == null)
            throw new ArgumentNullException("predicate");

        T needed = (T) TypeConverter.defaultValue(this.elementType);

        boolean found = false;

        IGenericEnumerator<T> enumerator = this.source.iterator();
        try {
            while (enumerator.hasNext()) {
                T item = enumerator.next();
                if (predicate.invoke(item)) {
                    needed = item;
                    found = true;
                }
            }
        } finally {
            if (TypeConverter.isOfType(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        if (found)
            return needed;
        else
            throw new ArgumentException("Enumerable doesn't contain the item you are looking for");
    }

    /**
     * Like last, but an empty source yields elementType's default value instead of throwing.
     */
    public final T lastOrDefault()
    {
        if (TypeConverter.isInstance(this.source, SystemArray.class)) {
            SystemArray array = TypeConverter.castTo(this.source, SystemArray.class);

            if (array.getLength() == 0) {
                return (T) TypeConverter.defaultValue(this.elementType);
            }

            return (T) array.get_Item(array.getLength() - 1);
        }

        T needed = (T) TypeConverter.defaultValue(this.elementType);

        IGenericEnumerator<T> enumerator = this.source.iterator();
        try {
            while (enumerator.hasNext()) {
                T item = enumerator.next();
                needed = item;
            }
        } finally {
            if (TypeConverter.isOfType(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        return needed;
    }

    /**
     * Walks the whole source and keeps the last element that passes; with no match the starting
     * default value is returned.
     */
    public final T lastOrDefaultWhere(Accessor.Function<T, Boolean> predicate)
    {
        if (predicate == null)
            throw new ArgumentNullException("predicate");

        T needed = (T) TypeConverter.defaultValue(this.elementType);

        IGenericEnumerator<T> enumerator = this.source.iterator();
        try {
            while (enumerator.hasNext()) {
                T item = enumerator.next();
                if (predicate.invoke(item)) {
                    needed = item;
                }
            }
        } finally {
            if (TypeConverter.isOfType(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        return needed;
    }

    /**
     * Stops at the first element that fails; an empty source returns true.
     */
    public final boolean all(Accessor.Function<T, Boolean> predicate)
    {
        if (predicate == null)
            throw new ArgumentNullException("predicate");

        boolean all = true;

        IGenericEnumerator<T> enumerator = this.source.iterator();
        try {
            while (enumerator.hasNext()) {
                T item = enumerator.next();
                if (!predicate.invoke(item)) {
                    all = false;
                    break;
                }
            }
        } finally {
            if (TypeConverter.isOfType(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        return all;
    }

    /**
     * For an array source only its length is checked; otherwise one hasNext on a new enumerator
     * decides, and that enumerator is not disposed.
     */
    public final boolean any()
    {
        if (TypeConverter.isInstance(this.source, SystemArray.class)) {
            return TypeConverter.castTo(this.source, SystemArray.class).getLength() > 0;
        }

        return this.source.iterator().hasNext();
    }

    /**
     * Stops at the first element that passes; an empty source returns false.
     */
    public final boolean anyWhere(Accessor.Function<T, Boolean> predicate)
    {
        if (predicate == null)
            throw new ArgumentNullException("predicate");

        boolean any = false;

        IGenericEnumerator<T> enumerator = this.source.iterator();
        try {
            while (enumerator.hasNext()) {
                T item = enumerator.next();
                if (predicate.invoke(item)) {
                    any = true;
                    break;
                }
            }
        } finally {
            if (TypeConverter.isOfType(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        return any;
    }

    /**
     * Maps each element through select and leaves the averaging to Aggregates.
     */
    public final float averageFloat(Accessor.Function<T, Float> selector)
    {
        return Aggregates.averageFloat(select(selector));
    }

    public final double averageDouble(Accessor.Function<T, Double> selector)
    {
        return Aggregates.averageDouble(select(selector));
    }

    /**
     * Lazy, but the skip itself happens when this call builds SkipEnumerable, so the source starts
     * being read here; the returned instance has an empty pending list of its own.
     */
    public final LinqEnumerable<T> skip(int count)
    {
        return new LinqEnumerable<>(this.elementType, new SkipEnumerable<>(this.source, count, this.disposables.copy()));
    }

    /**
     * The limit counts hasNext calls; see TakeEnumerable.
     */
    public final LinqEnumerable<T> take(int limit)
    {
        return new LinqEnumerable<>(this.elementType, new TakeEnumerable<>(this.source, limit, this.disposables.copy()));
    }

    /**
     * Three cases: when the element type already matches toType or is a subtype of it, the source
     * is reused under the new type; primitive element types are converted value by value with
     * NumericConverter; anything else gets an unchecked per-element cast.
     */
    public final <TTo> LinqEnumerable<TTo> cast(Class<TTo> toType)
    {
        IGenericEnumerable castedEnumerable = TypeConverter.asType(this.source, IGenericEnumerable.class);

        // isAssignableFrom is asked of toType, so a subclass source passed up to its base type is
        // reused without wrapping.
        if (castedEnumerable != null && (elementType.equals(toType) || toType.isAssignableFrom(elementType)))  {

            LinqEnumerable<TTo> result = new LinqEnumerable<>(toType, castedEnumerable);

            // Copies the pending disposables so the reused source keeps its cleanup.
            result.disposables = this.disposables.copy();

            return result;
        }

        else if (TypeConverter.getTypeInfo(elementType).isPrimitive()) {

            // The target type info is looked up once here and shared by every call of the
            // selector.
            final TypeInfo2[] typeInfo = new TypeInfo2[] {
                    TypeConverter.getTypeInfo(toType)
            };

            return selectAs(toType, new Accessor.Function<T, TTo>() {
                @Override public TTo invoke(T value) {
                    return (TTo) NumericConverter.convert(value, typeInfo[0], Encodings.getDefault());
                }});
        }

        // Because of erasure the cast (TTo) is not checked at runtime here, so a wrong type shows
        // up only where the consumer uses the value.
        return this.selectAs(toType, new Accessor.Function<T, TTo>() {
            @Override public TTo invoke(T value) {
                return (TTo) value;
            }});
    }

    /**
     * Unlike cast, it keeps only elements whose runtime class fits toType, filtering before the
     * cast; null elements are always dropped.
     */
    public <TTo> LinqEnumerable<TTo> ofType(final Class<TTo> toType)
    {
        IGenericEnumerable castedEnumerable = this.source;

        // When every element already has the target type, no filter is needed, and the source is
        // reused with a copy of the pending disposables.
        if (castedEnumerable != null && (elementType.equals(toType) || toType.isAssignableFrom(elementType))) {

            return new LinqEnumerable<>(toType, castedEnumerable, this.disposables.copy());
        }

        // The filter tests each element's runtime class, so a sequence mixing subclasses keeps
        // only those assignable to toType.
        return this.where(new Accessor.Function<T, Boolean>() {
            @Override public Boolean invoke(T o) {
                return o != null && toType.isAssignableFrom(o.getClass());
            }
        }).cast(toType);
    }

    /**
     * Chooses the summing routine by targetType, casting the source to an enumerable of the
     * matching boxed type and boxing the result back into T.
     */
    public final T sum(Class targetType)
    {
        if (targetType == int.class) {
            // Adds the source values with Aggregates.sumBoxedInt and boxes the result with
            // Integer.valueOf.
            return (T) Integer.valueOf(Aggregates.sumBoxedInt((IGenericEnumerable<Integer>) this.source));
        }

        if (targetType == long.class) {
            return (T) Long.valueOf(Aggregates.sumLong((IGenericEnumerable<Long>) this.source));
        }

        if (targetType == float.class) {
            return (T) Float.valueOf(Aggregates.sumFloat((IGenericEnumerable<Float>) this.source));
        }

        if (targetType == double.class) {
            return (T) Double.valueOf(Aggregates.sumDouble((IGenericEnumerable<Double>) this.source));
        }

        // Any other target type falls through to minWith with the default comparer.
        return this.minWith(Comparer.getDefault());
    }

    /**
     * Enumerator returned by iterator() when disposables are pending; it owns a private copy of
     * that list and releases the copies together with the source enumerator.
     */
    private static class DisposingEnumerator<T> extends DisposableObject implements IGenericEnumerator<T> {
        private final IGenericEnumerator<T> enumerator;

        private final java.util.List<Disposable> disposables;

        DisposingEnumerator(IGenericEnumerable<T> source, java.util.List<Disposable> disposables) {
            this.enumerator = source.iterator();
            // Copies into its own list, so clearing the caller's list right afterwards does not
            // empty this one.
            this.disposables = new ArrayList<>();
            this.disposables.addAll(disposables);
        }

        @Override
        public T next() {
            return this.enumerator.next();
        }

        @Override
        public boolean hasNext() {
            return this.enumerator.hasNext();
        }

        @Override
        public void reset() {
            this.enumerator.reset();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        /**
         * The extra disposables are released first and the wrapped enumerator second, before the
         * base class finishes its own release.
         */
        @Override
        protected void releaseManagedResources() {
            for (Disposable disposable: this.disposables) {
                disposable.dispose();
            }

            this.enumerator.dispose();

            super.releaseManagedResources();
        }
    }

    /**
     * Eager: both sequences are read in full when this is called, so later changes to either
     * source do not show in the result.
     */
    public IGenericEnumerable<T> concat(IGenericEnumerable<T> second)
    {
        if (second == null) {
            throw new ArgumentNullException("second");
        }

        return concatEnumerables(second);
    }

    /**
     * Appends the elements of source and then those of second to a new List, disposing each
     * enumerator in its own finally block so a failure in the first walk still releases it.
     */
    private IGenericEnumerable<T> concatEnumerables(IGenericEnumerable<T> second)
    {
        List<T> result = new List<T>();
        IGenericEnumerator<T> variable = source.iterator();
        try {
            while (variable.hasNext()) {
                T element = variable.next();
                result.add(element);
            }
        } finally {
            if (TypeConverter.isOfType(variable, Disposable.class)) {
                ((Disposable) variable).dispose();
            }
        }
        // The second walk starts only after the first enumerator has been disposed.
        IGenericEnumerator<T> variable2 = second.iterator();
        try {
            while (variable2.hasNext()) {
                T element = variable2.next();
                result.add(element);
            }
        } finally {
            if (TypeConverter.isOfType(variable2, Disposable.class)) {
                ((Disposable) variable2).dispose();
            }
        }

        // The returned List is a plain IGenericEnumerable and not a LinqEnumerable, so further
        // chaining needs a new wrapper.
        return result;
    }
}
