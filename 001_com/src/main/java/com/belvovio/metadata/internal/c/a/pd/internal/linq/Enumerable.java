/*
 * Provides lazy, LINQ-style queries over FontFaceList sequences: where filtering, plus eager
 * helpers that pull elements to count them, find the first or last one, or copy them into a
 * GenericList. where returns an IteratorBase subclass that is both the result sequence and, the
 * first time it is iterated, its own enumerator. Calling where or select on one of those iterators
 * folds the new predicate or selector into a single iterator over the original source, so a chain
 * walks the source only once. Every iterator moves through the state codes kept in IteratorBase:
 * iterator() hands it out, hasNext() opens the source and advances it, and dispose() ends it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.linq;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.MethodAlias;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.ThreadContext;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontFaceList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;

import java.util.Iterator;

public class Enumerable {
    /**
     * Builds nothing eagerly: the returned iterator runs the predicate only as the caller advances
     * it, and both arguments are null-checked before any iterator is made.
     */
    public static <TSource> FontFaceList<TSource> where(Class<TSource> cls, FontFaceList<TSource> source, PropertyGetter<TSource, Boolean> predicate) {
        if (source == null) {
            throw new ArgumentNullException3("source");
        }

        if (predicate == null) {
            throw new ArgumentNullException3("predicate");
        }

        // An existing query iterator merges the new predicate into itself instead of nesting a
        // second iterator. For example, source.where(p).where(q) becomes one iterator that tests p
        // and then q on each element.
        if (ValueConverter.isInstanceOf(source, IteratorBase.class)) {
            return ((IteratorBase<TSource>) source).where(predicate);
        } else if (ValueConverter.isInstanceOf(source, cls)) {
            // A source that is itself an instance of the element class is rejected with
            // NotSupportedException3 rather than wrapped.
            throw new NotSupportedException3();
        } else {
            // GenericList sources get a list-specific iterator that walks the list's own
            // enumerator type; any other sequence goes through its generic iterator().
            if (ValueConverter.isInstanceOf(source, GenericList.class)) {
                return new ListWhereIterator<>(cls, (GenericList<TSource>) source, predicate);
            }
            return new WhereIterator<>(cls, source, predicate);
        }
    }

    /**
     * Forces the whole sequence at once by handing it to the GenericList constructor; a lazy where
     * result runs its predicate over every element here.
     */
    public static <TSource> GenericList<TSource> toList(FontFaceList<TSource> source) {
        if (source == null) {
            throw new ArgumentNullException3("source");
        }
        return new GenericList<TSource>(source);
    }

    /**
     * Returns the final element, or throws InvalidOperationException2 when the sequence is empty.
     */
    public static <TSource> TSource last(FontFaceList<TSource> source) {
        if (source == null) {
            throw new ArgumentNullException3("source");
        }
        // When the source can be used as an indexed list, the last element is read directly by
        // index without iterating. For example, size 3 reads get_Item(2).
        IGenericList<TSource> list = ValueConverter.castTo(source, IGenericList.class);

        if (list != null) {
            int length = list.size();
            if (length > 0) {
                return list.get_Item(length - 1);
            }
        } else {
            // Fallback for plain sequences: walks every element, keeping only the latest, so the
            // cost is linear in the length.
            IEnumerator2<TSource> enumerator = source.iterator();
            try {
                if (enumerator.hasNext()) {
                    TSource lastItem;
                    do {
                        lastItem = enumerator.next();
                    } while (enumerator.hasNext());
                    return lastItem;
                }
            } finally {
                if (enumerator != null) {
                    enumerator.dispose();
                }
            }
        }
        // Reached for an empty list and for an enumerator that yields nothing.
        throw new InvalidOperationException2();
    }

    /**
     * Advances only until the first element that passes the predicate and throws
     * InvalidOperationException2 if none does. For example, with [1, 4, 6] and an even test, it
     * reads 1 and 4 and then returns 4 without reading 6.
     */
    public static <TSource> TSource first(FontFaceList<TSource> source, PropertyGetter<TSource, Boolean> predicate) {
        if (source == null) {
            throw new ArgumentNullException3("source");
        }
        if (predicate == null) {
            throw new ArgumentNullException3("predicate");
        }
        Iterator<TSource> iterator = source.iterator();
        try {
            TSource item;
            do {
                if (!iterator.hasNext()) {
                    throw new InvalidOperationException2();
                }
                item = iterator.next();
            } while (!predicate.invoke(item));
            return item;
        } finally {
            // Disposal runs on every exit, including the throw for no match and exceptions from
            // the predicate, so a query iterator is always moved to its finished state.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Same scan as first, but a sequence with no match yields ValueConverter.defaultValue(cls)
     * instead of an exception.
     */
    public static <TSource> TSource firstOrDefault(Class<TSource> cls, FontFaceList<TSource> source, PropertyGetter<TSource, Boolean> predicate) {
        if (source == null) {
            throw new ArgumentNullException3("source");
        }
        if (predicate == null) {
            throw new ArgumentNullException3("predicate");
        }
        Iterator<TSource> iterator = source.iterator();
        try {
            TSource item;
            do {
                if (!iterator.hasNext()) {
                    return ValueConverter.defaultValue(cls);
                }
                item = iterator.next();
            } while (!predicate.invoke(item));
            return item;
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Always consumes the whole sequence. For example, [1, 2, 3, 4] with an even test gives 2.
     */
    public static <TSource> int count(FontFaceList<TSource> source, PropertyGetter<TSource, Boolean> predicate) {
        if (source == null) {
            throw new ArgumentNullException3("source");
        }
        if (predicate == null) {
            throw new ArgumentNullException3("predicate");
        }

        int count = 0;
        Iterator<TSource> iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                if (predicate.invoke(iterator.next())) {
                    count++;
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return count;
    }

    /**
     * Short-circuits: second is not invoked for an element that first rejects, so combined filters
     * keep the order in which they were chained.
     */
    private static <TSource> PropertyGetter<TSource, Boolean> and(final PropertyGetter<TSource, Boolean> first, final PropertyGetter<TSource, Boolean> second) {
        return new PropertyGetter<TSource, Boolean>() {
            @Override
            public Boolean invoke(TSource obj) {
                return first.invoke(obj) && second.invoke(obj);
            }
        };
    }

    /**
     * Applies first and then second. For example, a selector x*2 then x+1 maps 5 to 10 and then to
     * 11.
     */
    private static <TSource, TMiddle, TResult> PropertyGetter<TSource, TResult> compose(final PropertyGetter<TSource, TMiddle> first, final PropertyGetter<TMiddle, TResult> second) {
        return new PropertyGetter<TSource, TResult>() {
            @Override
            public TResult invoke(TSource obj) {
                return second.invoke(first.invoke(obj));
            }
        };
    }

    /**
     * Lazy filter over an arbitrary sequence; it keeps the source and predicate so copies and
     * merged queries can restart from the source.
     */
    private static class WhereIterator<TSource> extends IteratorBase<TSource> {
        private FontFaceList<TSource> source;
        private PropertyGetter<TSource, Boolean> predicate;
        /**
         * Opened only when hasNext first runs in state 1 and cleared again by dispose.
         */
        private IEnumerator2<TSource> enumerator;

        public WhereIterator(Class<TSource> cls, FontFaceList<TSource> source, PropertyGetter<TSource, Boolean> predicate) {
            super(cls);
            this.source = source;
            this.predicate = predicate;
        }

        @Override
        public IteratorBase<TSource> copy() {
            // A copy starts fresh at state 0, because only the source and predicate carry over and
            // never the open enumerator or the current element.
            return new WhereIterator<>(getElementType(), source, predicate);
        }

        @Override
        public void dispose() {
            if (ValueConverter.isInstanceOf(enumerator, Disposable.class)) {
                enumerator.dispose();
            }
            // Clearing the reference means a finished iterator holds no source enumerator; the
            // base dispose then sets state -1.
            enumerator = null;
            super.dispose();
        }

        @Override
        public boolean hasNext() {
            // state 1 opens the source and falls through into enumeration (state 2)
            switch (state) {
                // No break after this case, so the first call both opens the source and looks for
                // the first match.
                case 1:
                    enumerator = source.iterator();
                    state = 2;
                // On each later call, the loop resumes from where the source enumerator stopped
                // and skips rejected elements until one passes.
                case 2:
                    while (enumerator.hasNext()) {
                        TSource item = enumerator.next();
                        if (predicate.invoke(item)) {
                            current = item;
                            return true;
                        }
                    }
                    // Exhaustion disposes the iterator, so state becomes -1 and every later
                    // hasNext() matches no case and returns false. State 0, an iterator never
                    // handed out, also returns false.
                    dispose();
            }
            return false;
        }

        @Override
        public <TResult> FontFaceList<TResult> select(Class<TResult> cls, PropertyGetter<TSource, TResult> selector) {
            // Filter and projection fuse into one pass, with the predicate tested before the
            // selector runs.
            return new WhereSelectIterator<>(cls, source, predicate, selector);
        }

        @Override
        public FontFaceList<TSource> where(PropertyGetter<TSource, Boolean> predicate) {
            // Both predicates test raw source elements, so they can be merged with and over the
            // same source.
            return new WhereIterator<>(getElementType(), source, and(this.predicate, predicate));
        }
    }

    /**
     * Filters and then projects in one pass; its element type is the projected type, so cls2
     * describes TResult rather than TSource.
     */
    private static class WhereSelectIterator<TSource, TResult> extends IteratorBase<TResult> {
        private FontFaceList<TSource> source;
        private PropertyGetter<TSource, Boolean> predicate;
        private PropertyGetter<TSource, TResult> selector;
        private IEnumerator2<TSource> enumerator;

        public WhereSelectIterator(Class<TResult> cls2, FontFaceList<TSource> source, PropertyGetter<TSource, Boolean> predicate, PropertyGetter<TSource, TResult> selector) {
            super(cls2);
            this.source = source;
            this.predicate = predicate;
            this.selector = selector;
        }

        @Override
        public IteratorBase<TResult> copy() {
            return new WhereSelectIterator<>(getElementType(), source, predicate, selector);
        }

        @Override
        public void dispose() {
            if (ValueConverter.isInstanceOf(enumerator, Disposable.class)) {
                enumerator.dispose();
            }
            enumerator = null;
            super.dispose();
        }

        @Override
        public boolean hasNext() {
            // state 1 opens the source and falls through into enumeration (state 2)
            switch (state) {
                case 1:
                    enumerator = source.iterator();
                    state = 2;
                case 2:
                    while (enumerator.hasNext()) {
                        TSource item = enumerator.next();
                        // A null predicate means no filtering, so every element is projected.
                        if (predicate == null || predicate.invoke(item)) {
                            current = selector.invoke(item);
                            return true;
                        }
                    }
                    dispose();
            }
            return false;
        }

        @Override
        public <TResult2> FontFaceList<TResult2> select(Class<TResult2> cls2, PropertyGetter<TResult, TResult2> selector) {
            // Further projections are composed onto the existing selector, keeping one pass over
            // the source.
            return new WhereSelectIterator<>(cls2, source, predicate, compose(this.selector, selector));
        }

        @Override
        public FontFaceList<TResult> where(PropertyGetter<TResult, Boolean> predicate) {
            // A later filter sees projected values rather than source elements, so it cannot merge
            // into the stored predicate and instead wraps this iterator as a new source.
            return new WhereIterator<>(getElementType(), this, predicate);
        }
    }

    /**
     * GenericList variant of WhereIterator; it has no dispose override, so finishing only resets
     * current and state and leaves the list enumerator object in place.
     */
    private static class ListWhereIterator<TSource> extends IteratorBase<TSource> {
        private GenericList<TSource> source;
        private PropertyGetter<TSource, Boolean> predicate;
        /**
         * One enumerator object per iterator instance, filled with the list's starting position
         * when enumeration opens.
         */
        private GenericList.ItemDictionary<TSource> enumerator = new GenericList.ItemDictionary<>();

        public ListWhereIterator(Class<TSource> cls, GenericList<TSource> source, PropertyGetter<TSource, Boolean> predicate) {
            super(cls);
            this.source = source;
            this.predicate = predicate;
        }

        @Override
        public IteratorBase<TSource> copy() {
            return new ListWhereIterator<>(getElementType(), source, predicate);
        }

        @Override
        public boolean hasNext() {
            // state 1 opens the list and falls through into enumeration (state 2)
            switch (state) {
                case 1:
                    // Copies a fresh list enumerator into the held object, then falls through into
                    // the scan just as the generic version does.
                    source.iterator().copyTo(enumerator);
                    state = 2;
                case 2:
                    while (enumerator.hasNext()) {
                        TSource item = enumerator.next();
                        if (predicate.invoke(item)) {
                            current = item;
                            return true;
                        }
                    }
                    // After exhaustion, state becomes -1, so further hasNext() calls return false
                    // without touching the list.
                    dispose();
            }
            return false;
        }

        @Override
        public <TResult> FontFaceList<TResult> select(Class<TResult> cls2, PropertyGetter<TSource, TResult> selector) {
            // Filter and projection fuse into one list pass.
            return new ListSelectWhereIterator<>(cls2, source, predicate, selector);
        }

        @Override
        public FontFaceList<TSource> where(PropertyGetter<TSource, Boolean> predicate) {
            // Both predicates test list elements, so they combine with and over the same list.
            return new ListWhereIterator<>(getElementType(), source, and(this.predicate, predicate));
        }
    }

    /**
     * GenericList variant of WhereSelectIterator: it filters list elements and then projects them.
     */
    private static class ListSelectWhereIterator<TSource, TResult> extends IteratorBase<TResult> {
        private GenericList<TSource> source;
        private PropertyGetter<TSource, Boolean> predicate;
        private PropertyGetter<TSource, TResult> selector;
        private GenericList.ItemDictionary<TSource> enumerator = new GenericList.ItemDictionary<>();

        public ListSelectWhereIterator(Class<TResult> cls2, GenericList<TSource> source, PropertyGetter<TSource, Boolean> predicate, PropertyGetter<TSource, TResult> selector) {
            super(cls2);
            this.source = source;
            this.predicate = predicate;
            this.selector = selector;
        }

        @Override
        public IteratorBase<TResult> copy() {
            return new ListSelectWhereIterator<>(getElementType(), source, predicate, selector);
        }

        @Override
        public boolean hasNext() {
            // state 1 opens the list and falls through into enumeration (state 2)
            switch (state) {
                case 1:
                    source.iterator().copyTo(enumerator);
                    state = 2;
                case 2:
                    while (enumerator.hasNext()) {
                        TSource item = enumerator.next();
                        // Projects only elements that pass, or every element when no predicate is
                        // stored.
                        if (predicate == null || predicate.invoke(item)) {
                            current = selector.invoke(item);
                            return true;
                        }
                    }
                    dispose();
            }
            return false;
        }

        @Override
        public <TResult2> FontFaceList<TResult2> select(Class<TResult2> cls2, PropertyGetter<TResult, TResult2> selector) {
            // Composes selectors so repeated select calls still walk the list only once.
            return new ListSelectWhereIterator<>(cls2, source, predicate, compose(this.selector, selector));
        }

        @Override
        public FontFaceList<TResult> where(PropertyGetter<TResult, Boolean> predicate) {
            // Filters on projected values, so this iterator is wrapped rather than merged.
            return new WhereIterator<>(getElementType(), this, predicate);
        }
    }

    /**
     * Shared base that is both the query result and its first enumerator; subclasses supply
     * hasNext, copy and the fusion rules for where and select.
     */
    private static abstract class IteratorBase<TSource> implements FontFaceList<TSource>, IEnumerator2<TSource> {
        private Class<TSource> elementType;
        /**
         * Records the constructing thread so that only that thread may reuse this instance as its
         * own enumerator.
         */
        private long threadId;

        // 0 = fresh, 1 = handed out, 2 = enumerating, -1 = finished
        public int state;
        /**
         * Holds the element found by the latest successful hasNext(); it is reset to the element
         * type's default value on dispose.
         */
        public TSource current;

        public IteratorBase(Class<TSource> cls) {
            elementType = cls;
            threadId = ThreadContext.currentThread().getThreadId();
        }

        public Class<TSource> getElementType() {
            return elementType;
        }

        @MethodAlias(name = "Current")
        @Override
        public final TSource next() {
            // Does not advance: it returns whatever the last hasNext() stored, so callers must
            // call hasNext() first and next() once per true result.
            return this.current;
        }

        public abstract IteratorBase<TSource> copy();

        public abstract <TResult> FontFaceList<TResult> select(Class<TResult> cls, PropertyGetter<TSource, TResult> selector);

        public abstract FontFaceList<TSource> where(PropertyGetter<TSource, Boolean> predicate);

        @Override
        public void dispose() {
            // Any later next() returns the default value, and state -1 makes subclasses' hasNext()
            // return false from then on.
            this.current = ValueConverter.defaultValue(elementType);
            this.state = -1;
        }

        @MethodAlias(name = "Current")
        @Override
        public final void reset() {
            throw new NotSupportedException3();
        }

        @Override
        public final IEnumerator2<TSource> iterator() {
            // reuse this instance only on the creating thread and before first use
            if (this.threadId == ThreadContext.currentThread().getThreadId() && this.state == 0) {
                // The first iteration on the creating thread reuses this object, saving an
                // allocation.
                this.state = 1;
                return this;
            } else {
                // A second iteration, or any iteration from another thread, gets an independent
                // copy marked as handed out. Two loops over one query therefore never share
                // position or current.
                IteratorBase<TSource> obj = copy();
                obj.state = 1;
                return obj;
            }
        }

        @Override
        public abstract boolean hasNext();

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
