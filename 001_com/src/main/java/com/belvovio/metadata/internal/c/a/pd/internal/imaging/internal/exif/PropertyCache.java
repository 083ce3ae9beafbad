/*
 * Stores TIFF-style tag values in a map keyed by tag id, each paired with a group id, and gives
 * subclasses typed protected getters and setters. Every setter wraps its argument in a
 * TiffDataType2 subclass and passes it to Entry.addEntry, which replaces any earlier entry for
 * that tag id, so a tag holds one value and one group at a time. Getters go through getValue and
 * check the entry's runtime type; a missing tag or a different type gives null or the caller's
 * default. getValues and setValues read or replace entries by group, with -1 meaning all groups.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffentries.ByteEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffentries.FractionEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffdata.LongEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffentries.RationalEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffentries.RawByteEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffdata.ShortEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffentries.StringEntry;
import com.belvovio.metadata.internal.imaging.internal.tiff.Fraction;
import com.belvovio.metadata.internal.imaging.internal.tiff.Rational;
import com.belvovio.metadata.internal.imaging.internal.tiff.TiffDataType2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class PropertyCache
{
	/**
	 * Pairs one tag value with the group id it is filed under; getValues filters on that group id.
	 */
	private static class Entry
	{
		/** 
		 Gets the group id.
		*/
		public int getGroupId() 
		{ 
			 return groupId; 
		} 
		/** 
		 Sets the group id.
		 
		 @param value The value.
		*/
		private void setGroupId(int value) 
		{ 
			 groupId = value; 
		} 
		private int groupId;
		/** 
		 Gets the value.
		*/
		public TiffDataType2 getValue() 
		{ 
			 return value; 
		} 
		/** 
		 Sets the value.
		 
		 @param value The value.
		*/
		private void setValue(TiffDataType2 value) 
		{ 
			 this.value = value; 
		} 
		private TiffDataType2 value;

		/** 
		 Gets the value data.
		*/
		public Object getValueData()
		{
			Object data = null;

			// An Entry made by the public constructor has no value, so this check keeps toString
			// from failing on it.
			if (getValue() != null)
			{
				data = getValue().getValue();
			}

			return data;
		}

		public Entry()
		{
		}

		/**
		 * Creates the entry and stores it under value.getTagId(), overwriting any entry already
		 * there. A null value throws ArgumentNullException before the map is touched. A group id
		 * of -1 is resolved before storing, so stored entries carry the resolved id: if the tag is
		 * already filed in group 2 and a setter passes -1, the new entry stays in group 2.
		 */
		public static void addEntry(Dictionary2<Integer, Entry> entries, TiffDataType2 value, int groupId)
		{
			if (value == null)
			{
				throw new ArgumentNullException("value");
			}

			int tagId = value.getTagId();

			// Without a group, keep the group of the existing entry or fall back to the tag's default category
			if (groupId == -1)
			{
				if (entries.containsKey(tagId))
                {
                    groupId = entries.get_Item(tagId).getGroupId();
                }
				else
                {
                    if (TiffTagTable.tagCategories.containsKey(tagId))
                    {
                        groupId = TiffTagTable.tagCategories.get_Item(tagId);
                    }
                    else
                    {
                        // A tag that is neither cached nor listed in TiffTagTable.tagCategories
                        // lands in group 0.
                        groupId = 0;
                    }
                }
			}

			Entry entry = new Entry();
			entry.setValue(value);
			entry.setGroupId(groupId);
			// The key is the tag id alone, so storing a tag with an explicit group moves it out of
			// its old group rather than adding a second copy.
			entries.set_Item(value.getTagId(), entry);
		}

		@Override
		public String toString()
		{
			return ValueConverter.tryCast(getValueData(), String.class);
		}
	}

	/**
	 * Tag id to entry, shared by all typed accessors, so a later setter of another type replaces
	 * the earlier value for that tag.
	 */
	private final Dictionary2<Integer, PropertyCache.Entry> entries = new Dictionary2<>();

	protected boolean hasEntry(int tagId)
	{
		return entries.containsKey(tagId);
	}

	protected void removeEntry(int tagId)
	{
		// Removing an absent tag does nothing.
		if(entries.containsKey(tagId))
			entries.removeItemByKey(tagId);
	}

	/** 
	 Get the tag value array.
	 
	 @param groupId The cache group id. -1 indicates all groups.
	*/
	protected TiffDataType2[] getValues(int groupId)
	{
		// Collects each matching entry's value in the map's value iteration order; a group with no
		// entries yields an empty array, never null.
		ObjectList<TiffDataType2> tiffDataType2List = new ObjectList<>();
		Iterator<Entry> iterator = entries.getValues().iterator();
		try
		{
			while (iterator.hasNext())
			{
				Entry entry = iterator.next();
				if (groupId == -1 || entry.getGroupId() == groupId)
				{
					tiffDataType2List.addItem(entry.getValue());
				}
			}
		}
		finally
		{
			// The finally block disposes the iterator whenever it implements Disposable, including
			// when the loop throws.
			if (ValueConverter.tryCast(iterator, Disposable.class) != null)
			{
				((Disposable) iterator).dispose();
			}
		}

		return tiffDataType2List.toArray(new TiffDataType2[0]);
	}

	/** 
	 Set the tag value array.
	 
	 @param groupId The cache group id. -1 clears all groups.
	 @param values The values.
	*/
	protected void setValues(int groupId, TiffDataType2[] values)
	{
		// With -1 the map is emptied first, so groups come from tagCategories or 0 rather than
		// from entries cached before the call.
		if (groupId == -1)
		{
			entries.clear();
		}

		// With any other group id nothing is cleared: entries not among the passed values stay,
		// and passed tags overwrite their old entries. A null array only clears (for -1) or does
		// nothing; a null element throws, leaving the earlier elements already stored.
		if (values != null)
		{
			for (TiffDataType2 value : values)
			{
				Entry.addEntry(entries, value, groupId);
			}
		}
	}

	protected long getLongValue(int tagId, long longVal)
	{
		// Returns the first long of a LongEntry; a missing tag, another entry type or an empty
		// array gives back longVal. Example: values {7, 9} return 7, while a ShortEntry under the
		// tag returns longVal.
		long result = longVal;

		TiffDataType2 tagValue = getValue(tagId);
		if (ValueConverter.isInstanceOf(tagValue, LongEntry.class))
		{
			LongEntry longEntry = (LongEntry) tagValue;
			if (longEntry.getValues().length > 0)
			{
				result = longEntry.getValues()[0];
			}
		}

		return result;
	}

	protected void setLongValue(int tagId, long value, int groupId)
	{
		// Wraps the single value in a one-element LongEntry; the old entry for tagId is replaced
		// whatever its type.
		LongEntry longEntry = new LongEntry(tagId);
		longEntry.setValues(new long[] { value });
		Entry.addEntry(entries, longEntry, groupId);
	}

	protected byte[] getBytes(int tagId)
	{
		// Only a ByteEntry matches, and its values array is returned; null means the tag is
		// missing or holds another type.
		byte[] result = null;

		TiffDataType2 tagValue = getValue(tagId);
		if (ValueConverter.isInstanceOf(tagValue, ByteEntry.class))
		{
			result = ((ByteEntry) tagValue).getValues();
		}

		return result;
	}

	protected void setBytes(int tagId, byte[] bytes, int groupId)
	{
		ByteEntry byteEntry = new ByteEntry(tagId);
		byteEntry.setValues(bytes);
		Entry.addEntry(entries, byteEntry, groupId);
	}

	protected Fraction getObjectValue(int tagId)
	{
		// Returns the first Fraction of a FractionEntry, or null when the tag is missing, holds
		// another type or has no values.
		Fraction result = null;

		TiffDataType2 tagValue = getValue(tagId);
		if (ValueConverter.isInstanceOf(tagValue, FractionEntry.class))
		{
			FractionEntry objectEntry = (FractionEntry) tagValue;
			if (objectEntry.getValues().length > 0)
			{
				result = objectEntry.getValues()[0];
			}
		}

		return result;
	}

	protected void setObjectValue(int tagId, Fraction value, int groupId)
	{
		FractionEntry objectEntry = new FractionEntry(tagId);
		objectEntry.setValues(new Fraction[] { value });
		Entry.addEntry(entries, objectEntry, groupId);
	}

	protected Rational[] getItemArray(int tagId)
	{
		// Returns the whole Rational array, while getItem reads only its first element from the
		// same RationalEntry.
		Rational[] result = null;

		TiffDataType2 tagValue = getValue(tagId);
		if (ValueConverter.isInstanceOf(tagValue, RationalEntry.class))
		{
			result = ((RationalEntry) tagValue).getValues();
		}

		return result;
	}

	protected void setItemArray(int tagId, Rational[] value, int groupId)
	{
		RationalEntry itemEntry = new RationalEntry(tagId);
		itemEntry.setValues(value);
		Entry.addEntry(entries, itemEntry, groupId);
	}

	protected Rational getItem(int tagId)
	{
		Rational result = null;

		TiffDataType2 tagValue = getValue(tagId);
		if (ValueConverter.isInstanceOf(tagValue, RationalEntry.class))
		{
			RationalEntry itemEntry = (RationalEntry) tagValue;
			if (itemEntry.getValues().length > 0)
			{
				result = itemEntry.getValues()[0];
			}
		}

		return result;
	}

	protected void setItem(int tagId, Rational value, int groupId)
	{
		RationalEntry itemEntry = new RationalEntry(tagId);
		itemEntry.setValues(new Rational[] { value });
		Entry.addEntry(entries, itemEntry, groupId);
	}

	protected String getStringValue(int tagId)
	{
		// A StringEntry holds one string, so that single value is returned rather than an array.
		String result = null;

		TiffDataType2 tagValue = getValue(tagId);
		if (ValueConverter.isInstanceOf(tagValue, StringEntry.class))
		{
			result = ((StringEntry)tagValue).getValue();
		}

		return result;
	}

	protected void setStringValue(int tagId, String value, int groupId)
	{
		StringEntry stringEntry = new StringEntry(tagId);
		stringEntry.setValue(value);
		Entry.addEntry(entries, stringEntry, groupId);
	}

	protected byte[] getRawBytes(int tagId)
	{
		byte[] result = null;

		TiffDataType2 tagValue = getValue(tagId);
		if (ValueConverter.isInstanceOf(tagValue, RawByteEntry.class))
		{
			result = ((RawByteEntry)tagValue).getValues();
		}

		return result;
	}

	protected void setRawBytes(int tagId, byte[] value, int groupId)
	{
		RawByteEntry data = new RawByteEntry(tagId);
		data.setValues(value);
		Entry.addEntry(entries, data, groupId);
	}

	protected int getIntValue(int tagId, int intVal)
	{
		// Reads a ShortEntry, the same type getIntArray reads: after setIntArray(tag, {3, 4}, g)
		// this returns 3, and with no values it returns intVal.
		int result = intVal;

		TiffDataType2 tagValue = getValue(tagId);
		if (ValueConverter.isInstanceOf(tagValue, ShortEntry.class))
		{
			ShortEntry shortEntry = (ShortEntry) tagValue;
			if (shortEntry.getValues().length > 0)
			{
				result = shortEntry.getValues()[0];
			}
		}

		return result;
	}

	protected void setIntValue(int tagId, int value, int groupId)
	{
		ShortEntry shortEntry = new ShortEntry(tagId);
		shortEntry.setValues(new int[] { value });
		Entry.addEntry(entries, shortEntry, groupId);
	}

	protected int[] getIntArray(int tagId)
	{
		int[] result = null;

		TiffDataType2 tagValue = getValue(tagId);
		if (ValueConverter.isInstanceOf(tagValue, ShortEntry.class))
		{
			result = ((ShortEntry) tagValue).getValues();
		}

		return result;
	}

	protected void setIntArray(int tagId, int[] value, int groupId)
	{
		ShortEntry shortEntry = new ShortEntry(tagId);
		shortEntry.setValues(value);
		Entry.addEntry(entries, shortEntry, groupId);
	}

	/** 
	 Get the tag value.
	 
	 @param tagId The tag id.
	 @return The value.
	*/
	protected TiffDataType2 getValue(int tagId)
	{
		// Every typed getter resolves through here; a tag never set or since removed yields null.
		TiffDataType2 result = null;

		if (entries.containsKey(tagId))
		{
			result = entries.get_Item(tagId).getValue();
		}

		return result;
	}

	/** 
	 Set the tag value.
	 
	 @param value The value.
	 @param groupId The cache group id.
	*/
	protected void setValue(TiffDataType2 value, int groupId)
	{
		// Stores the value as given; a null value throws ArgumentNullException, and -1 keeps or
		// looks up the group.
		Entry.addEntry(entries, value, groupId);
	}
}
