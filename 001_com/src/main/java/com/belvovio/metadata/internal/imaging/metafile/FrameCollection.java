/*
 * Keeps an ordered list of ImageFrame objects plus a current position. setPosition stores an
 * index, and getCurrent returns the frame at that index.
 */
package com.belvovio.metadata.internal.imaging.metafile;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.collections.ObjectList;

import java.util.Iterator;

public class FrameCollection implements Iterable<ImageFrame> {
	private final ObjectList frames = new ObjectList();
	private int position = 0;

	public int size() {
		return this.frames.size();
	}

	@Override
	public Iterator<ImageFrame> iterator() {
		return this.frames.iterator();
	}

	public void add(ImageFrame item) {
		this.frames.add(item);
	}

	public void clear() {
		this.frames.clear();
	}

	public ImageFrame get(int index) {
		return ((ImageFrame) this.frames.get(index));
	}

	public ImageFrame getCurrent() {
		return ((ImageFrame) this.frames.get(this.getPosition()));
	}

	public void setPosition(int index) {
		this.position = this.checkIndex(index);
	}

	/**
	 * Re-checks the stored position on each read, so after clear() getCurrent throws
	 * RecordException instead of reading a stale slot.
	 */
	private int getPosition() {
		return this.checkIndex(this.position);
	}

	/**
	 * Any index equal to or above size() raises RecordException; otherwise the index is returned
	 * unchanged.
	 */
	private int checkIndex(int index) {
		if (index >= this.size()) {
			throw new RecordException("Position is out of range!");
		}
		return index;
	}
}
