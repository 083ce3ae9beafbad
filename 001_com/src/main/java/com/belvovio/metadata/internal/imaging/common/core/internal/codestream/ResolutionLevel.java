/*
 * Plain data holder for one resolution level: its index, width, band count, x and y offsets, and
 * an array of WaveletBuffers. Accessors store and return values without checks, so only callers
 * keep bandCount and the length of bands consistent.
 */
package com.belvovio.metadata.internal.imaging.common.core.internal.codestream;

public class ResolutionLevel {
	private int levelIndex;

	private long width;

	private int bandCount;

	private long offsetX;

	private long offsetY;

	private WaveletBuffers[] bands;

	public int getLevelIndex() {
		return levelIndex;
	}

	public void setLevelIndex(int levelIndex) {
		this.levelIndex = levelIndex;
	}

	public long getWidth() {
		return width;
	}

	public void setWidth(long width) {
		this.width = width;
	}

	public int getBandCount() {
		return bandCount;
	}

	public void setBandCount(int bandCount) {
		this.bandCount = bandCount;
	}

	public long getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(long offsetX) {
		this.offsetX = offsetX;
	}

	public long getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(long offsetY) {
		this.offsetY = offsetY;
	}

	public WaveletBuffers[] getBands() {
		return bands;
	}

	public void setBands(WaveletBuffers[] bands) {
		this.bands = bands;
	}
}
