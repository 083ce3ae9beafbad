package com.belvovio.metadata.internal.c.a.psd.internal.render2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Approximates the area of a shape by rectangular spans.
 */
final class RegionSpans {

	/**
	 * Identifies a single 1 minimal height span.
	 */
	static final class Span {
		int x, y, width, height;

		public Span(int x, int y, int w, int h) {
			this.x = x;
			this.y = y;
			this.width = w;
			this.height = h;
		}
	}

	/**
	 * Identifies an horizontal run of consecutive integral x indicies.
	 */
	static class Run {
		int start;
		final int end;

		Run(int start, int end) {
			this.start = start;
			this.end = end;
		}

		int getLength() {
			return end - start + 1;
		}
	}

	/**
	 * Finished spans, which are never changed again.
	 */
	private List<Span> spans = new ArrayList<Span>(100);

	// spans that reach the previous row and may still grow.
	private List<Span> active = new ArrayList<Span>(100);
	private Rectangle bounds;
	private BufferedImage image;
	private Shape shape;
	private float scale = 1f;

	/**
	 * Creates a span approximation for a shape.
	 * @param shape of any type.
	 */
	public RegionSpans(Shape shape) {
		this.shape = shape;
		// Integer bounds that enclose the shape; the image is allocated for this box.
		bounds = shape.getBounds();
		// max allocation in bytes we can request from the platform
		final double MAX_BUFFER_SIZE = Integer.MAX_VALUE;
		// The image uses one byte per pixel. If the box holds more than Integer.MAX_VALUE pixels,
		// both axes are scaled by the same factor. For example, 100000x100000 gives scale ≈ 0.4634
		// and an image of about 46340x46340.
		double image_size = bounds.getWidth() * bounds.getHeight();
		if (image_size > MAX_BUFFER_SIZE)
			scale = (float) Math.sqrt(MAX_BUFFER_SIZE / image_size);
		image = new BufferedImage((int) (bounds.width * scale), (int) (bounds.height * scale), BufferedImage.TYPE_BYTE_GRAY);
		// OutOfMemory error
		try {
			renderCoverage();
		} catch (OutOfMemoryError e) {
			// Drop the image and lists before rethrowing, so the large buffer can be reclaimed.
			release();
			throw e;
		}
	}

	/**
	 * Approximates the region's coverage by an array of filled rectangles.
	 * @param region the region to cover, may be null
	 * @return the covering rectangles; empty when the region is null or its bounds are empty.
	 */
	public static RectangleF[] spansOf(Rgb4BitPaletteConverter region) {
		if (region == null) {
			return new RectangleF[0];
		}

		Rectangle2D bounds = region.getBounds2D();
		if (bounds.isEmpty()) {
			return new RectangleF[0];
		}

		// A region that fills its whole bounds is returned as one rectangle without rasterizing.
		if (region.contains(bounds)) {
			return new RectangleF[] {new RectangleF((float)bounds.getX(), (float)bounds.getY(), (float)bounds.getWidth(), (float)bounds.getHeight())};
		}

		RegionSpans rs = new RegionSpans(region);
		try {
			return rs.collectRects();
		} finally {
			rs.release();
		}
	}

	public RectangleF[] collectRects() {
		// sort the results
		Collections.sort(spans, new Comparator() {
			public int compareSpans(Span s1, Span s2) {
				// The weight of 10 makes the row dominate, so spans are ordered by y and then by
				// x.
				return sign(s1.y - s2.y) * 10 + sign(s1.x - s2.x);
			}

			private int sign(int n) {
				return (n == 0) ? 0 : ((n < 0) ? -1 : 1);
			}

			@Override
			public int compare(Object o, Object o1) {
				return compareSpans((Span) o, (Span) o1);
			}
		});

		int sz = spans.size();
		RectangleF rv[] = new RectangleF[sz];
		final int x0 = bounds.x;
		final int y0 = bounds.y;

		for (int i = 0; i < sz; ++i) {
			Span s = spans.get(i);
			// Coordinates are mapped back by dividing by scale. Negative results are clamped to 0
			// without adjusting the size.
			rv[i] = new RectangleF(Math.max(0, x0 + s.x / scale), Math.max(0, y0
					+ s.y / scale), s.width / scale, s.height / scale);
		}
		return rv;
	}

	public void release() {
		// The instance cannot be used afterwards; collectRects needs spans and bounds.
		image = null;
		if (spans != null)
			spans.clear();
		spans = null;
		active = null;
		bounds = null;
		shape = null;
	}

