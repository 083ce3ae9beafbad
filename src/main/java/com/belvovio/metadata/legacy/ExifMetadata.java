/*
 * Wraps an optional ExifInfo and offers its top-level tags in three forms: key names, a property
 * dictionary and the tags themselves as property objects.
 */
package com.belvovio.metadata.legacy;

/** 
 Contains information for work with Exif Data Metadata
*/
@Deprecated
public final class ExifMetadata extends Metadata
{

	private ExifInfo data;
	/** 
	 Gets container of Exif Metadata
	*/
	public final ExifInfo getData()
	{
		return this.data;
	}

	/** 
	 Sets container of Exif Metadata
	*/
	public final void setData(ExifInfo value)
	{
		this.data = value;
	}
	/** 
	 Initializes a new instance of the ExifMetadata class.
	*/
	public ExifMetadata()
	{
		super(2);
	}


	@Override
	public String[] getKeys()
	{
		if (getData() == null)
		{
			// Without data there are no keys, and the result is an empty array, not null.
			return new String[0];
		}

		ItemList<String> keys = new ItemList<String>();
		for (TiffTag tag : getData().getTags())
		{
			keys.add(com.belvovio.metadata.internal.c.a.ms.e.D.toString(TiffTagIdEnum.class, tag.getDefinedTag()));
		}

		return keys.toArrayOf(new String[0]);
	}

	@Override
	DictionaryBase<String, MetadataProperty> getProperties()
	{
		if (getData() == null)
		{
			// Unlike getKeys, a missing container gives null here.
			return null;
		}

		DictionaryBase<String, MetadataProperty> properties = new Dictionary<String, MetadataProperty>();

		for (TiffTag tag : getData().getTags())
		{
			MetadataProperty property = new MetadataProperty();
			// Named by the numeric tag id as text, not by the enum name that getKeys uses.
			property.setName(com.belvovio.metadata.internal.c.a.ms.e.UInt16.toString(tag.getTagId()));
			property.setValue(new PropertyValue(tag.getFormattedValue()));
			properties.addItem(property.getName(), property);
		}

		return properties;
	}

	@Override
	IMetadataProperty[] toPropertyArray()
	{
		ItemList<IMetadataProperty> items = new ItemList<IMetadataProperty>();
		for (TiffTag item : getData().getTags())
		{
			// Null entries from getTags are skipped.
			if (item != null)
			{
				items.add(item);

			}
		}
		return items.toArrayOf(new IMetadataProperty[0]);
	}
}
