/*
 * A list of strings that forwards each operation to an internal ElementList and casts elements
 * back to String on read. Element order, indexes and duplicates follow whatever ElementList does.
 * The String-array methods wrap the array with ManagedArray.wrap so the list's range and copy
 * operations can use it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.specialized;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.EnumerableSource;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ListEntry;

@Experimental
public class StringCollection implements ItemCollection<String>, ListEntry<String>
{
    private ElementList items;

    public StringCollection()
    {
        this.items = new ElementList();
    }

    public String getItem(int index) {
        // The cast throws ClassCastException if a non-String element reaches the list by some
        // other path.
        return (String) this.items.get_Item(index);
    }

    public void setItem(int index, String value) {
        this.items.set_Item(index, value);
    }

    @Override
    public int size()
    {
        return this.items.size();
    }

    public int addItem(String value) {
        return this.items.addItem(value);
    }

    public void addRange(String[] values) {
        // A null array is rejected here before wrapping; the message names the parameter "value".
        if (values == null)
            throw new ArgumentNullException3("value");
        this.items.addRange((ListEntry) ManagedArray.wrap((Object) values));
    }

    public void clearItems() {
        this.items.clear();
    }

    public boolean containsItem(String value) {
        return this.items.contains(value);
    }

    public void copyToArray(String[] values, int index) {
        // Goes through copyTo below, so the empty-collection shortcut applies here too.
        copyTo(ManagedArray.wrap((Object) values), index);
    }

    public int indexOfItem(String value) {
        return this.items.indexOf(value);
    }

    public void insertItem(int index, String value) {
        this.items.insertItem(index, value);
    }

    public boolean isFixedSize()
    {
        return false;
    }

    @Override
    public boolean isSynchronized()
    {
        return false;
    }

    public void removeItem(String value) {
        this.items.removeItem(value);
    }

    public void removeItemAt(int index) {
        this.items.removeAt(index);
    }

    @Override
    public Object getSyncRoot()
    {
        return this; }

    @Override
    public void copyTo(ManagedArray array, int index) {
        // With no items this returns at once, so the target array and index are not passed on to
        // the list's copy.
        if (this.items.size() == 0)
            return;
        this.items.copyTo(array, index);
    }

    @Override
    public EnumerableSource iterator()
    {
        // Hands out the list's own enumerator, so iteration sees the live contents.
        return this.items.iterator();
    }
}