	private void renderCoverage() {

		try {
			Graphics2D g2d = image.createGraphics();
			try {
				AffineTransform t = AffineTransform.getScaleInstance(scale, scale);
				// The translation is applied to points first, so the bounds origin lands on pixel
				// (0,0) before scaling.
				t.translate(-bounds.x, -bounds.y);
				g2d.setTransform(t);
				g2d.setColor(Color.WHITE);
				g2d.fill(shape);
			} finally {
				g2d.dispose();
			}

			WritableRaster data = image.getRaster();
			int height = image.getHeight();
			int width = image.getWidth();

			int pixel[] = new int[width];
			// scan entire shape, forming spans one pixel high.
			for (int i = 0; i < height; ++i) {
				data.getPixels(0, i, width, 1, pixel);
				scanRow(pixel, i);
			}

			// Finish off any spans left unfinished.
			spans.addAll(active);
		} finally {
			active.clear();
		}
	}

	/** Scans one line of pixels forming runs. */
	private void scanRow(int pixel[], int y) {
		List<Run> runs = new ArrayList<Run>();
		// Scan a row for spans of non zero pixels.
		run_scan:
		for (int i = 0; i < pixel.length; ++i) {
			// Any non-zero grey value counts as covered.
			if (pixel[i] == 0)
				continue;
			for (int j = i + 1; j < pixel.length; ++j) {
				if (pixel[j] == 0) {
					runs.add(new Run(i, j - 1));
					// j is an uncovered pixel; the loop increment moves past it.
					i = j;
					continue run_scan;
				}
			}
			// To the end and no break.
			runs.add(new Run(i, pixel.length - 1));
			// The run reached the row end, so nothing remains to scan.
			break run_scan;
		}

		if (runs.isEmpty()) {
			// if row is blank, then finish off the spans that might be
			// unfinished.
			spans.addAll(active);
			// A blank row ends every active span, so no span can grow across the gap.
			active.clear();
		} else {
			mergeRuns(runs, y);
			runs.clear();
		}
	}

	/***
	 * Merge the runs into the active elements where previous/current rows
	 * overlap one another. Relies on previous active list sorted on x index.
	 *
	 * @param runs
	 *            the runs calculated for current row.
	 */
	private void mergeRuns(List<Run> runs, int y) {
		// nr_act is the index of the first active element that the current row has not yet
		// consumed. Because active is kept in x order, each run only looks at elements from that
		// index on.
		boolean still_more_active_elements = false;
		int nr_act = 0, prev_nr_act = 0, ix_run = 0;
		int nr_runs = runs.size();

		compare_runs:
		for (; ix_run < nr_runs; ++ix_run) {
			Run ri = runs.get(ix_run);

			// compare to a pre-existing active element.
			for (int j = nr_act; j < active.size(); ++j) {
				Span elem = active.get(j);
				if (ri.end < elem.x) {
					// runs no longer overlap, insert ri before elem to keep X order.
					active.add(j, new Span(ri.start, y, ri.getLength(), 1));
					nr_act = j + 1;
					break;
				}
				int end_x = elem.x + elem.width - 1;
				if (ri.start > end_x) {
					// active element finished, store permanently and remove.
					spans.add(elem);
					// nr_act not incremented after removal. j now points to the element just after elem in list.
					active.remove(j--);
					continue;
				}
				// active element and run overlap to some degree.

				if (ri.start == elem.x && ri.end == end_x) {
					// exact overlap simply incr height of elem
					elem.height += 1;
					nr_act = j + 1;
					break;
				}

				if (ri.start < elem.x && ri.end <= end_x) {
					// run starts before elem and ends within it: elem is finished,
					// start the new span in its place.
					spans.add(elem);
					active.set(j, new Span(ri.start, y, ri.getLength(), 1));
					nr_act = j + 1;
					break;
				}

				// otherwise store elem.
				spans.add(elem);
				// elem is finished; so are the following elements that start within the run.
				int j2 = j + 1;
				while (j2 < active.size()) {
					Span elem2 = active.get(j2);
					if (elem2.x > ri.end) {
						break;
					}
					spans.add(elem2);
					active.remove(j2);
				}

				// start the new span.
				active.set(j, new Span(ri.start, y, ri.getLength(), 1));
				// set active to indicate we've extended one element and move to the next run.
				nr_act = j + 1;
				break;
			}

			// No active element remained for this run. This run and all later ones start new
			// spans.
			if (nr_act == prev_nr_act) {
				// the run matched no active element.
				still_more_active_elements = true;
				prev_nr_act = nr_act;
				break compare_runs;
			}
			prev_nr_act = nr_act;
		}

		// store any unfinished runs.
		if (still_more_active_elements || nr_act < active.size()) {
			// process remaining active elements as they finished.
			while (nr_act < active.size()) {
				// Active elements past nr_act cannot meet any remaining run, so they are finished.
				int last_index = active.size() - 1;
				Span left_over_span = active.get(last_index);
				spans.add(left_over_span);
				active.remove(last_index);
			}

			// process remaining runs as they begin.
			for (; ix_run < nr_runs; ++ix_run) {
				Run r = runs.get(ix_run);
				active.add(new Span(r.start, y, r.getLength(), 1));
			}
		}
	}

}
