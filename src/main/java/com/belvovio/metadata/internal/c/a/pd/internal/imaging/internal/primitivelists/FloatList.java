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
public class FloatList implements Cloneable {
	
	private static final int DEFAULT_CAPACITY = 100;
	private static final float[] EMPTY_DATA = new float[0];
	
	/**
	 * These are the spare slots added on growth, and they also set the shrink threshold in resize.
	 */
	private int growth = DEFAULT_CAPACITY;
	private float[] data;
	private int size = 0;
	
	private static final String LENGTH_ERROR_MESSAGE = "Too large length!";
	
	/**
	 * Instantiates an empty list.
	 */
	public FloatList() {
		data = EMPTY_DATA;
	}
	
	/**
	 * Instantiates a list from the values array.
	 * @param array The values array.
	 */
	public FloatList(float[] array) {
		// The array is adopted by reference, so the caller and the list share the same storage.
		data = array;
		size = array.length;
	}
	
	/**
	 * Instantiates an empty list with the given capacity.
	 * @param capacity The capacity.
	 */
	public FloatList(int capacity) {
		if (capacity > 0) {
            // The initial array always has the default growth length;
            // the capacity only sets the growth step below.
            data = new float[growth];
        } else if (capacity == 0) {
            data = EMPTY_DATA;
        } else {
            throw new IllegalArgumentException("Illegal Capacity: " + capacity);
        }
		
		// The growth step is at least 100. For example, capacity 300 gives growth 300, and
		// capacity 1 gives growth 100.
		growth = Math.max(capacity, DEFAULT_CAPACITY);
	}
	
