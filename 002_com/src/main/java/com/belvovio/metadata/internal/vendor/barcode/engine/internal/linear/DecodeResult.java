/*
 * Lays scan lines across a bitmap, runs a pattern strategy along them in parallel, and gathers the
 * ClusterItem finds. The static entry points either take lines from the caller or build grids of
 * horizontal, vertical or diagonal lines over a clamped rectangle, then hand them to one
 * strategy's build. build sizes the job from the total line length and the recognizer weights and
 * passes itself to ParallelExecutor; run then clips each segment it owns to the bitmap and calls
 * the subclass's buildSegment. Subclasses rasterize the segment, re-encode its bytes in several
 * ways and scan each encoding, most of them filtering later passes against the finds so far. The
 * cancellation token is checked around the parallel work and on each worker loop step.
 */
package com.belvovio.metadata.internal.vendor.barcode.engine.internal.linear;

import com.belvovio.metadata.internal.vendor.barcode.engine.internal.geometry.AngleRange;
import com.belvovio.metadata.internal.geometry.warp.ByteOps;
import com.belvovio.metadata.internal.vendor.barcode.engine.internal.geometry.ByteTables;
import com.belvovio.metadata.internal.vendor.barcode.engine.internal.geometry.ByteTransforms;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.ImageOps;
import com.belvovio.metadata.internal.geometry.warp.LineRasterizer;
import com.belvovio.metadata.internal.geometry.warp.PointPair;
import com.belvovio.metadata.internal.vendor.barcode.engine.internal.geometry.SegmentClipper;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.vendor.barcode.engine.internal.imaging.BitMatrix;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.vendor.barcode.engine.internal.parallel.ParallelExecutor;
import com.belvovio.metadata.internal.vendor.barcode.engine.internal.parallel.ParallelTask;
import com.belvovio.metadata.internal.vendor.barcode.engine.internal.parallel.WorkRange;
import com.belvovio.metadata.internal.vendor.barcode.engine.internal.threading.CancellationToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Builds scan lines over an image and runs pattern strategies along them to collect found items.
class DecodeResult
{
	/**
	 * Wraps the single recognizer in a list and runs a CurvePattern with horizontal scanning on,
	 * vertical off and the tiled flag taken from the hints; the final false leaves mirrored off,
	 * so totalWeight sums plain weights rather than scaled ones.
	 */
	public static List<ClusterItem> buildLinePatterns(BitMatrix source, List<PointPair> lines,
			RecognizerCopy rec, DecodeHints decodeHints,
			CancellationToken cancelToken)
	{
		List<ClusterItem> results = new ArrayList<ClusterItem>();
		List<RecognizerCopy> records = new ArrayList<RecognizerCopy>();
		records.add(rec);

		// The check(true) calls sit before and after the work and their return value is ignored
		// here, unlike the check(false) calls inside run, whose true result makes a worker return.
		cancelToken.check(true);
		results.addAll(new CurvePattern(source, lines, records, true, false,
				decodeHints.tiled, decodeHints, false, cancelToken).build());
		cancelToken.check(true);
		return results;
	}

	/**
	 * Same shape as buildLinePatterns but runs a DiagonalPattern, which adds an angle raster and a
	 * table-mapped pass, and takes the tiled flag directly instead of from DecodeHints.
	 */
	public static List<ClusterItem> buildFlaggedPatterns(BitMatrix source, List<PointPair> lines,
			RecognizerCopy rec, boolean tiled,
			CancellationToken cancelToken)
	{
		List<ClusterItem> results = new ArrayList<ClusterItem>();
		List<RecognizerCopy> records = new ArrayList<RecognizerCopy>();
		records.add(rec);

		cancelToken.check(true);
		results.addAll(new DiagonalPattern(source, lines, records, true, false,
				tiled, false, cancelToken).build());
		cancelToken.check(true);
		return results;
	}

	/**
	 * Runs one strategy chosen by index with horizontal on and vertical and mirrored off in every
	 * case; only the class and the tiled flag change between cases.
	 */
	public static List<ClusterItem> buildPatternByIndex(BitMatrix source, List<PointPair> lines,
			RecognizerCopy rec, int index,
			CancellationToken cancelToken)
	{
		List<ClusterItem> results = new ArrayList<ClusterItem>();
		List<RecognizerCopy> records = new ArrayList<RecognizerCopy>();
		records.add(rec);

		cancelToken.check(true);
		PatternStrategy strategy = null;

		// Cases 0 to 10 each name a strategy; the tiled flag is true for 1, 6, 7, 8 and the
		// default, and false for the rest.
		switch (index)
		{
			case 0:
				strategy = new SimplePattern(source, lines, records, true, false, false, false, cancelToken);
				break;

			case 1:
				strategy = new SimplePattern(source, lines, records, true, false, true, false, cancelToken);
				break;

			case 2:
				strategy = new WavePattern(source, lines, records, true, false, false, false, cancelToken);
				break;

			case 3:
				strategy = new RadialPattern(source, lines, records, true, false, false, false, cancelToken);
				break;

			case 4:
				strategy = new CrossPattern(source, lines, records, true, false, false, false, cancelToken);
				break;

			case 5:
				strategy = new GridPattern(source, lines, records, true, false, false, false, cancelToken);
				break;

			case 6:
				strategy = new ByteRowPattern(source, lines, records, true, false, true, false, cancelToken);
				break;

			case 7:
				strategy = new ArcPattern(source, lines, records, true, false, true, false, cancelToken);
				break;

			case 8:
				strategy = new DotPattern(source, lines, records, true, false, true, false, cancelToken);
				break;

			case 9:
				strategy = new RingPattern(source, lines, records, true, false, false, false, cancelToken);
				break;

			case 10:
				strategy = new SpiralPattern(source, lines, records, true, false, false, false, cancelToken);
				break;

			// Any index outside 0 to 10, negative ones included, builds the same SimplePattern as
			// case 1, with tiled on.
			default:
				strategy = new SimplePattern(source, lines, records, true, false, true, false, cancelToken);
				break;
		}

		// The strategy's build finishes its parallel run before this list is filled and the last
		// check is made.
		results.addAll(strategy.build());
		cancelToken.check(true);
		return results;
	}

