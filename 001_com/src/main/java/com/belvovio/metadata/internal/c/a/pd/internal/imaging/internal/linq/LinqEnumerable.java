package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.linq;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CloneableObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Number;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Functions.IFunc1Result;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Functions.IFunc2Result;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enumerators.NestedEnumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.comparers.Comparer2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ResettableIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.disposing.Disposable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * This class provides an analog to {@code System.Linq.Enumerable} of .Net Framework.
 */
public final class LinqEnumerable<T> implements Enumerable<T> {

    private final Class elementType;
    private final Enumerable<T> source;

    /**
     * This default state applies when a caller passes none. skip, selectMany, cast and ofType hand
     * a copy of it to the new instance, so adding disposables later to one stage does not change
     * the others.
     */
    private EnumerableState state = new EnumerableState();

    /**
     * Initializes a new instance of the {@link LinqEnumerable} class.
     *
     * @param source The underlying source.
     */
    public LinqEnumerable(Class<T> elementType, Enumerable<T> source) {
        this.elementType = elementType;
        this.source = source;
    }

    /**
     * Initializes a new instance of the {@link LinqEnumerable} class.
     *
     * @param source The underlying source.
     */
    public LinqEnumerable(Class<T> elementType, Enumerable<T> source, EnumerableState state) {
        this.elementType = elementType;
        this.source = source;
        this.state = state;
    }

    private static final String PREDICATE_NAME = "predicate";

    /**
     * Creates new instance of linq enumerable for select-like enumerator.
     *
     * @param <TTo>     the type of the to.
     * @param selector  selector
     * @return new instance.
     */
    public <TTo> LinqEnumerable<TTo> select(IFunc1Result<T, TTo> selector) {
        // The element type is not changed here, so the result reports the source's element type
        // even though it yields TTo values. Use the overload that takes a Class when
        // firstOrDefault, toArray or min depend on the type.
        return new LinqEnumerable<>(elementType, new SelectEnumerator<>(source, selector));
    }

    /**
     * Creates new instance of linq enumerable for select-like enumerator.
     *
     * @param <TTo>        the type of the to.
     * @param selector     selector
     * @param elementTypeTo new type of underlying elements.
     * @return new instance.
     */
    public <TTo> LinqEnumerable<TTo> select(Class<TTo> elementTypeTo, IFunc1Result<T, TTo> selector) {
        return new LinqEnumerable<>(elementTypeTo, new SelectEnumerator<>(source, selector));
    }

    /**
     * Returns a new instance of linq enumerable with only the elements that match the predicate.
     *
     * @param predicate predicate.
     * @return new instance.
     */
    public LinqEnumerable<T> where(IFunc1Result<T, Boolean> predicate) {
        if (predicate == null)
            throw new ArgumentNullException(PREDICATE_NAME);

        return new LinqEnumerable<>(elementType, new WhereEnumerator<>(source, predicate));
    }

    /**
     * Returns sum of values of int-converted selector.
     *
     * @param selector selector.
     * @return sum.
     */
    public final Integer sumInteger(IFunc1Result<T, Integer> selector) {
        return LinqAggregates.sumInteger(select(selector));
    }

    /**
     * Returns sum of values of long-converted selector.
     *
     * @param selector selector.
     * @return sum.
     */
    public final long sumLong(IFunc1Result<T, Long> selector) {
        return LinqAggregates.sumLong(select(selector));
    }

    /**
     * Returns sum of values of float-converted selector.
     *
     * @param selector selector.
     * @return sum.
     */
    public final float sumFloat(IFunc1Result<T, Float> selector) {
        return LinqAggregates.sumFloat(select(selector));
    }

    /**
     * Returns sum of values of double-converted selector.
     *
     * @param selector selector.
     * @return sum.
     */
    public final double sumDouble(IFunc1Result<T, Double> selector) {
        return LinqAggregates.sumDouble(select(selector));
    }

