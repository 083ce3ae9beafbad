package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.ClassID;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.OSTypeStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ByteConverter;

/**
 * Descriptor item holding one 4-byte integer.
 */
public final class IntegerStructure extends OSTypeStructure
{
	/**
	 * Structure key value.
	 */
	public static final int STRUCTURE_KEY = 0x6c6f6e67; // 'long' OSType

	/**
	 * The integer value.
	 */
	private int value;

	/**
	 * Initializes a new instance of the <see cref="IntegerStructure" /> class.
	 *
	 * @param keyClassName
	 *            Name of the key class.
	 */
	public IntegerStructure(ClassID keyClassName)
	{
		super(keyClassName);
	}

	/**
	 * Creates the <see cref="IntegerStructure" /> with specified parameters.
	 *
	 * @param keyClassName
	 *            the name of the key class
	 * @param value
	 *            the value of the integer OSType structure
	 * @return the created integer OSType structure with specified parameters
	 */
	public static IntegerStructure create(ClassID keyClassName, int value)
	{
		IntegerStructure i = new IntegerStructure(keyClassName);
		i.value = value;
		return i;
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
	 * Gets the integer value.
	 *
	 * @return the integer value
	 */
	public int getValue()
	{
		return this.value;
	}

	/**
	 * Sets the integer value.
	 *
	 * @param value
	 *            the integer value
	 */
	public void setValue(int value)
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
		// Four bytes follow the header for the value.
		return this.getHeaderLength() + 4;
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
		stream.write(ByteConverter.getBytes(this.value));
	}
}