	// Builds horizontal lines grid.
	public static List<ClusterItem> buildGridPatterns(BitMatrix source, IntRect area, List<RecognizerCopy> records,
			DecodeHints decodeHints,
			CancellationToken cancelToken)
	{
		// The horizontal lines grid is clamped to the bitmap first, so the lines never start
		// outside it even for an oversized area.
		cancelToken.check(true);
		List<ClusterItem> results = new ArrayList<ClusterItem>();
		List<PointPair> lines = new ArrayList<PointPair>();

		// clampRegion receives a copy, so the caller's rectangle object is not handed on, and its
		// result is copied again before the fields are read.
		area = ImageOps.clampRegion(source, area.copy()).copy();

		// One full-width row every step pixels from the top; the right end is getRight() - 1 so
		// the last pixel is the rightmost column. With height 10 and step 4 the rows are top, top
		// + 4 and top + 8. step must be positive for the loop to end.
		for (int i = 0; i < area.getHeight(); i += decodeHints.step)
		{
			PointI point1 = new PointI(area.getLeft(), i + area.getTop());
			PointI point2 = new PointI(area.getRight() - 1, i + area.getTop());
			lines.add(new PointPair(point1, point2));
		}

		cancelToken.check(true);
		// Unlike the single-recognizer entry points, this passes the hint switches for both
		// directions and true for mirrored, so totalWeight sums getScaledWeight over all records.
		results.addAll(new CurvePattern(source, lines, records, decodeHints.horizontalOn,
				decodeHints.verticalOn, decodeHints.tiled, decodeHints, true, cancelToken).build());
		cancelToken.check(true);
		return results;
	}

	/**
	 * Builds vertical lines, one column every step pixels across the clamped rectangle, each
	 * running from the top row to getBottom() - 1, and runs a CurvePattern over them with the hint
	 * flags and mirrored on.
	 */
	public static List<ClusterItem> buildSpiralGrid(BitMatrix source, IntRect rect,
			List<RecognizerCopy> records, DecodeHints decodeHints,
			CancellationToken cancelToken)
	{
		cancelToken.check(true);
		List<ClusterItem> results = new ArrayList<ClusterItem>();
		List<PointPair> lines = new ArrayList<PointPair>();
		rect = ImageOps.clampRegion(source, rect.copy()).copy();

		// With width 9 and step 3 the columns are left, left + 3 and left + 6; step must be
		// positive for the loop to end.
		for (int i = 0; i < rect.getWidth(); i += decodeHints.step)
		{
			PointI point1 = new PointI(rect.getLeft() + i, rect.getTop());
			PointI point2 = new PointI(rect.getLeft() + i, rect.getBottom() - 1);
			lines.add(new PointPair(point1, point2));
		}

		cancelToken.check(true);
		results.addAll(new CurvePattern(source, lines, records, decodeHints.horizontalOn,
				decodeHints.verticalOn, decodeHints.tiled, decodeHints, true, cancelToken).build());
		return results;
	}

	// Builds a grid of diagonal lines running down and to the right.
	public static List<ClusterItem> buildCrossGrid(BitMatrix source, IntRect rect,
			List<RecognizerCopy> records, DecodeHints decodeHints,
			CancellationToken cancelToken)
	{
		cancelToken.check(true);
		List<ClusterItem> results = new ArrayList<ClusterItem>();
		List<PointPair> lines = new ArrayList<PointPair>();
		rect = ImageOps.clampRegion(source, rect.copy()).copy();

		// Lines start on the top edge at x offsets 0, step, 2 * step and run down-right at 45
		// degrees; size is the longest diagonal that stays inside both the right and bottom edges.
		// For a 10 by 6 rectangle with step 2, i = 0 gives min(9, 5) = 5 and ends at (left + 5,
		// top + 5), while i = 8 gives min(1, 5) = 1.
		for (int i = 0; i < rect.getWidth(); i += decodeHints.step)
		{
			PointI point1 = new PointI(rect.getLeft() + i, rect.getTop());
			int size = MathUtil.minimum(rect.getWidth() - 1 - i, rect.getHeight() - 1);

			// Diagonals shorter than 3 pixels, which occur near the right edge, are left out.
			if (size >= 3)
			{
				PointI point2 = new PointI(point1.getX() + size, point1.getY() + size);
				lines.add(new PointPair(point1, point2));
			}
		}

		// A second set starts on the left edge; beginning at i = 1 keeps the corner line the first
		// loop made at i = 0 from being added twice. For the same 10 by 6 rectangle, i = 1 gives
		// min(9, 4) = 4, i = 3 gives 2 and is skipped, i = 5 gives 0.
		for (int i = 1; i < rect.getHeight(); i += decodeHints.step)
		{
			PointI point1 = new PointI(rect.getLeft(), rect.getTop() + i);
			int size = MathUtil.minimum(rect.getWidth() - 1, rect.getHeight() - 1 - i);

			if (size >= 3)
			{
				PointI point2 = new PointI(point1.getX() + size, point1.getY() + size);
				lines.add(new PointPair(point1, point2));
			}
		}

		cancelToken.check(true);
		results.addAll(new CurvePattern(source, lines, records, decodeHints.horizontalOn,
				decodeHints.verticalOn, decodeHints.tiled, decodeHints, true, cancelToken).build());
		cancelToken.check(true);
		return results;
	}