	/**
	 * Instantiates a list from the given values collection.
	 * @param collection The values collection.
	 */
	public FloatList(Collection<Float> collection) {
		Iterator<Float> iterator = collection.iterator();
		data = new float[collection.size()];
		while (iterator.hasNext()) {
			// A null element fails on unboxing, after the earlier elements have been stored.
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
	public boolean contains(float value) {
		for (int i = 0; i < size; ++i) {
			// Comparison uses float ==, so a NaN never matches and -0.0f matches 0.0f.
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
	public int indexOf(float value) {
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
	public int lastIndexOf(float value) {
		for (int i = size - 1; i >= 0; --i) {
			if (data[i] == value) {
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Creates a duplicate of the list.
	 * @return FloatList value. The duplicate.
	 */
	public FloatList copy() {
		FloatList result = new FloatList();
		// The clone gets a separate array and the same growth step.
		result.data = data.clone();
		result.size = size;
		result.growth = growth;
		return result;
	}
	
	/**
	 * Creates a duplicate of the list (alias of <code>copy</code>).
	 * @return FloatList value. The duplicate.
	 */
	public FloatList duplicate() {
		return copy();
	}
	
	/**
	 * Converts the list to the array. 
	 * The returned array contains exactly <code>size()</code> items.
	 * If the internal data array have exact length then its clone will be returned else a trimmed copy will be created.
	 * @return <b>float</b>[]. The result array.
	 */
	public float[] toArray() {
		if (size == 0) {
			// Returning the shared empty array is harmless because it has no elements.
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
	 * @return <b>float</b>[]. The result array.
	 */
	public float[] extractArray() {
        float[] result = data;
        int resultSize = size;
        
        // The list is emptied before returning, so the extracted array is no longer tied to this
        // list.
        data = EMPTY_DATA;
        size = 0;
        
        if (resultSize == result.length) {
            return result;
        } else {
            return Arrays.copyOf(result, resultSize);
        }
    }
	
	/**
	 * Converts the list to the List&lt;Float&gt;.
	 * @return List&lt;Float&gt;. The result list.
	 */
	public List<Float> toList() {
		List<Float> result = new ArrayList<Float>(size);
		for (int i = 0; i < size; ++i) {
			result.add(Float.valueOf(data[i]));
		}
		
		return result;
	}
	
	/**
	 * Adds copy of the list items to the given collection.
	 * @param collection The values collection.
	 */
	public void copyTo(Collection<Float> collection) {
		for (int i = 0; i < size; ++i) {
			collection.add(data[i]);
		}
	}
	
	/**
	 * Gets internal array. Use with care.
	 * @return <b>float</b>[]. The internal array.
	 */
	public float[] getData() {
		// This is the backing array itself, possibly longer than size(), and it is replaced
		// whenever the list reallocates.
		return data;
	}
	
	/**
	 * Adds the given value to the list.
	 * @param value The value.
	 * @return <b>int</b>. The added value index.
	 */
	public int add(float value) {
		resize(size + 1);
		data[size] = value;
		return size++;
	}
	
	/**
	 * Appends the given value to the list (alias for <code>add</code>).
	 * @param value The value.
	 * @return <b>int</b>. The added value index.
	 */
	public int append(float value) {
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
	public int insert(int index, float value) {
		if (index == size) {
			return add(value);
		} else if (index > size) {
			throw new IndexOutOfBoundsException();
		}
		
		// When the returned array is the current one, the right shift overlaps and arraycopy
		// copies it correctly.
		float[] newData = prepareCapacity(size + 1);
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
	public int insertAt(int index, float value) {
		if (index == size) {
			return add(value);
		} else if (index > size) {
			throw new IndexOutOfBoundsException();
		}
		
		float[] newData = prepareCapacity(size + 1);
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
		
		// Decrementing first makes `size - index` the count of trailing elements to shift. For
		// example, size 4 and index 0 shifts 3.
		--size;
		if (size > index) {
			System.arraycopy(data, index + 1, data, index, size - index);
		}
		
		// This may shrink the array if the spare room now exceeds twice the growth step.
		resize(size);
		return size;
	}
	
	/**
	 * Removes value from the list.
	 * @param value The value.
	 * @return <b>boolean</b>. If value was found in the list then the value is removed and the <b>true</b> value is returned.
	 * Else the <b>false</b> is returned.
	 */
	public boolean remove(float value) {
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
	 * @return The <b>float</b> value.
	 */
	public float get(int index) {
		if (index >= size) {
			throw new IndexOutOfBoundsException(outOfRangeMessage(index));
		}

		return data[index];
	}
	
	/**
	 * Gets a value at the given index (alias for <code>get</code>).
	 * @param index The index.
	 * @return The <b>float</b> value.
	 */
	public float fetch(int index) {
		if (index >= size) {
			throw new IndexOutOfBoundsException(outOfRangeMessage(index));
		}

		return data[index];
	}
	
	/**
	 * Gets a value at the given index (alias for <code>get</code>).
	 * @param index The index.
	 * @return The <b>float</b> value.
	 */
	public float elementAt(int index) {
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
	public void set(int index, float value) {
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
	public void assign(int index, float value) {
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
	public void update(int index, float value) {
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
	public void insertArray(int index, float[] array) {
		int newSize = size + array.length;
		// An int overflow of the sum shows up as a negative value here.
		if (newSize < 0) {
			throw new ArrayIndexOutOfBoundsException(LENGTH_ERROR_MESSAGE);
		}
		
		// The new array is exactly newSize long, leaving no spare room for later adds.
		if (newSize > data.length) {
			// Allocate the exact new size and copy both parts around the inserted values
			float[] oldData = data;
			data = null;
			data = new float[newSize];
			System.arraycopy(oldData, 0, data, 0, index);
			System.arraycopy(array, 0, data, index, array.length);
			System.arraycopy(oldData, index, data, index + array.length, size - index);
			oldData = null;
		} else {
			// The tail is shifted first so that copying `array` into the gap does not clobber any
			// values.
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
	public void insertArrayAt(int index, float[] array) {
		int newSize = size + array.length;
		if (newSize < 0) {
			throw new ArrayIndexOutOfBoundsException(LENGTH_ERROR_MESSAGE);
		}
		
		if (newSize > data.length) {
			// Allocate the exact new size and copy both parts around the inserted values
			float[] oldData = data;
			data = null;
			data = new float[newSize];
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
	public void insertCollection(int index, Collection<Float> collection) {
		Iterator<Float> iterator = collection.iterator();
		int collectionSize = collection.size();
		int newSize = size + collectionSize;
		if (newSize < 0) {
			throw new ArrayIndexOutOfBoundsException(LENGTH_ERROR_MESSAGE);
		}
		
		if (newSize > data.length) {
			// Allocate the exact new size and copy both parts around the gap for the inserted values
			float[] oldData = data;
			data = null;
			data = new float[newSize];
			System.arraycopy(oldData, 0, data, 0, index);
			System.arraycopy(oldData, index, data, index + collectionSize, size - index);
			oldData = null;
		} else {
			// The gap is made first, and the iterator then fills it starting at index.
			System.arraycopy(data, index, data, index + collectionSize, size - index);
		}
		
		for (int i = index; iterator.hasNext(); ++i) {
			data[i] = iterator.next().floatValue();
		}

		size = newSize;
	}
	
	/**
	 * Adds values of the array to list.
	 * @param array The values array.
	 */
	public void addArray(float[] array) {
		int newSize = size + array.length;
		if (newSize < 0) {
			throw new ArrayIndexOutOfBoundsException(LENGTH_ERROR_MESSAGE);
		}
		
		if (newSize > data.length) {
			// Any new slots beyond the copied values are zero until overwritten below.
			data = Arrays.copyOf(data, newSize);
		}
		
		System.arraycopy(array, 0, data, size, array.length);
		size = newSize;
	}
	
	/**
	 * Adds values of the array to list (alias of <code>addArray</code>).
	 * @param array The values array.
	 */
	public void appendArray(float[] array) {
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
	public void addArrayRange(float[] array, int start, int count) {
		int newSize = size + count;
		if (newSize < 0) {
			throw new ArrayIndexOutOfBoundsException(LENGTH_ERROR_MESSAGE);
		}
		
		if (newSize > data.length) {
			data = Arrays.copyOf(data, newSize);
		}
		
		System.arraycopy(array, start, data, size, count);
		size = newSize;
	}
	
	/**
	 * Adds values of the collection to list.
	 * @param collection The values collection.
	 */
	public void addAll(Collection<Float> collection) {
		Iterator<Float> iterator = collection.iterator();		
		int newSize = size + collection.size();
		if (newSize < 0) {
			throw new ArrayIndexOutOfBoundsException(LENGTH_ERROR_MESSAGE);
		}
		
		if (newSize > data.length) {
			data = Arrays.copyOf(data, newSize);
		}
		
		while (iterator.hasNext()) {
			// This relies on the iterator yielding exactly collection.size() elements.
			data[size] = iterator.next().floatValue();
			++size;
		}
	}

	/**
	 * Instantiates internally and returns a sub list in the given range.
	 * @param fromIndex The range start.
	 * @param toIndex The range end.
	 * @return FloatList. The sub list.
	 */
    public FloatList subList(int fromIndex, int toIndex) {
        int subSize = toIndex - fromIndex;
        // The sublist holds an independent copy of the range.
        float[] subData = new float[subSize];
        System.arraycopy(data, fromIndex, subData, 0, subSize);
        return new FloatList(subData);
    }
    
    /**
	 * Creates a cursor.
	 * @return FloatCursor. The cursor.
	 */
    public final FloatCursor cursor() {
        // The cursor sees the array and size as they are now, not later changes to the list.
        return new FloatCursor(data, size);
    }
	
	
	/**
	 * This shrinks when the requested count is more than twice the growth step below the length,
	 * and grows when the request reaches the length. For example, with length 500 and growth 100,
	 * a request for 250 yields a length of 350.
	 */
	private void resize(int requiredCapacity) {
		int capacity = data.length;
		if (requiredCapacity < capacity - growth * 2) {
			int newSize = requiredCapacity + growth;
			data = Arrays.copyOf(data, newSize);
		} else if (requiredCapacity >= capacity) {
			// The growth step is one fifth of the request, with a floor of 100. For example, a
			// request for 2000 sets growth to 400 and a length of 2400.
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
	 * This uses the same rule as resize, but it returns a blank array that the caller fills and
	 * then assigns.
	 */
	private float[] prepareCapacity(int requiredCapacity) {
		int capacity = data.length;
		if (requiredCapacity >= capacity) {
			int newGrowth = requiredCapacity / 5;
			if (growth < newGrowth) {
				growth = newGrowth;
			} else if (growth > newGrowth && growth > DEFAULT_CAPACITY) {
				growth = Math.max(newGrowth, DEFAULT_CAPACITY);
			}
			
			int newSize = requiredCapacity + growth;
			return new float[newSize];
		} else {
			return data;
		}
	}
	
	private String outOfRangeMessage(int index) {
		return "Index: "+ index + ", Size: " + size;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// This produces an independent copy through duplicate().
		return duplicate();
	}

	/**
	 * The cursor.
	 */
	public static class FloatCursor {
		private final int limit;
		private float[] data;
		private int index = -1;
		
		FloatCursor(float[] data, int limit) {
			this.data = data;
			this.limit = limit;
		}
		
		/**
		 * Advances the cursor.
		 * @return <b>boolean</b>. If <b>true</b> - cursor is advanced.
		 * If <b>false</b> the cursor reached the end of the list. Nothing to do.
		 */
		public boolean advance() {
			// Starting at -1 means the first advance() moves to element 0.
			if (index + 1 < limit) {
				++index;
				return true;
			} else {
				return false;
			}
		}
		
		/**
		 * Gets a value under the cursor.
		 * @return <b>float</b>. The value under the cursor.
		 */
		public float current() {
			// Reading before the first advance() or past the end throws NoSuchElementException.
			if (index >= 0 && index < limit) {
				return data[index];
			} else {
				throw new NoSuchElementException();
			}
		}
	}
}
