package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.ClassID;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.OSTypeStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ByteConverter;

/**
 * Descriptor item holding one 8-byte double.
 */
public final class DoubleStructure extends OSTypeStructure
{
	/**
	 * Structure key value.
	 */
	public static final int STRUCTURE_KEY = 0x646f7562; // 'doub' OSType

	/**
	 * The double value.
	 */
	private double value;

	/**
	 * Initializes a new instance of the <see cref="DoubleStructure" /> class.
	 *
	 * @param keyClassName
	 *            Name of the key class.
	 */
	public DoubleStructure(ClassID keyClassName)
	{
		super(keyClassName);
	}

	/**
	 * Creates the <see cref="DoubleStructure" /> with specified parameters.
	 *
	 * @param keyClassName
	 *            the name of the key class
	 * @param value
	 *            the value of the double OSType structure
	 * @return the created double OSType structure with specified parameters
	 */
	public static DoubleStructure create(ClassID keyClassName, double value)
	{
		DoubleStructure d = new DoubleStructure(keyClassName);
		d.value = value;
		return d;
	}

	/**
	 * Gets the double value.
	 *
	 * @return the double value
	 */
	public double getValue()
	{
		return this.value;
	}

	/**
	 * Sets the double value.
	 *
	 * @param value
	 *            the double value
	 */
	public void setValue(double value)
	{
		this.value = value;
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
	 * Gets the length of the structure.
	 *
	 * @return the length of the structure
	 */
	@Override
	public int getLength()
	{
		// Eight bytes follow the header for the double.
		return this.getHeaderLength() + 8;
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
