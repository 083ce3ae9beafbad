/*
 * Mutable index of a codestream: its length, offset, tile, packet and tile-part counts, a marker
 * list and a per-tile TileIndex array. StreamUtils.recordPacket reads the tile array and throws
 * when it is null, so setTiles must run before any marker is recorded.
 */
package com.belvovio.metadata.internal.codec.jpeg2000.tile;

public class CodestreamIndex
{
	private long __length;
	/**
	 * Set-only; no getter exposes it.
	 */
	private long __offset;
	private int __tileCount;
	private MarkerRecord[] __markers = null;
	private int __packetCount;
	private int __tileParts;
	/**
	 * Both arrays stay null until their setters run.
	 */
	private TileIndex[] __tiles = null;

	public long getLength()
	{
		return this.__length;
	}

	public void setLength(long length)
	{
		this.__length = length;
	}

	public void setOffset(long offset)
	{
		this.__offset = offset;
	}

	public int getTileCount()
	{
		return this.__tileCount;
	}

	public void setTileCount(int tileCount)
	{
		this.__tileCount = tileCount;
	}

	public MarkerRecord[] getMarkers()
	{
		return this.__markers;
	}

	public void setMarkers(MarkerRecord[] markers)
	{
		this.__markers = markers;
	}

	public int getPacketCount()
	{
		return this.__packetCount;
	}

	public void setPacketCount(int packetCount)
	{
		this.__packetCount = packetCount;
	}

	public int getTileParts()
	{
		return this.__tileParts;
	}

	public void setTileParts(int tileParts)
	{
		this.__tileParts = tileParts;
	}

	public final TileIndex[] getTiles()
	{
		return this.__tiles;
	}

	public final void setTiles(TileIndex[] tiles)
	{
		this.__tiles = tiles;
	}
}
