/*
 * Extends ImageHeader with a layer rectangle kept as four edge coordinates, plus a version byte, a
 * color mode byte and a byte payload. getBounds and setBounds convert between the edges and a
 * Rectangle2, writeTo appends the fields after the base header, and duplicate copies the payload
 * array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public final class LayerHeader extends ImageHeader
{
	public LayerHeader() { super(36); }

	private int top2;

	public int getTop2()
	{
		return top2;
	}

	public void setTop2(int value)
	{
		top2 = value;
	}

	private int left2;

	public int getLeft2()
	{
		return left2;
	}

	public void setLeft2(int value)
	{
		left2 = value;
	}

	private int bottom2;

	public int getBottom2()
	{
		return bottom2;
	}

	public void setBottom2(int value)
	{
		bottom2 = value;
	}

	private int right2;

	public int getRight2()
	{
		return right2;
	}

	public void setRight2(int value)
	{
		right2 = value;
	}

	private byte[] data;

	public final byte[] getData()
	{
		return data;
	}

	public final void setData(byte[] value)
	{
		data = value;
	}

	private byte colorMode;

	public byte getColorMode()
	{
		return colorMode;
	}

	public void setColorMode(byte value)
	{
		colorMode = value;
	}

	private byte version;

	public byte getVersion()
	{
		return version;
	}

	public void setVersion(byte value)
	{
		version = value;
	}

	public final Rectangle2 getBounds()
	{
		// Width and height are derived from the edges; left 10 and right 30 give a width of 20.
		return new Rectangle2(this.left2, this.top2, this.right2 - this.left2, this.bottom2 - this.top2);
	}

	public final void setBounds(Rectangle2 value)
	{

		this.left2 = value.getLeft();
		this.top2 = value.getTop();
		this.right2 = value.getRight();
		this.bottom2 = value.getBottom();
	}

	@Override
	public void writeTo(DataStream dataStream)
	{
		this.writeHeader(dataStream);
		// After the base header come the version, then the color mode, then the edges as
		// big-endian ints in top, left, bottom, right order.
		dataStream.writeByte(this.version);
		dataStream.writeByte(this.colorMode);
		dataStream.write(BigEndianConverter.toBytes(this.top2));
		dataStream.write(BigEndianConverter.toBytes(this.left2));
		dataStream.write(BigEndianConverter.toBytes(this.bottom2));
		dataStream.write(BigEndianConverter.toBytes(this.right2));
	}

	@Override
	public ImageHeader duplicate()
	{
		LayerHeader header = (LayerHeader)super.duplicate();
		// The payload is cloned so the copy does not share the array; data must be non-null here,
		// because calling clone on a null array throws NullPointerException.
		header.data = (byte[]) this.getData().clone();
		return header;
	}
}
