/*
 * Mutable holder for a codestream's header offset and length, SOT offset, tile, component and
 * resolution counts, a code-block array and an array of TileHeader entries. Setters store values
 * and arrays as given with no checks. Getters return the same array references, so
 * CodestreamHelper.addCodeBlock changes tiles in place through getTiles. Both arrays start null,
 * and addCodeBlock throws while tiles is still null.
 */
package com.belvovio.metadata.internal.imaging.common.core.internal.codestream;

public class CodestreamIndex {
	private long headerOffset;

	private long headerLength;

	private long sotOffset;

	/**
	 * Nothing in this class ties tileCount to the length of tiles.
	 */
	private int tileCount;

	private CodeBlock[] codeBlocks = null;

	private int componentCount;

	private int resolutionCount;

	private TileHeader[] tiles = null;

	public long getHeaderOffset() {
		return headerOffset;
	}

	public void setHeaderOffset(long value) {
		headerOffset = value;
	}

	public long getHeaderLength() {
		return headerLength;
	}

	public void setHeaderLength(long value) {
		headerLength = value;
	}

	public long getSotOffset() {
		return sotOffset;
	}

	public void setSotOffset(long value) {
		sotOffset = value;
	}

	public int getTileCount() {
		return tileCount;
	}

	public void setTileCount(int value) {
		tileCount = value;
	}

	public CodeBlock[] getCodeBlocks() {
		return codeBlocks;
	}

	public void setCodeBlocks(CodeBlock[] value) {
		codeBlocks = value;
	}

	public int getComponentCount() {
		return componentCount;
	}

	public void setComponentCount(int value) {
		componentCount = value;
	}

	public int getResolutionCount() {
		return resolutionCount;
	}

	public void setResolutionCount(int value) {
		resolutionCount = value;
	}

	public final TileHeader[] getTiles() {
		return tiles;
	}

	public final void setTiles(TileHeader[] value) {
		tiles = value;
	}
}
