/*
 * Mutable state for wavelet filtering: counts, steps, offsets, filter and level counts, a sample
 * total, a band index, and four long buffers. Every accessor is a direct field read or write, with
 * no validation.
 */
package com.belvovio.metadata.internal.jpeg2000.codestream;

import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayFactory;

public class WaveletBuffers {
	private long lowCount;
    private long highCount;
    private long stepA;
    private long stepB;
    private long lowOffset;
    private long highOffset;
    private long filterLength;
    private long levelCount;
    /**
     * Each instance starts with fixed capacities of 97 entries for lowPass and highPass and 33 for
     * auxLow and auxHigh, allocated through ArrayFactory.newLargeArray. Nothing here grows them.
     */
    private long[] lowPass = (long[]) ArrayFactory.dimensions(1).newLargeArray(long.class, 97L);
    private long[] highPass = (long[]) ArrayFactory.dimensions(1).newLargeArray(long.class, 97L);
    private long totalSamples;
    private int bandIndex;
    private long[] auxLow = (long[]) ArrayFactory.dimensions(1).newLargeArray(long.class, 33L);
    private long[] auxHigh = (long[]) ArrayFactory.dimensions(1).newLargeArray(long.class, 33L);
	public long getLowCount() {
		return lowCount;
	}
	public void setLowCount(long lowCount) {
		this.lowCount = lowCount;
	}
	public long getHighCount() {
		return highCount;
	}
	public void setHighCount(long highCount) {
		this.highCount = highCount;
	}
	public long getStepA() {
		return stepA;
	}
	public void setStepA(long stepA) {
		this.stepA = stepA;
	}
	public long getStepB() {
		return stepB;
	}
	public void setStepB(long stepB) {
		this.stepB = stepB;
	}
	public long getLowOffset() {
		return lowOffset;
	}
	public void setLowOffset(long lowOffset) {
		this.lowOffset = lowOffset;
	}
	public long getHighOffset() {
		return highOffset;
	}
	public void setHighOffset(long highOffset) {
		this.highOffset = highOffset;
	}
	public long getFilterLength() {
		return filterLength;
	}
	public void setFilterLength(long filterLength) {
		this.filterLength = filterLength;
	}
	public long getLevelCount() {
		return levelCount;
	}
	public void setLevelCount(long levelCount) {
		this.levelCount = levelCount;
	}
	public long[] getLowPass() {
		return lowPass;
	}
	/**
	 * Replaces the reference without copying or checking its length, so the 97-entry capacity
	 * holds only until a caller swaps the array.
	 */
	public void setLowPass(long[] lowPass) {
		this.lowPass = lowPass;
	}
	public long[] getHighPass() {
		return highPass;
	}
	public void setHighPass(long[] highPass) {
		this.highPass = highPass;
	}
	public long getTotalSamples() {
		return totalSamples;
	}
	public void setTotalSamples(long totalSamples) {
		this.totalSamples = totalSamples;
	}
	public int getBandIndex() {
		return bandIndex;
	}
	public void setBandIndex(int bandIndex) {
		this.bandIndex = bandIndex;
	}
	public long[] getAuxLow() {
		return auxLow;
	}
	/**
	 * Same for the 33-entry auxiliary buffers: the array is installed as given.
	 */
	public void setAuxLow(long[] auxLow) {
		this.auxLow = auxLow;
	}
	public long[] getAuxHigh() {
		return auxHigh;
	}
	public void setAuxHigh(long[] auxHigh) {
		this.auxHigh = auxHigh;
	}
}
