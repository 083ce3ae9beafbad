/*
 * Holds a nested descriptor made of a class name, a required class id and an optional array of
 * child structures. getLength adds the header, the class name, the class id and a 4-byte count to
 * the length of every child. saveBody writes the key, the class name, the class id, the child
 * count and then each child with its own key name. A null child array counts as no children, and a
 * count of 0 is written for it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.ClassID;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.OSTypeStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringSerializer;

public class DescriptorStructure extends OSTypeStructure
{
	public static final int STRUCTURE_KEY = 0x4f626a63; // 'Objc' OSType

	private String className;
	private ClassID classID;
	private OSTypeStructure[] structures;

	public DescriptorStructure(ClassID keyClassName, ClassID classID, String className,
			OSTypeStructure[] values)
	{
		super(keyClassName);
		// classID is required because getLength and saveBody dereference it without a check;
		// className may be null and is passed to StringSerializer as it is.
		if (classID == null)
			throw new ArgumentNullException("classID");

		this.classID = classID;
		this.className = className;
		// The array is stored as given and getStructures returns that same array, so changes to it
		// show up in later length and save calls.
		this.structures = values;
	}

	@Override
	public int getKey()
	{
		return STRUCTURE_KEY;
	}

	@Override
	public int getLength()
	{
		// These are the getHeaderLength terms (4 + key name text + 4) plus the class name, the
		// class id and 4 bytes for the child count written in saveBody.
		int result = 4 + this.getKeyName().getClassName().length() + 4 + StringSerializer.getStringLength(this.className) +
					 this.classID.getLength() + 4;

		if (this.structures != null)
		{
			// Children are counted at their full getLength, key name included, which matches
			// saveBody calling save on each child rather than saveWithoutKeyName.
			for (OSTypeStructure s : this.structures)
				result += s.getLength();
		}

		return result;
	}

	public String getClassName()
	{
		return this.className;
	}

	public void setClassName(String value)
	{
		this.className = value;
	}

	public ClassID getClassID()
	{
		return this.classID;
	}

	public void setClassID(ClassID value)
	{
		if (value == null)
			throw new ArgumentNullException("value");

		this.classID = value;
	}

	public OSTypeStructure[] getStructures()
	{
		return this.structures;
	}

	public void setStructures(OSTypeStructure[] value)
	{
		this.structures = value;
	}

	@Override
	public int getHeaderLength()
	{
		// The header is 4 bytes plus the key name, and 4 more for the key.
		return 4 + this.getKeyName().getClassName().length() + 4;
	}

	@Override
	protected void saveBody(StreamContainer stream)
	{
		stream.write(ByteConverter.getBytes(STRUCTURE_KEY));
		StringSerializer.writeString(stream, this.className);
		this.classID.save(stream);
		if (this.structures != null)
		{
			// The count precedes the children so a reader knows how many follow; in the else
			// branch 0 is written so the count field is always present.
			stream.write(ByteConverter.getBytes(this.structures.length));
			for (OSTypeStructure t : this.structures)
				t.save(stream);
		}
		else
			stream.write(ByteConverter.getBytes(0));
	}
}
