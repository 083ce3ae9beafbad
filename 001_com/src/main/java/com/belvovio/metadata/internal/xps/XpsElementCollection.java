package com.belvovio.metadata.internal.xps;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered, owning list of style values that shares its parent's context. Each mutator first checks
 * that this collection and the argument are not disposed. add and insert pass the prospective size
 * to context.checkDepth before changing the list. accept and dispose forward to every child in
 * list order.
 */
public abstract class XpsElementCollection<T extends XpsStyleValue> extends XpsStyleValue {
    private List<T> children = new ArrayList<T>();

    XpsElementCollection(XpsContext context) {
        super(context);
    }

    List<T> getChildren() {
        return children;
    }

    /**
     * Copies each child into this collection's context and adds it through add, so the usual
     * disposed and depth checks run for every copy.
     */
    void copyChildrenFrom(XpsElementCollection<T> src) {
        for (XpsStyleValue child : src.children) {
            add((T) child.createCopy(true, context));
        }
    }

    public T add(T value) {
        checkNotDisposed();
        value.checkNotDisposed();
        context.checkDepth(getCount() + 1);
        children.add(value);
        return value;
    }

    public T remove(T value) {
        checkNotDisposed();
        value.checkNotDisposed();
        // Removes the first equal element. If the value is not present, the list is unchanged and
        // the argument is still returned.
        children.remove(value);
        return value;
    }

    public T insert(int index, T value) {
        checkNotDisposed();
        value.checkNotDisposed();
        context.checkDepth(getCount() + 1);
        // Index equal to the count is allowed and appends at the end. Anything outside 0 to count
        // throws before the list changes.
        if (index < 0 || index > getCount()) {
            throw new IndexOutOfBoundsException("Index out of range: " + index + ".");
        }
        children.add(index, value);
        return value;
    }

    public T removeAt(int index) {
        checkNotDisposed();
        context.checkDepth(index);
        // Unlike insert, an index equal to the count is rejected here because no element exists
        // there.
        if (index < 0 || index >= getCount()) {
            throw new IndexOutOfBoundsException("Index out of range: " + index + ".");
        }
        XpsStyleValue res = children.get(index);
        children.remove(index);
        return (T) res;
    }

    @Override
    void accept(FilterStreamBase visitor) {
        for (XpsStyleValue child : children) {
            child.accept(visitor);
        }
    }

    public T get(int index) {
        checkNotDisposed();
        context.checkDepth(index + 1);
        return children.get(index);
    }

    public int getCount() {
        checkNotDisposed();
        return children.size();
    }

    @Override
    void dispose() {
        // Children are disposed before the collection itself is marked disposed.
        for (XpsStyleValue child : children) {
            child.dispose();
        }
        super.dispose();
    }
}
