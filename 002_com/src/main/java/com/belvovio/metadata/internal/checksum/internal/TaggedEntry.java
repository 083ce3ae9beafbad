/*
 * Builds AxisElement entries that carry a tag entry and either a string value or an offset and
 * length. Each static factory passes its own fixed type code to the base constructor, so callers
 * choose the kind of entry by choosing the factory.
 */
package com.belvovio.metadata.internal.checksum.internal;

public class TaggedEntry extends AxisElement
{
	
	private String value;

	public TaggedEntry(String name, int type)
	{
		super(name, type);
	}

	public TaggedEntry()
	{
		
	}

	public static TaggedEntry createAttribute(String name, TagEntry tagEntry, String value)
	{
		TaggedEntry entry = new TaggedEntry(name, 17);
		entry.setTagEntry(tagEntry);
		entry.value = value;
		return entry;
	}

	public static TaggedEntry createElement(String name, TagEntry tagEntry, String value)
	{
		TaggedEntry entry = new TaggedEntry(name, 19);
		entry.setTagEntry(tagEntry);
		entry.value = value;
		return entry;
	}

	public static TaggedEntry createText(String name, TagEntry tagEntry, String value)
	{
		TaggedEntry entry = new TaggedEntry(name, 18);
		entry.setTagEntry(tagEntry);
		entry.value = value;
		return entry;
	}

	/**
	 * Unlike the other factories, it stores no string value; it sets the name again through
	 * setName and records the offset and length instead.
	 */
	public static TaggedEntry createRange(String name, TagEntry tagEntry, long offset, long length)
	{
		TaggedEntry entry = new TaggedEntry(name, 20);
		entry.setName(name);
		entry.setTagEntry(tagEntry);
		entry.setOffset(offset);
		entry.setLength(length);
		return entry;
	}

}
