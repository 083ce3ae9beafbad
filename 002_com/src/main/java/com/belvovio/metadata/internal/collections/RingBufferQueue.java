package com.belvovio.metadata.internal.collections;

import com.belvovio.metadata.internal.compat.system.runtime.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.compat.system.runtime.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.compat.system.runtime.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.compat.system.runtime.internal.exceptions.InvalidStateException;
import com.belvovio.metadata.internal.compat.system.runtime.internal.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.compat.system.runtime.internal.array.ApiMarker;
import com.belvovio.metadata.internal.compat.system.runtime.internal.array.ArrayBase;
import com.belvovio.metadata.internal.compat.system.runtime.internal.array.DeepCloneable;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Circular FIFO queue. The live elements fill count slots, starting at head and wrapping past the
 * end of items. tail is the next slot to write, so when count equals items.length, head and tail
 * coincide.
 */
@ApiMarker
public class RingBufferQueue implements DeepCloneable, ICollection {

	private Object[] items;
	private int head = 0;
	private int count = 0;
	private int tail = 0;
	private int growthPercent;

	/**
	 * RingBufferQueue version
	 */
	private int version = 0; // Used to keep Enumerator in sync

	public RingBufferQueue() {
		this(32, 2.0f);
	}

	public RingBufferQueue(int initialSize) {
		this(initialSize, 2.0f);
	}

	public RingBufferQueue(int initialSize, float growthFactor) {
		// Needs 0 - N elements, cannot accept negative numbers
		if (initialSize < 0) {
			throw new ArgumentOutOfRangeException("capacity", "Needs a non-negative number");
		}
		// The negated range test also rejects NaN, since NaN fails both comparisons.
		if (!(growthFactor >= 1 && growthFactor <= 10)) {
			throw new ArgumentOutOfRangeException("growFactor", "Queue growth factor must be between 1.0 and 10.0, inclusive");
		}
		items = new Object[initialSize];
		// Stored as an integer percentage, e.g. factor 2.0 gives 200 and 1.25 gives 125.
		growthPercent = (int) (100 * growthFactor);
	}

	@Override
	public int size() {
		return count;
	}

	public Object getSyncRoot() {
		return this;
	}

	@Override
	public void copyTo(ArrayBase array, int arrayIndex) {
		if (array == null) {
			throw new ArgumentNullException("array");
		}
		if (arrayIndex < 0) {
			throw new ArgumentOutOfRangeException("index");
		}

		if (array.getRank() > 1 || (arrayIndex != 0 && arrayIndex >= array.getLength())
				|| count > array.getLength() - arrayIndex) {
			throw new ArgumentException();
		}

		// Copies in queue order in up to two runs: from head to the end of items, then the wrapped
		// part from 0. Example: length 8, head 6, count 4 copies slots 6–7, then 0–1.
		int rightLength = (items.length - head);
		ArrayBase.copyRange(ArrayBase.wrap(items), head, array, arrayIndex, Math.min(count, rightLength));
		if (count > rightLength)
			ArrayBase.copyRange(ArrayBase.wrap(items), 0, array, arrayIndex + rightLength, count - rightLength);
	}

	@Override
	public Iterator iterator() {
		return getEnumerator();
	}

	public Enumerator getEnumerator() {
		return new QueueEnumerator(this);
	}

	@Override
	public Object deepClone() {
		// A new backing array of the same length keeps head, count and tail, so the wrapped layout
		// stays valid. The clone's version starts again at 0.
		RingBufferQueue q = new RingBufferQueue(items.length);
		q.growthPercent = growthPercent;
		ArrayBase.copyArray(items, 0, q.items, 0, items.length);
		q.head = head;
		q.count = count;
		q.tail = tail;
		return q;
	}

	public void clear() {
		// Bumping the version makes any live enumerator throw on its next call.
		version++;
		head = 0;
		count = 0;
		tail = 0;
		// Don't need to doc this but we clear the elements so that the gc can reclaim
		// the references.
		for (int i = items.length - 1; i >= 0; i--) {
			items[i] = null;
		}
	}

	public Object dequeue() {
		version++;
		if (count < 1) {
			throw new InvalidStateException();
		}
		Object el;
		el = items[head];
		items[head] = null;
		head = (head + 1) % items.length;
		count--;
		return el;
	}