	// Builds diagonal grid.
	public static List<ClusterItem> buildDiagonalGrid(BitMatrix source, IntRect rect,
			List<RecognizerCopy> records, DecodeHints decodeHints,
			CancellationToken cancelToken)
	{
		// Lines here rise up and to the right, the mirror image of buildCrossGrid's layout, and
		// are scanned with the same CurvePattern settings.
		cancelToken.check(true);
		List<ClusterItem> results = new ArrayList<ClusterItem>();
		List<PointPair> lines = new ArrayList<PointPair>();
		rect = ImageOps.clampRegion(source, rect.copy()).copy();

		// First set starts on the bottom row at x offsets that are multiples of step and climbs
		// until it meets the right edge or the top row, hence size = min(width - 1 - i, height -
		// 1).
		for (int i = 0; i < rect.getWidth(); i += decodeHints.step)
		{
			PointI point1 = new PointI(rect.getLeft() + i, rect.getBottom() - 1);
			int size = MathUtil.minimum(rect.getWidth() - 1 - i, rect.getHeight() - 1);

			if (size >= 3)
			{
				PointI point2 = new PointI(point1.getX() + size, point1.getY() - size);
				lines.add(new PointPair(point1, point2));
			}
		}

		// Second set starts on the left edge at row offset i and climbs to the top row, so its
		// length is capped by i itself. Stopping before height - 1 leaves out the bottom-left
		// start that the first loop covers with i = 0. With a wide rectangle, i = 4 gives a line
		// from (left, top + 4) to (left + 4, top); i below 3 yields lines that are skipped.
		for (int i = 0; i < rect.getHeight() - 1; i += decodeHints.step)
		{
			PointI point1 = new PointI(rect.getLeft(), rect.getTop() + i);
			int size = MathUtil.minimum(rect.getWidth() - 1, i);

			if (size >= 3)
			{
				PointI point2 = new PointI(point1.getX() + size, point1.getY() - size);
				lines.add(new PointPair(point1, point2));
			}
		}

		cancelToken.check(true);
		results.addAll(new CurvePattern(source, lines, records, decodeHints.horizontalOn,
				decodeHints.verticalOn, decodeHints.tiled, decodeHints, true, cancelToken).build());
		cancelToken.check(true);
		return results;
	}

	/**
	 * Base of all strategies: holds the bitmap, the segments and the recognizers, is handed to
	 * ParallelExecutor as a ParallelTask, and leaves the per-segment work to buildSegment.
	 * Subclasses vary computeCount and the encodings they scan.
	 */
	protected abstract static class PatternStrategy implements ParallelTask
	{
		protected BitMatrix source;
		protected List<PointPair> segments;
		protected List<RecognizerCopy> weights;
		protected boolean horizontalOn;
		protected boolean verticalOn;
		protected boolean tiled;
		protected boolean mirrored;
		protected CancellationToken cancelToken;
		/**
		 * build replaces this list and returns it; workers append to it only inside synchronized
		 * (range.lock), since all of them share it.
		 */
		public List<ClusterItem> results = new ArrayList<ClusterItem>();

		/**
		 * isDashed is stored as tiled and hasInv as mirrored; the lists and bitmap are kept as the
		 * given references, not copied.
		 */
		public PatternStrategy(BitMatrix byteMap, List<PointPair> linesList, List<RecognizerCopy> scoreList,
				boolean horisontal, boolean vertical, boolean isDashed, boolean hasInv,
				CancellationToken token)
		{
			source = byteMap;
			segments = linesList;
			weights = scoreList;
			horizontalOn = horisontal;
			verticalOn = vertical;
			tiled = isDashed;
			mirrored = hasInv;
			cancelToken = token;
		}

		/**
		 * Scans the points with every recognizer, backward when testLast is set and forward
		 * otherwise. With hasExtra, a second list from ByteOps.scalePoints with scaleNum is
		 * scanned too, unless it has the same size as the original, in which case that second scan
		 * is skipped. The second scan's finds pass through removeConflicting against the same
		 * recognizer's first-pass finds with threshold 3.1 before they are added.
		 */
		protected static List<ClusterItem> collectCurves(List<ByteOps.Point2> pts, List<RecognizerCopy> recognizers,
				boolean hasExtra, boolean testLast, int scaleNum)
		{
			List<ClusterItem> found = new ArrayList<ClusterItem>();
			List<ByteOps.Point2> extra = null;

			if (hasExtra)
			{
				extra = ByteOps.scalePoints(pts, scaleNum, true);

				if (extra.size() == pts.size())
				{
					extra = null;
				}
			}

			for (int i = 0; i < recognizers.size(); i++)
			{
				RecognizerCopy rec = recognizers.get(i);
				List<ClusterItem> local;

				if (testLast)
				{
					local = rec.scanBackward(pts);
				}
				else
				{
					local = rec.scanForward(pts);
				}

				if (0 < local.size())
				{
					found.addAll(local);
				}

				if (null != extra)
				{
					List<ClusterItem> more;

					if (testLast)
					{
						more = rec.scanBackward(extra);
					}
					else
					{
						more = rec.scanForward(extra);
					}

					found.addAll(ProximityFilter.removeConflicting(local, more, 3.1f));
				}
			}

			return found;
		}

		/**
		 * Sums Geometry.distance between each segment's endpoints as a float; it reads the
		 * unclipped segments, so parts outside the bitmap still count toward the job size.
		 */
		protected float totalLength(List<PointPair> lines)
		{
			float sum = 0;

			for (int i = 0; i < lines.size(); i++)
			{
				sum += (float) Geometry.distance(lines.get(i).start, lines.get(i).end);
			}

			return sum;
		}

		/**
		 * Reads the instance fields rather than its parameters: starts at 1, multiplies by 4/3
		 * when both directions are on and again when tiled, so the largest value is 16/9, about
		 * 1.78.
		 */
		protected float scaleFactor(boolean horz, boolean vert, boolean isDashed)
		{
			float result = 1.0f;

			if (horizontalOn && verticalOn)
			{
				result = result * 1.3333334f;
			}

			if (tiled)
			{
				result = result * 1.3333334f;
			}

			return result;
		}

		/**
		 * Returns 1.0 for a null or empty list; otherwise sums getScaledWeight when mirrored and
		 * getWeight when not, and raises a sum below 1 to 1 so the weight never lowers the count
		 * under its unweighted value.
		 */
		protected double totalWeight()
		{
			if (null == weights)
			{
				return 1.0;
			}

			if (weights.size() <= 0)
			{
				return 1.0;
			}

			double sum = 0;

			for (int i = 0; i < weights.size(); i++)
			{
				if (mirrored)
				{
					sum += weights.get(i).getScaledWeight();
				}
				else
				{
					sum += weights.get(i).getWeight();
				}
			}

			if (sum < 1)
			{
				sum = 1;
			}

			return sum;
		}

