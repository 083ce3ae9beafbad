/*
 * Pairs a class identifier and a key identifier with an optional name. It serialises them as the
 * type code, the name as a UTF-16 string, the class identifier and then the key identifier. The
 * constructor and both setters reject null identifiers, so getSize and writeTo can call them
 * without checks. The name has no such guard and starts out null until setName is called.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

/**
 Descriptor item holding a unicode class name, a class identifier and a key identifier.
 */
public final class ClassKeyBlock extends DescriptorItem
{
	public static final int TYPE_ID = 1886547824;
	private ClassIdentifier classId;
	private ClassIdentifier keyId;
	private String name;

	public ClassKeyBlock(ClassIdentifier typeClassID, ClassIdentifier classID, ClassIdentifier keyID)
	{
		super(typeClassID);
		// Both identifiers are checked before either field is assigned, so a failed construction
		// never leaves one set and the other not.
		if (classID == null)
		{
			throw new ArgumentNullException("classID");
		}

		if (keyID == null)
		{
			throw new ArgumentNullException("keyID");
		}

		this.classId = classID;
		this.keyId = keyID;
	}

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
	 Key identifier.
	 */
	public ClassIdentifier getKeyId()
	{
		return this.keyId;
	}

	public void setKeyId(ClassIdentifier value)
	{
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}

		this.keyId = value;
	}

	@Override
	public int getSize()
	{
		// Sums the name part, the pascal string size of the name and each identifier's encoded
		// size, in the same order as writeTo emits them.
		return getNameLength() + StreamStringHelper.pascalStringSize(this.name) + this.classId.getEncodedSize() + this.keyId.getEncodedSize();
	}

	@Override
	protected void writeTo(DataStream stream)
	{
		stream.write(BigEndianConverter.toBytes(TYPE_ID));
		// The name comes before the identifiers, and the class identifier comes before the key
		// identifier. Changing this order changes the byte layout.
		StreamStringHelper.writeUtf16String(stream, this.name);
		this.classId.writeTo(stream);
		this.keyId.writeTo(stream);
	}
}
