package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.block;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.GifBlocks;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.GifExtensionBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

/**
 * Represents an unknown extension block of a GIF image.
 */
public class GifUnknownExtension extends GifExtensionBlock
{
	/**
	 * Label value of gif unknown extension block.
	 */
	private byte label;
	/**
	 * Data of gif unknown extension block.
	 */
	private byte[] data;

	public GifUnknownExtension()
	{
	}

	public GifUnknownExtension(byte label, byte[] data)
	{
		this.label = label;
		this.data = data;
	}

	/**
	 * Gets or sets the identifier of the gif unknown extension block.
	 */
	public byte getLabel()
	{
		return this.label;
	}

	public void setLabel(byte value)
	{
		if (this.label != value)
		{
			this.label = value;
			this.setModified(true);
		}
	}

	/**
	 * Gets or sets the data of the gif unknown extension block.
	 */
	public byte[] getData()
	{
		return this.data;
	}

	public void setData(byte[] value)
	{
		// Reference comparison: changing the contents of the same array does not mark the block
		// modified.
		if (this.data != value)
		{
			this.data = value;
			this.setModified(true);
		}
	}

	/**
	 * Writes gif extension block's bytes into output stream.
	 * 
	 * @param stream
	 *            Output Stream.
	 */
	@Override
	public void writeTo(DataStream stream)
	{
		if (stream == null)
		{
			throw new ArgumentNullException("stream");
		}

		// extension introducer
		stream.writeByte((byte)33);
		stream.writeByte(this.label);
		// With no data, a lone zero terminator is written so the block is still well formed.
		if (this.data != null)
		{
			GifBlocks.writeSubBlocks(this.data, stream);
		}
		else
		{
			stream.writeByte((byte)0);
		}
	}
}
