/*
 * Stores a class identifier, an optional name and an int index. It serialises them as the type
 * code, the name as a UTF-16 string, the class identifier and the index in 4 big-endian bytes. The
 * constructor and setClassId reject null, so getSize and writeTo can rely on the identifier being
 * present. The index starts at 0 until setIndex is called.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

/**
 Descriptor item holding a class identifier, a unicode class name and an index.
 */
public final class ObjectClassBlock extends DescriptorItem
{
	public static final int TYPE_ID = 1919249509;
	private ClassIdentifier classId;
	private String name;
	/**
	 * Written as is, with no range check; any int, including negative values, is accepted.
	 */
	private int index;

	/**
	 Initializes a new instance of the ObjectClassBlock class.
	 @param typeClassID Type class identifier.
	 @param classID Class identifier of the property.
	 */
	public ObjectClassBlock(ClassIdentifier typeClassID, ClassIdentifier classID)
	{
		super(typeClassID);

		// The identifier is checked after the base constructor runs but before the field is
		// assigned.
		if (classID == null)
		{
			throw new ArgumentNullException("classID");
		}

		this.classId = classID;
	}

	/**
	 Returns key type identifier.
	 The value is TypeID = 1919249509
	 */
	@Override
	public int getTypeId()
	{
		return TYPE_ID;
	}

	/**
	 Unicode class name.
	 */
	public String getName()
	{
		return this.name;
	}

	public void setName(String object)
	{
		this.name = object;
	}

	/**
	 Class identifier with class signature.
	 */
	public ClassIdentifier getClassId()
	{
		return this.classId;
	}

	public void setClassId(ClassIdentifier value)
	{
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}

		this.classId = value;
	}

	/**
	 Index.
	 */
	public int getIndex()
	{
		return this.index;
	}

	public void setIndex(int object)
	{
		this.index = object;
	}

	@Override
	public int getSize()
	{
		// The last 4 counts the index field, while the other terms cover the name part, the
		// identifier and the pascal string size of the name.
		return getNameLength()+this.classId.getEncodedSize() + StreamStringHelper.pascalStringSize(this.name)+4;
	}

	@Override
	protected void writeTo(DataStream stream)
	{
		stream.write(BigEndianConverter.toBytes(TYPE_ID));
		StreamStringHelper.writeUtf16String(stream, this.name);
		this.classId.writeTo(stream);
		// The index is written last, after the name and class identifier, in 4 big-endian bytes.
		stream.write(BigEndianConverter.toBytes(this.index));
	}
}