    /**
     * Returns enumerable with casted item, or with the item itself if the tranformation cannot be done.
     *
     * @param clazz class corresponding to dsestination type.
     * @return enumerable of casted items
     */
    @SuppressWarnings("unchecked")
    public final <TTo> LinqEnumerable<TTo> cast(Class<TTo> clazz) {
        // If the source is already an Enumerable and the target type is the element type or a
        // supertype of it, the same sequence is reused without conversion. Only the state is
        // copied.
        Enumerable<T> castEnumerable = ValueConverter.tryCast(source, Enumerable.class);
        if (castEnumerable != null && (elementType.equals(clazz) || clazz.isAssignableFrom(elementType))) {
            LinqEnumerable<TTo> result = new LinqEnumerable<>(clazz, (Enumerable<TTo>) castEnumerable);
            result.state = state.copy();
            return result;
        }

        // Primitive element types are converted one value at a time with the invariant culture.
        // For example, an int source cast to double yields 3.0 for 3, independent of the current
        // locale.
        if (ValueConverter.getTypeDescriptor(elementType).isPrimitive()) {
            final TypeDescriptor[] targetTypes = new TypeDescriptor[] { ValueConverter.getTypeDescriptor(clazz) };
            return select(clazz, new IFunc1Result<T, TTo>() {
                @Override
                public TTo invoke(T o) {
                    return (TTo) TypeConverter.convertTo(o, targetTypes[0], CultureInfo.getInvariantCulture());
                }
            });
        } else {
            return select(clazz, new IFunc1Result<T, TTo>() {
                @Override
                public TTo invoke(T o) {
                    // This cast is erased at runtime, so it never fails here. A mismatched element
                    // raises ClassCastException only where the caller uses it as TTo.
                    return (TTo) o;
                }
            });
        }
    }

    /**
     * Returns the sum of the source for the indicated primitive type,
     * or the result of {@link #min} with the default comparer otherwise.
     *
     * @param type the type to aggregate by.
     * @return aggregated value
     */
    @SuppressWarnings("unchecked")
    public final T getDefaultValue(Class<?> type) {
        // The type is compared against primitive class objects, so passing a wrapper such as
        // Integer.class falls through to min. The source must actually yield values of the
        // matching boxed type.
        if (type == int.class)
            return (T) Integer.valueOf(LinqAggregates.sumInteger((Enumerable<Integer>) source));

        if (type == long.class)
            return (T) Long.valueOf(LinqAggregates.sumLong((Enumerable<Long>) source));

        if (type == float.class)
            return (T) Float.valueOf(LinqAggregates.sumFloat((Enumerable<Float>) source));

        if (type == double.class)
            return (T) Double.valueOf(LinqAggregates.sumDouble((Enumerable<Double>) source));

        // For non-primitive types the result is the smallest element under the default comparer.
        return min(Comparer2.getDefault());
    }

    /**
     * Retrieves the min value.
     *
     * @param comparer the comparator.
     * @return Object.
     */
    public final T min(Comparer2<T> comparer) {
        if (comparer == null)
            throw new ArgumentNullException("comparer", "comparer is null.");

        return LinqAggregates.min(elementType, source, comparer);
    }

    /**
     * Returns minimum int-converted value of selector.
     *
     * @param selector selector.
     * @return minimum value.
     */
    public final int minInteger(IFunc1Result<T, Integer> selector) {
        return LinqAggregates.minInteger(select(selector));
    }

    /**
     * Returns minimum long-converted value of selector.
     *
     * @param selector selector.
     * @return minimum value.
     */
    public final long minLong(IFunc1Result<T, Long> selector) {
        return LinqAggregates.minLong(select(selector));
    }

    /**
     * Returns minimum float-converted value of selector.
     *
     * @param selector selector.
     * @return minimum value.
     */
    public final float minFloat(IFunc1Result<T, Float> selector) {
        return LinqAggregates.minFloat(select(selector));
    }

    /**
     * Returns minimum double-converted value of selector.
     *
     * @param selector selector.
     * @return minimum value.
     */
    public final double minDouble(IFunc1Result<T, Double> selector) {
        return LinqAggregates.minDouble(select(selector));
    }

