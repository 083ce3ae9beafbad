/*
 * Holds the mutable state that WebpReader fills while parsing a WebP stream and passes to the
 * decoders it creates. That state covers the feature flags, canvas size, the current chunk's tag
 * and sizes, frame geometry, three two-bit filter fields, a chunk payload and a quality value.
 * Values persist from chunk to chunk until overwritten, so later chunks see what earlier ones
 * stored. Besides plain accessors it has two pairs of byte packers: one for the five boolean
 * flags, one for frameOffsetY, filterStrength and quantizer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.webp;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.BitSource;

/// <summary>
/// Represents information about current WEBP frame or lossless/lossy header.
/// </summary>
public class WebpFrameHeader {
	// main flags
	private boolean hasIcc;
	private boolean hasAlpha;
	private boolean hasExif;
	private boolean hasXmp;
	private boolean hasAnimation;
	private boolean hasDataEnd;
	// canvas size
	private int canvasWidth;
	private int canvasHeight;
	// frame info
	private int frameOffsetX;
	private int frameOffsetY;
	/**
	 * Package-private unlike its neighbours; within this class only decodeFilterBits writes it.
	 */
	int filterStrength;
	private int quantizer;
	// chunk data
	private long chunkPosition;
	private int chunkSize;
	private int chunkLength;
	private int chunkOffset;
	private int frameWidth;
	private short frameHeight;
	private int frameOffset;
	private int alphaChunkSize;
	private int vp8ChunkSize;
	private int dataLength;
	/**
	 * The getter and setter share the array reference; nothing is copied.
	 */
	private byte[] payload;
	private float quality;

	public boolean getHasIcc() {
		return hasIcc;
	}
	public void setHasIcc(boolean value) {
		this.hasIcc = value;
	}
	public boolean getHasAlpha() {
		return hasAlpha;
	}
	public void setHasAlpha(boolean value) {
		this.hasAlpha = value;
	}
	public boolean getHasExif() {
		return hasExif;
	}
	void setHasExif(boolean value) {
		this.hasExif = value;
	}
	boolean getHasXmp() {
		return this.hasXmp;
	}
	void setHasXmp(boolean value) {
		this.hasXmp = value;
	}
	boolean getHasAnimation() {
		return this.hasAnimation;
	}
	void setHasAnimation(boolean value) {
		this.hasAnimation = value;
	}
	public boolean getHasDataEnd() {
		return this.hasDataEnd;
	}
	public void setHasDataEnd(boolean value) {
		this.hasDataEnd = value;
	}
	public int getCanvasWidth() {
		return this.canvasWidth;
	}
	public void setCanvasWidth(int value) {
		this.canvasWidth = value;
	}
	public int getCanvasHeight() {
		return this.canvasHeight;
	}
	public void setCanvasHeight(int value) {
		this.canvasHeight = value;
	}
	int getFrameOffsetX() {
		return this.frameOffsetX;
	}
	public void setFrameOffsetX(int value) {
		this.frameOffsetX = value;
	}
	int getFrameOffsetY() {
		return this.frameOffsetY;
	}

	public int getFilterStrength() {
		return this.filterStrength;
	}
	public int getQuantizer() {
		return this.quantizer;
	}
	long getChunkPosition() {
		return this.chunkPosition;
	}
	void setChunkPosition(long value) {
		this.chunkPosition = value;
	}
	int getChunkSize() {
		return this.chunkSize;
	}
	void setChunkSize(int value) {
		this.chunkSize = value;
	}
	int getChunkLength() {
		return this.chunkLength;
	}
	void setChunkLength(int value) {
		this.chunkLength = value;
	}
	int getChunkOffset() {
		return this.chunkOffset;
	}
	void setChunkOffset(int value) {
		this.chunkOffset = value;
	}
	public int getFrameWidth() {
		return this.frameWidth;
	}
	public void setFrameWidth(int value) {
		this.frameWidth = value;
	}
	public short getFrameHeight() {
		return this.frameHeight;
	}
	public void setFrameHeight(short value) {
		this.frameHeight = value;
	}
	int getFrameOffset() {
		return this.frameOffset;
	}
	void setFrameOffset(int value) {
		this.frameOffset = value;
	}
	int getAlphaChunkSize() {
		return this.alphaChunkSize;
	}
	void setAlphaChunkSize(int value) {
		this.alphaChunkSize = value;
	}
	public final int getVp8ChunkSize() {
		return this.vp8ChunkSize;
	}
	public final void setVp8ChunkSize(int value) {
		this.vp8ChunkSize = value;
	}
	public final int getDataLength() {
		return this.dataLength;
	}
	public final void setDataLength(int value) {
		this.dataLength = value;
	}
	public final byte[] getPayload() {
		return this.payload;
	}
	public final void setPayload(byte[] value) {
		this.payload = value;
	}

	/**
	 * Packs the flags through BigEndianCodec.packBits with the first array element as bit 7;
	 * positions 7, 1 and 0 are always false.
	 */
	byte encodeFlags() {
		return BigEndianCodec.packBits(new boolean[] { false, // 7 unused
				this.hasDataEnd, // 6
				this.hasAnimation, // 5
				this.hasXmp, // 4
				this.hasExif, // 3
				this.hasAlpha, // 2
				false, // 1
				false }// 0 unused
		)[0];
	}

	/**
	 * Reads the flags back with BitSource.readBit at positions 5 down to 1, so the result depends
	 * on how BitSource numbers bits in a byte.
	 */
	void decodeFlags(byte bit) {
		BitSource bs = new BitSource(new byte[] { bit });
		this.hasAlpha = bs.readBit(5);
		this.hasExif = bs.readBit(4);
		this.hasXmp = bs.readBit(3);
		this.hasAnimation = bs.readBit(2);
		this.hasDataEnd = bs.readBit(1);
	}

	/**
	 * Takes readBit(0) and readBit(1) of frameOffsetY, filterStrength and quantizer into slots
	 * 5-4, 3-2 and 1-0, with slots 7 and 6 false; a zero result means every bit read was clear.
	 */
	byte encodeFilterBits() {
		boolean[] bits = new boolean[8];
		BitSource bs = new BitSource(new int[] { this.frameOffsetY });
		bits[5] = bs.readBit(0);
		bits[4] = bs.readBit(1);
		bs = new BitSource(new int[] { this.filterStrength });
		bits[3] = bs.readBit(0);
		bits[2] = bs.readBit(1);
		bs = new BitSource(new int[] { this.quantizer });
		bits[1] = bs.readBit(0);
		bits[0] = bs.readBit(1);
		return BigEndianCodec.packBits(bits)[0];
	}

	/**
	 * Splits the unsigned byte into three fields of 0..3 each: 0x2D (00101101) gives frameOffsetY
	 * 2, filterStrength 3 and quantizer 1, and the top two bits are ignored.
	 */
	void decodeFilterBits(byte filterBits) {
		this.frameOffsetY = ((filterBits & 0xFF) >> 4) & 0x03;
		this.filterStrength = ((filterBits & 0xFF) >> 2) & 0x03;
		this.quantizer = filterBits & 0xFF & 0x03;
	}

	/**
	 * Gets the quality which used for lossy image compression.
	 */
	public float getQuality() {
		return this.quality;
	}
	public void setQuality(float value) {
		this.quality = value;
	}

	/**
	 * Falls back to 80 outside the allowed range, whose top is 100 with alphaLossy and 80 without;
	 * zero and negative values always fall back, and quality 90 yields 90 or 80 respectively.
	 */
	public final float getQualityOrDefault(boolean alphaLossy) {
		if (alphaLossy) {
			return this.quality > 0 && this.quality <= 100.0f ? this.quality : 80.0f;
		} else {
			return this.quality > 0 && this.quality <= 80.0f ? this.quality : 80.0f;
		}
	}
}
