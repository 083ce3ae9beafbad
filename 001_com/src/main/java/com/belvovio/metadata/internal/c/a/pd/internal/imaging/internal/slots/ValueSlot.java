package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.slots;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.LoadContext;
import com.belvovio.metadata.internal.c.a.pd.internal.generics.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.generics.ObjectList;

/**
 * Stores and provides access to multiple values linked to particular key
 */
public abstract class ValueSlot<T> {
    /**
     * Read cursor for nextRaw. Values are stored either in singleValue or in listValues, never
     * both non-null by way of add.
     */
    protected int position = 0;
    protected T singleValue;
    protected ElementList<T> listValues;
    protected boolean finished = false;
    protected String name;
    protected ValueConverter converter;

    public ValueSlot(ValueConverter converter, String name) {
        this.name = name;
        this.converter = converter;
    }

    public ValueSlot(ValueConverter converter, String name, T value) {
        this(converter, name);
        this.add(value);
    }

    public ValueSlot(ValueConverter converter, String name, ElementList<T> elements) {
        this(converter, name);
        this.singleValue = null;
        // The caller's list is used as the storage directly, so later add calls write into it.
        this.listValues = elements;
    }

    /**
     * Initializes slot with list of values.
     * <b>NOTE</b>: values are copied into internal storage
     *
     * @param values initial list of values
     * @deprecated use explicit list of values instead
     */
    @Deprecated
    public ValueSlot(ValueConverter converter, String name, LoadContext values) {
        this(converter, name);
        this.singleValue = null;
        this.listValues = new ObjectList<T>();
        if (values != null) {
            for (Object value : values) {
                this.listValues.addItem((T) value);
            }
        }
    }

    /**
     * Adds value into storage for particular key
     *
     * @param value the value to add.
     */
    public void add(T value) {
        // Nulls are dropped because a null singleValue means "empty".
        if (value == null) {
            return;
        }

        if (this.listValues != null) {
            // already have at least 2 elements here
            this.listValues.addItem(value);
        } else if (this.singleValue == null) {
            // no any elements
            this.singleValue = value;
        } else {
            // have one element, but also adding another new element, so reorganize
            this.listValues = new ObjectList<T>(5);
            // Promotes to list storage on the second value: for example, adding "a" then "b"
            // yields listValues ["a", "b"] and a null singleValue.
            this.listValues.addItem(this.singleValue);
            this.singleValue = null;
            this.listValues.addItem(value);
        }
    }

    /**
     * Rewinds reading position to the beginning
     */
    public void reset() {
        this.position = 0;
        // Despite the doc, this also sets finished, which subclasses read as "convert the values
        // they return"; it is never cleared here.
        this.finished = true;
    }

    /**
     * Determines whether it is possible to give the next value.
     *
     * @return <b>true</b>, if next value is available; otherwise, <b>false</b>.
     */
    public boolean hasMore() {
        // True while unread values remain; a single value counts as unread only until it has been
        // read once.
        return ((this.singleValue != null) && (this.position < 1)) ||
                ((this.listValues != null) && (this.position < this.listValues.size()));
    }

    public Object next() {
        return this.nextRaw();
    }

    /**
     * Supplies the next stored value
     *
     * @return the next stored value passed through {@link #project}
     */
    protected Object nextRaw() {
        int count = this.count();
        if (count == 0) {
            // no any value stored
            throw new EmptyCollectionException(this.name);
        }

        // Past the end, a one-value slot keeps repeating its value while a multi-value slot
        // throws.
        if (this.position >= count) {
            if (count == 1) {
                // have one value, keep returning it
                return project(this.singleValue != null ? this.singleValue : this.listValues.get_Item(0));
            }

            // exhausted items cannot provide more items
            throw new ItemsExhaustedException(this.name);
        }

        if (this.singleValue != null) {
            this.position++;
            return project(this.singleValue);
        }

        // The position is advanced after indexing, so reads run 0, 1, ... up to count - 1.
        return project(this.listValues.get_Item(this.position++));
    }

    /**
     * Project stored value into output value
     *
     * @param stored stored value from items list
     * @return a projected result
     */
    protected Object project(T stored) {
        return stored;
    }

    /**
     * Query count of values stored for current key
     *
     * @return count of values with same key
     */
    public int count() {
        // A single value takes precedence; otherwise the list size applies, which may be 0 for an
        // empty supplied list.
        if (this.singleValue != null) {
            return 1;
        }

        if (this.listValues != null) {
            return this.listValues.size();
        }

        return 0;
    }

    /**
     * @return slot's name
     */
    public String getName() {
        return this.name;
    }
}
