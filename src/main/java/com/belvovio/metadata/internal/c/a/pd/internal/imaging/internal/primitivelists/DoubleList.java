package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Specialized container. Used instead of List of java wrapper objects. 
 * Intended for fast values manipulation. 
 */
public class DoubleList implements Cloneable {
	
	private static final int DEFAULT_CAPACITY = 100;
	private static final double[] EMPTY_DATA = new double[0];
	
	/**
	 * This is the number of spare slots that resize adds beyond the required capacity. It also
	 * sets how much unused room is tolerated before the array is shrunk.
	 */
	private int growth = DEFAULT_CAPACITY;
	private double[] data;
	private int size = 0;
	
	private static final String LENGTH_ERROR_MESSAGE = "Too large length!";
	
	/**
	 * Instantiates an empty list.
	 */
	public DoubleList() {
		data = EMPTY_DATA;
	}
	
	/**
	 * Instantiates a list from the values array.
	 * @param array The values array.
	 */
	public DoubleList(double[] array) {
		// The caller's array is kept without copying, so later writes through either reference are
		// seen by both.
		data = array;
		size = array.length;
	}
	
	/**
	 * Instantiates an empty list with the given capacity.
	 * @param capacity The capacity.
	 */
	public DoubleList(int capacity) {
		if (capacity > 0) {
            // The initial array always has the default growth length;
            // the capacity only sets the growth step below.
            data = new double[growth];
        } else if (capacity == 0) {
            data = EMPTY_DATA;
        } else {
            throw new IllegalArgumentException("Illegal Capacity: " + capacity);
        }
		
		// A capacity below the default still leaves a growth step of 100. For example, capacity
		// 500 gives growth 500, while capacity 10 gives growth 100.
		growth = Math.max(capacity, DEFAULT_CAPACITY);
	}
	
	/**
	 * Instantiates a list from the given values collection.
	 * @param collection The values collection.
	 */
	public DoubleList(Collection<Double> collection) {
		Iterator<Double> iterator = collection.iterator();
		// The array is sized from size() before iterating, so the collection must not change while
		// this loop runs.
		data = new double[collection.size()];
		while (iterator.hasNext()) {
			// Unboxing a null element throws NullPointerException, leaving the list partly filled.
			data[size] = iterator.next();
			++size;
		}
	}
	
	/**
	 * Trims the internal array to the list size.
	 */
	public void trimToSize() {
		if (size < data.length) {
			if (size > 0) {
				data = Arrays.copyOf(data, size);
			} else {
				data = EMPTY_DATA;
			}
		}
	}
	
	/**
	 * Gets a list size.
	 * @return The size.
	 */
	public int size() {
		return size;
	}
	
	/**
	 * Determines if the list is empty.
	 * @return boolean value. If <b>true</b> - the list is empty.
	 */
	public boolean isEmpty() {
		return size == 0;
	}
	
