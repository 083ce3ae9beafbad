package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.ClassID;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.OSTypeStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringSerializer;

/**
 * Descriptor item that stores a path string as raw text behind a 4-byte key and a 4-byte length.
 */
public final class AliasStructure extends OSTypeStructure
{
	/**
	 * Structure key value.
	 */
	public static final int STRUCTURE_KEY = 0x616c6973; // 'alis' OSType

	/**
	 * The Full path.
	 */
	private String fullPath;

	/**
	 * Initializes a new instance of the <see cref="AliasStructure" /> class.
	 *
	 * @param keyClassName
	 *            Name of the key class.
	 */
	public AliasStructure(ClassID keyClassName)
	{
		super(keyClassName);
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
	 * Gets the length of the structure data.
	 *
	 * @return the structure data length
	 */
	public int getDataLength()
	{
		// A null path counts as zero bytes.
		int result = 0;
		if (this.fullPath != null)
			result = EncodingFactory.getTextEncoding().getByteCount(this.fullPath);

		return result;
	}

	/**
	 * Gets the full path referenced by the alias.
	 *
	 * @return the Full path referenced by the alias
	 */
	public String getFullPath()
	{
		return this.fullPath;
	}

	/**
	 * Sets the full path referenced by the alias.
	 *
	 * @param value
	 *            the Full path
	 */
	public void setFullPath(String value)
	{
		this.fullPath = value;
	}

	/**
	 * Gets the length of the structure.
	 *
	 * @return the length of the structure
	 */
	@Override
	public int getLength()
	{
		// This is the header plus 4 for the length field plus the encoded text bytes. The key
		// written by saveBody is assumed to be counted in getHeaderLength.
		return this.getHeaderLength() + 4 + this.getDataLength();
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
		// The length written here must be the byte count under the same encoding that
		// writeRawString uses, or readers will get out of step.
		stream.write(ByteConverter.getBytes(this.getDataLength()));
		StringSerializer.writeRawString(stream, this.fullPath);
	}
}
