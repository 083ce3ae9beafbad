/*
 * Keeps TIFF tags keyed by tag id and also shows them as metadata properties keyed by tag name.
 * The typed setters build the TiffTag subclass that matches a TIFF type code and pass it to
 * addTag, and a null value goes to remove instead. The readers look a tag up by id and give null
 * or an empty array when the tag is missing or holds a different kind of value. addTag, remove,
 * clear and setTags each call their record method. getProperties builds a name-keyed cache lazily,
 * and that cache is dropped by addTags, record and startTracking.
 */
package com.belvovio.metadata.legacy;

import java.lang.reflect.Array;
import java.util.Iterator;

/** 
 Represents base class for EXIF dictionaries
*/
@Deprecated
public abstract class ExifDictionaryBase extends Metadata
{
	/**
	 * Holds at most one tag per id; getTags, getCount and every reader below work from this map.
	 */
	private final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, TiffTag> tagsById = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<>();
	/**
	 * A name-keyed view of the tags that getProperties builds on demand; null means it must be
	 * rebuilt.
	 */
	private DictionaryBase<String, MetadataProperty> propertyCache;

	ExifDictionaryBase()
	{
		this(new TiffTag[0]);
	}

	ExifDictionaryBase(TiffTag[] tags)
	{
		super(2);
		// A null or empty array leaves the dictionary empty and never reaches addTags.
		if (tags != null && tags.length > 0)
		{
			addTags(tags);
		}
	}

	public final TiffTag[] getTags()
	{
		return BoxedArrays.toArray(this.tagsById.cFO(), new TiffTag[0]);
	}

	public final void setTags(TiffTag[] value)
	{
		iK.g(value, "value");
		// Existing tags are dropped first, so the new array replaces the old tags instead of
		// merging with them; within the array the first tag for each id is kept.
		this.tagsById.clear();
		if (value.length > 0)
		{
			addTags(value);
		}

		// Recorded once for the whole replacement, not once per tag.
		recordReplace();
	}

	@Override
	DictionaryBase<String, MetadataProperty> getProperties()
	{
		// Built once per invalidation; because names are compared ignoring case, tag names that
		// differ only in case map to the same key.
		if (this.propertyCache == null)
		{
			this.propertyCache = new Dictionary<>(com.belvovio.metadata.internal.c.a.ms.e.StringComparer.getOrdinalIgnoreCase());
			Iterator iterator = this.tagsById.cFO().cFY();
			try
			{
				while (iterator.hasNext())
				{
					TiffTag tag = (TiffTag)iterator.next();
					this.propertyCache.addItem(tag.getName(), tag);
				}
			}
			finally
			{
				if (com.belvovio.metadata.internal.c.a.ms.c.c.is(iterator, com.belvovio.metadata.internal.c.a.ms.e.R.class))
				{
					((com.belvovio.metadata.internal.c.a.ms.e.R)iterator).dispose();
				}
			}

		}

		// This runs on every call, even when the dictionary comes from the cache, so an override
		// must not add the same key twice; ExifInfo's override checks containsKey before each add.
		addExtraProperties(this.propertyCache);
		return this.propertyCache;
	}

	int getCount()
	{
		return tagsById.size();
	}

	/** 
	 Reads a TIFF tag from Exif dictionary by its tag id
	 
	 @param tagId The TIFF tag id.
	 @return The TIFF tag, or null if there is no tag with this id.
	*/
	public final TiffTag readByTagId(int tagId)
	{
		if (tagsById.containsKey(tagId))
		{
			return tagsById.get_Item(tagId);
		}
		return null;
	}

	final void addTags(TiffTag[] tags)
	{
		iK.g(tags, "tags");
		for (TiffTag tag : tags)
		{
			// The first tag with a given id wins and later duplicates are skipped, unlike addTag,
			// which overwrites; for ids 271, 272, 271, the first 271 is kept.
			if (!tagsById.containsKey(tag.getTagId()))
			{
				tagsById.addItem(tag.getTagId(), tag);
			}
		}
		// Tags added here bypass the record methods, so the cache is reset directly.
		this.propertyCache = null;
	}

	final String getAsciiValue(int tagId)
	{
		if (tagsById.containsKey(tagId))
		{
			// A tag under this id that is not an ASCII tag gives null, just as a missing tag does.
			TiffAsciiTag tag = com.belvovio.metadata.internal.c.a.ms.c.c.as(tagsById.get_Item(tagId), TiffAsciiTag.class);
			if (tag != null)
			{
				return tag.getTagValue();
			}
		}

		return null;
	}

	final <T> T[] getArrayValue(Class<T> type, int tagId)
	{
		if (tagsById.containsKey(tagId))
		{
			Object value = tagsById.get_Item(tagId).getRawValue();
			Class valueClass = value.getClass();
			if (valueClass.isArray())
			{
				// The stored array is returned as is only when its element type fits the requested
				// one; a Long[] value asked for as Integer gives an empty Integer array and is
				// never converted.
				if (type.isAssignableFrom(valueClass.getComponentType()))
				{
					return (T[])value;
				}
			}

		}

		return (T[])Array.newInstance(type, 0);
	}

