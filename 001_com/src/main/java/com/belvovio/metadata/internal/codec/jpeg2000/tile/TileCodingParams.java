/*
 * Plain holder of a tile's coding parameters: index, header, raw data, size and position,
 * component and layer counts, byte count, marker and precinct flags, reversibility, data offset
 * and position. Accessors store and return values unchanged. Defaults are 0 or false, except
 * isReversible, which starts true.
 */
package com.belvovio.metadata.internal.codec.jpeg2000.tile;

class TileCodingParams
{

	public long getIndex()
	{
		return intdex;
	}

	public void setIndex(long value)
	{
		intdex = value;
	}

	public TileData getHeader()
	{
		return header;
	}

	public void setHeader(TileData value)
	{
		header = value;
	}

	/**
	 * The data array is stored and returned by reference, not copied.
	 */
	public byte[] getData()
	{
		return data;
	}

	public void setData(byte[] value)
	{
		data = value;
	}

	/**
	 * getTileWidth and setTileWidth use the field tileX, and the height pair uses tileY, while
	 * getTileX and getTileY use tileLeft and tileTop; keep this mapping in mind when reading the
	 * fields directly.
	 */
	public long getTileWidth()
	{
		return tileX;
	}

	public void setTileWidth(long value)
	{
		tileX = value;
	}

	public long getTileHeight()
	{
		return tileY;
	}

	public void setTileHeight(long value)
	{
		tileY = value;
	}

	public long getTileX()
	{
		return tileLeft;
	}

	public void setTileX(long value)
	{
		tileLeft = value;
	}

	public long getTileY()
	{
		return tileTop;
	}

	public void setTileY(long value)
	{
		tileTop = value;
	}

	public long getComponentCount()
	{
		return numComps;
	}

	public void setComponentCount(long value)
	{
		numComps = value;
	}

	public int getLayerCount()
	{
		return numLayers;
	}

	public void setLayerCount(int value)
	{
		numLayers = value;
	}

	public long getByteCount()
	{
		return byteCount;
	}

	public void setByteCount(long value)
	{
		byteCount = value;
	}

	public boolean hasSopMarkers()
	{
		return hasSopMarkers;
	}

	public void setHasSopMarkers(boolean value)
	{
		hasSopMarkers = value;
	}

	public boolean hasEphMarkers()
	{
		return hasEphMarkers;
	}

	public void setHasEphMarkers(boolean value)
	{
		hasEphMarkers = value;
	}

	public boolean hasPrecincts()
	{
		return hasPrecincts;
	}

	public void setHasPrecincts(boolean value)
	{
		hasPrecincts = value;
	}

	public boolean isReversible()
	{
		return isReversible;
	}

	public void setReversible(boolean value)
	{
		isReversible = value;
	}

	public long getDataOffset()
	{
		return dataOffset;
	}

	public void setDataOffset(long value)
	{
		dataOffset = value;
	}

	public long getPosition()
	{
		return pos;
	}

	public void setPosition(long value)
	{
		pos = value;
	}

	private long intdex;
	private TileData header;
	private byte[] data;

	private long dataOffset = 0;
    private long tileX;
    private long tileY;
    private long tileLeft;
    private long tileTop;
    private long numComps;
    private int numLayers;
    private long byteCount;
    private boolean hasSopMarkers;
    private boolean hasEphMarkers = false;
    private boolean hasPrecincts = false;
    /**
     * Starts true, so a tile counts as reversible until setReversible(false) is called.
     */
    private boolean isReversible = true;
	private long pos;
}
