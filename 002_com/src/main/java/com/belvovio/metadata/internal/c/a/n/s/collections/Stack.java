/*
 * Implements a last-in-first-out stack of objects over a growable array, where slots 0..count-1
 * hold the elements from bottom to top and top is kept equal to count - 1. Push doubles the array
 * when it is full, and pop halves it once the stack falls to a quarter of capacity; both
 * reallocate through ensureCapacity. Each mutation bumps modCount, which StackEnumerator snapshots
 * so it can detect changes made during enumeration. sync wraps a stack in SynchronizedStack, which
 * forwards each operation to the wrapped stack while holding that stack's monitor.
 */
package com.belvovio.metadata.internal.c.a.n.s.collections;

import com.belvovio.metadata.internal.core.runtime.dotnet.impl.lang.DeepCloneable;
import com.belvovio.metadata.internal.core.runtime.dotnet.impl.lang.ToArrayHelper;
import com.belvovio.metadata.internal.core.runtime.dotnet.impl.lang.ArrayWrapper;
import com.belvovio.metadata.internal.core.runtime.dotnet.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.runtime.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.runtime.dotnet.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.runtime.dotnet.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.runtime.dotnet.system.exceptions.NotImplementedException;

import java.util.Arrays;
import java.util.Iterator;

public class Stack implements DeepCloneable, ICollection, IEnumerable {
    /**
     * Slots at or above count are set to null by pop and clear, so removed objects are not held.
     */
    private Object[] items;
    private int top = -1;
    private int count;
    private int capacity;
    /**
     * Incremented by clear, pop and push; an enumerator throws once this differs from its
     * snapshot.
     */
    private int modCount;

    private static final int DEFAULT_CAPACITY = 16;

    // Reallocates the backing array (grows or shrinks), never below the default capacity.
    private void ensureCapacity(int max) {
        int newcapacity = Math.max(max, DEFAULT_CAPACITY);
        Object[] newArray = new Object[newcapacity];
        // Copies only the first count slots, so max must be at least count; push passes twice a
        // full capacity, and pop passes half a capacity that is at least four times count.
        ArrayWrapper.copy(ArrayWrapper.wrap((Object) items), 0, ArrayWrapper.wrap((Object) newArray), 0, count);
        this.capacity = newcapacity;
        this.items = newArray;
    }

    public Stack() {
        this.items = new Object[DEFAULT_CAPACITY];
        this.capacity = DEFAULT_CAPACITY;
    }

    public Stack(ICollection col) {
        // The null test sits inside the delegating call because that call must come first; it
        // keeps col.size() from failing, so the caller sees the ArgumentNullException below.
        this(col == null ? DEFAULT_CAPACITY : col.size());
        if (col == null) {
            throw new ArgumentNullException("col");
        }
        // Pushes in iteration order, so the collection's last element ends up on top.
        for (Iterator iterator = col.iterator(); iterator.hasNext();) {
            push(iterator.next());
        }
    }

    public Stack(int initialCapacity) {
        if (initialCapacity < 0) {
            throw new ArgumentOutOfRangeException("initialCapacity");
        }
        // A capacity of 0 is allowed: the first push calls ensureCapacity(0), which rounds up to
        // 16.
        this.capacity = initialCapacity;
        this.items = new Object[capacity];
    }

    public static Stack sync(Stack stack) {
        if (stack == null) {
            throw new ArgumentNullException("stack");
        }
        // The wrapper holds the given stack itself, so changes made through either one show in
        // both.
        return new SynchronizedStack(stack);
    }

    public int size() {
        return count;
    }

    public boolean isSynchronized() {
        return false;
    }

    public Object getSyncRoot() {
        return this;
    }

    public void clear() {
        modCount++;
        for (int i = 0; i < count; i++) {
            items[i] = null;
        }
        count = 0;
        top = -1;
    }

    public Object deepClone() {
        Stack stack = new Stack(ArrayWrapper.wrap((Object) items));
        stack.top = top;
        stack.count = count;

        return stack;
    }

    public boolean contains(Object obj) {
        if (count == 0) {
            return false;
        }
        // null is matched with ==, and any other value through obj.equals; both scans run from
        // bottom to top.
        if (obj == null) {
            for (int i = 0; i < count; i++) {
                if (items[i] == null) {
                    return true;
                }
            }
        } else {
            for (int i = 0; i < count; i++) {
                if (obj.equals(items[i])) {
                    return true;
                }
            }
        }
        return false;

    }

    public void copyTo(ArrayWrapper array, int index) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (index < 0) {
            throw new ArgumentOutOfRangeException("index");
        }
        // Rejects a target with more than one dimension, a start index past the end of a non-empty
        // array, and too little room from index on.
        if (array.getRank() > 1 || (array.getLength() > 0 && index >= array.getLength()) || count > (array.getLength() - index)) {
            throw new ArgumentException();
        }

