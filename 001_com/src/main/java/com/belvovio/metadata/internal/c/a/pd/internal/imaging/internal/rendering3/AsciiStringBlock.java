/*
 * Stores a single string and serialises it as the type code, a big-endian 32-bit byte count and
 * the string's US-ASCII bytes. getValueLength supplies the count to both getSize and writeTo, so
 * the predicted size and the written prefix come from the same calculation.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import java.nio.charset.StandardCharsets;

/**
 This type represents block that contains a string
 composed of at most 8-bit characters. Its length is measured
 in US-ASCII bytes.
 */
public final class AsciiStringBlock extends DescriptorItem
{
	public static final int TYPE_ID = 1634494835;
	private String value;

	/**
	 Initializes a new instance of the AsciiStringBlock class.
	 @param typeClassID Type class identifier.
	 */
	public AsciiStringBlock(ClassIdentifier typeClassID)
	{
		super(typeClassID);
	}

	/**
	 Returns key type identifier.
	 The value is TypeID = 1634494835
	 */
	@Override
	public int getTypeId()
	{
		return TYPE_ID;
	}

	/**
	 Returns length of the value string in bytes.
	 */
	public int getValueLength()
	{
		int result = 0;
		// A null value counts as zero bytes rather than failing, so an unset block still reports a
		// size and writes a valid prefix.
		if (value != null)
		{
			result = EncodingFactory.getEncoding("us-ascii").getByteCount(value);
		}
		return result;
	}

	/**
	 The value of the block.
	 */
	public String getValue()
	{
		return this.value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	@Override
	public int getSize()
	{
		// The 4 is the byte-count prefix; for example, "abc" gives getNameLength() + 4 + 3.
		return getNameLength() + 4 + getValueLength();
	}

	@Override
	protected void writeTo(DataStream stream)
	{
		stream.write(BigEndianConverter.toBytes(TYPE_ID));
		// When value is null this writes a zero count and the check below skips the string bytes,
		// so the block ends right after the prefix.
		stream.write(BigEndianConverter.toBytes(getValueLength()));
		if (this.value != null)
		{
			stream.write(this.value.getBytes(StandardCharsets.US_ASCII));
		}
	}
}
