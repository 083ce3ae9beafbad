package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.format.core.system.collections.ICollection;
import com.belvovio.metadata.internal.mime.format.core.system.collections.generic.IEnumerator;
import com.belvovio.metadata.internal.mime.format.core.system.collections.generic.IGenericList2;
import com.belvovio.metadata.internal.system.collections.generic.List2;

import java.util.Iterator;

public class MetadataItemCollection implements IGenericList2
{
	public final void addProp02(String value)
	{
	  MetadataItem entry = new MetadataItem();
	  entry.setKey(MetadataKey.getPropKey02());
	  entry.setValue(value);
	  entry.setPrimary(true);
	  this.addEntry(entry);
	}
	
	public final void addProp03(String value)
	{
	  MetadataItem entry = new MetadataItem();
	  entry.setKey(MetadataKey.getPropKey03());
	  entry.setValue(value);
	  entry.setPrimary(true);
	  this.addEntry(entry);
	}
	
	public final void addProp01(String value)
	{
	  MetadataItem entry = new MetadataItem();
	  entry.setKey(MetadataKey.getPropKey01());
	  entry.setValue(value);
	  entry.setPrimary(true);
	  this.addEntry(entry);
	}
	
	public final void addProp05(String value)
	{
	  MetadataItem entry = new MetadataItem();
	  entry.setKey(MetadataKey.getPropKey05());
	  entry.setValue(value);
	  entry.setPrimary(true);
	  this.addEntry(entry);
	}
	
	public final void addProp06(String value)
	{
	  MetadataItem entry = new MetadataItem();
	  entry.setKey(MetadataKey.getPropKey06());
	  entry.setValue(value);
	  entry.setPrimary(true);
	  this.addEntry(entry);
	}
	
	public final void addProp09(String value)
	{
	  MetadataItem entry = new MetadataItem();
	  entry.setKey(MetadataKey.getPropKey09());
	  entry.setValue(value);
	  entry.setPrimary(true);
	  this.addEntry(entry);
	}
	
	public final void addProp10(String value)
	{
	  MetadataItem entry = new MetadataItem();
	  entry.setKey(MetadataKey.getPropKey10());
	  entry.setValue(value);
	  entry.setPrimary(true);
	  this.addEntry(entry);
	}
	
	public final void addProp11(String value)
	{
	  MetadataItem entry = new MetadataItem();
	  entry.setKey(MetadataKey.getPropKey11());
	  entry.setValue(value);
	  entry.setPrimary(true);
	  this.addEntry(entry);
	}
	
	public final void addProp12(String value)
	{
	  MetadataItem entry = new MetadataItem();
	  entry.setKey(MetadataKey.getPropKey12());
	  entry.setValue(value);
	  entry.setPrimary(true);
	  this.addEntry(entry);
	}
	
	public final void addProp13(String value)
	{
	  MetadataItem entry = new MetadataItem();
	  entry.setKey(MetadataKey.getPropKey13());
	  entry.setValue(value);
	  entry.setPrimary(true);
	  this.addEntry(entry);
	}
	
	
	public final void addProp15(String value)
	{
	  MetadataItem entry = new MetadataItem();
	  entry.setKey(MetadataKey.getPropKey15());
	  entry.setValue(value);
	  entry.setPrimary(true);
	  this.addEntry(entry);
	}
	
	public final void addProp16(String value)
	{
	  MetadataItem entry = new MetadataItem();
	  entry.setKey(MetadataKey.getPropKey16());
	  entry.setValue(value);
	  entry.setPrimary(true);
	  this.addEntry(entry);
	}
	
	public final void addProp17(String value)
	{
	  MetadataItem entry = new MetadataItem();
	  entry.setKey(MetadataKey.getPropKey17());
	  entry.setValue(value);
	  entry.setPrimary(true);
	  this.addEntry(entry);
	}
	
	  
	  public final void addProp08(String value)
	  {
	    MetadataItem entry = new MetadataItem();
	    entry.setKey(MetadataKey.getPropKey08());
	    entry.setValue(value);
	    entry.setPrimary(true);
	    this.addEntry(entry);
	  }
	  
	  public final void addProp07(String value)
	  {
	    MetadataItem entry = new MetadataItem();
	    entry.setKey(MetadataKey.getPropKey07());
	    entry.setValue(value);
	    entry.setPrimary(true);
	    this.addEntry(entry);
	  }
	
	private final List2<MetadataItem> items = new List2<>();

	public final void addEntry(MetadataItem entry)
	{
		// a new primary entry demotes the earlier entries with the same key
		if (entry.isPrimary())
		{
			for (MetadataItem item : this.items)
			{
				if (MetadataKey.sameKey(item.getKey(), entry.getKey()))
				{
					item.setPrimary(false);
				}
			}
		}
		this.items.addItem(entry);
	}

