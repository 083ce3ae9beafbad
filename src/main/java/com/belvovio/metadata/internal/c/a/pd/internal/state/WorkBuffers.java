/*
 * Package-private holder for three four-element arrays (flags, sizes, offsets) and five ints, all
 * starting false or zero. Getters return the stored arrays themselves and setters keep the array
 * passed in, so callers share and may modify the same arrays. Nothing checks array lengths or ties
 * the values together.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.state;

/**
 * Work buffers
 */
class WorkBuffers {

	/**
	 * Each instance gets new arrays here, so separate instances share no array unless a setter
	 * passes one in.
	 */
	public WorkBuffers() {
		this.setFlags(new boolean[] { false, false, false, false });
		this.setSizes(new int[] { 0, 0, 0, 0 });
		this.setOffsets(new int[] { 0, 0, 0, 0 });
		this.setCount(0);
		this.setWidth(0);
		this.setHeight(0);
		this.setStride(0);
		this.setLength(0);
	}

	private boolean[] flags;

	public boolean[] getFlags() {
		return flags;
	}

	public void setFlags(boolean[] value) {
		this.flags = value;
	}

	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int value) {
		this.count = value;
	}

	private int[] sizes;

	public int[] getSizes() {
		return sizes;
	}

	public void setSizes(int[] value) {
		this.sizes = value;
	}

	private int[] offsets;

	public int[] getOffsets() {
		return offsets;
	}

	public void setOffsets(int[] value) {
		this.offsets = value;
	}

	private int width;

	public int getWidth() {
		return width;
	}

	public void setWidth(int value) {
		this.width = value;
	}

	private int height;

	public int getHeight() {
		return height;
	}

	public void setHeight(int value) {
		this.height = value;
	}

	private int stride;

	public int getStride() {
		return stride;
	}

	public void setStride(int value) {
		this.stride = value;
	}

	private int length;

	public int getLength() {
		return length;
	}

	public void setLength(int value) {
		this.length = value;
	}
}
