/*
 * Holds a path, a file name and a BinaryContent value. They can be filled through the
 * three-argument constructor, the create factory, or by name through setProperty. getProperty and
 * listProperties expose the same three names, so generic property code can read them back, and
 * every other name goes to LayoutBase.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html4;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.content.BinaryContent;
import com.belvovio.metadata.internal.c.a.pd.internal.content.ContentOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;

public class ByteContentNode extends LayoutBase
{
	
	/**
	 * Leaves all three fields null until initialize or setProperty assigns them.
	 */
	public ByteContentNode(Context context)
	{
	}
	public ByteContentNode(String pathInArchive, String fileName, BinaryContent byteContent)
	{
		initialize(this, pathInArchive, fileName, byteContent);
	}
	
	/**
	 * Assigns the fields exactly as given, with no null checks, so a null argument leaves that
	 * field null.
	 */
	protected static void initialize(ByteContentNode on, String pathInArchive, String fileName, BinaryContent byteContent)
	{
		on.pathInArchive = pathInArchive;
		on.fileName = fileName;
		on.byteContent = byteContent;
	}
	
	// Text content, when given, takes the place of the supplied binary content.
	public static ByteContentNode create(String directory, String fileName, String textContent, BinaryContent dataGetter)
	{
		if (textContent != null)
			return new ByteContentNode(ObjectHelper.asString(directory), ObjectHelper.asString(fileName), BinaryContent.fromString(textContent, (ContentOptions) null));
		else
			return new ByteContentNode(ObjectHelper.asString(directory), ObjectHelper.asString(fileName), dataGetter);
	}
	
	public String pathInArchive;
	
	public String fileName;
	
	public BinaryContent byteContent;
	
	/**
	 * A null name is sent to the base class before the switch, because switching on a null String
	 * throws NullPointerException; names match exactly and are case-sensitive.
	 */
	@Override public Object setProperty(String name, Object value, boolean isInCompositeDocument)
	{
		if (name == null)
			return super.setProperty(name, value, isInCompositeDocument);
		switch (name)
		{
			case "ByteContent":
				// The cast throws ClassCastException for a value that is not a BinaryContent,
				// while null is stored as is.
				byteContent = (BinaryContent) value;
				return value;
			case "FileName":
				fileName = ObjectHelper.asString(value);
				return value;
			case "PathInArchive":
				pathInArchive = ObjectHelper.asString(value);
				return value;
			default:
				return super.setProperty(name, value, isInCompositeDocument);
		}
	}
	@Override public Object getProperty(String name, boolean inCompositeDocument, boolean isInCompositeDocument, boolean isNewObject)
	{
		if (name == null)
			return super.getProperty(name, inCompositeDocument, isInCompositeDocument, isNewObject);
		switch (name)
		{
			case "ByteContent":
				return byteContent;
			case "FileName":
				return fileName;
			case "PathInArchive":
				return pathInArchive;
			default:
				return super.getProperty(name, inCompositeDocument, isInCompositeDocument, isNewObject);
		}
	}
	
	@Override public void listProperties(ObjectList<String> names)
	{
		// These three names are added ahead of the base class's names, so they come first in the
		// list.
		names.add("ByteContent");
		names.add("PathInArchive");
		names.add("FileName");
		super.listProperties(names);
	}
}
