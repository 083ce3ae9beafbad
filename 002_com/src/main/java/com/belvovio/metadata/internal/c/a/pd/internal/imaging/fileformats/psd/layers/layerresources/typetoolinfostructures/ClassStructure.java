package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.ClassID;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.OSTypeStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringSerializer;

/**
 * Descriptor item that names a class. The same layout is shared by the three keys below, and the
 * key chosen at construction is the one written.
 */
public final class ClassStructure extends OSTypeStructure
{
	/**
	 * Structure key value.
	 */
	public static final int STRUCTURE_KEY_CLSS = 0x436c7373; // 'Clss' OSType

	public static final int STRUCTURE_KEY_TYPE = 0x74797065; // 'type' OSType

	public static final int STRUCTURE_KEY_GLBC = 0x476c6243; // 'GlbC' OSType

	/** The structure key. */
	private final int structureKey;
	/**
	 * The class id.
	 */
	private ClassID classID;

	/**
	 * The class name.
	 */
	private String className;

	/**
	 * Initializes a new instance of the <see cref="ClassStructure" /> class.
	 *
	 * @param keyClassName
	 *            the Name of the key class.
	 * @param classID
	 *            the Class ID.
	 * @param structureKey
	 *            the Structure key.
	 */
	public ClassStructure(ClassID keyClassName, ClassID classID, int structureKey)
	{
		super(keyClassName);
		// classID must be non-null because getLength and saveBody dereference it without a check.
		if (classID == null)
			throw new ArgumentNullException("classID");

		this.classID = classID;
		this.structureKey = structureKey;
	}

	/**
	 * Gets the class ID.
	 *
	 * @return The class ID.
	 */
	public ClassID getClassID()
	{
		return this.classID;
	}

	/**
	 * Sets the class ID.
	 *
	 * @param value
	 *            The class ID.
	 */
	public void setClassID(ClassID value)
	{
		if (value == null)
			throw new ArgumentNullException("value");

		this.classID = value;
	}

	/**
	 * Gets the key of the structure.
	 *
	 * @return the structure key
	 */
	@Override
	public int getKey()
	{
		return this.structureKey;
	}

	/**
	 * Gets the class name.
	 *
	 * @return The class name.
	 */
	public String getClassName()
	{
		return this.className;
	}

	/**
	 * Sets the class name.
	 *
	 * @param value
	 *            The class name.
	 */
	public void setClassName(String value)
	{
		this.className = value;
	}

	/**
	 * Gets the length of the structure.
	 *
	 * @return the length of the structure
	 */
	@Override
	public int getLength()
	{
		// This must agree with saveBody, which writes the key, then the name, then the class id.
		return this.getHeaderLength() + this.classID.getLength() + StringSerializer.getStringLength(this.className);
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
		stream.write(ByteConverter.getBytes(this.structureKey));
		// The name is written before the class id, and this order must be kept for readers.
		StringSerializer.writeString(stream, this.className);
		this.classID.save(stream);
	}
}
