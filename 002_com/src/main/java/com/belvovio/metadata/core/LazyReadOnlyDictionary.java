/*
 * Keeps one factory wrapper per key in the inner entries table and resolves values only through
 * LazyValue.getValue, both on lookup and on enumeration. Entries are added only through the
 * package-private addLazy. Every mutating member, including those of the values view, throws ae.
 * Because enumeration resolves every entry, enumerating runs each non-lazy factory again and
 * forces every lazy one to be created.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.d;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.e;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.k;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.ae;
import com.belvovio.metadata.internal.c.a.ms.e.ai;
import com.belvovio.metadata.internal.c.a.ms.c.c;

import java.util.Iterator;

/// <summary>
/// Read-only dictionary whose values come from factories. A lazy entry creates its value on first access and keeps it;
/// any other entry creates its value on every access.
/// </summary>
class LazyReadOnlyDictionary<TKey, TValue> implements e {
    /**
     * Holds the LazyValue wrappers rather than the values, so size, containsKey and boq never run
     * a factory.
     */
    private final e<TKey, LazyValue> entries = new b<>();
    /**
     * Created on the first bor call and reused after that.
     */
    private ValueCollection valuesView;

    @Override
    public final Iterator<k<TKey, TValue>> blU() {
        // Builds a new collection of pairs that carry resolved values, so every enumeration
        // invokes every non-lazy factory once.
        l snapshot = new l<>();

        Iterator iterator = this.entries.blU();
        try {
            while (iterator.hasNext()) {
                k entry = (k) iterator.next();
                snapshot.addItem(new k<>(entry.getKey(), ((LazyValue) entry.getValue()).getValue()));
            }
        } finally {
            // Because this check sits in the finally block, the disposal also runs when a factory
            // throws partway through the loop.
            if (c.n(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }

        return snapshot.hEV();
    }

    public final void addPair(k<TKey, TValue> item) {
        throw new ae();
    }

    @Override
    public final void clear() {
        throw new ae();
    }

    public final boolean containsPair(k<TKey, TValue> item) {
        // The key is checked first, so get_Item is reached only for a present key; the value
        // comparison then resolves the entry and can run its factory.
        return this.entries.containsKey(item.getKey()) &&
                ai.equals(this.entries.get_Item(item.getKey()).getValue(), item.getValue());
    }

    @Override
    public final int size() {
        return this.entries.size();
    }

    @Override
    public final boolean containsKey(Object key) {
        return this.entries.containsKey(key);
    }

    @Override
    public final void addItem(Object key, Object value) {
        throw new ae();
    }

    @Override
    public final boolean removeItemByKey(Object key) {
        throw new ae();
    }

    @Override
    public final Object get_Item(Object key) {
        // For a non-lazy entry each call returns a freshly produced value, so two calls need not
        // give the same object.
        return this.entries.get_Item(key).getValue();
    }

    @Override
    public final void set_Item(Object key, Object value) {
        throw new ae();
    }

    @Override
    public final d<TKey> boq() {
        return this.entries.boq();
    }

    @Override
    public final d<TValue> bor() {
        if (this.valuesView == null) {
            this.valuesView = new ValueCollection(this);
        }

        return this.valuesView;
    }

    final void addLazy(TKey key, LazyPackageDelegate<TValue> factory, boolean lazy) {
        // With lazy false the factory runs on every access and nothing is cached.
        this.entries.addItem(key, new LazyValue(factory, lazy));
    }

    final boolean isValueCreated(TKey key) {
        // Always false for a non-lazy entry, because only the lazy branch of getValue sets the
        // flag.
        return this.entries.get_Item(key).isCreated();
    }

    @Override
    public boolean containsItem(Object item) {
        // The cast throws ClassCastException for any item that is not a k pair.
        return containsPair((k) item);
    }

    @Override
    public void addItem(Object item) {
        // Routes to addPair, which throws ae, so this overload cannot add anything either.
        addPair((k) item);
    }

    @Override
    public Iterator blV() {
        return blU();
    }

    @Override
    public Iterator iterator() {
        return blU();
    }

    /**
     * Pairs a factory with an optional cached result, and isCreated tracks whether that cache is
     * filled.
     */
    private final class LazyValue {
        private final LazyPackageDelegate<TValue> factory;
        private final boolean lazy;
        private TValue value;
        private boolean created;

        public LazyValue(LazyPackageDelegate<TValue> factory, boolean lazy) {
            this.factory = factory;
            this.lazy = lazy;
        }

        public final boolean isCreated() {
            return created;
        }

        private void setCreated(boolean created) {
            this.created = created;
        }

        public final TValue getValue() {
            // The created flag is kept apart from value, so a factory that returns null still
            // counts as created and is not called again.
            if (this.lazy) {
                if (!this.isCreated()) {
                    this.value = this.factory.invoke();
                    this.setCreated(true);
                }

                return this.value;
            }

            return this.factory.invoke();
        }
    }

    private final class ValueCollection implements d<TValue> {
        private final e<TKey, TValue> source;

        public ValueCollection(e<TKey, TValue> source) {
            this.source = source;
        }

        @Override
        public final Iterator<TValue> blU() {
            l snapshot = new l<>();

            Iterator iterator = this.source.blU();
            try {
                while (iterator.hasNext()) {
                    snapshot.addItem(((k) iterator.next()).getValue());
                }
            } finally {
                if (c.n(iterator, R.class)) {
                    ((R) iterator).dispose();
                }
            }

            return snapshot.hEV();
        }

        @Override
        public final void addItem(TValue value) {
            throw new ae();
        }

        @Override
        public final boolean containsItem(TValue value) {
            // source.blU has already resolved every value while building its pairs, so returning
            // on the first match does not spare the factories of later entries.
            Iterator iterator = this.source.blU();
            try {
                while (iterator.hasNext()) {
                    if (ai.equals(value, ((k) iterator.next()).getValue())) {
                        return true;
                    }
                }
                return false;
            } finally {
                if (c.n(iterator, R.class)) {
                    ((R) iterator).dispose();
                }
            }
        }

        @Override
        public final void clear() {
            throw new ae();
        }

        @Override
        public final int size() {
            // Counts entries without resolving any value.
            return this.source.size();
        }

        @Override
        public Iterator blV() {
            return blU();
        }

        @Override
        public Iterator iterator() {
            return blU();
        }
    }
}
