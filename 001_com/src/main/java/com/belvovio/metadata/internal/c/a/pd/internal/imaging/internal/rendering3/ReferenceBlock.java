/*
 * Refers to a class by its identifier and an optional name. Unlike the other blocks, the type code
 * written out is chosen per instance at construction. writeTo emits that code, the name as a
 * UTF-16 string and then the class identifier, and getSize adds up the same parts.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

/**
 Descriptor item that refers to a class by its identifier and name.
 */
public final class ReferenceBlock extends DescriptorItem
{
	public static final int TYPE_ID = 1131180915;
	/**
	 * These three constants are the codes named in the documentation, but the constructor does not
	 * restrict typeId to them.
	 */
	public static final int TYPE_ID_ALT = 1954115685;
	public static final int TYPE_ID_EXTRA = 1198285379;
	/**
	 * Fixed at construction and returned by getTypeId, so one class can serialise under any of the
	 * codes.
	 */
	private final int typeId;
	private ClassIdentifier classId;
	private String name;

	/**
	 Initializes a new instance of the ReferenceBlock class.
	 @param typeClassId Type class identifier.
	 @param classID Class identifier of the property.
	 @param typeId Key type identifier of the block.
	 */
	public ReferenceBlock(ClassIdentifier typeClassId, ClassIdentifier classID, int typeId)
	{
		super(typeClassId);

		// Only the class identifier is required; the name may stay null.
		if (classID == null)
		{
			throw new ArgumentNullException("classID");
		}

		this.classId = classID;
		this.typeId = typeId;
	}

	/**
	 Class identifier of the property.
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
	 Returns key type identifier given at construction, for example
	 TYPE_ID (1131180915), TYPE_ID_ALT (1954115685) or TYPE_ID_EXTRA (1198285379).
	 */
	@Override
	public int getTypeId()
	{
		return typeId;
	}

	/**
	 The class name.
	 */
	public String getName()
	{
		return this.name;
	}

	public void setName(String value)
	{
		this.name = value;
	}

	@Override
	public int getSize()
	{
		// Sums the name part, the identifier's encoded size and the pascal string size of the
		// name.
		return getNameLength() + this.classId.getEncodedSize() + (StreamStringHelper.pascalStringSize(this.name));
	}

	@Override
	protected void writeTo(DataStream stream)
	{
		// Writing the stored typeId instead of a constant keeps the output consistent with
		// getTypeId.
		stream.write(BigEndianConverter.toBytes(typeId));
		StreamStringHelper.writeUtf16String(stream, this.name);
		this.classId.writeTo(stream);
	}
}
