/*
 * A stack whose every operation locks one private monitor, so pushes, pops and reads from several
 * threads never interleave. Items live in a list with the top at the end. pop and peek return null
 * on an empty stack, so a pushed null looks the same as an empty one. takeLast copies the top
 * count items, top first, into an array typed by the element class; it pads with nulls at the end
 * when the stack is short and removes nothing.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.stack;

import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.GenericList;

/**
 * 数据同步堆栈
 */
public class SyncStack<T> implements Stack2<T> {

    private Class<T> _elementClass;
    private Object _syncRoot = new Object();
    private GenericList<T> _items = new GenericList<T>();

    public SyncStack(Class<T> elementClass) {
        _elementClass = elementClass;
    }

    @Override
    public void push(T item) {
        synchronized (_syncRoot) {
            _items.addItem(item);
        }
    }

    public final void reverse() {
        synchronized (_syncRoot) {
            if (_items.size() > 0) {
                _items.reverse();
            }
        }
    }

    @Override
    public final T pop() {
        synchronized (_syncRoot) {
            if (_items.size() > 0) {
                T local = _items.get_Item(_items.size() - 1);
                _items.removeAt(_items.size() - 1);
                return local;
            }
            return null;
        }
    }

    @Override
    public final T peek() {
        synchronized (_syncRoot) {
            if (_items.size() > 0) {
                return _items.get_Item(_items.size() - 1);
            }
            return null;
        }
    }

    @Override
    public final T[] takeLast(int count) {
        synchronized (_syncRoot) {
            if (_items.size() >= count) {
                GenericList<T> list = _items.getRange(_items.size() - count, count);
                list.reverse();
                return list.toArray((T[]) TypeUtils.arrayTypeOf(_elementClass, new int[]{0}));
            } else {
                // Example: with a and b on the stack, b on top, and count 4, the list is built as
                // two nulls, then a, b, and reversed to b, a, null, null.
                int caseCount = count - _items.size();
                GenericList<T> generic = new GenericList<T>(count);
                for (int i = 0; i < caseCount; i++) {
                    generic.addItem(null);
                }
                generic.addRange(_items.getRange(0, _items.size()));
                generic.reverse();
                return generic.toArray((T[]) TypeUtils.arrayTypeOf(_elementClass, new int[]{0}));
            }
        }
    }
}