	public final void insertEntryAt(int index, MetadataItem entry)
	{
		if (entry.isPrimary())
		{
			for (MetadataItem item : this.items)
			{
				if (MetadataKey.sameKey(item.getKey(), entry.getKey()))
				{
					item.setPrimary(false);
				}
			}
		}
		this.items.insertItem(index, entry);
	}

	public final MetadataItem getEntry(int index)
	{
		return this.items.get_Item(index);
	}

	public final void setEntry(int index, MetadataItem value)
	{
		if (value.isPrimary())
		{
			for (MetadataItem item : this.items)
			{
				if (MetadataKey.sameKey(item.getKey(), value.getKey()))
				{
					item.setPrimary(false);
				}
			}
		}
		this.items.set_Item(index, value);
	}

	public final boolean containsEntry(MetadataItem item)
	{
		return this.items.containsItem(item);
	}

	@Override
	public final void clear()
	{
		this.items.clear();
	}

	public final int indexOfEntry(MetadataItem item)
	{
		return this.items.indexOf(item);
	}

	public final boolean removeEntry(MetadataItem item)
	{
		return this.items.removeItem(item);
	}

	@Override
	public final void removeAt(int index)
	{
		this.items.removeAt(index);
	}

	@Override
	public final boolean isReadOnly()
	{
		return this.items.isReadOnly();
	}

	public final void copyToEntries(MetadataItem[] array, int arrayIndex)
	{
		this.items.copyToTArray(array, arrayIndex);
	}

	@Override
	public final int size()
	{
		return this.items.size();
	}

	@Override
	public final IEnumerator<MetadataItem> getEnumerator()
	{
		return this.items.newEnumerator();
	}

	public void append(MetadataItem item)
	{
		this.addEntry(item);
	}

	public boolean remove(MetadataItem item)
	{
		return this.removeEntry(item);
	}

	public void insert(int index, MetadataItem item)
	{
		this.insertEntryAt(index, item);
	}

	public int indexOf(MetadataItem item)
	{
		return this.indexOfEntry(item);
	}

	public boolean contains(MetadataItem item)
	{
		return this.containsEntry(item);
	}

	public void copyEntries(MetadataItem[] output, int startIndex)
	{
		this.copyToEntries(output, startIndex);
	}

	  /** 
	 Sets the value for the item at the specified index.
	 
	 @param index The index of the item to be set.
	 @param value The value to set.
	*/
	@Override
	public void set_Item(int index, Object value)
	{
		setEntry(index, (MetadataItem)value);
	}

	/** 
	 Gets the value for the item at the specified index.
	 
	 @param index The index of the item to get.
	 @return The value of the object.
	*/
	@Override
	public Object get_Item(int index)
	{
		return getEntry(index);
	}

	/** 
	 Inserts an item to the list at the specified index.
	 
	 @param index The zero-based index at which item should be inserted.
	 @param item The object to insert into the list.
	*/
	@Override
	public void insertItem(int index, Object item)
	{
		MetadataItem newItem = (MetadataItem)item;
		this.insert(index, newItem);
	}

	/** 
	 Determines the index of a specific item in the list.
	 
	 @param item The object to locate in the list.
	 @return The index of item if found in the list; otherwise, -1.
	*/
	@Override
	public int indexOfItem(Object item)
	{
		MetadataItem metadataItem = (MetadataItem)item;
		return this.indexOf(metadataItem);
	}

	/** 
	 Removes the first occurrence of a specific object from the collection.
	 
	 @param item The object to remove from the collection.
	 @return true if item was successfully removed from the collection; otherwise, false. This method also returns false if item is not found in the original collection.
	*/
	@Override
	public boolean removeItem(Object item)
	{
		MetadataItem metadataItem = (MetadataItem)item;
		return this.remove(metadataItem);
	}

	/** 
	 Copies the elements of the collection to an array, starting at a particular array index.
	 
	 @param array The one-dimensional array that is the destination of the elements copied from the collection. The array must have zero-based indexing.
	 @param arrayIndex The zero-based index in array at which copying begins.
	*/
	@Override
	public void copyToTArray(Object[] array, int arrayIndex)
	{
		this.copyEntries((MetadataItem[])array, arrayIndex);
	}

	/** 
	 Determines whether the collection contains a specific object.
	 
	 @param item The object to locate in the collection.
	 @return true if item is found in the collection; otherwise, false.
	*/
	@Override
	public boolean containsItem(Object item)
	{
		return this.contains((MetadataItem)item);
	}

	/** 
	 Adds an object to the end of the collection.
	 
	 @param item The object to be added to the end of the collection.
	*/
	@Override
	public void addItem(Object item)
	{
		append((MetadataItem)item);
	}

	/** 
	 Returns an enumerator that iterates through a collection.
	 
	 @return An enumerator object that can be used to iterate through the collection.
	*/
	@Override
	public ICollection getCollectionEnumerator()
	{
		return getEnumerator();
	}

	@Override
	public Iterator iterator() 
	{
		return getEnumerator();
	}
}
