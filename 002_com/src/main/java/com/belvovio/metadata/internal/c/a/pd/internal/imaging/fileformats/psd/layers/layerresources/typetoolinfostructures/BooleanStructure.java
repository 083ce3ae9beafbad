package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.ClassID;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.OSTypeStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ByteConverter;

/**
 * Descriptor item holding a single byte that is 1 for true and 0 for false.
 */
public final class BooleanStructure extends OSTypeStructure
{
	/**
	 * Structure key value.
	 */
	public static final int STRUCTURE_KEY = 1651470188; // 'bool' OSType

	/**
	 * Boolean value.
	 */
	private boolean value;

	/**
	 * Initializes a new instance of the <see cref="BooleanStructure" /> class.
	 *
	 * @param keyClassName
	 *            Name of the key class.
	 */
	public BooleanStructure(ClassID keyClassName)
	{
		super(keyClassName);
	}

	/**
	 * Creates the <see cref="BooleanStructure" /> with specified parameters.
	 *
	 * @param keyClassName
	 *            the name of the key class
	 * @param value
	 *            the value of the boolean OSType structure
	 * @return a new instance of <see cref="BooleanStructure" /> structure
	 */
	public static BooleanStructure create(ClassID keyClassName, boolean value)
	{
		BooleanStructure boolType = new BooleanStructure(keyClassName);
		boolType.value = value;
		return boolType;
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
	 * Gets the boolean value.
	 *
	 * @return The value.
	 */
	public boolean getValue()
	{
		return this.value;
	}

	/**
	 * Sets the boolean value.
	 *
	 * @param value
	 *            The value.
	 */
	public void setValue(boolean value)
	{
		this.value = value;
	}

	/**
	 * Gets the length of the structure.
	 *
	 * @return the length of the structure
	 */
	@Override
	public int getLength()
	{
		// One byte follows the header for the value.
		return this.getHeaderLength() + 1;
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
		// Only 1 and 0 are ever written.
		stream.writeByte((byte) (this.value ? 1 : 0));
	}
}