	/**
	 * Determines if the list contains the given value.
	 * @param value The value.
	 * @return boolean value. If <b>true</b> - the list contains the value.
	 */
	public boolean contains(double value) {
		for (int i = 0; i < size; ++i) {
			// Values are compared with primitive ==. A NaN is never found this way, and 0.0 and
			// -0.0 count as equal.
			if (data[i] == value) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Gets an index of the given value.
	 * @param value The value.
	 * @return <b>int</b> value. -1 is returned if value is not contained by the list.
	 */
	public int indexOf(double value) {
		for (int i = 0; i < size; ++i) {
			if (data[i] == value) {
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Gets last index of the given value.
	 * @param value The value.
	 * @return <b>int</b> value. -1 is returned if value is not contained by the list.
	 */
	public int lastIndexOf(double value) {
		for (int i = size - 1; i >= 0; --i) {
			if (data[i] == value) {
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Creates a duplicate of the list.
	 * @return DoubleList value. The duplicate.
	 */
	public DoubleList copy() {
		DoubleList result = new DoubleList();
		// The copy gets its own array and keeps the same growth step, so both lists grow alike
		// afterwards.
		result.data = data.clone();
		result.size = size;
		result.growth = growth;
		return result;
	}
	
	/**
	 * Creates a duplicate of the list (alias of <code>copy</code>).
	 * @return DoubleList value. The duplicate.
	 */
	public DoubleList duplicate() {
		return copy();
	}
	
	/**
	 * Converts the list to the array. 
	 * The returned array contains exactly <code>size()</code> items.
	 * If the internal data array have exact length then its clone will be returned else a trimmed copy will be created.
	 * @return <b>double</b>[]. The result array.
	 */
	public double[] toArray() {
		if (size == 0) {
			// The shared zero-length array can be handed out because it has no slots to modify.
			return EMPTY_DATA;
		}
		
		if (size == data.length) {
			return data.clone();
		}
		
		return Arrays.copyOf(data, size);
	}
	
	/**
	 * Extracts internal data array as result.  
	 * The returned array contains exactly <code>size()</code> items.
	 * The list resets its data array and size.
	 * If the internal data array have exact length then it will be returned without copy
	 * else copy will be created with resizing. 
	 * @return <b>double</b>[]. The result array.
	 */
	public double[] extractArray() {
        double[] result = data;
        int resultSize = size;
        
        // The list is reset before returning, so it no longer references the array the caller now
        // owns.
        data = EMPTY_DATA;
        size = 0;
        
        if (resultSize == result.length) {
            return result;
        } else {
            return Arrays.copyOf(result, resultSize);
        }
    }
	
	/**
	 * Converts the list to the List&lt;Double&gt;.
	 * @return List&lt;Double&gt;. The result list.
	 */
	public List<Double> toList() {
		List<Double> result = new ArrayList<Double>(size);
		for (int i = 0; i < size; ++i) {
			result.add(Double.valueOf(data[i]));
		}
		
		return result;
	}
	
	/**
	 * Adds copy of the list items to the given collection.
	 * @param collection The values collection.
	 */
	public void copyTo(Collection<Double> collection) {
		for (int i = 0; i < size; ++i) {
			collection.add(data[i]);
		}
	}
	
	/**
	 * Gets internal array. Use with care.
	 * @return <b>double</b>[]. The internal array.
	 */
	public double[] getData() {
		// This returns the live backing array, which may be longer than size(). Writes to it
		// change the list, and any later reallocation detaches it.
		return data;
	}
	
	/**
	 * Adds the given value to the list.
	 * @param value The value.
	 * @return <b>int</b>. The added value index.
	 */
	public int add(double value) {
		// resize may replace `data`, so the write must come after it.
		resize(size + 1);
		data[size] = value;
		return size++;
	}
	
	/**
	 * Appends the given value to the list (alias for <code>add</code>).
	 * @param value The value.
	 * @return <b>int</b>. The added value index.
	 */
	public int append(double value) {
		resize(size + 1);
		data[size] = value;
		return size++;
	}
	
	/**
	 * Inserts the given value to the list at the given position.
	 * @param index The inserted value index.
	 * @param value The inserted value.
	 * @return <b>int</b>. The index of the inserted value.
	 */
	public int insert(int index, double value) {
		if (index == size) {
			return add(value);
		} else if (index > size) {
			throw new IndexOutOfBoundsException();
		}
		
		// prepareCapacity returns either the current array or a new, empty one. When it is the
		// current array, arraycopy handles the overlapping shift to the right.
		double[] newData = prepareCapacity(size + 1);
		System.arraycopy(data, 0, newData, 0, index);
		System.arraycopy(data, index, newData, index + 1, size - index);
		newData[index] = value;
		++size;
		data = newData;
		return index;
	}
	
	/**
	 * Inserts the given value to the list at the given position (alias for <code>insert</code>).
	 * @param index The inserted value index.
	 * @param value The inserted value.
	 * @return <b>int</b>. The index of the inserted value.
	 */
	public int insertAt(int index, double value) {
		if (index == size) {
			return add(value);
		} else if (index > size) {
			throw new IndexOutOfBoundsException();
		}
		
		double[] newData = prepareCapacity(size + 1);
		System.arraycopy(data, 0, newData, 0, index);
		System.arraycopy(data, index, newData, index + 1, size - index);
		newData[index] = value;
		++size;
		data = newData;
		return index;
	}
	
	/**
	 * Removes value at the given index.
	 * @param index The index.
	 * @return <b>int</b>. The new list size.
	 */
	public int removeAt(int index) {
		if (index >= size) {
			throw new IndexOutOfBoundsException(outOfRangeMessage(index));
		}
		
		// The size is decremented first so that `size - index` is the number of elements after the
		// removed one. For example, size 5 and index 1 shifts 3 elements.
		--size;
		if (size > index) {
			System.arraycopy(data, index + 1, data, index, size - index);
		}
		
		// Passing the reduced size lets resize shrink the array when too much spare room remains.
		resize(size);
		return size;
	}
	
	/**
	 * Removes value from the list.
	 * @param value The value.
	 * @return <b>boolean</b>. If value was found in the list then the value is removed and the <b>true</b> value is returned.
	 * Else the <b>false</b> is returned.
	 */
	public boolean remove(double value) {
		int index = indexOf(value);
		if (index == -1) {
			return false;
		}
		
		removeAt(index);
		return true;
	}
	
	/**
	 * Removes value at the given index.
	 * @param index The index.
	 * @return <b>int</b>. The new list size.
	 */
	public int removeIndex(int index) {
		if (index >= size) {
			throw new IndexOutOfBoundsException(outOfRangeMessage(index));
		}
		
		--size;
		if (size > index) {
			System.arraycopy(data, index + 1, data, index, size - index);
		}
		
		resize(size);
		return size;
	}
	
	/**
	 * Removes values in the given index range.
	 * @param from The range start (inclusive).
	 * @param to The range end (exclusive).
	 */
	public void removeRange(int from, int to) {
		// Both bounds are checked against size only. The message reports `to`, even when it is
		// `from` that is out of range.
		if (from >= size || to > size) {
			throw new IndexOutOfBoundsException(outOfRangeMessage(to));
		}
		
		int count = to - from;
		if (size > to) {
			System.arraycopy(data, to, data, from, size - to);
		}
		
		size -= count;
		resize(size);
	}
	
	/**
	 * Gets a value at the given index.
	 * @param index The index.
	 * @return The <b>double</b> value.
	 */
	public double get(int index) {
		if (index >= size) {
			throw new IndexOutOfBoundsException(outOfRangeMessage(index));
		}

		return data[index];
	}
	
	/**
	 * Gets a value at the given index (alias for <code>get</code>).
	 * @param index The index.
	 * @return The <b>double</b> value.
	 */
	public double fetch(int index) {
		if (index >= size) {
			throw new IndexOutOfBoundsException(outOfRangeMessage(index));
		}

		return data[index];
	}
	
	/**
	 * Gets a value at the given index (alias for <code>get</code>).
	 * @param index The index.
	 * @return The <b>double</b> value.
	 */
	public double elementAt(int index) {
		if (index >= size) {
			throw new IndexOutOfBoundsException(outOfRangeMessage(index));
		}

		return data[index];
	}
	
	/**
	 * Sets a value to the given index.
	 * @param index The index.
	 * @param value The value.
	 */
	public void set(int index, double value) {
		if (index >= size) {
			throw new IndexOutOfBoundsException(outOfRangeMessage(index));
		}

		data[index] = value;
	}
	
	/**
	 * Assigns a value to the given index (alias for <code>set</code>).
	 * @param index The index.
	 * @param value The value.
	 */
	public void assign(int index, double value) {
		if (index >= size) {
			throw new IndexOutOfBoundsException(outOfRangeMessage(index));
		}

		data[index] = value;
	}
	
	/**
	 * Updates a value to the given index (alias for <code>set</code>).
	 * @param index The index.
	 * @param value The value.
	 */
	public void update(int index, double value) {
		if (index >= size) {
			throw new IndexOutOfBoundsException(outOfRangeMessage(index));
		}

		data[index] = value;
	}
	
	/**
	 * Clears the list.
	 */
	public void clear() {
		size = 0;
		data = EMPTY_DATA;
	}
	
	/**
	 * Sorts the list.
	 */
	public void sort() {
		Arrays.sort(data, 0, size);
	}
	
	/**
	 * Inserts values of the array at the given index.
	 * @param index The index.
	 * @param array The values array.
	 */
	public void insertArray(int index, double[] array) {		
		int newSize = size + array.length;
		// If the int sum overflows it wraps negative, which this check catches before any
		// allocation.
		if (newSize < 0) {
			throw new ArrayIndexOutOfBoundsException(LENGTH_ERROR_MESSAGE);
		}
		
		// When growth is needed, the array is allocated at exactly newSize with no growth margin.
		// The following single add will then trigger a resize.
		if (newSize > data.length) {
			// Allocate the exact new size and copy both parts around the inserted values
			double[] oldData = data;
			data = null;
			data = new double[newSize];
			System.arraycopy(oldData, 0, data, 0, index);
			System.arraycopy(array, 0, data, index, array.length);
			System.arraycopy(oldData, index, data, index + array.length, size - index);
			oldData = null;
		} else {
			// The tail is moved right first so the inserted values do not overwrite elements that
			// have not been copied yet.
			System.arraycopy(data, index, data, index + array.length, size - index);
			System.arraycopy(array, 0, data, index, array.length);
		}

		size = newSize;
	}
	
	/**
	 * Inserts values of the array at the given index (alias for <code>insertArray</code>).
	 * @param index The index.
	 * @param array The values array.
	 */
	public void insertArrayAt(int index, double[] array) {		
		int newSize = size + array.length;
		if (newSize < 0) {
			throw new ArrayIndexOutOfBoundsException(LENGTH_ERROR_MESSAGE);
		}
		
		if (newSize > data.length) {
			// Allocate the exact new size and copy both parts around the inserted values
			double[] oldData = data;
			data = null;
			data = new double[newSize];
			System.arraycopy(oldData, 0, data, 0, index);
			System.arraycopy(array, 0, data, index, array.length);
			System.arraycopy(oldData, index, data, index + array.length, size - index);
			oldData = null;
		} else {
			System.arraycopy(data, index, data, index + array.length, size - index);
			System.arraycopy(array, 0, data, index, array.length);
		}

		size = newSize;
	}
	
	/**
	 * Inserts values of the collection at the given index.
	 * @param index The index.
	 * @param collection The values collection.
	 */
	public void insertCollection(int index, Collection<Double> collection) {
		Iterator<Double> iterator = collection.iterator();
		int collectionSize = collection.size();
		int newSize = size + collectionSize;
		if (newSize < 0) {
			throw new ArrayIndexOutOfBoundsException(LENGTH_ERROR_MESSAGE);
		}
		
		if (newSize > data.length) {
			// Allocate the exact new size and copy both parts around the gap for the inserted values
			double[] oldData = data;
			data = null;
			data = new double[newSize];
			System.arraycopy(oldData, 0, data, 0, index);
			System.arraycopy(oldData, index, data, index + collectionSize, size - index);
			oldData = null;
		} else {
			// This opens a gap of collectionSize slots that the loop below then fills in iteration
			// order.
			System.arraycopy(data, index, data, index + collectionSize, size - index);
		}
		
		for (int i = index; iterator.hasNext(); ++i) {
			data[i] = iterator.next().doubleValue();
		}

		size = newSize;
	}
	
	/**
	 * Adds values of the array to list.
	 * @param array The values array.
	 */
	public void addArray(double[] array) {
		int newSize = size + array.length;
		if (newSize < 0) {
			throw new ArrayIndexOutOfBoundsException(LENGTH_ERROR_MESSAGE);
		}
		
		if (newSize > data.length) {
			// Arrays.copyOf keeps the existing values and zero-fills the added slots up to exactly
			// newSize.
			data = Arrays.copyOf(data, newSize);
		}
		
		System.arraycopy(array, 0, data, size, array.length);
		size = newSize;
	}
	
	/**
	 * Adds values of the array to list (alias for <code>addArray</code>).
	 * @param array The values array.
	 */
	public void appendArray(double[] array) {
		int newSize = size + array.length;
		if (newSize < 0) {
			throw new ArrayIndexOutOfBoundsException(LENGTH_ERROR_MESSAGE);
		}
		
		if (newSize > data.length) {
			data = Arrays.copyOf(data, newSize);
		}
		
		System.arraycopy(array, 0, data, size, array.length);
		size = newSize;
	}
	
	/**
	 * Adds part of values of the array to list.
	 * @param array The values array.
	 * @param start The start index of values in the array.
	 * @param count The count.
	 */
	public void addArrayRange(double[] array, int start, int count) {
		int newSize = size + count;
		if (newSize < 0) {
			throw new ArrayIndexOutOfBoundsException(LENGTH_ERROR_MESSAGE);
		}
		
		if (newSize > data.length) {
			data = Arrays.copyOf(data, newSize);
		}
		
		// arraycopy throws if start or count fall outside `array`. In that case the capacity may
		// already have grown while size stays unchanged.
		System.arraycopy(array, start, data, size, count);
		size = newSize;
	}
	
	/**
	 * Adds values of the collection to list.
	 * @param collection The values collection.
	 */
	public void addAll(Collection<Double> collection) {
		Iterator<Double> iterator = collection.iterator();		
		int newSize = size + collection.size();
		if (newSize < 0) {
			throw new ArrayIndexOutOfBoundsException(LENGTH_ERROR_MESSAGE);
		}
		
		if (newSize > data.length) {
			data = Arrays.copyOf(data, newSize);
		}
		
		while (iterator.hasNext()) {
			// Each element is written at the running size, so the collection must yield exactly
			// the number of elements it reported.
			data[size] = iterator.next().doubleValue();
			++size;
		}
	}

	/**
	 * Instantiates internally and returns a sub list in the given range.
	 * @param fromIndex The range start.
	 * @param toIndex The range end.
	 * @return DoubleList. The sub list.
	 */
	public DoubleList subList(int fromIndex, int toIndex) {
        // The sublist gets its own copied array, so changes to it never reach this list.
        int subSize = toIndex - fromIndex;
        double[] subData = new double[subSize];
        System.arraycopy(data, fromIndex, subData, 0, subSize);
        return new DoubleList(subData);
    }
	
	/**
	 * Creates a cursor.
	 * @return DoubleCursor. The cursor.
	 */
	public final DoubleCursor cursor() {
        // The cursor snapshots the current array and size. Later adds, removes or reallocations
        // are not reflected in it.
        return new DoubleCursor(data, size);
    }
	
	
	/**
	 * This adjusts the capacity toward the requested element count. It shrinks when more than
	 * twice the growth step is spare, and grows when the request reaches the current length. For
	 * example, with length 1000 and growth 100, a request for 799 shrinks the array to 899.
	 */
	private void resize(int requiredCapacity) {
		int capacity = data.length;
		if (requiredCapacity < capacity - growth * 2) {
			int newSize = requiredCapacity + growth;
			data = Arrays.copyOf(data, newSize);
		} else if (requiredCapacity >= capacity) {
			// The growth step follows one fifth of the required count, but never drops below 100.
			// For example, a request for 1000 gives growth 200 and a new length of 1200, while the
			// first add to an empty list gives 1 + 100 = 101.
			int newGrowth = requiredCapacity / 5;
			if (growth < newGrowth) {
				growth = newGrowth;
			} else if (growth > newGrowth && growth > DEFAULT_CAPACITY) {
				growth = Math.max(newGrowth, DEFAULT_CAPACITY);
			}
			
			int newSize = requiredCapacity + growth;
			data = Arrays.copyOf(data, newSize);
		}
	}
	
	/**
	 * This applies the same growth rule as resize, but it returns a fresh uncopied array instead
	 * of assigning one. The caller must copy the values into it.
	 */
	private double[] prepareCapacity(int requiredCapacity) {
		int capacity = data.length;
		if (requiredCapacity >= capacity) {
			int newGrowth = requiredCapacity / 5;
			if (growth < newGrowth) {
				growth = newGrowth;
			} else if (growth > newGrowth && growth > DEFAULT_CAPACITY) {
				growth = Math.max(newGrowth, DEFAULT_CAPACITY);
			}
			
			int newSize = requiredCapacity + growth;
			return new double[newSize];
		} else {
			return data;
		}
	}
	
	private String outOfRangeMessage(int index) {
		return "Index: "+ index + ", Size: " + size;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// This returns a deep copy of the values, not the result of Object.clone.
		return duplicate();
	}

	/**
	 * The cursor.
	 */
	public static class DoubleCursor {
		private final int limit;
		private double[] data;
		private int index = -1;
		
		DoubleCursor(double[] data, int limit) {
			this.data = data;
			this.limit = limit;
		}
		
		/**
		 * Advances the cursor.
		 * @return <b>boolean</b>. If <b>true</b> - cursor is advanced.
		 * If <b>false</b> the cursor reached the end of the list. Nothing to do.
		 */
		public boolean advance() {
			// The index starts at -1, so advance must be called once before the first current()
			// call.
			if (index + 1 < limit) {
				++index;
				return true;
			} else {
				return false;
			}
		}
		
		/**
		 * Gets a value under the cursor.
		 * @return <b>double</b>. The value under the cursor.
		 */
		public double current() {
			// Calling current() before advance(), or after advance() has returned false, throws.
			if (index >= 0 && index < limit) {
				return data[index];
			} else {
				throw new NoSuchElementException();
			}
		}
	}
}