    /**
     * Returns the minimum of the source for primitive element types,
     * or the result of {@link #max} with the default comparer otherwise.
     *
     * @return min or max value
     */
    @SuppressWarnings("unchecked")
    public final T getMinOrDefault() {
        // This is the counterpart of getDefaultValue. Primitive element types give the minimum,
        // and every other type gives the maximum under the default comparer.
        if (elementType == int.class)
            return (T) Integer.valueOf(LinqAggregates.minInteger((Enumerable<Integer>) source));

        if (elementType == long.class)
            return (T) Long.valueOf(LinqAggregates.minLong((Enumerable<Long>) source));

        if (elementType == float.class)
            return (T) Float.valueOf(LinqAggregates.minFloat((Enumerable<Float>) source));

        if (elementType == double.class)
            return (T) Double.valueOf(LinqAggregates.minDouble((Enumerable<Double>) source));

        return max(Comparer2.getDefault());
    }

    /**
     * Returns a new instance of linq enumerable for selectMany-like enumerator.
     *
     * @param <TTo>        the type of the to.
     * @param selector     selector.
     * @param elementTypeTo new underlying type.
     * @return new instance.
     */
    public final <TTo> LinqEnumerable<TTo> selectMany(Class<TTo> elementTypeTo,
                                                      IFunc1Result<T, Enumerable<TTo>> selector) {
        if (selector == null)
            throw new ArgumentNullException("selector");

        // NestedEnumerable flattens the inner enumerables returned by the selector into one
        // sequence of TTo.
        LinqEnumerable<TTo> result = new LinqEnumerable<>(elementTypeTo, new NestedEnumerable<>(source, selector));
        result.state = state.copy();
        return result;
    }

    /**
     * Retrieves the max value.
     *
     * @param comparer the comparator.
     * @return Object.
     */
    public final T max(Comparer2<T> comparer) {
        if (comparer == null)
            throw new ArgumentNullException("comparer", "comparer is null.");

        // The raw Comparator cast only satisfies the aggregate's signature. Ordering still comes
        // from the Comparer2 that was passed in.
        return LinqAggregates.max(elementType, source, (Comparator) comparer);
    }

    /**
     * Returns average of float-converted selector.
     *
     * @param selector selector.
     * @return average.
     */
    public final float averageFloat(IFunc1Result<T, Float> selector) {
        return LinqAggregates.averageFloat(select(selector));
    }

    /**
     * Returns average of double-converted selector.
     *
     * @param selector selector.
     * @return average.
     */
    public final double averageDouble(IFunc1Result<T, Double> selector) {
        return LinqAggregates.averageDouble(select(selector));
    }

    /**
     * Returns average in format of float presented by primitive {@code float} of float-converted selector.
     *
     * @param selector selector.
     * @return average
     */
    public final float averageFloatValue(IFunc1Result<T, Float> selector) {
        return LinqAggregates.averageFloatValue(select(selector));
    }

    /**
     * Returns average in format of double presented by primitive {@code double} of double-converted selector.
     *
     * @param selector selector.
     * @return average
     */
    public final double averageDoubleValue(IFunc1Result<T, Double> selector) {
        return LinqAggregates.averageDoubleValue(select(selector));
    }