		/**
		 * Computes length * mult / norm * totalWeight, adds 0.5 and truncates to round, then
		 * raises the result to at least 1. Example: 3000 px, mult 2, norm 2000, weight 1 gives 3.0
		 * + 0.5, truncated to 3; 500 px with mult 1 gives 0.25 + 0.5, truncated to 0 and raised to
		 * 1.
		 */
		protected int scaledCount(float length, float mult, float norm)
		{
			int val = (int)((length * mult / norm) * totalWeight() + 0.5);

			if (val < 1)
			{
				val = 1;
			}

			return val;
		}

		/**
		 * The default applies the scale factor once; several subclasses override this to double
		 * it.
		 */
		protected int computeCount()
		{
			return scaledCount(totalLength(segments), scaleFactor(horizontalOn, verticalOn, tiled), 2000.0f);
		}

		/**
		 * A fresh results list is made on each call so a repeated build does not return earlier
		 * finds; with no segments it returns that empty list without starting any parallel work.
		 */
		public List<ClusterItem> build()
		{
			results = new ArrayList<ClusterItem>();

			if (segments.size() <= 0)
			{
				return results;
			}

			cancelToken.check(true);
			int count = computeCount();
			// The computed count and this task go to the executor, which drives run with WorkRange
			// values; the returned list is the one those run calls fill.
			ParallelExecutor.instance.execute(count, this);
			cancelToken.check(true);
			return results;
		}

		/**
		 * Subclass hook: receives the worker's own recognizer copies and a segment already clipped
		 * to the bitmap, and returns the finds for that segment.
		 */
		protected abstract List<ClusterItem> buildSegment(List<RecognizerCopy> records, PointPair pair);

		@Override
		public void run(WorkRange range)
		{
			// copyAll runs under the range lock, so the shared weights list is copied by one
			// worker at a time; afterwards the worker scans only with its own copies.
			List<RecognizerCopy> copies;

			synchronized (range.lock)
			{
				copies = RecognizerCopy.copyAll(weights);
			}

			List<ClusterItem> found = new ArrayList<ClusterItem>();

			// A worker takes segments start, start + step, start + 2 * step and so on; with start
			// 1 and step 4 over 10 segments it handles 1, 5 and 9.
			for (int i = range.start; i < segments.size(); i = i + range.step)
			{
				// Checked once per segment, so cancellation stops a worker between segments, not
				// in the middle of one.
				if (cancelToken.check(false))
				{
					return;
				}

				// Segments are clipped to the bitmap's width and height; those for which the
				// clipper returns null are skipped.
				PointPair pair = SegmentClipper.clip(segments.get(i), 0, 0, source.width, source.height);

				if (null != pair)
				{
					found.addAll(buildSegment(copies, pair));
				}
			}

			// On cancellation the worker returns without merging, dropping the finds it gathered
			// so far.
			if (cancelToken.check(false))
			{
				return;
			}

			// Finds are merged under the same lock as the copy step, because results is shared by
			// all workers.
			synchronized (range.lock)
			{
				results.addAll(found);
			}
		}

		/**
		 * Scans a prepared point list instead of raw bytes. With horz it scans the points and
		 * offsets the finds along start to end; with vertDup it shifts the points by strip and
		 * offsets along end to start. hasInv reaches collectCurves as testLast, and no extra
		 * scaled scan runs. New finds are filtered against earlier with threshold 1.1.
		 */
		protected static List<ClusterItem> appendLines(PointPair line, List<ByteOps.Point2> pts, int strip,
				List<RecognizerCopy> scanners, List<ClusterItem> earlier, boolean horz, boolean vertDup,
				boolean hasInv)
		{
			List<ClusterItem> found = new ArrayList<ClusterItem>();

			if (horz)
			{
				List<ClusterItem> local = collectCurves(pts, scanners, false, hasInv, 1);
				PointOffsets.apply(local, line.start, line.end);
				found.addAll(local);
			}

			if (vertDup)
			{
				List<ByteOps.Point2> mirror = ByteOps.shiftPoints(pts, strip);
				List<ClusterItem> local = collectCurves(mirror, scanners, false, hasInv, 1);
				PointOffsets.apply(local, line.end, line.start);
				found.addAll(local);
			}

			return ProximityFilter.removeConflicting(earlier, found, 1.1f);
		}

		/**
		 * Turns the bytes into points, then follows appendLines, except that the vertical shift
		 * uses pixels.length and isDashed with scaleNum can switch on the extra scaled scan in
		 * collectCurves.
		 */
		protected static List<ClusterItem> appendTiles(PointPair line, byte[] pixels, List<RecognizerCopy> scanners,
				List<ClusterItem> earlier, boolean isDashed, boolean horz, boolean vertDup,
				boolean hasInv, int scaleNum)
		{
			List<ClusterItem> found = new ArrayList<ClusterItem>();
			List<ByteOps.Point2> pts = ByteOps.toPoints(pixels);

			if (horz)
			{
				List<ClusterItem> local = collectCurves(pts, scanners, isDashed, hasInv, scaleNum);
				PointOffsets.apply(local, line.start, line.end);
				found.addAll(local);
			}

			if (vertDup)
			{
				List<ByteOps.Point2> shifted = ByteOps.shiftPoints(pts, pixels.length);
				List<ClusterItem> local = collectCurves(shifted, scanners, isDashed, hasInv, scaleNum);
				PointOffsets.apply(local, line.end, line.start);
				found.addAll(local);
			}

			return ProximityFilter.removeConflicting(earlier, found, 1.1f);
		}

