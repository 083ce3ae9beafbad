/*
 * Holds the parsed layout of an image codestream as independent fields behind plain getters and
 * setters: sizes, origins, component and tile details, byte offsets, and raw header, segment and
 * trailer bytes. No method reads one field to compute another, and no setter checks its argument,
 * so callers must keep related values consistent. The only coupling is that the tile-count and
 * number-of-tiles accessors share one field, so a write through either pair is seen by both.
 */
package com.belvovio.metadata.internal.imaging.common.core.internal.codestream;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream.ComponentInfo;
import com.belvovio.metadata.internal.imaging.ImageHeader;

/**
 * Mutable codestream description; version starts at 1, every other field at its Java default.
 */
public class CodestreamInfo {
	private short profile;
	/**
	 * The size and origin fields are separate longs and nothing here relates them, so an origin of
	 * 100 with a size of 50 is stored as given.
	 */
	private long xSize;
	private long ySize;
	private long xOrigin;
	private long yOrigin;
	private String format;
	/**
	 * componentCount is not derived from the components array, and setting one leaves the other
	 * unchanged, so a count of 3 can sit beside a null or two-element array.
	 */
	private int componentCount;

	private int bitDepth;
	private long tileStart;
	/**
	 * Byte arrays are kept by reference: the setter stores the caller's array and the getter
	 * returns that same array, so later writes to it by either side show up here.
	 */
	private byte[] segmentData;
	private long tileDataLength;
	private int numTiles;
	private long markerOffset;
	private long dataOffset;
	private byte[] headerBytes;
	private byte[] trailer;
	private long mainHeaderOffset;
	private long tileOffset;
	private long endOffset;
	private ComponentInfo[] components;
	private ImageHeader imageHeader;
	private long version = 1;

	public short getProfile() {
		return profile;
	}

	public void setProfile(short value) {
		profile = value;
	}

	public long getXSize() {
		return xSize;
	}

	public void setXSize(long value) {
		xSize = value;
	}

	public long getYSize() {
		return ySize;
	}

	public void setYSize(long value) {
		ySize = value;
	}

	public long getXOrigin() {
		return xOrigin;
	}

	public void setXOrigin(long value) {
		xOrigin = value;
	}

	public long getYOrigin() {
		return yOrigin;
	}

	public void setYOrigin(long value) {
		yOrigin = value;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String value) {
		format = value;
	}

	public int getComponentCount() {
		return componentCount;
	}

	public void setComponentCount(int value) {
		componentCount = value;
	}

	public int getBitDepth() {
		return bitDepth;
	}

	public void setBitDepth(int value) {
		bitDepth = value;
	}

	public byte[] getSegmentData() {
		return segmentData;
	}

	public void setSegmentData(byte[] value) {
		segmentData = value;
	}

	public long getTileDataLength() {
		return tileDataLength;
	}

	public void setTileDataLength(long value) {
		tileDataLength = value;
	}

	public int getNumTiles() {
		return numTiles;
	}

	public void setNumTiles(int value) {
		numTiles = value;
	}

	public byte[] getHeaderBytes() {
		return headerBytes;
	}

	public void setHeaderBytes(byte[] value) {
		headerBytes = value;
	}

	public byte[] getTrailer() {
		return trailer;
	}

	public void setTrailer(byte[] value) {
		trailer = value;
	}

	public long getMainHeaderOffset() {
		return mainHeaderOffset;
	}

	public void setMainHeaderOffset(long value) {
		mainHeaderOffset = value;
	}

	public long getTileOffset() {
		return tileOffset;
	}

	public void setTileOffset(long value) {
		tileOffset = value;
	}

	public long getEndOffset() {
		return endOffset;
	}

	public void setEndOffset(long value) {
		endOffset = value;
	}

	public ComponentInfo[] getComponents() {
		return components;
	}

	public void setComponents(ComponentInfo[] value) {
		components = value;
	}

	public ImageHeader getImageHeader() {
		return imageHeader;
	}

	public void setImageHeader(ImageHeader value) {
		imageHeader = value;
	}

	public long getVersion() {
		return version;
	}

	/**
	 * Replaces the initial value of 1 with whatever is passed, including zero or a negative
	 * number.
	 */
	public void setVersion(long value) {
		version = value;
	}

	public long getTileStart() {
		return tileStart;
	}

	public void setTileStart(long value) {
		tileStart = value;
	}

	/**
	 * getTileCount and getNumTiles read the same field, so setting either one changes both.
	 */
	public int getTileCount() {
		return numTiles;
	}

	/**
	 * Writes numTiles; there is no separate tile-count field.
	 */
	public void setTileCount(int value) {
		numTiles = value;
	}

	public long getMarkerOffset() {
		return markerOffset;
	}

	public void setMarkerOffset(long value) {
		markerOffset = value;
	}

	public long getDataOffset() {
		return dataOffset;
	}

	public void setDataOffset(long value) {
		dataOffset = value;
	}
}
