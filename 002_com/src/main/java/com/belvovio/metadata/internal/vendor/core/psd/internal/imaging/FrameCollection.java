/*
 * Keeps an ordered list of ImageData frames and a current position that selects the frame
 * getCurrentFrame returns.
 */
package com.belvovio.metadata.internal.vendor.core.psd.internal.imaging;

import com.belvovio.metadata.internal.vendor.core.psd.internal.Exceptions.InvalidValueException;

import java.util.Iterator;

public class FrameCollection implements Iterable<ImageData> {
	private final com.belvovio.metadata.internal.vendor.core.psd.internal.collections.ListCollection frames = new com.belvovio.metadata.internal.vendor.core.psd.internal.collections.ListCollection();
	private int position = 0;

	public int getCount() {
		return frames.size();
	}

	public Iterator<ImageData> iterator() {
		return frames.getEnumerator();
	}

	public void addFrame(ImageData frame) {
		this.frames.addItem(frame);
	}

	public void clear() {
		this.frames.clear();
	}

	public ImageData getFrame(int index) {
		return (ImageData) this.frames.getItem(index);
	}

	public ImageData getCurrentFrame() {
		return (ImageData) this.frames.getItem(currentPosition());
	}

	public void setPosition(int index) {
		this.position = checkPosition(index);
	}

	private int currentPosition() {
		return checkPosition(position);
	}

	/**
	 * Only indexes at or beyond the count are rejected. getCurrentFrame checks again because
	 * frames may have been cleared since setPosition: setPosition(2) with three frames, then
	 * clear(), makes getCurrentFrame throw.
	 */
	private int checkPosition(int index) {
		if (index >= getCount()) {
			throw new InvalidValueException("Position is out of range!");
		}
		return index;
	}
}
