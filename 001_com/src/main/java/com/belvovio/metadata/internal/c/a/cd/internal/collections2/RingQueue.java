/*
 * Implements a first-in-first-out queue over a circular Object array. head is the slot of the
 * oldest element, tail the slot the next enqueue writes and count the number of live elements,
 * with both indexes wrapping to 0 at the array's end. Enqueue grows the array through setCapacity,
 * which uses copyTo to lay the elements out straight from slot 0. Each mutation bumps version,
 * which the nested enumerator checks so that iterating after a change throws. Enumeration, copyTo
 * and toArray all yield elements oldest first.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.collections2;

import com.belvovio.metadata.internal.core.common.dotnet.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.common.dotnet.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.common.dotnet.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.common.dotnet.internal.Exceptions.ArrayTypeMismatchException;
import com.belvovio.metadata.internal.core.common.dotnet.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.common.dotnet.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.common.dotnet.internal.arrays.RecordEntry;
import com.belvovio.metadata.internal.core.common.dotnet.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.core.common.dotnet.internal.arrays.Disposable;
import com.belvovio.metadata.internal.core.common.dotnet.internal.arrays.ArrayHelper;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.core.common.dotnet.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.core.common.dotnet.internal.collections.ListItem;
import com.belvovio.metadata.internal.core.common.dotnet.internal.interop.Clone;
import com.belvovio.metadata.internal.core.common.dotnet.internal.interop.CloneableValue;
import com.belvovio.metadata.internal.core.common.dotnet.system.collections.Generic.IGenericCollection;
import com.belvovio.metadata.internal.core.common.dotnet.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.core.common.dotnet.system.collections.Generic.IGenericEnumerator;

import java.util.Arrays;

@ApiMarker
public class RingQueue<T> implements ListItem<T>, IGenericEnumerable<T> {
	/**
	 * Starts with a zero-length array, so the first enqueue allocates 4 slots.
	 */
	public RingQueue() {
		this.items = new Object[0];
		this.syncRoot = this;
	}

	public RingQueue(int capacity) {
		if (capacity < 0) {
			throw new ArgumentOutOfRangeException("capacity");
		}

		this.items = new Object[capacity];
		this.syncRoot = this;
	}

	/**
	 * Presizes to the source's size when it is an IGenericCollection, then enqueues each element
	 * in enumeration order. Other enumerables start at zero slots and grow as needed.
	 */
	public RingQueue(final IGenericEnumerable<T> enumerable) {
		if (enumerable == null) {
			throw new ArgumentNullException("collection");
		}

		final IGenericCollection collection = enumerable instanceof IGenericCollection ? (IGenericCollection) enumerable : null;
		this.items = new Object[collection != null ? collection.size() : 0];

		for (T item : enumerable) {
			enqueue(item);
		}

		this.syncRoot = this;
	}

	private Object[] items;

	private int head;

	private int tail;

	private int count;

	private int version;

	/**
	 * Clears every slot and puts head and tail back at 0; the array keeps its length.
	 */
	public void clear() {
		ArrayHelper.clear(this.items, 0, this.items.length);
		this.count = 0;
		this.tail = 0;
		this.head = 0;
		this.version += 1;
	}

	/**
	 * Walks the queue through its own enumerator. null is matched by reference, and other values
	 * by calling equals on the argument.
	 */
	public boolean contains(final T value) {
		if (value == null) {
			for (T item : this) {
				if (item == null) {
					return true;
				}
			}
		} else {
			for (T item : this) {
				if (value.equals(item)) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public void copyTo(final SystemArray array, final int arrayIndex) {
		if (array == null) {
			throw new ArgumentNullException();
		}

		// unsigned comparison also rejects a negative index
		if ((arrayIndex & 0xFFFFFFFFL) > (array.getLength() & 0xFFFFFFFFL)) {
			throw new ArgumentOutOfRangeException();
		}

		// The destination must hold count elements from arrayIndex onward.
		if ((array.getLength() - arrayIndex) < this.count) {
			throw new ArgumentException();
		}

		if (this.count == 0) {
			return;
		}

		try {
			// Copies in at most two pieces: from head to the array's end, then any wrapped
			// remainder from slot 0. With 8 slots, head 6 and count 4, slots 6-7 go to arrayIndex
			// and slots 0-1 go to arrayIndex + 2.
			final int length = this.items.length - this.head;
			SystemArray.copyChecked(SystemArray.wrap(this.items), this.head, array, arrayIndex, MathUtils.min(this.count, length));
			if (this.count > length) {
				SystemArray.copyChecked(SystemArray.wrap(this.items), 0, array, arrayIndex + length, this.count - length);
			}
		} catch (ArrayTypeMismatchException ex) {
			throw new ArgumentException();
		}
	}

	public T dequeue() {
		// peek throws on an empty queue before any state changes.
		T result = this.peek();
		this.items[this.head] = null;
		this.head += 1;
		if (this.head == this.items.length) {
			this.head = 0;
		}

		this.count -= 1;
		this.version += 1;
		return result;
	}

	public T peek() {
		if (this.count == 0) {
			throw new InvalidOperationException();
		}

		return (T) this.items[this.head];
	}

	/**
	 * Grows before writing when the array is full. The new size is double the larger of count and
	 * tail, with a minimum of 4, so 0 slots become 4 and a full 4 become 8.
	 */
	public void enqueue(final T item) {
		if (this.count == this.items.length || this.tail == this.items.length) {
			int newSize = MathUtils.max(MathUtils.max(this.count, this.tail) * 2, 4);
			setCapacity(newSize);
		}

		this.items[this.tail] = item;
		this.tail += 1;
		// Wrap tail so the next write lands at slot 0, which is free when the queue isn't full.
		if (this.tail == this.items.length) {
			this.tail = 0;
		}

		this.count += 1;
		this.version += 1;
	}

	public T[] toArray(final T[] arr) {
		// the backing array is circular, so gather the elements in order starting at the head
		final Object[] ordered = new Object[this.count];
		for (int i = 0; i < this.count; i++) {
			ordered[i] = this.items[(this.head + i) % this.items.length];
		}

		// A too-small arr yields a new array of arr's runtime type. A larger one gets null just
		// after the last element.
		if (arr.length < this.count) {
			return (T[]) (Arrays.copyOf(ordered, this.count, (Class< ? extends Object[]>)arr.getClass()));
		} else {
			System.arraycopy(ordered, 0, arr, 0, this.count);
			if (arr.length > this.count) {
				arr[this.count] = null;
			}

			return arr;
		}
	}

	/**
	 * Resizes to exactly count when under 90% full, so 10 elements in 16 slots shrink to 10.
	 */
	public void trimExcess() {
		if (this.count < this.items.length * 0.9) {
			this.setCapacity(this.count);
		}
	}

	/**
	 * Reallocates and copies the elements oldest first into slots 0..count-1, which is why head
	 * becomes 0 and tail becomes count. When capacity equals count, tail equals the new length,
	 * and the next enqueue's full check grows the array before it writes.
	 */
	private void setCapacity(final int capacity) {
		if (capacity == this.items.length) {
			return;
		}

		// Shrinking below count would drop elements.
		if (capacity < this.count) {
			throw new InvalidOperationException("shouldnt happen");
		}

		final Object[] newArray = new Object[capacity];
		if (this.count > 0) {
			this.copyTo(SystemArray.wrap(newArray), 0);
		}

		this.items = newArray;
		this.tail = this.count;
		this.head = 0;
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

	/**
	 * Every constructor sets it to the queue itself.
	 */
	private final java.lang.Object syncRoot;
	@Override
	public java.lang.Object getSyncRoot() {
		return this.syncRoot;
	}

	@Override
	public RingQueueEnumerator iterator() {
		return new RingQueueEnumerator<T>(this);
	}

	/**
	 * Counts index down from count to 0 through hasNext, and next maps each value back to a
	 * physical slot so that elements come out oldest first.
	 */
	@ApiMarker
	public static class RingQueueEnumerator<T> extends CloneableValue implements Disposable, IGenericEnumerator<T> {
		private static final int NOT_STARTED = -2;
		private static final int FINISHED = -1;

		public RingQueueEnumerator() {
		}

		RingQueueEnumerator(final RingQueue<T> queue) {
			this.queue = queue;
			this.index = NOT_STARTED;
			this.version = queue.version;
		}

		private RingQueue<T> queue;
		private int index;
		private int version;

		/**
		 * Returns the enumerator to its not-started state, so the next hasNext begins again from
		 * the oldest element.
		 */
		@Override
		public void dispose() {
			this.index = NOT_STARTED;
		}

		/**
		 * The first call sets index to count, and each call then decrements it, returning false
		 * once it hits FINISHED. Three elements give 2, 1 and 0, then false.
		 */
		@Override
		public boolean hasNext() {
			if (this.version != this.queue.version) {
				throw new InvalidOperationException();
			}

			if (this.index == NOT_STARTED) {
				this.index = this.queue.count;
			}

			return this.index != FINISHED && --this.index != FINISHED;
		}

		@Override
		public T next() {
			if (this.index < 0) {
				throw new InvalidOperationException();
			}

			// Turns the countdown into an offset from head: with 8 slots, head 6 and count 3,
			// indexes 2, 1 and 0 read slots 6, 7 and 0.
			return (T)this.queue.items[(this.queue.count - 1 - this.index + this.queue.head) % this.queue.items.length];
		}

		@Clone
		@Override
		public void reset() {
			if (this.version != this.queue.version) {
				throw new InvalidOperationException();
			}

			this.index = NOT_STARTED;
		}

		@Override
		public void remove() {
			throw new NotSupportedException();
		}

		/**
		 * Shares the queue but copies index and version, so the copy continues from the same
		 * position independently.
		 */
		public RingQueueEnumerator copy() {
			RingQueueEnumerator result = new RingQueueEnumerator();
			copyStateTo(result);
			return result;
		}

		public void copyStateTo(RingQueueEnumerator target) {
			target.queue = queue;
			target.index = index;
			target.version = version;
		}

		@Override
		public java.lang.Object clone() {
			return copy();
		}

		/**
		 * Enumerators match when they refer to equal queues and stand at the same index with the
		 * same recorded version.
		 */
		private boolean hasSameState(RingQueueEnumerator other) {
			return RecordEntry.objectsEqual(other.queue, queue) && other.index == index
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
			if (!(obj instanceof RingQueueEnumerator)) {
				return false;
			}
			return hasSameState((RingQueueEnumerator) obj);
		}

		public static boolean areEqual(RingQueueEnumerator first, RingQueueEnumerator second) {
			return first.equals(second);
		}

		/**
		 * Combines the same three fields that equals compares, so equal enumerators hash alike.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 0;
			result = prime * result + ((queue == null) ? 0 : queue.hashCode());
			result = prime * result + index;
			result = prime * result + version;
			return result;
		}

		@Override
		public java.lang.Object Clone() {
			return copy();
		}

		@Override
		public void CloneTo(java.lang.Object i) {
			copyStateTo((RingQueueEnumerator) i);
		}
	}
}