	public void enqueue(Object value) {
		version++;

		// Check to see if we need to grow
		if (count == items.length) {
			grow();
		}
		items[tail] = value;
		tail = (tail + 1) % items.length;
		count++;
	}

	public Object peek() {
		if (count < 1)
			throw new InvalidStateException();
		return items[head];
	}

	/**
	 * Returns an array containing all of the elements in this queue, in
	 * proper sequence; the runtime type of the returned array is that of
	 * the specified array.  If the queue fits in the specified array, it
	 * is returned therein.  Otherwise, a new array is allocated with the
	 * runtime type of the specified array and the size of this queue.
	 * <p/>
	 * <p>If this queue fits in the specified array with room to spare
	 * (i.e., the array has more elements than this queue), the element in
	 * the array immediately following the end of the queue is set to
	 * {@code null}.
	 *
	 * @param a the array into which the elements of the queue are to
	 *          be stored, if it is big enough; otherwise, a new array of the
	 *          same runtime type is allocated for this purpose
	 * @return an array containing all of the elements in this queue
	 * @throws ArrayStoreException if the runtime type of the specified array
	 *                             is not a supertype of the runtime type of every element in
	 *                             this queue
	 * @throws NullPointerException if the specified array is null
	 */
	public <T> T[] toArray(T[] a) {
		if (a.length < count)
			// Make a new array of a's runtime type, sized to the queue
			a = Arrays.copyOf(a, count);
		// Same two-run unwrap as copyTo, written from position 0.
		int rightLength = items.length - head;
		System.arraycopy(items, head, a, 0, Math.min(count, rightLength));
		if (count > rightLength)
			System.arraycopy(items, 0, a, rightLength, count - rightLength);
		if (a.length > count)
			a[count] = null;
		return a;
	}

	// Implements an enumerator for the RingBufferQueue. We keep track of the
	// version number of the buffer queue to ensure that buffer queue changes
	// during an enumeration are caught.
	@ApiMarker
	private static class QueueEnumerator implements DeepCloneable, Enumerator {


		private final RingBufferQueue queue;
		private int version, index;

		/**
		 * Index -1 means before the first element. hasNext advances the index and next only reads
		 * it, so each next must follow a hasNext.
		 */
		QueueEnumerator(RingBufferQueue queue) {
			this.queue = queue;
			version = queue.version;
			index = -1;
		}

		@Override
		public Object deepClone() {
			RingBufferQueue.QueueEnumerator enumerator = new RingBufferQueue.QueueEnumerator(queue);
			enumerator.version = version;
			enumerator.index = index;
			return enumerator;
		}

		@Override
		public Object next() {
			if (version != queue.version)
				throw new InvalidStateException();
			if (index < 0 | index >= queue.count)
				throw new InvalidStateException();

			return queue.items[(queue.head + index) % queue.items.length];
		}

		public boolean hasNext() {
			if (version == queue.version) {
				if (index < (queue.count - 1)) {
					index++;
					return true;
				} else
					index = Integer.MAX_VALUE;
			} else {
				throw new InvalidStateException();
			}
			return false;
		}

		@Override
		public void remove() {
			throw new NotSupportedException();
		}

		public void reset() {
			if (version != queue.version)
				throw new InvalidStateException();
			index = -1;
		}

	}

	/**
	 * <p>A helper method for growing the buffer queue internally. When this method is called,
	 * it assumes that tail == head and treats this situation as a full queue and
	 * grows the queue appropriately.
	 */
	private void grow() {
		// Example: length 32 at 200 percent becomes 64. The floor of length + 1 covers a
		// zero-capacity buffer and factors near 1.0, e.g. length 1 at 150 percent gives 1, raised
		// to 2.
		int newcapacity = items.length * growthPercent / 100;

		if (newcapacity < items.length + 1)
			newcapacity = items.length + 1;
		Object[] newitems = new Object[newcapacity];
		// copyTo reads the old items and head, so it must run before they are replaced. It lays
		// the elements out from index 0, which is why head resets to 0 and tail to count.
		copyTo(ArrayBase.wrap(newitems), 0);
		items = newitems;
		head = 0;
		tail = head + count;
	}
}
