package com.belvovio.metadata.internal.shared.ported.dotnet.internal.specialized;

import com.belvovio.metadata.internal.shared.ported.dotnet.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.hashtable.IEnumerator;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.hashtable.IList;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.hashtable.ListItem;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.hashtable.ObjectList;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.arrays.SystemArray;

/**
 * Represents a collection of strings that can be individually accessed by index.
 */
@ApiMarker
public class StringList implements ListItem<String>, IList<String> {
    /**
     * Holds only what the typed methods put in, which is strings or null, so getItem can cast
     * every element to String.
     */
    private ObjectList items = new ObjectList();

    /**
     * Returns string at specified index
     *
     * @param i Index
     * @return String object
     */
    public String getItem(int i) {
        // A null element comes back as null, and the cast does not fail on it.
        return (String) items.get_Item(i);
    }

    /**
     * Set string item at specified index
     *
     * @param i   Index
     * @param str String object
     */
    public void setItem(int i, String str) {
        items.set_Item(i, str);
    }

    /**
     * Gets the number of elements contained in the {@link StringList}.
     *
     * @return The number of elements contained in the {@link StringList}.
     */
    @Override
    public int size() {
        return items.size();
    }

    /**
     * Adds a string object
     *
     * @param str String object
     * @return Index of new element
     */
    public int addItem(String str) {
        return items.addItem(str);
    }

    /**
     * Copies the elements of an array to the end of the {@link StringList}.
     *
     * @param value The strings to add to the end of the {@link StringList}. The new elements can be null.
     */
    public void addRange(String[] value) {
        // Only the array itself must be non-null. Null elements inside it are appended as they
        // are.
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // The elements are appended in array order after the existing ones.
        items.addRange((ListItem) SystemArray.wrap((Object) value));
    }

    /**
     * Removes all elements from the {@link StringList}.
     */
    public void removeAll() {
        items.clear();
    }

    /**
     * Checks if the {@link StringList} contains the specified string.
     *
     * @param value String to check
     * @return true if the {@link StringList} contains the value, otherwise false.
     */
    public boolean containsItem(String value) {
        return items.contains(value);
    }

    /**
     * Copies the entire {@link StringList} to a compatible one-dimensional array, starting at the specified index of the target array.
     *
     * @param array      The one-dimensional array that is the destination of the elements copied instance the {@link StringList}. The array must have zero-based indexing.
     * @param arrayIndex The zero-based index in array at which copying begins.
     */
    public void copyToArray(String[] array, int arrayIndex) {
        // Goes through copyTo, so an empty list returns before the array is wrapped contents are
        // touched.
        copyTo(SystemArray.wrap((Object) array), arrayIndex);
    }

    /**
     * Searches for the specified string and returns the zero-based index of the first occurrence within the {@link StringList}.
     *
     * @param value String to locate.
     * @return The zero-based index of the first occurrence of value within the {@link StringList}, if found; otherwise, -1.
     */
    public int indexOfItem(String value) {
        return items.indexOf(value);
    }

    /**
     * Inserts an string into the {@link StringList} at the specified index.
     *
     * @param index The zero-based index at which value should be inserted.
     * @param value The string to insert. The element can be null.
     */
    public void insertItem(int index, String value) {
        items.insertItem(index, value);
    }

    /**
     * Gets a value indicating whether the {@link StringList} has a fixed size.
     *
     * @return true if the {@link StringList} has a fixed size; otherwise, false.
     */
    public boolean hasFixedSize() {
        return false;
    }

    /**
     * Gets a value indicating whether access to the {@link StringList} is synchronized (thread safe).
     *
     * @return true if access to the {@link StringList} is synchronized (thread safe); otherwise, false.
     */
    @Override
    public boolean isSynchronized() {
        return false;
    }

    /**
     * Removes the first occurrence of a specific string from the {@link StringList}.
     *
     * @param value The string to remove from the {@link StringList}. The value can be null.
     */
    public void removeItem(String value) {
        items.removeItem(value);
    }

    /**
     * Removes the element at the specified index of the {@link StringList}.
     *
     * @param index The zero-based index of the element to remove.
     */
    public void removeItemAt(int index) {
        items.removeAt(index);
    }

    /**
     * Gets an object that can be used to synchronize access to the {@link StringList}.
     *
     * @return An object that can be used to synchronize access to the {@link StringList}.
     */
    @Override
    public Object getSyncRoot() {
        // The lock object is this list itself, not the backing ObjectList.
        return this;
    }

    /**
     * Copies the entire {@link StringList} to a compatible one-dimensional array, starting at the specified index of the target array.
     *
     * @param array The one-dimensional array that is the destination of the elements copied from {@link StringList}.
     *              The array must have zero-based indexing.
     * @param index The zero-based index in array at which copying begins.
     */
    @Override
    public void copyTo(SystemArray array, int index) {
        // With no elements, nothing is copied and neither the array nor the index is passed on, so
        // no argument check from the backing list is reached.
        if (items.size() == 0) {
            return;
        }

        items.copyTo(array, index);
    }

    /**
     * Returns an {@link IEnumerator} for the entire {@link StringList}.
     *
     * @return An {@link IEnumerator} for the entire {@link StringList}.
     */
    @Override
    public IEnumerator iterator() {
        return items.iterator();
    }
}