		/**
		 * Like appendTiles, but the four-argument PointOffsets.apply also receives the encoded
		 * length, and new finds are filtered against prev with the looser threshold 4.1.
		 */
		protected static List<ClusterItem> appendScaledTiles(PointPair pt, byte[] inputData,
				List<RecognizerCopy> copies, List<ClusterItem> prev, boolean usePhase, boolean bulkHorz, boolean bulkVert,
				boolean useFlags, int scaleNum)
		{
			List<ClusterItem> outputs = new ArrayList<ClusterItem>();
			List<ByteOps.Point2> pointList = ByteOps.toPoints(inputData);

			if (bulkHorz)
			{
				List<ClusterItem> step = collectCurves(pointList, copies, usePhase, useFlags, scaleNum);
				PointOffsets.apply(step, pt.start, pt.end, inputData.length);
				outputs.addAll(step);
			}

			if (bulkVert)
			{
				List<ByteOps.Point2> shiftedCopy = ByteOps.shiftPoints(pointList, inputData.length);
				List<ClusterItem> step = collectCurves(shiftedCopy, copies, usePhase, useFlags, scaleNum);
				PointOffsets.apply(step, pt.end, pt.start, inputData.length);
				outputs.addAll(step);
			}

			return ProximityFilter.removeConflicting(prev, outputs, 4.1f);
		}

		/**
		 * The complement of the raster bytes, the first encoding most strategies scan.
		 */
		protected static byte[] encodeBase(BitMatrix matrix)
		{
			return ByteTransforms.complement(matrix.data);
		}

		/**
		 * Rotates the data by width * stepScale before complementing it; with stepScale 2 and
		 * width 120 the rotation amount is 240.
		 */
		protected static byte[] encodeStep(BitMatrix matrix, int stepScale)
		{
			byte[] shifted = ByteTransforms.rotate(matrix.data, matrix.width * stepScale);
			return ByteTransforms.complement(shifted);
		}

		/**
		 * Shorthand for encodeBlurred with weight 15 and threshold 0.9.
		 */
		protected static byte[] encodeRotated(BitMatrix matrix, int scaleVal, boolean useMirror)
		{
			return encodeBlurred(matrix, scaleVal, useMirror, 15, 0.9f);
		}

		/**
		 * Stretches by width * scaleVal, blurs with the given weight and threshold, then mirrors
		 * with the upright flag, in that order.
		 */
		protected static byte[] encodeBlurred(BitMatrix matrix, int scaleVal, boolean upright, int weight,
				float thresh)
		{
			byte[] scaled = ByteTransforms.stretch(matrix.data, matrix.width * scaleVal);
			scaled = ByteTransforms.blur(scaled, weight, thresh);
			scaled = ByteTransforms.mirror(scaled, upright);
			return scaled;
		}

		/**
		 * Maps every byte through ByteTables.tableA, then blurs with weight 15 and threshold 0.9.
		 */
		protected static byte[] encodeTwisted(BitMatrix matrix)
		{
			byte[] step1 = ByteTables.mapBytes(matrix.data, ByteTables.tableA);
			byte[] step2 = ByteTransforms.blur(step1, 15, 0.9f);
			return step2;
		}

		/**
		 * Blur only, with the threshold fixed at 0.9; encodeFiltered below lets the caller pick
		 * the threshold.
		 */
		protected static byte[] encodeScaled(BitMatrix matrix, int smoothing)
		{
			byte[] scaled = ByteTransforms.blur(matrix.data, smoothing, 0.9f);
			return scaled;
		}

		protected static byte[] encodeFiltered(BitMatrix matrix, int smoothing, float thresh)
		{
			byte[] scaled = ByteTransforms.blur(matrix.data, smoothing, thresh);
			return scaled;
		}

		/**
		 * Stretches only when scaleVal is above 1, otherwise starts from a copy of the raw data;
		 * then complements, and mirrors times times with the init flag, so times 0 skips
		 * mirroring. CrossPattern calls it with scale 1 and one mirror.
		 */
		protected static byte[] encodeRepeated(BitMatrix matrix, int scaleVal, boolean init, int times)
		{
			byte[] data;

			if (1 < scaleVal)
			{
				data = ByteTransforms.stretch(matrix.data, matrix.width * scaleVal);
			}
			else
			{
				data = Arrays.copyOf(matrix.data, matrix.data.length);
			}

			data = ByteTransforms.complement(data);

			for (int i = 0; i < times; i++)
			{
				data = ByteTransforms.mirror(data, init);
			}

			return data;
		}

		/**
		 * Rotates by width * rotateVal, maps the bytes back through ByteTables.tableB with
		 * mapBytesReverse, then complements.
		 */
		protected static byte[] encodeMirrored(BitMatrix matrix, int rotateVal)
		{
			byte[] aligned = ByteTransforms.rotate(matrix.data, matrix.width * rotateVal);
			byte[] reversed = ByteTables.mapBytesReverse(aligned, ByteTables.tableB);
			reversed = ByteTransforms.complement(reversed);
			return reversed;
		}

		/**
		 * Rotates by width * rotateVal then complements, the same steps as encodeStep.
		 */
		protected static byte[] encodeInverted(BitMatrix matrix, int rotateVal)
		{
			byte[] moved = ByteTransforms.rotate(matrix.data, matrix.width * rotateVal);
			byte[] complemented = ByteTransforms.complement(moved);
			return complemented;
		}
	}

	/**
	 * One pass per segment: straight raster, base encoding, and appendTiles with scaleNum 1, where
	 * the tiled flag decides whether the extra scaled scan runs. Its count matches the base
	 * default.
	 */
	protected static class SimplePattern extends PatternStrategy
	{

		public SimplePattern(BitMatrix byteMap, List<PointPair> linesList, List<RecognizerCopy> scoreList,
				boolean horisontal, boolean vertical, boolean isDashed, boolean hasInv,
				CancellationToken token)
		{
			super(byteMap, linesList, scoreList, horisontal, vertical, isDashed, hasInv, token);
		}

		@Override
		protected int computeCount()
		{
			return scaledCount(totalLength(segments), scaleFactor(horizontalOn, verticalOn, tiled), 2000.0f);
		}

