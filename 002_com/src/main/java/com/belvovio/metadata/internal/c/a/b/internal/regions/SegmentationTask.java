/*
 * Segments several levels in parallel with RegionSegmenter. Each work unit takes level numbers
 * from the pending queue, segments that level's map from the grid using the image's sensitivity
 * and resolution threshold, and appends the regions to the results list. Both queue access and
 * result appends lock on the work unit's syncRoot. Every field is read by process, so the setters
 * must be called first.
 */
package com.belvovio.metadata.internal.c.a.b.internal.regions;

import com.belvovio.metadata.internal.vendor.imaging.barcode.barcoderecognition.Resolution;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.collections.PointList;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.collections.Queue2;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.parallel.ParallelTask;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.parallel.WorkRange;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.threading.CancellationToken;

class SegmentationTask implements ParallelTask {
	private Resolution image;
	private BlockGrid grid;
	private int width;
	private int height;
	private Queue2<Integer> pending;
	private PointList<Watch> results;
	private CancellationToken progress;

	// returns 4 when no level is pending
	private int pollNextLevel(WorkRange wu) {
		// Checking the size and dequeuing under one lock stops another thread holding the same
		// lock from taking the last level in between.
		synchronized (wu.syncRoot) {
			if (getPending().size() > 0) {
				return getPending().dequeue();
			}
			return 4;
		}
	}


	@Override
	public void process(WorkRange wu) {
		int level = pollNextLevel(wu);
		if (level != 4) {
			RegionSegmenter sgm = new RegionSegmenter(getImage().getSensitivity(), getImage().getResolutionThreshold());
			PointList<Watch> seg = sgm.segment(getGrid().getLevelMap(level), getWidth(),
				getHeight(), level, getProgress(), null);
			synchronized (wu.syncRoot) {
				getResults().addRange(seg);
			}
			// The last work unit keeps polling until the queue is empty, reusing the same
			// RegionSegmenter. This way levels left over when there are more levels than units are
			// still segmented.
			if (wu.index + 1 >= wu.count) {
				// last chunk
				level = pollNextLevel(wu);
				while (level != 4) {
					seg = sgm.segment(getGrid().getLevelMap(level), getWidth(), getHeight(), level, getProgress(), null);
					synchronized (wu.syncRoot) {
						getResults().addRange(seg);
					}
					level = pollNextLevel(wu);
				}
			}
		}
	}

	public Resolution getImage() {
		return image;
	}

	public void setImage(Resolution value) {
		image = value;
	}

	public BlockGrid getGrid() {
		return grid;
	}

	public void setGrid(BlockGrid value) {
		grid = value;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int value) {
		width = value;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int value) {
		height = value;
	}

	public Queue2<Integer> getPending() {
		return pending;
	}

	public void setPending(Queue2<Integer> value) {
		pending = value;
	}

	public PointList<Watch> getResults() {
		return results;
	}

	public void setResults(PointList<Watch> value) {
		results = value;
	}

	public CancellationToken getProgress() {
		return progress;
	}

	public void setProgress(CancellationToken value) {
		progress = value;
	}
}
