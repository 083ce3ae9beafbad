/*
 * Mutable holder for the values that describe a codestream: header and body offsets and lengths,
 * image width and height, component count, raw header and trailing bytes, per-tile TileData
 * entries, a color specification rectangle, and version, timestamp and limit values. Nothing is
 * computed or checked here. Each setter stores its argument as given and each getter returns it,
 * so callers may fill and read the fields in any order.
 */
package com.belvovio.metadata.internal.codec.jpeg2000.tile;

public class CodestreamHeader
{
	/**
	 * Can be written but not read through this class, like __trailingBytes.
	 */
	private short __marker;
	private long __headerOffset;
	private long __headerLength;
	private long __codestreamLength;
	private long __totalLength;
	private int __width;
	private int __height;
	/**
	 * Array setters store the reference they are given, so the header and the caller share one
	 * array and later changes on either side are seen by both.
	 */
	private byte[] __headerBytes;
	private long __sliceOffset;
	private int __componentCount;
	private byte[] __trailingBytes;
	/**
	 * Null until setTiles is called; getTiles returns the stored array itself, not a copy.
	 */
	private TileData[] __tiles;
	private Rectangle2 __colorSpec;
	/**
	 * Starts at 1, while every other numeric field starts at zero.
	 */
	private long __version = 1L;
	private long __timestamp;
	private long __limit;
	private long __offsetLimit;

	public void setMarker(short marker)
	{
		this.__marker = marker;
	}

	public long getHeaderOffset()
	{
		return this.__headerOffset;
	}

	public void setHeaderOffset(long headerOffset)
	{
		this.__headerOffset = headerOffset;
	}

	public long getHeaderLength()
	{
		return this.__headerLength;
	}

	public void setHeaderLength(long headerLength)
	{
		this.__headerLength = headerLength;
	}

	public long getCodestreamLength()
	{
		return this.__codestreamLength;
	}

	public void setCodestreamLength(long codestreamLength)
	{
		this.__codestreamLength = codestreamLength;
	}

	public long getTotalLength()
	{
		return this.__totalLength;
	}

	public void setTotalLength(long totalLength)
	{
		this.__totalLength = totalLength;
	}

	public int getWidth()
	{
		return this.__width;
	}

	public void setWidth(int width)
	{
		this.__width = width;
	}

	public int getHeight()
	{
		return this.__height;
	}

	public void setHeight(int height)
	{
		this.__height = height;
	}

	public byte[] getHeaderBytes()
	{
		return this.__headerBytes;
	}

	public void setHeaderBytes(byte[] headerBytes)
	{
		this.__headerBytes = headerBytes;
	}

	public long getSliceOffset()
	{
		return this.__sliceOffset;
	}

	public void setSliceOffset(long sliceOffset)
	{
		this.__sliceOffset = sliceOffset;
	}

	public int getComponentCount()
	{
		return this.__componentCount;
	}

	public void setComponentCount(int componentCount)
	{
		this.__componentCount = componentCount;
	}

	public void setTrailingBytes(byte[] trailingBytes)
	{
		this.__trailingBytes = trailingBytes;
	}

	public TileData[] getTiles()
	{
		return this.__tiles;
	}

	public void setTiles(TileData[] tiles)
	{
		this.__tiles = tiles;
	}

	public Rectangle2 getColorSpec()
	{
		return this.__colorSpec;
	}

	public void setColorSpec(Rectangle2 colorSpec)
	{
		this.__colorSpec = colorSpec;
	}

	public long getVersion()
	{
		return this.__version;
	}

	public void setVersion(long version)
	{
		this.__version = version;
	}

	public long getTimestamp()
	{
		return this.__timestamp;
	}

	public void setTimestamp(long timestamp)
	{
		this.__timestamp = timestamp;
	}

	public long getLimit()
	{
		return this.__limit;
	}

	public void setLimit(long limit)
	{
		this.__limit = limit;
	}

	public long getOffsetLimit()
	{
		return this.__offsetLimit;
	}

	public void setOffsetLimit(long offsetLimit)
	{
		this.__offsetLimit = offsetLimit;
	}
}
