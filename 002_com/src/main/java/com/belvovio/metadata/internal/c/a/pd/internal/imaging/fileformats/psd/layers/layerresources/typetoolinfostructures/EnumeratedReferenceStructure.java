package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.ClassID;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringSerializer;

/**
 * An enumerated value reached by reference. It writes the same key that getKey reports,
 * and adds a class name and class id ahead of the inherited ids.
 */
public final class EnumeratedReferenceStructure extends EnumeratedDescriptorStructure
{
	/**
	 * Enumerated structure key value.
	 */
	public static final int ENUMERATED_STRUCTURE_KEY = 0x456e6d72; // 'Enmr' OSType

	/**
	 * The class name.
	 */
	private String className;
	/**
	 * The class id.
	 */
	private ClassID classID;

	/**
	 * Initializes a new instance of the <see cref="EnumeratedReferenceStructure" /> class.
	 *
	 * @param keyClassName
	 *            the Name of the key class.
	 * @param typeID
	 *            the Type ID.
	 * @param enumName
	 *            the Name of the enum.
	 * @param classID
	 *            the Class ID.
	 */
	public EnumeratedReferenceStructure(ClassID keyClassName, ClassID typeID, ClassID enumName,
										ClassID classID)
	{
		super(keyClassName, typeID, enumName);
		if (classID == null)
			throw new ArgumentNullException("classID");

		this.classID = classID;
	}

	/**
	 * Gets the key of the structure.
	 *
	 * @return the structure key
	 */
	@Override
	public int getKey()
	{
		// This reports the 'Enmr' key, the same one saveBody writes.
		return ENUMERATED_STRUCTURE_KEY;
	}

	/**
	 * Gets the class name.
	 *
	 * @return the Class name.
	 */
	public String getClassName()
	{
		return this.className;
	}

	/**
	 * Sets the class name.
	 *
	 * @param value
	 *            the Class name.
	 */
	public void setClassName(String value)
	{
		this.className = value;
	}

	/**
	 * Gets the class ID.
	 *
	 * @return the Class ID.
	 */
	public ClassID getClassID()
	{
		return this.classID;
	}

	/**
	 * Sets the class ID.
	 *
	 * @param value
	 *            the Class ID.
	 */
	public void setClassID(ClassID value)
	{
		if (value == null)
			throw new ArgumentNullException("value");

		this.classID = value;
	}

	/**
	 * Gets the length of the structure.
	 *
	 * @return the length of the structure
	 */
	@Override
	public int getLength()
	{
		// The parent length plus the class-name string plus the class id.
		return super.getLength() + StringSerializer.getStringLength(this.className) + this.classID.getLength();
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
		stream.write(ByteConverter.getBytes(ENUMERATED_STRUCTURE_KEY));
		// The order must stay key, class name, class id, type id, enum name.
		StringSerializer.writeString(stream, this.className);
		this.classID.save(stream);
		this.getTypeID().save(stream);
		this.getEnumName().save(stream);
	}
}