	final <T> T getFirstValue(Class<T> type, int tagId)
	{
		T[] values = getArrayValue(type, tagId);
		// A null result covers a missing tag, a non-array value and a type mismatch alike.
		if (values.length > 0)
		{
			return values[0];
		}

		return null;
	}

	final void setLongValue(int tagId, int tagType, Long value)
	{
		if (value == null)
		{
			remove(tagId);
			return;
		}

		int key = com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(tagId, 8);
		TiffArrayTag tag;
		// The TIFF type code picks the tag class, and the long is narrowed to fit it; for example,
		// 300 under code 1 keeps only its low byte, 44.
		switch (tagType)
		{
			case 1:
				tag = new TiffByteTag(key, new Byte[] { value.byteValue() });
				break;
			case 4:
				tag = new TiffLongTag(key, new Long[] { value });
				break;
			case 7:
				tag = new TiffUndefinedTag(key, new Byte[] { value.byteValue() });
				break;
			case 9:
				tag = new TiffSLongTag(key, new Integer[] { value.intValue() });
				break;
			case 6:
				tag = new TiffSByteTag(key, new Byte[] { value.byteValue() });
				break;
			case 3:
				tag = new TiffShortTag(key, new Integer[] { value.intValue() });
				break;
			case 8:
				tag = new TiffSShortTag(key, new Short[] { value.shortValue() });
				break;
			// Every other code throws, including 5 (rational).
			default:
				throw new com.belvovio.metadata.internal.c.a.ms.e.ArgumentOutOfRangeException("type", Integer.valueOf(tagType), null);

		}
		addTag(tag);
	}

	final void setRationals(int tagId, Rational[] rationals)
	{
		setArrayValue(tagId, 5, rationals);
	}

	final <T> void setArrayValue(int tagId, int tagType, T[] values)
	{
		if (values == null)
		{
			remove(tagId);
			return;
		}

		int key = com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(tagId, 8);
		TiffArrayTag tag;
		// The same mapping as setLongValue, plus 5 and 10 for rationals and 11 and 12 for float
		// and double; the cast cases fail when the array's element type does not match the code.
		switch (tagType)
		{
			case 1:
				tag = new TiffByteTag(key, (Byte[])values);
				break;
			case 4:
				tag = new TiffLongTag(key, (Long[])values);
				break;
			case 5:
				tag = new TiffRationalTag(key, com.belvovio.metadata.internal.c.a.ms.c.c.as(values, Rational[].class));
				break;
			case 7:
				tag = new TiffUndefinedTag(key, (Byte[])values);
				break;
			case 9:
				tag = new TiffSLongTag(key, (Integer[])values);
				break;
			case 10:
				tag = new TiffSRationalTag(key, com.belvovio.metadata.internal.c.a.ms.c.c.as(values, SRational[].class));
				break;
			case 6:
				tag = new TiffSByteTag(key, (Byte[])values);
				break;
			case 3:
				tag = new TiffShortTag(key, (Integer[])values);
				break;
			case 8:
				tag = new TiffSShortTag(key, (Short[])values);
				break;
			case 12:
				tag = new TiffDoubleTag(key, (Double[])values);
				break;
			case 11:
				tag = new TiffFloatTag(key, (Float[])values);
				break;
			default:
				throw new com.belvovio.metadata.internal.c.a.ms.e.ArgumentOutOfRangeException("type", Integer.valueOf(tagType), null);

		}
		addTag(tag);
	}

	final void setRational(int tagId, Rational rational)
	{
		if (rational == null)
		{
			remove(tagId);
			return;
		}

		addTag(new TiffRationalTag(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(Integer.valueOf(tagId), 8), new Rational[] { rational }));
	}

	final void set(int tagId, String value)
	{
		if (value == null)
		{
			remove(tagId);
			return;
		}

		addTag(new TiffAsciiTag(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(Integer.valueOf(tagId), 8), value));
	}

	final void addTag(TiffTag property)
	{
		iK.g(property, "property");
		// The change is recorded under the tag's name before the map write; set_Item replaces any
		// tag already stored under that id.
		recordUpdate(property.getName());
		tagsById.set_Item(property.getTagId(), property);
	}

	final void clear()
	{
		tagsById.clear();
		recordClear();
	}

	final void remove(int tagId)
	{
		if (tagsById.containsKey(tagId))
		{
			// The name is read from the stored tag before the tag is removed; an unknown id
			// records nothing.
			recordRemove(tagsById.get_Item(tagId).getName());
			tagsById.removeItemByKey(tagId);
		}
	}

	/**
	 * A hook for subclasses to append properties that are not backed by tags; it runs on every
	 * getProperties call.
	 */
	void addExtraProperties(DictionaryBase<String, MetadataProperty> properties)
	{
	}

	@Override
	void startTracking()
	{
		// Drops the cached view so that the next getProperties call rebuilds it.
		this.propertyCache = null;
		super.startTracking();
	}

	@Override
	void record(String name, String newValue)
	{
		// Each recorded change invalidates the cached name view before the base class records it.
		this.propertyCache = null;
		super.record(name, newValue);
	}
}