    /**
     * Determines whether all elements match the condition.
     *
     * @param predicate predicate.
     * @return boolean.
     */
    public final boolean all(IFunc1Result<T, Boolean> predicate) {
        if (predicate == null)
            throw new ArgumentNullException(PREDICATE_NAME);

        // Every full or early-exit traversal below disposes the iterator in finally when it is
        // Disposable. This way a predicate that throws, or a return from inside the loop, still
        // releases the upstream chain.
        Iterator<T> enumerator = source.iterator();
        try {
            while (enumerator.hasNext()) {
                if (!predicate.invoke(enumerator.next()))
                    return false;
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }

        return true;
    }

    /**
     * Determines whether enumerable contains any elements.
     *
     * @return boolean.
     */
    @SuppressWarnings("unchecked")
    public final boolean any() {
        // Arrays answer from their length without creating an iterator. Any other source creates
        // an iterator only to test for a first element, and that iterator is not disposed.
        if (ValueConverter.isInstanceOf(source, SystemArray.class))
            return ValueConverter.toTypedObject(source, SystemArray.class).getLength() > 0;

        return source.iterator().hasNext();
    }

    /**
     * Determines whether enumerable contains any elements that match the condition.
     *
     * @param predicate predicate.
     * @return boolean.
     */
    public final boolean anyMatch(IFunc1Result<T, Boolean> predicate) {
        if (predicate == null)
            throw new ArgumentNullException(PREDICATE_NAME);

        Iterator<T> enumerator = source.iterator();
        try {
            while (enumerator.hasNext()) {
                if (predicate.invoke(enumerator.next()))
                    return true;
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }

        return false;
    }

    /**
     * Retrieves the total count of items.
     *
     * @return amount of items.
     */
    @SuppressWarnings("unchecked")
    public final int count() {
        // Arrays and ObjectList report their size directly. Any other source is walked to the end,
        // which exhausts a single-pass chain.
        if (ValueConverter.isInstanceOf(source, SystemArray.class))
            return ValueConverter.toTypedObject(source, SystemArray.class).getLength();

        if (ValueConverter.isInstanceOf(source, ObjectList.class))
            return ((ObjectList<T>) source).size();

        int amount = 0;
        Iterator<T> it = source.iterator();
        while (it.hasNext()) {
            it.next();
            amount++;
        }

        return amount;
    }

    /**
     * Retrieves the total count of items that matches the predicate.
     *
     * @param predicate predicate.
     * @return amount of matching items.
     */
    public final int countMatching(IFunc1Result<T, Boolean> predicate) {
        if (predicate == null)
            throw new ArgumentNullException(PREDICATE_NAME);

        int amount = 0;
        Iterator<T> it = source.iterator();

        try {
            while (it.hasNext()) {
                if (predicate.invoke(it.next()))
                    amount++;
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(it, Disposable.class))
                ((Disposable) it).dispose();
        }

        return amount;
    }

    /**
     * Returns sum of values of long-converted selector.
     *
     * @param selector selector.
     * @return sum.
     */
    public Long sumLongValue(IFunc1Result<T, Long> selector) {
        return LinqAggregates.sumLongValue(select(selector));
    }

    /**
     * Returns sum of values of Double-converted selector.
     *
     * @param selector selector.
     * @return sum.
     */
    public Double sumDoubleValue(IFunc1Result<T, Double> selector) {
        return LinqAggregates.sumDoubleValue(select(selector));
    }

    /**
     * Gets an iterator over this enumerable.
     *
     * @return a new instance of iterator.
     */
    @Override
    public final ResettableIterator<T> iterator() {
        // Pending disposables are handed to the first iterator only, then cleared. Later
        // iterator() calls return the bare source iterator and will not release them again.
        if (!state.disposables.isEmpty()) {
            // DisposingEnumerator copies the list before it is cleared, so the clear below does
            // not empty the enumerator's own list.
            DisposingEnumerator<T> enumerator = new DisposingEnumerator<>(source, state.disposables);
            state.disposables.clear();
            return enumerator;
        }

        return source.iterator();
    }

    /**
     * Add a disposable to the deffered execution linq chain
     */
    public LinqEnumerable<T> addDisposable(Disposable disposable) {
        // A null argument is ignored, and the method returns this for chaining.
        if (disposable != null)
            state.disposables.add(disposable);
        return this;
    }

    /**
     * Creates a copy of enumerable, in which all elements are stored in an array.
     *
     * @return array with all the elements from enumerable.
     */
    @SuppressWarnings({"unchecked", "SuspiciousToArrayCall"})
    public final T[] toArray() {
        if (ValueConverter.isInstanceOf(source, SystemArray.class)) {
            SystemArray realArray = ValueConverter.toTypedObject(source, SystemArray.class);
            int size = realArray.getLength();
            // A typed array of elementType is created first so the result has the real component
            // type rather than Object[]. The contents are then bulk-copied.
            T[] array = (T[]) ValueConverter.createArray(elementType, new int[]{size});
            SystemArray.copy(realArray, SystemArray.wrap((Object) array), size);
            return array;
        }

        if (ValueConverter.isInstanceOf(source, ObjectList.class)) {
            ObjectList<T> list = (ObjectList<T>) source;
            return list.toArray((T[]) ValueConverter.createArray(elementType, new int[]{list.size()}));
        }

        ObjectList<T> list = new ObjectList<>();
        Iterator<T> it = source.iterator();
        try {
            while (it.hasNext()) {
                list.addItem(it.next());
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(it, Disposable.class))
                ((Disposable) it).dispose();
        }

        // A zero-length typed array serves only as the component-type template. toArray allocates
        // the array at the list's final size.
        return list.toArray((T[]) ValueConverter.createArray(elementType, new int[]{0}));
    }

    /**
     * Creates copy of enumerable, in which all elements are stored in a list.
     *
     * @return list with all the elements from enumerable.
     */
    public final ObjectList<T> toList() {
        ObjectList<T> list = new ObjectList<>();
        Iterator<T> it = source.iterator();

        try {
            while (it.hasNext()) {
                list.addItem(it.next());
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(it, Disposable.class))
                ((Disposable) it).dispose();
        }

        return list;
    }

    private static final String EMPTY_MESSAGE = "Enumerable is empty";

    /**
     * Tries to get very first value.
     *
     * @return first value.
     */
    @SuppressWarnings("unchecked")
    public final T first() {
        // Arrays are indexed directly. An empty array throws the same ArgumentException as an
        // empty iterator.
        if (ValueConverter.isInstanceOf(source, SystemArray.class)) {
            SystemArray array = ValueConverter.toTypedObject(source, SystemArray.class);
            if (array.getLength() == 0)
                throw new ArgumentException(EMPTY_MESSAGE);

            return (T) array.getItem(0);
        }

        Iterator<T> it = source.iterator();
        try {
            if (it.hasNext())
                return it.next();
        } finally {
            if (ValueConverter.isEnumeratorOf(it, Disposable.class))
                ((Disposable) it).dispose();
        }

        throw new ArgumentException(EMPTY_MESSAGE);
    }

    /**
     * Returns the first element of a sequence that satisfies a specified condition.
     *
     * @param predicate predicate.
     * @return first value.
     */
    public final T firstMatch(IFunc1Result<T, Boolean> predicate) {
        if (predicate == null)
            throw new ArgumentNullException(PREDICATE_NAME);

        Iterator<T> enumerator = source.iterator();
        try {
            while (enumerator.hasNext()) {
                T item = enumerator.next();
                if (predicate.invoke(item))
                    return item;
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }

        throw new ArgumentException("Enumerable doesn't contain the item you are looking for");
    }

    /**
     * Tries to get very first value or default if there is no value.
     *
     * @return first value.
     */
    @SuppressWarnings("unchecked")
    public final T firstOrDefault() {
        if (ValueConverter.isInstanceOf(source, SystemArray.class)) {
            SystemArray array = ValueConverter.toTypedObject(source, SystemArray.class);
            // For an empty sequence the default is whatever ValueConverter.createInstance builds
            // for elementType, not necessarily null.
            if (array.getLength() == 0)
                return (T) ValueConverter.createInstance(elementType);

            return (T) array.getItem(0);
        }

        Iterator<T> it = source.iterator();
        try {
            if (it.hasNext())
                return it.next();
        } finally {
            if (ValueConverter.isEnumeratorOf(it, Disposable.class))
                ((Disposable) it).dispose();
        }

        return (T) ValueConverter.createInstance(elementType);
    }

    /**
     * Returns the first element of a sequence that satisfies a specified condition.
     * If no such element is found, gets the default value.
     *
     * @param predicate predicate.
     * @return first value.
     */
    @SuppressWarnings("unchecked")
    public final T firstMatchOrDefault(IFunc1Result<T, Boolean> predicate) {
        if (predicate == null)
            throw new ArgumentNullException(PREDICATE_NAME);

        Iterator<T> enumerator = source.iterator();
        try {
            while (enumerator.hasNext()) {
                T item = enumerator.next();
                if (predicate.invoke(item))
                    return item;
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }

        return (T) ValueConverter.createInstance(elementType);
    }

    /**
     * Tries to get very last value.
     *
     * @return last value.
     */
    @SuppressWarnings("unchecked")
    public final T last() {
        if (ValueConverter.isInstanceOf(source, SystemArray.class)) {
            SystemArray array = ValueConverter.toTypedObject(source, SystemArray.class);
            if (array.getLength() == 0)
                throw new ArgumentException(EMPTY_MESSAGE);

            return (T) array.getItem(array.getLength() - 1);
        }

        // The flag, not the value of res, tells emptiness apart. A last element that equals the
        // default instance is still returned instead of throwing.
        boolean any = false;
        T res = (T) ValueConverter.createInstance(elementType);
        Iterator<T> it = source.iterator();
        try {
            while (it.hasNext()) {
                T t = it.next();
                any = true;
                res = t;
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(it, Disposable.class))
                ((Disposable) it).dispose();
        }

        if (!any)
            throw new ArgumentException(EMPTY_MESSAGE);

        return res;
    }

    /**
     * Returns the last element of a sequence that satisfies a specified condition.
     *
     * @param predicate predicate.
     * @return last value.
     */
    @SuppressWarnings("unchecked")
    public final T lastMatch(IFunc1Result<T, Boolean> predicate) {
        if (predicate == null)
            throw new ArgumentNullException(PREDICATE_NAME);

        // The flag records whether any element matched. This keeps a matching element equal to the
        // default apart from no match at all.
        boolean any = false;
        T res = (T) ValueConverter.createInstance(elementType);
        Iterator<T> enumerator = source.iterator();
        try {
            while (enumerator.hasNext()) {
                T t = enumerator.next();
                if (predicate.invoke(t)) {
                    res = t;
                    any = true;
                }
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }

        if (!any)
            throw new ArgumentException("Enumerable doesn't contain the item you are looking for");

        return res;
    }

    /**
     * Tries to get very last value or default if there is no value.
     *
     * @return last value.
     */
    @SuppressWarnings("unchecked")
    public final T lastOrDefault() {
        if (ValueConverter.isInstanceOf(source, SystemArray.class)) {
            SystemArray array = ValueConverter.toTypedObject(source, SystemArray.class);
            if (array.getLength() == 0)
                return (T) ValueConverter.createInstance(elementType);

            return (T) array.getItem(array.getLength() - 1);
        }

        // res starts as the default instance, so an empty sequence returns it unchanged. Otherwise
        // res ends as the final element.
        T res = (T) ValueConverter.createInstance(elementType);
        Iterator<T> it = source.iterator();

        try {
            while (it.hasNext()) {
                res = it.next();
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(it, Disposable.class))
                ((Disposable) it).dispose();
        }

        return res;
    }

    /**
     * Returns the last element of a sequence that satisfies a specified condition.
     * If no such element is found, gets the default value.
     *
     * @param predicate predicate.
     * @return last value.
     */
    @SuppressWarnings("unchecked")
    public final T lastMatchOrDefault(IFunc1Result<T, Boolean> predicate) {
        if (predicate == null)
            throw new ArgumentNullException(PREDICATE_NAME);

        // The last matching element wins. If nothing matches, the default instance is returned.
        T res = (T) ValueConverter.createInstance(elementType);
        Iterator<T> enumerator = source.iterator();

        try {
            while (enumerator.hasNext()) {
                T t = enumerator.next();
                if (predicate.invoke(t)) {
                    res = t;
                }
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }

        return res;
    }

    /**
     * Skips a fixed number of elements.
     *
     * @param count number of elements to skip.
     * @return Enumerable with some items skipped.
     */
    public final LinqEnumerable<T> skip(int count) {
        // The skipped elements are consumed when skip() is called, because SkipEnumerator's
        // constructor advances the source immediately rather than on first iteration.
        return new LinqEnumerable<>(elementType, new SkipEnumerator<>(source, count, state.copy()), state.copy());
    }

    /**
     * Returns a fixed number of contiguous elements from a collection.
     *
     * @param count number of elements to take.
     * @return Enumerable with requested number.
     */
    public final LinqEnumerable<T> take(int count) {
        // The limit is applied by counting hasNext calls. See TakeEnumerator.
        return new LinqEnumerable<>(elementType, new TakeEnumerator<>(source, count));
    }

    /**
     * Returns sum of values of number-converted selector.
     *
     * @param selector selector.
     * @return sum.
     */
    public Number sumNumber(IFunc1Result<T, Number> selector) {
        return LinqAggregates.sumNumber(select(selector));
    }

    public <TAccumulate, TResult> TResult aggregate(TAccumulate seed, IFunc2Result<TAccumulate, T, TAccumulate> accumulator, IFunc1Result<TAccumulate, TResult> resultSelector) {
        return LinqAggregates.aggregate(source, seed, accumulator, resultSelector);
    }

    public <TTo> LinqEnumerable<TTo> ofType(Class<TTo> clazz) {
        Enumerable enumerable = source;
        // When every element is already of the requested type, no filtering is needed. The same
        // source is rewrapped with a copied state.
        if (enumerable != null && (elementType.equals(clazz) || clazz.isAssignableFrom(elementType)))
            return new LinqEnumerable<>(clazz, enumerable, state.copy());

        return this.where(new IFunc1Result<T, Boolean>() {
            @Override
            public Boolean invoke(T o) {
                // Null elements are dropped. The test uses the runtime class, so subclasses of
                // clazz are kept.
                return o != null && clazz.isAssignableFrom(o.getClass());
            }
        }).cast(clazz);
    }

    public CloneableObject<Number> sumBigNumber(IFunc1Result<T, Number> selector) {
        return LinqAggregates.sumBigNumber(select(selector));
    }

    public int sumInt(IFunc1Result<T, Integer> selector) {
        return LinqAggregates.sumInt(select(selector));
    }

    public Number maxNumber(IFunc1Result<T, Number> selector) {
        return LinqAggregates.maxNumber(select(selector));
    }

    public float maxFloat(IFunc1Result<T, Float> selector) {
        return LinqAggregates.maxFloat(select(selector));
    }

    /**
     * This enumerator opens the source iterator in its constructor and returns itself from
     * iterator(), so it can be traversed only once unless reset.
     */
    private static class TakeEnumerator<T> implements ResettableIterator<T>, Enumerable<T> {

        private final ResettableIterator<T> inner;
        private final int limit;
        private int position;

        TakeEnumerator(Enumerable<T> source, int limit) {
            inner = source.iterator();
            this.limit = limit;

            resetPosition();
        }

        @Override
        public final T next() {
            return inner.next();
        }

        @Override
        public final boolean hasNext() {
            // Each hasNext call that passes this check counts one element toward the limit.
            // Callers must call hasNext exactly once before each next. With limit 2, the sequence
            // hasNext, next, hasNext, next, hasNext yields two elements and then returns false.
            if (position >= this.limit)
                return false;

            position++;
            return inner.hasNext();
        }

        @Override
        public final void reset() {
            // The inner iterator and the counter are rewound together, so the limit applies afresh
            // after a reset.
            inner.reset();
            resetPosition();
        }

        @Override
        public final ResettableIterator<T> iterator() {
            return this;
        }

        @Override
        public final void dispose() {
            inner.dispose();
        }

        private void resetPosition() {
            position = 0;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    private static class SkipEnumerator<T> implements ResettableIterator<T>, Enumerable<T> {

        private final ResettableIterator<T> inner;
        private final int skipCount;
        private final EnumerableState state;

        /**
         * This constructor runs skipInitial at once, so the first skipCount elements are consumed
         * when the constructor runs.
         */
        SkipEnumerator(Enumerable<T> source, int skipCount, EnumerableState state) {
            inner = source.iterator();
            this.skipCount = skipCount;
            this.state = state;
            skipInitial();
        }

        @Override
        public final T next() {
            return inner.next();
        }

        @Override
        public final boolean hasNext() {
            return inner.hasNext();
        }

        @Override
        public final void reset() {
            inner.reset();
            // After a reset the same number of leading elements is skipped again.
            skipInitial();
        }

        @Override
        public final ResettableIterator<T> iterator() {
            return this;
        }

        @Override
        public final void dispose() {
            inner.dispose();
        }

        private void skipInitial() {
            int i = skipCount;
            // Skipping stops early once the source runs out. A count larger than the sequence
            // leaves an empty result, and a count of zero or less skips nothing.
            while (i-- > 0) {
                if (inner.hasNext())
                    inner.next();
            }
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    private static class WhereEnumerator<T> implements ResettableIterator<T>, Enumerable<T> {

        private final IFunc1Result<T, Boolean> predicate;
        private final ResettableIterator<T> inner;
        // matching element found by hasNext() and not yet returned by next()
        private T current;
        /**
         * This flag records whether current holds a matching element that hasNext buffered and
         * next has not yet returned. It stays separate from current so that null matches are
         * handled.
         */
        private boolean hasCurrent;

        WhereEnumerator(Enumerable<T> source, IFunc1Result<T, Boolean> predicate) {
            this.predicate = predicate;
            inner = source.iterator();
        }

        @Override
        public final T next() {
            if (hasCurrent) {
                hasCurrent = false;
                return current;
            }
            return inner.next();
        }

        @Override
        public final boolean hasNext() {
            // Repeated hasNext calls do not advance past an element that is already buffered.
            if (hasCurrent)
                return true;

            while (inner.hasNext()) {
                T v = inner.next();

                if (predicate.invoke(v)) {
                    current = v;
                    hasCurrent = true;
                    return true;
                }
            }

            return false;
        }

        @Override
        public final void reset() {
            inner.reset();
            // Dropping the buffered element keeps a value read before the reset from being
            // returned afterwards.
            hasCurrent = false;
        }

        @Override
        public final ResettableIterator<T> iterator() {
            return this;
        }

        @Override
        public final void dispose() {
            inner.dispose();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    private static class SelectEnumerator<T, TTo> implements ResettableIterator<TTo>, Enumerable<TTo> {

        private final IFunc1Result<T, TTo> selector;
        private final ResettableIterator<T> inner;

        SelectEnumerator(Enumerable<T> source, IFunc1Result<T, TTo> selector) {
            this.selector = selector;
            inner = source.iterator();
        }

        @Override
        public final TTo next() {
            // The selector runs lazily, once per next call. It is not invoked by hasNext.
            return selector.invoke(inner.next());
        }

        @Override
        public final boolean hasNext() {
            return inner.hasNext();
        }

        @Override
        public final void reset() {
            inner.reset();
        }

        @Override
        public final ResettableIterator<TTo> iterator() {
            return this;
        }

        @Override
        public final void dispose() {
            inner.dispose();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * This iterator owns the disposables passed from the enumerable's state and releases them
     * together with the source iterator when it is disposed.
     */
    private static class DisposingEnumerator<T> extends DisposableBase implements ResettableIterator<T> {
        private final ResettableIterator<T> inner;
        private final List<Disposable> disposables;

        DisposingEnumerator(Enumerable<T> source, List<Disposable> list) {
            inner = source.iterator();
            disposables = new ArrayList<>();
            disposables.addAll(list);
        }

        @Override
        public T next() {
            return inner.next();
        }

        @Override
        public boolean hasNext() {
            return inner.hasNext();
        }

        @Override
        public void reset() {
            inner.reset();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        protected void releaseManagedResources() {
            // The registered disposables are released first, then the inner iterator, then the
            // base class's own cleanup.
            for (Disposable disposable : disposables) {
                disposable.dispose();
            }
            inner.dispose();
            super.releaseManagedResources();
        }
    }
}