        // Writes from the top down, so the top element lands at array[index]: with count 3 and
        // index 2, slot 2 goes to array[2] and slot 0 to array[4].
        for (int b1 = top; b1 != -1; b1--) {
            array.setValue(items[b1], count - (b1 + 1) + index);
        }
    }

    public IEnumerator iterator() {
        return new StackEnumerator(this);
    }

    public Object peek() {
        if (top == -1) {
            throw new InvalidOperationException();
        }
        return items[top];
    }

    public Object pop() {
        if (top == -1) {
            throw new InvalidOperationException();
        }
        modCount++;
        Object o = items[top];
        items[top] = null;
        count--;
        top--;

        // Shrinks only above the default size: at capacity 128, popping down to count 32 gives 32
        // <= 32 and 32 > 16, so the array halves to 64.
        if (count <= (capacity / 4) && count > DEFAULT_CAPACITY) {
            ensureCapacity(capacity / 2);
        }
        return o;
    }

    public void push(Object obj) {
        modCount++;
        // From capacity 16, the seventeenth push reallocates to 32.
        if (capacity == count) {
            ensureCapacity(capacity * 2);
        }
        count++;
        top++;
        items[top] = obj;
    }

    public <T> T[] toArray(T[] a) {
        // When a is too short, a new array of a's runtime type and length count is returned
        // instead.
        if (a.length < count) {
            @SuppressWarnings("unchecked")
            T[] newa = (T[]) Arrays.copyOf(items, count, a.getClass());
            ToArrayHelper.process(newa);
            return newa;
        }

        // Copies from bottom to top, the reverse of copyTo and the enumerator, and puts a null
        // just after the last element when a has room.
        System.arraycopy(items, 0, a, 0, count);
        if (a.length > count) {
            a[count] = null;
        }
        ToArrayHelper.process(a);
        return a;
    }

    /**
     * Walks the stack from top to bottom with index as a cursor, where BEFORE_START (-2) means not
     * started and END (-1) means past the bottom slot.
     */
    private static class StackEnumerator implements DeepCloneable, IEnumerator, Cloneable {
        private final static int END = -1;
        private final static int BEFORE_START = -2;

        private Stack stack;
        private int expectedModCount;
        private int index;

        StackEnumerator(Stack stack) {
            this.stack = stack;
            this.expectedModCount = stack.modCount;
            this.index = BEFORE_START;
        }

        private StackEnumerator() {

        }

        @Override
        public Object deepClone() {
            return cloneEnumerator();
        }

        @Override
        public Object next() {
            // next only reads the current slot and never moves the cursor, so hasNext must be
            // called once before each next; a second hasNext call skips an element.
            if (expectedModCount != stack.modCount || index == BEFORE_START || index == END || index > stack.count) {
                throw new InvalidOperationException();
            }
            return stack.items[index];
        }

        @Override
        public boolean hasNext() {
            if (expectedModCount != stack.modCount) {
                throw new InvalidOperationException();
            }
            switch (index) {
                case BEFORE_START:
                    // The first hasNext jumps to the top slot; on an empty stack top is -1, which
                    // equals END, so it returns false.
                    index = stack.top;
                    return index != END;
                case END:
                    return false;
                default:
                    index--;
                    return index != END;
            }
        }

        @Override
        public void remove() {
            throw new NotImplementedException();
        }

        @Override
        public void reset() {
            if (expectedModCount != stack.modCount) {
                throw new InvalidOperationException();
            }
            this.index = BEFORE_START;
        }

        protected Object cloneEnumerator() {
            try {
                return clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        protected Object clone() throws CloneNotSupportedException {
            // The copy shares the stack but keeps its own cursor and snapshot, so the two advance
            // independently.
            StackEnumerator clone = new StackEnumerator();
            clone.stack = this.stack;
            clone.expectedModCount = this.expectedModCount;
            clone.index = this.index;

            return clone;
        }
    }

    /**
     * Each override locks target, the same object its getSyncRoot returns, so callers who lock the
     * sync root are kept out of these operations.
     */
    private static class SynchronizedStack extends Stack {
        private Stack target;

        SynchronizedStack(Stack target) {
            this.target = target;
        }

        @Override
        public int size() {
            synchronized (target) {
                return target.size();
            }
        }

        @Override
        public boolean isSynchronized() {
            return true;
        }

        @Override
        public Object getSyncRoot() {
            return target.getSyncRoot();
        }

        @Override
        public void clear() {
            synchronized (target) {
                target.clear();
            }
        }

        @Override
        public Object deepClone() {
            synchronized (target) {
                return Stack.sync((Stack) target.deepClone());
            }
        }

        @Override
        public boolean contains(Object obj) {
            synchronized (target) {
                return target.contains(obj);
            }
        }

        @Override
        public void copyTo(ArrayWrapper array, int index) {
            synchronized (target) {
                target.copyTo(array, index);
            }
        }

        @Override
        public IEnumerator iterator() {
            synchronized (target) {
                // Only creating the enumerator is locked; iterating it later runs without the lock
                // and throws if modCount has changed.
                return new StackEnumerator(target);
            }
        }

        @Override
        public Object peek() {
            synchronized (target) {
                return target.peek();
            }
        }

        @Override
        public Object pop() {
            synchronized (target) {
                return target.pop();
            }
        }

        @Override
        public void push(Object obj) {
            synchronized (target) {
                target.push(obj);
            }
        }

        @Override
        public <T> T[] toArray(T[] a) {
            synchronized (target) {
                return target.toArray(a);
            }
        }
    }
}
