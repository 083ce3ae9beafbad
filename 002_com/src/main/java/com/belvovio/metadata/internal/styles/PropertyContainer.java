/*
 * Stores properties by integer key in a PropertyStore and exposes some of them through typed
 * getters and setters. A static defaults container holds the starting values. Each container built
 * after class initialization attaches a StateHolder that refers to those defaults. copy gives the
 * new container its own store and fresh copies of the mutable entries under keys 8, 11 and 12.
 * StateHolder.copy copies its owner through that method.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.AnnotationSet;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import java.util.ArrayList;

/**
 * Property container keyed by integer ids, initialized from a shared set of defaults.
 */
final class PropertyContainer implements Cloneable
{
    private PropertyStore values = new PropertyStoreImpl();

    private static PropertyContainer defaults;

    static {
        // While this block runs, defaults is still null, so this container's own StateHolder has a
        // null owner and its getStore returns null.
        PropertyContainer container = new PropertyContainer();

        container.set(0, 0);
        container.set(1, 0);
        container.set(2, null);
        container.set(3, Boolean.FALSE);
        container.set(4, Boolean.TRUE);
        container.set(5, Boolean.TRUE);
        container.set(6, Boolean.TRUE);
        container.set(7, Boolean.FALSE);
        // Keys 8, 11 and 12 start as null; copy duplicates their values only after a non-null
        // value has been set.
        container.set(8, null);
        container.set(9, null);
        container.set(10, 1);
        container.set(11, null);
        container.set(12, null);

        defaults = container;
    }

    PropertyContainer()
    {
        this.initSnapshot(defaults);
    }

    /**
     * Returns a copy of this instance with its own property store.
     *
     * The mutable values held by this instance are replaced with fresh copies,
     * so the two instances no longer share them.
     */
    final PropertyContainer copy()
    {
        // Copying outer store
        PropertyContainer result = (PropertyContainer) this.memberwiseClone();
        result.values = this.values.copy();

        // Cloning internal objects
        {
            TagData data = (TagData) this.getRaw(8);
            if (data != null)
                result.set(8, data.copy());
        }
        {
            ArrayList rev = (ArrayList) this.getRaw(11);
            if (rev != null)
            {
                ArrayList copy = new ArrayList();
                // The list is rebuilt element by element, so later changes to one container's list
                // do not reach the other; an empty list is still copied as a new empty list.
                for (Integer id : (ArrayList<Integer>) rev)
                {
                    CollectionUtil.addAndGetIndex(copy, id);
                }
                result.set(11, copy);
            }
        }
        {
            AnnotationSet set = (AnnotationSet) this.getRaw(12);
            if (set != null)
                result.set(12, AbstractElementCollection.copyOf(set));
        }
        return result;
    }

    private void initSnapshot(PropertyContainer copyFrom) {
        // The holder keeps a reference to copyFrom, not a copy, and getStore later returns that
        // container's values.
        this.values.attach(new StateHolder(copyFrom));
    }

    final void set(final int key, final Object value)
    {
        this.values.put(key, value);
    }

    private Object getValueAt(final int key)
    {
        return this.values.getValueAt(key);
    }

    final Object getRaw(final int key) {
        return this.values.getRaw(key);
    }

    final int getCount()
    {
        return this.values.getCount();
    }

    final void setFlag3(boolean value)
    {
        this.set(3, value);
    }

    final boolean isFlag4()
    {
        // The typed getters cast and unbox, so a null or differently typed value under the key
        // throws.
        return (Boolean) this.getValueAt(4);
    }

    final void setFlag4(boolean value)
    {
        this.set(4, value);
    }

    final boolean isFlag5()
    {
        return (Boolean) this.getValueAt(5);
    }

    final void setFlag5(boolean value)
    {
        this.set(5, value);
    }

    final boolean isFlag6()
    {
        return (Boolean) this.getValueAt(6);
    }

    final void setFlag6(boolean value) {
        this.set(6, value);
    }

    final int getLevel()
    {
        return (Integer) this.getValueAt(10);
    }

    final void setLevel(int value)
    {
        this.set(10, value);
    }

    final boolean isFlag7() {
        return (Boolean) this.getValueAt(7);
    }

    final void setFlag7(boolean value)
    {
        this.set(7, value);
    }

    final TagData getTagData()
    {
        return (TagData)this.getValueAt(8);
    }

    final static class StateHolder implements PropertyStoreHolder, Cloneable {

        private PropertyContainer owner;

        StateHolder(PropertyContainer owner) {
            this.owner = owner;
        }

        @Override
        public final PropertyStore getStore() {
            // A null owner yields a null store, as happens for the defaults container itself.
            return this.owner != null ? this.owner.values : null;
        }

        @Override
        public final PropertyStoreHolder copy() {

            StateHolder copy = (StateHolder) this.memberwiseClone();
            // Copying the holder deep-copies the owner container through PropertyContainer.copy,
            // so the copy's store is independent of the original's.
            if (this.owner != null)
                copy.owner = this.owner.copy();

            return copy;
        }

        private Object memberwiseClone() {

            try {
                return this.clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }

        }
    }

    private Object memberwiseClone() {
        try {
            // Both classes implement Cloneable, so clone is not expected to throw here; the
            // checked exception is still wrapped in an IllegalStateException.
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