		@Override
		protected List<ClusterItem> buildSegment(List<RecognizerCopy> scanners, PointPair pair)
		{
			BitMatrix matrix = LineRasterizer.rasterize(source, pair.start, pair.end, (byte)-1);
			List<ClusterItem> earlier = new ArrayList<ClusterItem>();
			byte[] bytes = encodeBase(matrix);
			return appendTiles(pair, bytes, scanners, earlier, tiled, horizontalOn, verticalOn, mirrored, 1);
		}
	}

	/**
	 * Three passes: base encoding of the straight raster, base encoding of an AngleRange raster
	 * built with 2.0 through appendScaledTiles at scaleNum 2, and the tableA encoding. The count
	 * is doubled.
	 */
	protected static class DiagonalPattern extends PatternStrategy
	{

		public DiagonalPattern(BitMatrix byteMap, List<PointPair> linesList, List<RecognizerCopy> scoreList,
				boolean horisontal, boolean vertical, boolean isDashed, boolean hasInv,
				CancellationToken token)
		{
			super(byteMap, linesList, scoreList, horisontal, vertical, isDashed, hasInv, token);
		}

		@Override
		protected int computeCount()
		{
			float count = totalLength(segments);
			return scaledCount(count, scaleFactor(horizontalOn, verticalOn, tiled) * 2, 2000.0f);
		}

		@Override
		protected List<ClusterItem> buildSegment(List<RecognizerCopy> scanners, PointPair pair)
		{
			BitMatrix source = LineRasterizer.rasterize(super.source, pair.start, pair.end, (byte)-1);
			BitMatrix rotated = AngleRange.rasterizeAngle(super.source, pair.start, pair.end, 2.0, (byte)-1);
			List<ClusterItem> items = new ArrayList<ClusterItem>();
			List<ClusterItem> appended = appendTiles(pair, encodeBase(source), scanners, items,
					tiled, horizontalOn, verticalOn, mirrored, 1);
			// Each pass's finds are added before the next pass runs, so later passes are filtered
			// against all earlier ones.
			items.addAll(appended);

			appended = appendScaledTiles(pair, encodeBase(rotated), scanners, items, false, horizontalOn, verticalOn, mirrored, 2);
			items.addAll(appended);

			appended = appendTiles(pair, encodeTwisted(source), scanners, items, false, horizontalOn, verticalOn, mirrored, 1);
			items.addAll(appended);

			return items;
		}
	}

	/**
	 * A base pass, then four appendLines passes over mirrored point lists offset with (byte)-1 and
	 * (byte)0 at amounts 1 and 2; every one uses bytes.length as the strip for the vertical shift.
	 */
	protected static class ByteRowPattern extends PatternStrategy
	{

		public ByteRowPattern(BitMatrix byteMap, List<PointPair> linesList, List<RecognizerCopy> scoreList,
				boolean horisontal, boolean vertical, boolean isDashed, boolean hasInv,
				CancellationToken token)
		{
			super(byteMap, linesList, scoreList, horisontal, vertical, isDashed, hasInv, token);
		}

		@Override
		protected int computeCount()
		{
			float count = totalLength(segments);
			return scaledCount(count, scaleFactor(horizontalOn, verticalOn, tiled), 2000.0f);
		}

		@Override
		protected List<ClusterItem> buildSegment(List<RecognizerCopy> scanners, PointPair pair)
		{
			BitMatrix source = LineRasterizer.rasterize(super.source, pair.start, pair.end, (byte)-1);
			List<ClusterItem> items = new ArrayList<ClusterItem>();
			List<ClusterItem> appended;
			byte[] bytes = encodeBase(source);
			appended = appendTiles(pair, bytes, scanners, items, tiled, horizontalOn, verticalOn, mirrored, 1);
			items.addAll(appended);

			// The point list is built once from the base bytes, and mirrorPoints is applied to it
			// anew for each of the four passes.
			List<ByteOps.Point2> pts = ByteOps.toPoints(bytes);
			List<ByteOps.Point2> offset = ByteOps.offsetPoints(ByteOps.mirrorPoints(pts), (byte)-1, 1);
			appended = appendLines(pair, offset, bytes.length, scanners, items, horizontalOn, verticalOn, mirrored);
			items.addAll(appended);

			offset = ByteOps.offsetPoints(ByteOps.mirrorPoints(pts), (byte)-1, 2);
			appended = appendLines(pair, offset, bytes.length, scanners, items, horizontalOn, verticalOn, mirrored);
			items.addAll(appended);

			offset = ByteOps.offsetPoints(ByteOps.mirrorPoints(pts), (byte)0, 1);
			appended = appendLines(pair, offset, bytes.length, scanners, items, horizontalOn, verticalOn, mirrored);
			items.addAll(appended);

			offset = ByteOps.offsetPoints(ByteOps.mirrorPoints(pts), (byte)0, 2);
			appended = appendLines(pair, offset, bytes.length, scanners, items, horizontalOn, verticalOn, mirrored);
			items.addAll(appended);

			return items;
		}
	}

	/**
	 * Five passes: base, step-2 rotated complement, tableA, and two stretched, blurred, mirrored
	 * encodings with weights 9 and 15 at threshold 0.95, upright false then true. The count is
	 * doubled, and a DecodeHints built from the given options is kept.
	 */
	protected static class CurvePattern extends PatternStrategy
	{
		protected DecodeHints baseOptions;

		public CurvePattern(BitMatrix byteMap, List<PointPair> linesList, List<RecognizerCopy> scoreList,
				boolean horisontal, boolean vertical, boolean isDashed, DecodeHints options, boolean hasInv,
				CancellationToken token)
		{
			super(byteMap, linesList, scoreList, horisontal, vertical, isDashed, hasInv, token);
			baseOptions = new DecodeHints(options);
		}

		@Override
		protected int computeCount()
		{
			float count = totalLength(segments);
			return scaledCount(count, scaleFactor(horizontalOn, verticalOn, tiled) * 2, 2000.0f);
		}

