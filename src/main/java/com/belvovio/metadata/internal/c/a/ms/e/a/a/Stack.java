package com.belvovio.metadata.internal.c.a.ms.e.a.a;

import com.belvovio.metadata.internal.c.a.ms.e.InvalidOperationException;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * A last-in, first-out collection of items (System.Collections.Generic.Stack); it is enumerated
 * from the top.
 */
public class Stack<T> implements Iterable<T> {
    private final ArrayDeque<Object> items = new ArrayDeque<Object>();

    public int size() {
        return items.size();
    }

    public void push(T item) {
        items.push(item == null ? NULL : item);
    }

    public T pop() {
        T item = peek();
        items.pop();
        return item;
    }

    @SuppressWarnings("unchecked")
    public T peek() {
        if (items.isEmpty()) {
            throw new InvalidOperationException("Stack empty.");
        }
        Object item = items.peek();
        return item == NULL ? null : (T) item;
    }

    public void clear() {
        items.clear();
    }

    @SuppressWarnings("unchecked")
    public Iterator<T> iterator() {
        final Iterator<Object> source = items.iterator();
        return new Iterator<T>() {
            public boolean hasNext() {
                return source.hasNext();
            }

            public T next() {
                Object item = source.next();
                return item == NULL ? null : (T) item;
            }
        };
    }

    /** Stands for a null item: the deque holds no nulls. */
    private static final Object NULL = new Object();
}
