/*
 * Holds a rectangle stored as top, left, bottom and right edges, together with a flags byte, a
 * compression byte and an attached data array. writeHeader writes these fields in a fixed order,
 * and subclasses supply write. The size value is limited to 0, 20 or 36 at construction; any other
 * value throws ArgumentException2.
 */
package com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer;

import com.belvovio.metadata.internal.core.graphics.imaging.ParagraphFormat;
import com.belvovio.metadata.internal.core.graphics.imaging.Rectangle2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.common.BitConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.lang.MathHelper;

public abstract class ImageHeader implements Cloneable
{
	private final int dataSize;
	private int top;
	private int left;
	/**
	 * Despite its name this holds the bottom edge, as getBottom and setBounds show; width likewise
	 * holds the right edge.
	 */
	private int height;
	private int width;
	private byte imageCompression;
	private byte compression;
	private byte[] bytes;

	protected ImageHeader(int dataSize)
	{
		if ((dataSize == 0) || (dataSize == 20) || (dataSize == 36))
		{
			this.dataSize = dataSize;
		}
		else
		{
			throw new ArgumentException2("dataSize");
		}
	}

	public int getDataSize()
	{
		return this.dataSize;
	}

	public int getTop()
	{
		return this.top;
	}

	public int getLeft()
	{
		return this.left;
	}

	public int getBottom()
	{
		return this.height;
	}

	public int getRight()
	{
		return this.width;
	}

	public byte getFlags()
	{
		return (byte) this.imageCompression;
	}

	public byte getCompression()
	{
		return this.compression;
	}

	public byte[] getData()
	{
		return this.bytes;
	}

	public void setData(byte[] value)
	{
		this.bytes = value;
	}

	public final Rectangle2 getBounds()
	{
		// Turns the edges into a position and size: left 10, top 5, right 30 and bottom 25 give
		// Rectangle2(10, 5, 20, 20).
		return new Rectangle2(this.left, this.top, this.width - this.left, this.height - this.top);
	}

	public final void setBounds(Rectangle2 value)
	{
		this.left = value.getLeft();
		this.top = value.getTop();
		this.width = value.getRight();
		this.height = value.getBottom();
	}

	public final int getWidth()
	{
		// The absolute value keeps the result non-negative even when the right edge is smaller
		// than the left.
		return MathHelper.abs(this.width - this.left);
	}

	public final int getHeight()
	{
		return MathHelper.abs(this.height - this.top);
	}

	public abstract void write(ParagraphFormat stream);

	void writeHeader(ParagraphFormat stream)
	{
		// The order is size, top, left, bottom, right, then the flags and compression bytes;
		// anything reading this output depends on that order.
		stream.write(BitConverter.getBytes(this.dataSize));
		stream.write(BitConverter.getBytes(this.top));
		stream.write(BitConverter.getBytes(this.left));
		stream.write(BitConverter.getBytes(this.height));
		stream.write(BitConverter.getBytes(this.width));
		stream.writeByte((byte)this.imageCompression);
		stream.writeByte(this.compression);
	}

	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		// Object.clone copies fields only, so a clone shares the same data array.
		return super.clone();
	}
}