		@Override
		protected List<ClusterItem> buildSegment(List<RecognizerCopy> scanners, PointPair pair)
		{
			BitMatrix source = LineRasterizer.rasterize(super.source, pair.start, pair.end, (byte)-1);
			List<ClusterItem> items = new ArrayList<ClusterItem>();
			List<ClusterItem> appended = appendTiles(pair, encodeBase(source), scanners, items,
					tiled, horizontalOn, verticalOn, mirrored, 1);
			items.addAll(appended);

			appended = appendScaledTiles(pair, encodeStep(source, 2), scanners, items, false, horizontalOn, verticalOn, mirrored, 2);
			items.addAll(appended);

			appended = appendTiles(pair, encodeTwisted(source), scanners, items, false, horizontalOn, verticalOn, mirrored, 1);
			items.addAll(appended);

			appended = appendScaledTiles(pair, encodeBlurred(source, 2, false, 9, 0.95f), scanners, items,
					false, horizontalOn, verticalOn, mirrored, 2);
			items.addAll(appended);

			appended = appendScaledTiles(pair, encodeBlurred(source, 2, true, 15, 0.95f), scanners, items,
					false, horizontalOn, verticalOn, mirrored, 2);
			items.addAll(appended);

			return items;
		}
	}

	/**
	 * Base pass plus one stretched, blurred encoding with upright false at scaleNum 2; the count
	 * is not doubled.
	 */
	protected static class GridPattern extends PatternStrategy
	{

		public GridPattern(BitMatrix byteMap, List<PointPair> linesList, List<RecognizerCopy> scoreList,
				boolean horisontal, boolean vertical, boolean isDashed, boolean hasInv,
				CancellationToken token)
		{
			super(byteMap, linesList, scoreList, horisontal, vertical, isDashed, hasInv, token);
		}

		@Override
		protected int computeCount()
		{
			float count = totalLength(segments);
			return scaledCount(count, scaleFactor(horizontalOn, verticalOn, tiled), 2000.0f);
		}

		@Override
		protected List<ClusterItem> buildSegment(List<RecognizerCopy> scanners, PointPair pair)
		{
			BitMatrix source = LineRasterizer.rasterize(super.source, pair.start, pair.end, (byte)-1);
			List<ClusterItem> items = new ArrayList<ClusterItem>();
			List<ClusterItem> appended = appendTiles(pair, encodeBase(source), scanners, items,
					tiled, horizontalOn, verticalOn, mirrored, 1);
			items.addAll(appended);

			appended = appendScaledTiles(pair, encodeRotated(source, 2, false), scanners, items, false, horizontalOn, verticalOn, mirrored, 2);
			items.addAll(appended);

			return items;
		}
	}

	/**
	 * Base pass, a stretched, blurred encoding with upright true, and a complemented encoding
	 * mirrored once through encodeRepeated; the count is not doubled.
	 */
	protected static class CrossPattern extends PatternStrategy
	{

		public CrossPattern(BitMatrix byteMap, List<PointPair> linesList, List<RecognizerCopy> scoreList,
				boolean horisontal, boolean vertical, boolean isDashed, boolean hasInv,
				CancellationToken token)
		{
			super(byteMap, linesList, scoreList, horisontal, vertical, isDashed, hasInv, token);
		}

		@Override
		protected int computeCount()
		{
			float count = totalLength(segments);
			return scaledCount(count, scaleFactor(horizontalOn, verticalOn, tiled), 2000.0f);
		}

		@Override
		protected List<ClusterItem> buildSegment(List<RecognizerCopy> scanners, PointPair pair)
		{
			BitMatrix source = LineRasterizer.rasterize(super.source, pair.start, pair.end, (byte)-1);
			List<ClusterItem> items = new ArrayList<ClusterItem>();
			List<ClusterItem> appended = appendTiles(pair, encodeBase(source), scanners, items,
					tiled, horizontalOn, verticalOn, mirrored, 1);
			items.addAll(appended);

			appended = appendScaledTiles(pair, encodeRotated(source, 2, true), scanners, items, false, horizontalOn, verticalOn, mirrored, 2);
			items.addAll(appended);

			appended = appendScaledTiles(pair, encodeRepeated(source, 1, true, 1), scanners, items,
					false, horizontalOn, verticalOn, mirrored, 2);
			items.addAll(appended);

			return items;
		}
	}

	/**
	 * Both passes rotate by width * 4 and go through appendScaledTiles at scaleNum 2 with the
	 * tiled flag, and each receives null instead of the accumulated items, so neither is given the
	 * other's finds.
	 */
	protected static class DotPattern extends PatternStrategy
	{

		public DotPattern(BitMatrix byteMap, List<PointPair> linesList, List<RecognizerCopy> scoreList,
				boolean horisontal, boolean vertical, boolean isDashed, boolean hasInv,
				CancellationToken token)
		{
			super(byteMap, linesList, scoreList, horisontal, vertical, isDashed, hasInv, token);
		}

		@Override
		protected int computeCount()
		{
			float count = totalLength(segments);
			return scaledCount(count, scaleFactor(horizontalOn, verticalOn, tiled) * 2, 2000.0f);
		}

		@Override
		protected List<ClusterItem> buildSegment(List<RecognizerCopy> scanners, PointPair pair)
		{
			BitMatrix source = LineRasterizer.rasterize(super.source, pair.start, pair.end, (byte)-1);
			List<ClusterItem> items = new ArrayList<ClusterItem>();
			List<ClusterItem> appended;
			appended = appendScaledTiles(pair, encodeInverted(source, 4), scanners, null, tiled, horizontalOn, verticalOn, mirrored, 2);
			items.addAll(appended);

			appended = appendScaledTiles(pair, encodeMirrored(source, 4), scanners, null, tiled, horizontalOn, verticalOn, mirrored, 2);
			items.addAll(appended);

			return items;
		}
	}

	/**
	 * Base pass, then blurs with weight 11 at threshold 0.9 and weight 13 at threshold 1.1, all at
	 * scaleNum 1 with the tiled flag.
	 */
	protected static class ArcPattern extends PatternStrategy
	{

		public ArcPattern(BitMatrix byteMap, List<PointPair> linesList, List<RecognizerCopy> scoreList,
				boolean horisontal, boolean vertical, boolean isDashed, boolean hasInv,
				CancellationToken token)
		{
			super(byteMap, linesList, scoreList, horisontal, vertical, isDashed, hasInv, token);
		}

