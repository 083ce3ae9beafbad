/*
 * Implements a last-in-first-out stack over a growable Object array, where items[0..count-1] hold
 * the elements from bottom to top and the top is items[count-1]. Push, pop, clear and trimExcess
 * bump a version counter. The nested enumerator records that counter and checks it in hasNext and
 * reset, so changing the stack mid-iteration makes those calls throw. The copying methods and the
 * enumerator present elements top first, the reverse of the storage order.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.collections2;

import com.belvovio.metadata.internal.core.common.dotnet.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.common.dotnet.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.common.dotnet.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.common.dotnet.internal.Exceptions.ArrayTypeMismatchException;
import com.belvovio.metadata.internal.core.common.dotnet.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.common.dotnet.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.core.common.dotnet.internal.arrays.RecordEntry;
import com.belvovio.metadata.internal.core.common.dotnet.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.core.common.dotnet.internal.arrays.Disposable;
import com.belvovio.metadata.internal.core.common.dotnet.internal.arrays.ArrayHelper;
import com.belvovio.metadata.internal.core.common.dotnet.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.core.common.dotnet.internal.collections.ListItem;
import com.belvovio.metadata.internal.core.common.dotnet.internal.interop.CloneableValue;
import com.belvovio.metadata.internal.core.common.dotnet.internal.interop.TypeConverter;
import com.belvovio.metadata.internal.core.common.dotnet.system.collections.Generic.IGenericCollection;
import com.belvovio.metadata.internal.core.common.dotnet.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.core.common.dotnet.system.collections.Generic.IGenericEnumerator;

import java.util.Arrays;

@ApiMarker
public class ObjectStack<T> implements ListItem<T>, IGenericEnumerable<T> {
	/**
	 * Used when push finds no backing array or an empty one: an empty stack grows straight to 16
	 * slots.
	 */
	private static final int DEFAULT_CAPACITY = 16;

	/**
	 * Leaves items null until the first push allocates it; contains and clear treat a null array
	 * as empty.
	 */
	public ObjectStack() {
	}

	public ObjectStack(final int capacity) {
		if (capacity < 0) {
			throw new ArgumentOutOfRangeException("capacity");
		}

		this.items = new Object[capacity];
	}

	/**
	 * Pushes each element in enumeration order, so the last enumerated element ends up on top.
	 */
	public ObjectStack(final IGenericEnumerable<T> enumerable) {
		if (enumerable == null) {
			throw new ArgumentNullException("collection");
		}

		for (T item : enumerable) {
			push(item);
		}
	}

	/**
	 * Copies the collection in its own order through copyToTArray, so its last element becomes the
	 * top of the stack and the array starts exactly full.
	 */
	public ObjectStack(final IGenericCollection<T> collection) {
		if (collection == null) {
			throw new ArgumentNullException("collection");
		}

		if (collection != null) {
			this.count = collection.size();
			this.items = new Object[this.count];
			collection.copyToTArray(this.items, 0);
		}
	}


	private Object[] items;
	/**
	 * Number of live elements, which is also the slot the next push writes.
	 */
	private int count;
	/**
	 * Bumped by each mutating call and compared by enumerators to detect changes made after they
	 * were created.
	 */
	private int version;

	/**
	 * Clears the whole backing array, not just the first count slots, and keeps its length for
	 * reuse.
	 */
	public void clear() {
		if (this.items != null) {
			ArrayHelper.clear(this.items, 0, this.items.length);
		}

		this.count = 0;
		this.version += 1;
	}

	public boolean contains(T item) {
		return this.items != null && ArrayHelper.indexOf(this.items, item, 0, this.count) != -1;
	}

	/**
	 * Copies the count elements to array from idx and then reverses that range, so array[idx]
	 * receives the top. For example, pushes of a, b and c give c, b, a. idx must lie inside the
	 * array even when the stack is empty.
	 */
	public void copyToArray(T[] array, int idx) {
		if (array == null) {
			throw new ArgumentNullException("array");
		}

		if (idx < 0) {
			throw new ArgumentOutOfRangeException("idx");
		}

		if (idx >= array.length) {
			throw new ArgumentOutOfRangeException("idx");
		}

		if (this.items != null && this.count > 0) {
			if (this.count - idx > array.length) {
				throw new ArgumentException("idx");
			}

			SystemArray.copy(this.items, 0, array, idx, this.count);
			ArrayHelper.reverse(array, idx, this.count);
		}
	}

	public T peek() {
		if (this.count == 0) {
			throw new InvalidOperationException();
		}
		return (T) this.items[this.count - 1];
	}

	public T pop() {
		if (this.count == 0) {
			throw new InvalidOperationException();
		}
		this.version += 1;
		final Object e = this.items[--this.count];
		// Null the vacated slot so the array no longer holds a reference to the popped element.
		this.items[this.count] = null;
		return (T) e;
	}

	public void push(final T e) {
		// Grows when there is no array or it is full. The new length is 16 for an empty stack and
		// double count otherwise, so a full 16-slot stack moves to 32.
		if (this.items == null || this.count == this.items.length) {
			if (this.items == null) {
				this.items = new Object[DEFAULT_CAPACITY];
			}

			this.items = Arrays.copyOf(this.items, this.count == 0 ? DEFAULT_CAPACITY : this.count * 2);
		}

		this.version += 1;
		this.items[this.count++] = e;
	}

	/**
	 * Fills arr through copyTo when it can hold count elements and returns arr itself. Otherwise
	 * it allocates a new array of arr's component type with exactly count slots. Both paths order
	 * the elements top first.
	 */
	public <T> T[] toArray(T[] arr)
	{
		if (arr.length >= this.count) {
			this.copyTo(SystemArray.wrap((T[]) arr), 0);
			return arr;
		} else {
			final SystemArray wrapper = SystemArray.newInstance(TypeConverter.getTypeInfo(arr.getClass().getComponentType()), this.count);
			this.copyTo(wrapper, 0);
			return (T[]) SystemArray.getArray(wrapper);
		}
	}

	/**
	 * Shrinks only when fewer than 90% of the slots are used: with 16 slots, 10 elements shrink
	 * the array to 10, while 15 keep it at 16. The version changes even when nothing is
	 * reallocated.
	 */
	public void trimExcess() {
		if (this.items != null && this.count < this.items.length * 0.9) {
			this.items = Arrays.copyOf(this.items, this.count);
		}

		this.version += 1;
	}

	@Override
	public int size() {
		return this.count;
	}

	@Override
	public boolean isSynchronized() {
		return false;
	}

	@Override
	public Object getSyncRoot() {
		return this;
	}

	/**
	 * Does the same top-first copy as copyToArray, but into a SystemArray through a checked copy.
	 * An element the destination type can't hold surfaces as ArgumentException rather than
	 * ArrayTypeMismatchException.
	 */
	@Override
	public void copyTo(final SystemArray dest, final int idx) {
		try {
			if (dest == null) {
				throw new ArgumentNullException();
			}
			if (idx < 0) {
				throw new ArgumentOutOfRangeException("idx");
			}

			if (this.items != null && this.count > 0) {
				final int destLength = dest.getLength();
				if (idx > destLength) {
					throw new ArgumentOutOfRangeException("idx");
				}
				if (this.count - idx > destLength) {
					throw new ArgumentException("idx");
				}
				SystemArray.copyChecked(SystemArray.wrap(this.items), 0, dest, idx, this.count);
				SystemArray.reverseRange(dest, idx, this.count);
			}
		} catch (ArrayTypeMismatchException ex) {
			throw new ArgumentException();
		}
	}

	@Override
	public ObjectStackEnumerator<T> iterator() {
		return new ObjectStackEnumerator<T>(this);
	}

	/**
	 * Walks the stack from top to bottom with index, which is NOT_STARTED before the first
	 * hasNext, the current slot while iterating, and FINISHED once done or disposed.
	 */
	@ApiMarker
	public static class ObjectStackEnumerator<T> extends CloneableValue implements Disposable, IGenericEnumerator<T> {
		private static final int NOT_STARTED = -2;
		private static final int FINISHED = -1;

		public ObjectStackEnumerator() {
		}

		ObjectStackEnumerator(final ObjectStack<T> list) {
			this.list = list;
			this.index = NOT_STARTED;
			this.version = list.version;
		}

		private ObjectStack<T> list;
		private int index;
		private int version;

		/**
		 * Marks the enumerator finished, so later hasNext calls return false and next throws,
		 * unless the stack has changed, in which case hasNext throws first.
		 */
		@Override
		public void dispose() {
			this.index = FINISHED;
		}

		/**
		 * On the first call index starts at count, and each call then steps it down by one. With
		 * three elements the calls stop at 2, 1 and 0, then return false when index reaches
		 * FINISHED. An empty stack returns false at once.
		 */
		@Override
		public boolean hasNext() {
			if (this.version != this.list.version) {
				throw new IllegalStateException();
			}

			if (this.index == NOT_STARTED) {
				this.index = this.list.count;
			}

			return this.index != FINISHED && --this.index != FINISHED;
		}

		/**
		 * Returns the slot chosen by the last hasNext. It neither advances nor checks the version.
		 */
		@Override
		public T next() {
			if (this.index < 0) {
				throw new InvalidOperationException();
			}

			return (T) this.list.items[this.index];
		}

		@Override
		public void reset() {
			if (this.version != this.list.version) {
				throw new IllegalStateException();
			}

			this.index = NOT_STARTED;
		}

		@Override
		public void remove() {
			throw new NotImplementedException();
		}

		/**
		 * The copy shares the same stack but keeps its own index and version, so the two advance
		 * independently.
		 */
		public ObjectStackEnumerator copy() {
			ObjectStackEnumerator result = new ObjectStackEnumerator();
			copyStateTo(result);
			return result;
		}

		public void copyStateTo(ObjectStackEnumerator target) {
			target.list = list;
			target.index = index;
			target.version = version;
		}

		@Override
		public java.lang.Object clone() {
			return copy();
		}

		/**
		 * Enumerators match when they refer to equal stacks and stand at the same index with the
		 * same recorded version.
		 */
		private boolean hasSameState(ObjectStackEnumerator other) {
			return RecordEntry.objectsEqual(other.list, list) && other.index == index
					&& other.version == version;
		}

		@Override
		public boolean equals(java.lang.Object obj) {
			assert obj != null;
			if (RecordEntry.referenceEquals(null, obj)) {
				return false;
			}
			if (RecordEntry.referenceEquals(this, obj)) {
				return true;
			}
			if (!(obj instanceof ObjectStackEnumerator)) {
				return false;
			}
			return hasSameState((ObjectStackEnumerator) obj);
		}

		public static boolean areEqual(ObjectStackEnumerator first, ObjectStackEnumerator second) {
			return first.equals(second);
		}

		/**
		 * Combines the same three fields that equals compares, so equal enumerators hash alike.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 0;
			result = prime * result + ((list == null) ? 0 : list.hashCode());
			result = prime * result + index;
			result = prime * result + version;
			return result;
		}

		@Override
		public java.lang.Object Clone() {
			return copy();
		}

		@Override
		public void CloneTo(java.lang.Object o) {
			copyStateTo((ObjectStackEnumerator) o);
		}
	}
}
