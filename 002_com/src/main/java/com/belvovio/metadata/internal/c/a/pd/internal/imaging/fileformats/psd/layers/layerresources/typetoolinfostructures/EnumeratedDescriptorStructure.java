package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.ClassID;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.OSTypeStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ByteConverter;

/**
 * Descriptor item holding an enumeration as a type id followed by a value id.
 */
public class EnumeratedDescriptorStructure extends OSTypeStructure
{
	/**
	 * Structure key value.
	 */
	public static final int STRUCTURE_KEY = 0x656e756d; // 'enum' OSType

	/**
	 * The type id.
	 */
	private ClassID typeID;

	/**
	 * Initializes a new instance of the <see cref="EnumeratedDescriptorStructure" /> class.
	 *
	 * @param keyClassName
	 *            Name of the key class.
	 * @param typeID
	 *            the Type ID.
	 * @param enumName
	 *            the Name of the enumeration.
	 */
	public EnumeratedDescriptorStructure(ClassID keyClassName, ClassID typeID, ClassID enumName)
	{
		super(keyClassName);
		// Both ids must be non-null because getLength and saveBody use them without checks.
		if (typeID == null)
			throw new ArgumentNullException("typeID");

		if (enumName == null)
			throw new ArgumentNullException("enumName");

		this.typeID = typeID;
		this.enumName = enumName;
	}

	/**
	 * Gets the key of the structure.
	 *
	 * @return the structure key
	 */
	@Override
	public int getKey()
	{
		return STRUCTURE_KEY;
	}

	/**
	 * Gets the type ID.
	 *
	 * @return the Type ID.
	 */
	public ClassID getTypeID()
	{
		return this.typeID;
	}

	/**
	 * Sets the type ID.
	 *
	 * @param value
	 *            the Type ID.
	 */
	public void setTypeID(ClassID value)
	{
		if (value == null)
			throw new ArgumentNullException("value");

		this.typeID = value;
	}

	/**
	 * Gets the name of the enumeration.
	 *
	 * @return the Name of the enumeration.
	 */
	public ClassID getEnumName()
	{
		return this.enumName;
	}

	/**
	 * Sets the name of the enumeration.
	 *
	 * @param value
	 *            the Name of the enumeration.
	 */
	public void setEnumName(ClassID value)
	{
		if (value == null)
			throw new ArgumentNullException("value");

		this.enumName = value;
	}

	/**
	 * The enum name.
	 */
	private ClassID enumName;

	/**
	 * Gets the length of the structure.
	 *
	 * @return the length of the structure
	 */
	@Override
	public int getLength()
	{
		// This must match saveBody, which writes the key, then typeID, then enumName.
		return this.getHeaderLength() + this.typeID.getLength() + this.enumName.getLength();
	}

	/**
	 * Saves the structure without KeyName.
	 *
	 * @param stream
	 *            the output stream
	 */
	@Override
	protected void saveBody(StreamContainer stream)
	{
		stream.write(ByteConverter.getBytes(STRUCTURE_KEY));
		this.typeID.save(stream);
		this.enumName.save(stream);
	}
}