		@Override
		protected int computeCount()
		{
			float count = totalLength(segments);
			return scaledCount(count, scaleFactor(horizontalOn, verticalOn, tiled) * 2, 2000.0f);
		}

		@Override
		protected List<ClusterItem> buildSegment(List<RecognizerCopy> scanners, PointPair pair)
		{
			BitMatrix source = LineRasterizer.rasterize(super.source, pair.start, pair.end, (byte)-1);
			List<ClusterItem> items = new ArrayList<ClusterItem>();
			List<ClusterItem> appended;
			appended = appendTiles(pair, encodeBase(source), scanners, items, tiled, horizontalOn, verticalOn, mirrored, 1);
			items.addAll(appended);

			appended = appendScaledTiles(pair, encodeScaled(source, 11), scanners, items, tiled, horizontalOn, verticalOn, mirrored, 1);
			items.addAll(appended);

			appended = appendScaledTiles(pair, encodeFiltered(source, 13, 1.1f), scanners, items,
					tiled, horizontalOn, verticalOn, mirrored, 1);
			items.addAll(appended);

			return items;
		}
	}

	/**
	 * Uses an AngleRange raster built with 1.0 instead of the straight raster; the step-2 and
	 * step-3 encodings are scanned with a scaleNum equal to their rotation factor, followed by a
	 * weight-11 blur at scaleNum 1.
	 */
	protected static class WavePattern extends PatternStrategy
	{

		public WavePattern(BitMatrix byteMap, List<PointPair> linesList, List<RecognizerCopy> scoreList,
				boolean horisontal, boolean vertical, boolean isDashed, boolean hasInv,
				CancellationToken token)
		{
			super(byteMap, linesList, scoreList, horisontal, vertical, isDashed, hasInv, token);
		}

		@Override
		protected int computeCount()
		{
			float count = totalLength(segments);
			return scaledCount(count, scaleFactor(horizontalOn, verticalOn, tiled) * 2, 2000.0f);
		}

		@Override
		protected List<ClusterItem> buildSegment(List<RecognizerCopy> scanners, PointPair pair)
		{
			BitMatrix source = AngleRange.rasterizeAngle(super.source, pair.start, pair.end, 1.0, (byte)-1);
			List<ClusterItem> items = new ArrayList<ClusterItem>();
			List<ClusterItem> appended;
			appended = appendScaledTiles(pair, encodeStep(source, 2), scanners, items, tiled, horizontalOn, verticalOn, mirrored, 2);
			items.addAll(appended);

			appended = appendScaledTiles(pair, encodeStep(source, 3), scanners, items, tiled, horizontalOn, verticalOn, mirrored, 3);
			items.addAll(appended);

			appended = appendScaledTiles(pair, encodeScaled(source, 11), scanners, items, tiled, horizontalOn, verticalOn, mirrored, 1);
			items.addAll(appended);

			return items;
		}
	}

	/**
	 * Runs the same raster, encodings and passes as WavePattern, with the count doubled in the
	 * same way.
	 */
	protected static class SpiralPattern extends PatternStrategy
	{

		public SpiralPattern(BitMatrix byteMap, List<PointPair> linesList, List<RecognizerCopy> scoreList,
				boolean horisontal, boolean vertical, boolean isDashed, boolean hasInv,
				CancellationToken token)
		{
			super(byteMap, linesList, scoreList, horisontal, vertical, isDashed, hasInv, token);
		}

		@Override
		protected int computeCount()
		{
			float count = totalLength(segments);
			return scaledCount(count, scaleFactor(horizontalOn, verticalOn, tiled) * 2, 2000.0f);
		}

		@Override
		protected List<ClusterItem> buildSegment(List<RecognizerCopy> scanners, PointPair pair)
		{
			BitMatrix source = AngleRange.rasterizeAngle(super.source, pair.start, pair.end, 1.0, (byte)-1);
			List<ClusterItem> items = new ArrayList<ClusterItem>();
			List<ClusterItem> appended;
			appended = appendScaledTiles(pair, encodeStep(source, 2), scanners, items, tiled, horizontalOn, verticalOn, mirrored, 2);
			items.addAll(appended);

			appended = appendScaledTiles(pair, encodeStep(source, 3), scanners, items, tiled, horizontalOn, verticalOn, mirrored, 3);
			items.addAll(appended);

			appended = appendScaledTiles(pair, encodeScaled(source, 11), scanners, items, tiled, horizontalOn, verticalOn, mirrored, 1);
			items.addAll(appended);

			return items;
		}
	}

	/**
	 * Starts with the tableA encoding, then scans the tableB reverse-mapped, complemented encoding
	 * rotated by width * 2 at scaleNum 1.
	 */
	protected static class RadialPattern extends PatternStrategy
	{

		public RadialPattern(BitMatrix byteMap, List<PointPair> linesList, List<RecognizerCopy> scoreList,
				boolean horisontal, boolean vertical, boolean isDashed, boolean hasInv,
				CancellationToken token)
		{
			super(byteMap, linesList, scoreList, horisontal, vertical, isDashed, hasInv, token);
		}

		@Override
		protected int computeCount()
		{
			float count = totalLength(segments);
			return scaledCount(count, scaleFactor(horizontalOn, verticalOn, tiled) * 2, 2000.0f);
		}

		@Override
		protected List<ClusterItem> buildSegment(List<RecognizerCopy> scanners, PointPair pair)
		{
			BitMatrix source = LineRasterizer.rasterize(super.source, pair.start, pair.end, (byte)-1);
			List<ClusterItem> items = new ArrayList<ClusterItem>();
			List<ClusterItem> appended;
			appended = appendTiles(pair, encodeTwisted(source), scanners, items, tiled, horizontalOn, verticalOn, mirrored, 1);
			items.addAll(appended);

			appended = appendScaledTiles(pair, encodeMirrored(source, 2), scanners, items, tiled, horizontalOn, verticalOn, mirrored, 1);
			items.addAll(appended);

			return items;
		}
	}
}
