/*
 * Exposes any List through the List interface by forwarding every call to the wrapped list, and
 * adds addItem and insertItem. It keeps no state beyond that reference, so changes made through
 * the wrapper show in the wrapped list and the reverse.
 */
package com.belvovio.metadata.internal.streams2;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ListWrapper implements List {
    /**
     * The wrapped list as given; it is never replaced or copied.
     */
    private final List list;

    /**
     * Does not check for null; a null list makes every later call throw NullPointerException.
     */
    public ListWrapper(List list) {
        this.list = list;
    }

    public List getList() {
        return this.list;
    }

    /**
     * Returns the size after adding, not the new index: a list of 3 grows to 4 and returns 4,
     * while the item sits at index 3. The boolean from add is dropped.
     */
    public int addItem(Object item) {
        list.add(item);
        return list.size();
    }

    @Override
    public void clear() {
        list.clear();
    }

    @Override
    public boolean contains(Object item) {
        return list.contains(item);
    }

    @Override
    public int indexOf(Object item) {
        return list.indexOf(item);
    }

    /**
     * Same as add(int, Object) without a result; the index must lie from 0 to size, or the wrapped
     * list's exception propagates.
     */
    public void insertItem(int index, Object item) {
        list.add(index, item);
    }

    @Override
    public Object get(int index) {
        return list.get(index);
    }

    @Override
    public Object set(int index, Object item) {
        return list.set(index, item);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public Object[] toArray() {
        return list.toArray();
    }

    @Override
    public boolean add(Object item) {
        return list.add(item);
    }

    @Override
    public boolean remove(Object item) {
        return list.remove(item);
    }

    @Override
    public boolean containsAll(Collection collection) {
        return list.containsAll(collection);
    }

    @Override
    public boolean addAll(Collection collection) {
        return list.addAll(collection);
    }

    @Override
    public boolean addAll(int index, Collection collection) {
        return list.addAll(index, collection);
    }

    @Override
    public boolean removeAll(Collection collection) {
        return list.removeAll(collection);
    }

    @Override
    public boolean retainAll(Collection collection) {
        return list.retainAll(collection);
    }

    @Override
    public void add(int index, Object item) {
        list.add(index, item);
    }

    @Override
    public Object remove(int index) {
        return list.remove(index);
    }

    @Override
    public int lastIndexOf(Object item) {
        return list.lastIndexOf(item);
    }

    /**
     * The wrapped list is raw, so its iterator is returned unchecked as ListIterator<Object>.
     */
    @Override
    public ListIterator<Object> listIterator() {
        return list.listIterator();
    }

    @Override
    public ListIterator<Object> listIterator(int index) {
        return list.listIterator(index);
    }

    /**
     * Returns the wrapped list's view, so changes through it write through to that list.
     */
    @Override
    public List<Object> subList(int fromIndex, int toIndex) {
        return list.subList(fromIndex, toIndex);
    }

    @Override
    public Iterator iterator() {
        return list.iterator();
    }

    @Override
    public Object[] toArray(Object[] array) {
        return list.toArray(array);
    }
}
