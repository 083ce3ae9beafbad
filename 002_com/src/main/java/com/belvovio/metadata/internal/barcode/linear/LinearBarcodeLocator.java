/*
 * Finds linear barcodes in a byte image by treating the bars as running down the rows. It picks
 * one thresholded reference row, compares other rows against it, and takes the band of rows that
 * agree as the barcode's vertical extent. detectBarcodes runs the stages in order and checks the
 * cancellation token between them: pick the reference profile, scan sparse rows and then dense
 * edge rows to build a BarcodeCandidate, collapse sample rows into one majority row, shrink it by
 * its narrowest run, decode it with LineBarcodeScanner and map the quads back, then filter them
 * and stretch each one vertically. Row scans run in parallel through ScanTask, which collects
 * Segment results under the executor's lock in no fixed order, so callers sort the positions they
 * keep.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.shaded.imaging.barcode.barcoderecognition.ImageSource;
import com.belvovio.metadata.internal.shaded.imaging.barcode.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.geometry.warp.BitmapUtils;
import com.belvovio.metadata.internal.geometry.warp.Quad2;
import com.belvovio.metadata.internal.shaded.imaging.barcode.internal.geometry.RunLengthEncoder;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.shaded.imaging.barcode.internal.parallel.ParallelExecutor;
import com.belvovio.metadata.internal.shaded.imaging.barcode.internal.parallel.ParallelTask;
import com.belvovio.metadata.internal.shaded.imaging.barcode.internal.parallel.WorkRange;
import com.belvovio.metadata.internal.shaded.imaging.barcode.internal.threading.CancellationToken;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class LinearBarcodeLocator {
	/**
	 * Any stage that finds nothing returns the empty list. The candidate's start and end rows
	 * become the top and bottom y of every decoded quad before filtering and refinement.
	 */
	public static List<DetectedBarcode> detectBarcodes(BitMatrix image, ImageSource input, ScanOptions options) {
		List<DetectedBarcode> barcodes = new ArrayList<DetectedBarcode>();
		options.cancelToken.poll(true);
		// The reference row is chosen among the rows at a quarter, half and three quarters of the
		// height, and the rows 3 away from it must agree with it.
		LineProfile profile = findBestProfile(image, 3);
		if (null == profile) {
			return barcodes;
		}
		options.cancelToken.poll(true);

		BarcodeCandidate candidate = buildCandidate(image, profile, 100, options.cancelToken);
		if (null == candidate) {
			return barcodes;
		}
		options.cancelToken.poll(true);

		ScaledImage scaled = buildScaledImage(image, candidate);
		if (null == scaled) {
			return barcodes;
		}
		options.cancelToken.poll(true);

		barcodes = transformBarcodes(scaled.image, scaled.offset, scaled.scale, candidate.start, candidate.end, input,
				options);
		options.cancelToken.poll(true);

		barcodes = BarcodeRegionFilter.filterRegions(barcodes, input, image, options);
		options.cancelToken.poll(true);

		barcodes = filterConsistentBarcodes(image, candidate, barcodes, input);
		options.cancelToken.poll(true);

		// Refinement probes 3 rows beyond each quad edge and, on a hit, samples about 30 rows
		// between that edge and the image border.
		refineBarcodes(image, barcodes, 3, 30, options.cancelToken);
		return barcodes;
	}

	/**
	 * All-or-nothing check: the list comes back whole only if every barcode has confidence of at
	 * least 0.95 and is at least a quarter of the image height and 60% of the expected cluster
	 * height, and if the barcodes together cover at least 70% of the image width. Any failure
	 * returns an empty list.
	 */
	protected static List<DetectedBarcode> filterConsistentBarcodes(BitMatrix bitmap, BarcodeCandidate candidate,
			List<DetectedBarcode> candidates, ImageSource input) {
		List<DetectedBarcode> barcodes = new ArrayList<DetectedBarcode>();
		if (candidates.size() <= 0) {
			return barcodes;
		}
		// Fraction of first-pass rows whose dark-pixel count reaches 70% of the reference row's.
		// For example, 30 of 60 rows gives 0.5, so a 400-row image has clusterHeight 200, and a
		// quad 110 rows tall passes the image check (0.275) but fails the cluster check (0.55).
		double fillRatio = (double) selectByWidth(candidate.profile, candidate.candidatePositions, 0.7).size()
				/ candidate.candidatePositions.size();
		int clusterHeight = (int) MathUtil.ceil(bitmap.height * fillRatio);

		int minX = bitmap.width - 1;
		int maxX = 0;
		for (int i = 0; i < candidates.size(); i++) {
			DetectedBarcode candidate2 = candidates.get(i);
			if (candidate2.confidence < 0.95) {
				return barcodes;
			}

			int minY = MathUtil.min(MathUtil.min(candidate2.quad.corner0.getY(), candidate2.quad.corner1.getY()),
					MathUtil.min(candidate2.quad.corner2.getY(), candidate2.quad.corner3.getY()));
			int maxY = MathUtil.max(MathUtil.max(candidate2.quad.corner0.getY(), candidate2.quad.corner1.getY()),
					MathUtil.max(candidate2.quad.corner2.getY(), candidate2.quad.corner3.getY()));
			int localHeight = maxY - minY + 1;
			double localImageRatio = (double) localHeight / bitmap.height;
			// If clusterHeight is 0, this double division gives infinity, so the cluster check
			// then passes.
			double localClusterRatio = (double) localHeight / clusterHeight;

			if (localImageRatio < 0.25) {
				return barcodes;
			}

			if (localClusterRatio < 0.6) {
				return barcodes;
			}

			minX = MathUtil.min(minX, MathUtil.min(
					MathUtil.min(candidate2.quad.corner0.getX(), candidate2.quad.corner1.getX()),
					MathUtil.min(candidate2.quad.corner2.getX(), candidate2.quad.corner3.getX())));
			maxX = MathUtil.max(maxX, MathUtil.max(
					MathUtil.max(candidate2.quad.corner0.getX(), candidate2.quad.corner1.getX()),
					MathUtil.max(candidate2.quad.corner2.getX(), candidate2.quad.corner3.getX())));
		}
		// Measured over the union of all quads' horizontal extents, not over each quad alone.
		double globalClusterRatio = (double) (maxX - minX + 1) / bitmap.width;
		if (globalClusterRatio < 0.7) {
			return barcodes;
		}

		barcodes.addAll(candidates);
		return barcodes;
	}

	/**
	 * Refines each quad in place, in list order, checking the token before each one.
	 */
	protected static void refineBarcodes(BitMatrix image, List<DetectedBarcode> barcodes, int backLineSpace,
			int backLineCount, CancellationToken cancelToken) {
		for (int i = 0; i < barcodes.size(); i++) {
			cancelToken.poll(true);
			refineBarcode(image, barcodes.get(i), backLineSpace, backLineCount, cancelToken);
		}
	}

	/**
	 * Moves a quad's top and bottom edges out to the outermost rows that still match a profile
	 * taken from the quad's middle row, and leaves x unchanged. The column range is averaged from
	 * the left corners (0, 3) and the right corners (1, 2), the edges from corners 0, 1 and 2, 3,
	 * and both pairs are swapped into ascending order so rotated quads work too.
	 */
	protected static void refineBarcode(BitMatrix image, DetectedBarcode candidate, int space, int count,
			CancellationToken cancelToken) {

		int lineMiddle = (candidate.quad.corner0.getY() + candidate.quad.corner1.getY() + candidate.quad.corner2.getY()
				+ candidate.quad.corner3.getY()) / 4;
		int lineStart = (candidate.quad.corner0.getX() + candidate.quad.corner3.getX()) / 2;
		int lineEnd = (candidate.quad.corner1.getX() + candidate.quad.corner2.getX()) / 2;
		if (lineEnd < lineStart) {
			int i = lineStart;
			lineStart = lineEnd;
			lineEnd = i;
		}

		int lineTop = (candidate.quad.corner0.getY() + candidate.quad.corner1.getY()) / 2;
		int lineBottom = (candidate.quad.corner2.getY() + candidate.quad.corner3.getY()) / 2;
		if (lineBottom < lineTop) {
			int i = lineTop;
			lineTop = lineBottom;
			lineBottom = i;
		}

		// The profile is rebuilt from the quad's own middle row with its own threshold; the
		// detection profile is not reused.
		LineProfile profile = extractProfile(image, lineMiddle);

		boolean isTopHit = false;
		boolean isBottomHit = false;

		// A probe above is made only when the top edge is more than space rows from row 0, and
		// likewise below, so the probed row stays inside the image.
		if (space < lineTop) {
			int idx1 = MathUtil.max(lineTop - space, 0);
			int cnt1 = scoreRowRange(image, profile.projection, profile.threshold, idx1, lineStart, lineEnd);
			isTopHit = isPlausibleRunCount(profile, cnt1);
		}

		if (space < image.height - lineBottom) {
			int idx2 = MathUtil.min(lineBottom + space, image.height - 1);
			int cnt2 = scoreRowRange(image, profile.projection, profile.threshold, idx2, lineStart, lineEnd);
			isBottomHit = isPlausibleRunCount(profile, cnt2);
		}

		// If no matching row lies just beyond either edge, the quad is left untouched.
		if (!isTopHit && !isBottomHit) {
			return;
		}

		List<Integer> positions = new ArrayList<Integer>();
		int prevSpace = 0;

		if (isTopHit) {
			// The grid step is about a thirtieth of the distance to the border and at least 3. For
			// example, lineTop 150 with count 30 gives rows 0, 5, ..., 150.
			int lineSpace = MathUtil.max(lineTop / count, 3);
			prevSpace = MathUtil.max(prevSpace, lineSpace);
			for (int j = 0; j <= lineTop; j += lineSpace) {
				positions.add(j);
			}
		}

		if (isBottomHit) {
			int lineSpace = MathUtil.max((image.height - lineBottom) / count, 3);
			prevSpace = MathUtil.max(prevSpace, lineSpace);
			for (int j = lineBottom; j < image.height; j += lineSpace) {
				positions.add(j);
			}
		}

		ScanTask task = new ScanTask(image, profile, positions, lineStart, lineEnd, cancelToken);
		List<Segment> segments = task.scanAll();
		List<Integer> validPositions = selectValidSegments(profile, segments);

		if (validPositions.size() <= 0) {
			return;
		}

		Collections.sort(validPositions);
		// Edges never move inward, because the valid extremes can only widen the lineTop to
		// lineBottom range.
		int firstPosition = MathUtil.min(validPositions.get(0), lineTop);
		int lastPosition = MathUtil.max(validPositions.get(validPositions.size() - 1), lineBottom);

		int nextSpace = prevSpace;
		List<Integer> expPositions = new ArrayList<Integer>();
		int expectedMin = MathUtil.max(firstPosition - 1, 0);
		expectedMin = MathUtil.max(expectedMin - nextSpace - 4, 0);
		for (int j = MathUtil.max(firstPosition - 1, 0); j <= expectedMin; j++) {
			expPositions.add(j);
		}

		// The second pass scans every row in a band reaching roughly nextSpace + 4 rows on either
		// side of firstPosition. This lets the top edge settle on a single row instead of a grid
		// step, and any hits can also widen lastPosition.
		int expectedMax = MathUtil.min(firstPosition + nextSpace + 4, image.height - 1);
		expectedMin = MathUtil.min(expectedMin + 1, image.height - 1);
		for (int j = expectedMin; j <= expectedMax; j++) {
			expPositions.add(j);
		}

		task = new ScanTask(image, profile, expPositions, lineStart, lineEnd, cancelToken);
		segments = task.scanAll();
		List<Integer> expValidPositions = selectValidSegments(profile, segments);

		if (0 < expValidPositions.size()) {
			Collections.sort(expValidPositions);
			firstPosition = MathUtil.min(expValidPositions.get(0), firstPosition);
			lastPosition = MathUtil.max(expValidPositions.get(expValidPositions.size() - 1), lastPosition);
		}

		// Quads at an angle below pi/4 keep corners 0 and 1 on the top edge; steeper ones put
		// corners 0 and 1 on the bottom, matching the corner layout written by transformBarcodes.
		boolean isHorizontal = MathUtil.abs(candidate.angle) < 0.7853981633974483; // pi / 4
		if (isHorizontal) {
			Quad2 quad2 = candidate.quad;
			quad2.corner0 = new PointI(quad2.corner0.getX(), firstPosition);
			quad2.corner1 = new PointI(quad2.corner1.getX(), firstPosition);
			quad2.corner2 = new PointI(quad2.corner2.getX(), lastPosition);
			quad2.corner3 = new PointI(quad2.corner3.getX(), lastPosition);
		} else {
			Quad2 quad2 = candidate.quad;
			quad2.corner0 = new PointI(quad2.corner0.getX(), lastPosition);
			quad2.corner1 = new PointI(quad2.corner1.getX(), lastPosition);
			quad2.corner2 = new PointI(quad2.corner2.getX(), firstPosition);
			quad2.corner3 = new PointI(quad2.corner3.getX(), firstPosition);
		}
	}

	/**
	 * Decodes the resampled strip and maps each quad back to source coordinates. x becomes shiftX
	 * + x * scaleX, and the right-hand corners add scaleX - 1 so they reach the last source pixel
	 * covered by that column. y is set to shiftY on one edge and scaleY on the other, which
	 * detectBarcodes fills with the candidate's top and bottom rows. For example, with offset 10
	 * and scale 2, resampled x 3 spans source pixels 16 to 17.
	 */
	protected static List<DetectedBarcode> transformBarcodes(BitMatrix bitmap, double shiftX, double scaleX, int shiftY,
			int scaleY, ImageSource input, ScanOptions options) {
		List<DetectedBarcode> barcodes = LineBarcodeScanner.scan(bitmap, input, options);

		for (int i = 0; i < barcodes.size(); i++) {
			DetectedBarcode segmentBarcode = barcodes.get(i);
			boolean isHorizontal = MathUtil.abs(segmentBarcode.angle) < 0.7853981633974483; // pi / 4
			// The barcode's scale is multiplied so that it is expressed in source pixels.
			segmentBarcode.scale *= scaleX;
			if (isHorizontal) {
				Quad2 quad2 = segmentBarcode.quad;
				quad2.corner0 = new PointI((int) (shiftX + quad2.corner0.getX() * scaleX), shiftY);
				quad2.corner1 = new PointI((int) (shiftX + quad2.corner1.getX() * scaleX + scaleX - 1), shiftY);
				quad2.corner2 = new PointI((int) (shiftX + quad2.corner2.getX() * scaleX + scaleX - 1), scaleY);
				quad2.corner3 = new PointI((int) (shiftX + quad2.corner3.getX() * scaleX), scaleY);
			} else {
				Quad2 quad2 = segmentBarcode.quad;
				quad2.corner0 = new PointI((int) (shiftX + quad2.corner0.getX() * scaleX + scaleX - 1), scaleY);
				quad2.corner1 = new PointI((int) (shiftX + quad2.corner1.getX() * scaleX), scaleY);
				quad2.corner2 = new PointI((int) (shiftX + quad2.corner2.getX() * scaleX), shiftY);
				quad2.corner3 = new PointI((int) (shiftX + quad2.corner3.getX() * scaleX + scaleX - 1), shiftY);
			}
		}
		return barcodes;
	}

	/**
	 * Collapses five sampled valid rows into one majority row, or falls back to the reference
	 * projection when fewer than five valid rows exist. It then shrinks that row by its narrowest
	 * run and repeats it five times, giving the scanner a small two-dimensional strip.
	 */
	protected static ScaledImage buildScaledImage(BitMatrix image, BarcodeCandidate candidate) {
		BitMatrix block = sampleRows(image, candidate.positions);
		BitMatrix rotated = candidate.profile.projection;
		if (null != block) {
			rotated = columnMajority(block);
		}

		// A step of 2 makes the narrowest run two pixels wide.
		ScaledImage scaledMajority = resampleByGcd(rotated, 2);

		// repeat the single resampled row five times
		BitMatrix upscaledMajority = new BitMatrix(scaledMajority.image.width, 5);
		for (int y = 0; y < upscaledMajority.height; y++) {
			copyRow(scaledMajority.image, upscaledMajority, 0, y);
		}
		scaledMajority.image = upscaledMajority;

		return scaledMajority;
	}

	/**
	 * Rescales a one-row image so that its narrowest kept run becomes step pixels wide, but only
	 * when every run between the outer light runs is a whole multiple of it; otherwise the input
	 * comes back with offset 0 and scale 1. For example, runs of light 10, dark 4, light 8, dark
	 * 4, light 6 with step 2 drop the outer light runs, become 2, 4, 2, give a width of 8, offset
	 * 10 and scale 2.
	 */
	protected static ScaledImage resampleByGcd(BitMatrix projection, int step) {
		ScaledImage scaled = new ScaledImage(projection, 0, 1);

		List<RunLengthEncoder.Run> sequence = RunLengthEncoder.encode(projection.data);
		if (sequence.size() < 3)
			return scaled;

		// skip leading and trailing runs that are not dark
		int begin = 0;
		if ((sequence.get(begin).value & 0xFF) != 0) {
			++begin;
		}

		int end = sequence.size() - 1;
		if ((sequence.get(end).value & 0xFF) != 0) {
			--end;
		}

		// Despite the name, this is the minimum run length over the kept runs; the divisibility
		// loop below makes it act as their common divisor.
		int gcd = sequence.get(begin).count;
		for (int i = begin; i <= end; i++) {
			if (sequence.get(i).count < gcd) {
				gcd = sequence.get(i).count;
			}
		}

		// A narrowest run shorter than step would be enlarged rather than shrunk, so the row is
		// returned unscaled.
		if (gcd < step) {
			return scaled;
		}

		boolean isDivisibleByGdc = true;
		for (int i = begin; i <= end; i++) {
			if (sequence.get(i).count % gcd != 0) {
				isDivisibleByGdc = false;
				break;
			}
		}
		if (!isDivisibleByGdc) {
			return scaled;
		}

		int length = 0;
		for (int i = begin; i <= end; i++) {
			// Counts are exact multiples of gcd here, so ceil only absorbs rounding in the double
			// division.
			sequence.get(i).count = (int) MathUtil.ceil((double) sequence.get(i).count / gcd * step);
			length += sequence.get(i).count;
		}

		BitMatrix resampled = new BitMatrix(length, 1);
		byte[] buffer = resampled.data;

		int offset = 0;
		for (int i = begin; i <= end; i++) {
			int count = sequence.get(i).count;
			byte value = sequence.get(i).value;
			for (int x = 0; x < count; x++) {
				buffer[offset + x] = value;
			}
			offset += count;
		}

		scaled.image = resampled;
		// The offset is the length of the skipped leading light run, which is the source x of
		// resampled column 0; a skipped trailing run needs no offset.
		if (0 != begin)
			scaled.offset = sequence.get(0).count;
		scaled.scale = (double) gcd / step;
		return scaled;
	}

	/**
	 * Votes on each column across all rows: a column becomes dark (0) when more than half the rows
	 * are dark there and 0xFF otherwise, so with five rows it needs at least three. The output
	 * row's bytes first serve as the counters and are then overwritten with the verdict.
	 */
	protected static BitMatrix columnMajority(BitMatrix source) {
		BitMatrix output = new BitMatrix(source.width, 1);

		byte[] input = source.data;
		byte[] buffer = output.data;
		int width = source.width;

		for (int y = 0; y < source.height; y++) {
			for (int x = 0; x < width; x++) {
				if (0 == (input[y * width + x] & 0xFF)) {
					buffer[x]++;
				}
			}
		}

		int middle = source.height / 2;
		for (int x = 0; x < width; x++) {
			byte count = buffer[x];
			buffer[x] = (byte) 0xFF;
			if (middle < (count & 0xFF)) {
				buffer[x] = 0;
			}
		}

		return output;
	}

	/**
	 * Copies five of the sorted valid positions: the median, its two neighbours, and the quarter
	 * and three-quarter entries. For example, eight positions give indices 4, 3, 5, 2 and 6.
	 * Returns null when there are fewer than five positions.
	 */
	protected static BitMatrix sampleRows(BitMatrix image, List<Integer> positions) {
		BitMatrix block = new BitMatrix(image.width, 5);
		if (positions.size() < block.height) {
			return null;
		}

		List<Integer> expPositions = new ArrayList<Integer>();
		expPositions.add(positions.get(positions.size() / 2));
		expPositions.add(positions.get(MathUtil.max(positions.size() / 2 - 1, 0)));
		expPositions.add(positions.get(MathUtil.min(positions.size() / 2 + 1, positions.size() - 1)));
		expPositions.add(positions.get(positions.size() / 4));
		expPositions.add(positions.get(positions.size() * 3 / 4));

		for (int y = 0; y < block.height; y++) {
			copyRow(image, block, expPositions.get(y), y);
		}

		return block;
	}

	/**
	 * Uses the source width to index both matrices, so it expects a destination with the same row
	 * width.
	 */
	protected static void copyRow(BitMatrix source, BitMatrix destination, int source_y, int destination_y) {
		byte[] input = source.data;
		byte[] output = destination.data;
		int width = source.width;
		for (int x = 0; x < width; x++) {
			output[destination_y * width + x] = input[source_y * width + x];
		}
	}

	/**
	 * Finds the vertical band of rows that match the reference profile. A sparse pass samples
	 * every max(height/100, 3) rows using a fractional accumulator, so 500 rows give 0, 5, ...,
	 * 495. A dense pass then scans every row within step + 4 rows beyond the outermost valid rows,
	 * and the band runs from the lowest to the highest valid row of both passes.
	 */
	protected static BarcodeCandidate buildCandidate(BitMatrix image, LineProfile profile, int spacing,
			CancellationToken cancelToken) {

		double stepFraction = MathUtil.max((double) image.height / spacing, 3.0);
		double offsetFraction = 0.0;

		List<Integer> positions = new ArrayList<Integer>();
		for (int y = 0; y < image.height; y = (int) offsetFraction) {
			positions.add(y);
			offsetFraction += stepFraction;
		}

		ScanTask task = new ScanTask(image, profile, positions, cancelToken);
		List<Segment> data = task.scanAll();
		List<Integer> lines = selectValidSegments(profile, data);
		// At least two valid rows are needed to form a top and a bottom edge.
		if (lines.size() <= 1) {
			return null;
		}

		Collections.sort(lines);
		int top1 = lines.get(0);
		int bot1 = lines.get(lines.size() - 1);
		List<Integer> expPositions = new ArrayList<Integer>();

		int expectedMin = MathUtil.max(top1 - 1, 0);
		expectedMin = (int) MathUtil.max(expectedMin - stepFraction - 4.0, 0.0);
		for (int j = expectedMin; j <= MathUtil.max(top1 - 1, 0); j++) {
			expPositions.add(j);
		}

		int expectedMax = MathUtil.min(bot1 + 1, image.height - 1);
		expectedMax = MathUtil.min(expectedMax + (int) stepFraction + 4, image.height - 1);
		for (int j = MathUtil.min(bot1 + 1, image.height - 1); j <= expectedMax; j++) {
			expPositions.add(j);
		}

		task = new ScanTask(image, profile, expPositions, cancelToken);
		List<Segment> expData = task.scanAll();

		List<Integer> lines2 = selectValidSegments(profile, expData);
		List<Integer> mergedLines = new ArrayList<Integer>();
		mergedLines.addAll(lines);
		mergedLines.addAll(lines2);
		Collections.sort(mergedLines);
		int start = mergedLines.get(0);
		int end = mergedLines.get(mergedLines.size() - 1);

		List<Integer> mergedPositions = new ArrayList<Integer>();
		mergedPositions.addAll(positions);
		mergedPositions.addAll(expPositions);
		Collections.sort(mergedPositions);
		// All scanned rows between the band's edges, used below to judge how densely the band was
		// probed.
		List<Integer> slicedPositions = sliceRange(mergedPositions, start, end);


		// Rejects bands with fewer than five valid rows or fewer than five scanned rows.
		if (mergedLines.size() < 5 || slicedPositions.size() < 5) {
			return null;
		}

		// For example, a 100-row band in a 500-row image gives 0.2 and is rejected.
		double fHeight = (double) (end - start + 1) / image.height;
		if (fHeight < 0.25) {
			return null;
		}

		int delta = slicedPositions.size() - mergedLines.size();
		double fill = (double) slicedPositions.size() / mergedLines.size();
		if (2 < delta && fill < 0.9) {
			return null;
		}

		BarcodeCandidate candidate = new BarcodeCandidate(profile);
		candidate.start = start;
		candidate.end = end;
		candidate.filteredPositions.addAll(slicedPositions);
		candidate.positions.addAll(mergedLines);
		// candidatePositions keeps the raw first-pass segments, which filterConsistentBarcodes
		// later measures with selectByWidth.
		candidate.candidatePositions.addAll(data);
		return candidate;
	}

	/**
	 * Returns the inclusive sublist between the elements nearest to startValue and endValue,
	 * taking the first element on ties. For example, [0, 3, 6, 9, 12] with 4 and 10 gives [3, 6,
	 * 9]. An empty input, or an end index before the start index, gives an empty list.
	 */
	protected static List<Integer> sliceRange(List<Integer> list, int startValue, int endValue) {
		List<Integer> shortList = new ArrayList<Integer>();
		int startIndex = -1;
		int startDelta = Integer.MAX_VALUE;
		for (int i = 0; i < list.size(); i++) {
			int currentDelta = MathUtil.abs(list.get(i) - startValue);
			if (currentDelta < startDelta) {
				startIndex = i;
				startDelta = currentDelta;
			}
		}

		int endIndex = -1;
		int endDelta = Integer.MAX_VALUE;
		for (int i = 0; i < list.size(); i++) {
			int currentDelta = MathUtil.abs(list.get(i) - endValue);
			if (currentDelta < endDelta) {
				endIndex = i;
				endDelta = currentDelta;
			}
		}

		if (startIndex < 0 || endIndex < 0) {
			return shortList;
		}

		if (endIndex - startIndex < 0) {
			return shortList;
		}

		for (int i = startIndex; i <= endIndex; i++) {
			shortList.add(list.get(i));
		}

		return shortList;
	}

	/**
	 * Keeps the rows whose dark-pixel count reaches ceil(backLineWidth × the reference row's dark
	 * count); 200 dark pixels at 0.7 need 140.
	 */
	protected static List<Integer> selectByWidth(LineProfile profile, List<Segment> candidates, double backLineWidth) {
		List<Integer> lines = new ArrayList<Integer>();
		int lineThreshold = (int) MathUtil.ceil(profile.zeroCount * backLineWidth);
		for (int i = 0; i < candidates.size(); i++) {
			Segment segment = candidates.get(i);
			if (lineThreshold <= segment.matches) {
				lines.add(segment.position);
			}
		}
		return lines;
	}

	/**
	 * Keeps the rows whose thresholded pixels differ from the reference projection in few enough
	 * columns.
	 */
	protected static List<Integer> selectValidSegments(LineProfile profile, List<Segment> segments) {
		List<Integer> validPositions = new ArrayList<Integer>();
		for (int i = 0; i < segments.size(); i++) {
			Segment segment = segments.get(i);
			if (isPlausibleRunCount(profile, segment.mismatches)) {
				validPositions.add(segment.position);
			}
		}
		return validPositions;
	}

	/**
	 * Accepts a mismatch count of 0 or 1 outright; any other count must be at most 5 and at most
	 * 70% of the profile's transition count. With 20 transitions, 5 passes (0.25) and 6 fails;
	 * with 4 transitions, 3 fails (0.75). A zero transition count makes the ratio infinite, so
	 * only 0 and 1 pass.
	 */
	protected static boolean isPlausibleRunCount(LineProfile profile, int runCount) {
		// very few mismatches are always accepted
		if (runCount < 2) {
			return true;
		}

		double ratio = (double) runCount / profile.transitionCount;
		if (0.7 < ratio) {
			return false;
		}

		if (5 < runCount) {
			return false;
		}

		return true;
	}

	/**
	 * Tries rows at a quarter, half and three quarters of the height. A row qualifies when at
	 * least 30% of it is dark, it has at least 10 transitions, and the rows space above and below
	 * it (clamped to the image) differ from it in few enough columns. The row with the highest
	 * product of dark count and transition count, each divided by its maximum, wins, and ties keep
	 * the earlier row: (300, 40) and (200, 60) both score 2/3, so the first one is kept.
	 */
	protected static LineProfile findBestProfile(BitMatrix image, int space) {
		int[] positions =
				new int[3];
		positions[0] = image.height / 4;
		positions[1] = image.height / 2;
		positions[2] = image.height * 3 / 4;

		double magnitude = 0;
		List<LineProfile> profiles = new ArrayList<LineProfile>();

		for (int i = 0; i < positions.length; i++) {
			int pos = positions[i];
			LineProfile profile = extractProfile(image, pos);

			// skip rows with too few dark pixels
			if (((double) profile.zeroCount / profile.length) < 0.30) {
				continue;
			}
			// skip rows with too few color transitions
			if (profile.transitionCount < 10) {
				continue;
			}

			int startLine = MathUtil.max(pos - MathUtil.max(space, 1), 0);
			int upCount = scoreRow(image, profile.projection, profile.threshold, startLine);
			int endLine = MathUtil.min(pos + MathUtil.max(space, 1), image.height - 1);
			int bottomCount = scoreRow(image, profile.projection, profile.threshold, endLine);

			if (!isPlausibleRunCount(profile, upCount) || !isPlausibleRunCount(profile, bottomCount)) {
				continue;
			}

			profiles.add(profile);
		}
		if (profiles.size() <= 0) {
			return null;
		}

		// These hold the largest raw counts rather than fractions, so every score lies in (0, 1].
		double maxZeroFraction = 0;
		double maxTransitionsFraction = 0;
		for (int i = 0; i < profiles.size(); i++) {
			LineProfile profile = profiles.get(i);
			maxZeroFraction = MathUtil.max(maxZeroFraction, profile.zeroCount);
			maxTransitionsFraction = MathUtil.max(maxTransitionsFraction, profile.transitionCount);
		}

		LineProfile bestProfile = profiles.get(0);
		for (int i = 0; i < profiles.size(); i++) {
			LineProfile profile = profiles.get(i);
			double currentMagnitude =
					((double) profile.zeroCount / maxZeroFraction) * ((double) profile.transitionCount / maxTransitionsFraction);
			if (magnitude < currentMagnitude) {
				magnitude = currentMagnitude;
				bestProfile = profile;
			}
		}

		return bestProfile;
	}

	/**
	 * Copies one source row into a one-row matrix; LineProfile then derives its threshold, binary
	 * projection and counts from that copy.
	 */
	protected static LineProfile extractProfile(BitMatrix source, int index) {
		BitMatrix projection = new BitMatrix(source.width, 1);
		byte[] input = source.data;
		byte[] buffer = projection.data;
		int width = source.width;

		for (int x = 0; x < width; x++) {
			buffer[x] = input[index * width + x];
		}

		return new LineProfile(projection, index);
	}

	protected static int scoreRow(BitMatrix image, BitMatrix profile, byte threshold, int y) {
		return scoreSegment(image, profile, threshold, y, 0, profile.width - 1).mismatches;
	}

	protected static int scoreRowRange(BitMatrix image, BitMatrix profile, byte threshold, int y, int begin, int end) {
		Segment s = scoreSegment(image, profile, threshold, y, begin, end);
		return s.mismatches;
	}

	/**
	 * Thresholds row y over columns begin to end, treating pixels at or below the threshold as
	 * dark (0) and the rest as 0xFF. Columns that disagree with the profile are counted into
	 * mismatches, and dark pixels into matches. end is clamped to the profile width, and begin is
	 * pulled down to end when it lies past it, so a reversed range scores a single column.
	 */
	protected static Segment scoreSegment(BitMatrix image, BitMatrix profile, byte threshold, int y, int begin,
			int end) {
		if (profile.width <= end)
			end = profile.width - 1;
		if (end < begin)
			begin = end;
		Segment segment = new Segment(y, begin, end);
		int counter = 0;
		int zeroCounter = 0;
		byte[] pixels = image.data;
		byte[] profileData = profile.data;
		int width = image.width;
		for (int x = begin; x <= end; x++) {
			int profileBoolean = profileData[x];
			int currentThreshold = (threshold & 0xFF);
			int currentBoolean;
			if ((pixels[y * width + x] & 0xFF) <= currentThreshold) {
				currentBoolean = 0;
				zeroCounter++;
			} else {
				currentBoolean = (byte) 0xFF;
			}
			if ((currentBoolean & 0xFF) != (profileBoolean & 0xFF)) {
				counter++;
			}
		}
		segment.mismatches = counter;
		segment.matches = zeroCounter;
		return segment;
	}

	/**
	 * Scores a list of rows against a profile over a fixed column range, spreading the rows over
	 * several executor tasks. The positions are copied, so later changes to the caller's list do
	 * not affect the scan.
	 */
	protected static class ScanTask implements ParallelTask {
		public List<Segment> results = new ArrayList<Segment>();
		protected BitMatrix image;
		protected LineProfile profile;
		protected List<Integer> positions;
		protected int startOffset;
		protected int endOffset;
		protected CancellationToken progress;

		public ScanTask(BitMatrix image, LineProfile profile, List<Integer> positions,
				CancellationToken progress) {
			this.image = image;
			this.profile = profile;
			this.startOffset = 0;
			this.endOffset = image.width - 1;
			this.positions = new ArrayList<Integer>();
			this.positions.addAll(positions);
			this.progress = progress;
		}

		public ScanTask(BitMatrix image, LineProfile profile, List<Integer> positions, int startOffset,
				int endOffset, CancellationToken progress) {
			this.image = image;
			this.profile = profile;
			this.startOffset = startOffset;
			this.endOffset = endOffset;
			this.positions = new ArrayList<Integer>();
			this.positions.addAll(positions);
			this.progress = progress;
		}

		/**
		 * Aims for about one task per 4000 pixels scanned, capped at the number of rows and at
		 * least 1; width 800 with 100 rows gives 20 tasks.
		 */
		protected int taskCount() {
			int magnitude = profile.length * positions.size() / 4000;
			int count = MathUtil.max(MathUtil.min(magnitude, positions.size()), 1);
			return count;
		}

		/**
		 * Each call replaces results, so the same task object can be scanned again. The returned
		 * list is in completion order, not row order.
		 */
		public List<Segment> scanAll() {
			results = new ArrayList<Segment>();
			if (positions.size() <= 0) {
				return results;
			}
			progress.poll(true);
			int taskCount = taskCount();
			ParallelExecutor.shared.run(taskCount, this);
			progress.poll(true);
			return results;
		}

		@Override
		public void execute(WorkRange work) {
			List<Integer> positions = new ArrayList<Integer>();
			List<Segment> localResults = new ArrayList<Segment>();
			// Each task walks the rows from work.start in strides of work.step.
			for (int i = work.start; i < this.positions.size(); i += work.step) {
				// A cancelled scan stops early and drops this task's partial results.
				if (progress.poll(false)) {
					return;
				}
				int position = this.positions.get(i).intValue();
				localResults.add(scoreSegment(image, profile.projection, profile.threshold, position, startOffset,
						endOffset));
			}
			if (progress.poll(false)) {
				return;
			}
			// Results are appended under the shared lock because several tasks add to the same
			// list.
			synchronized (work.lock) {
				results.addAll(localResults);
			}
		}
	}

	/**
	 * Output of buildCandidate: start and end are the band's top and bottom rows, positions holds
	 * the sorted valid rows, filteredPositions the scanned rows within the band, and
	 * candidatePositions the first-pass segments.
	 */
	protected static class BarcodeCandidate {
		public LineProfile profile;
		public int start = 0;
		public int end = 0;
		public List<Integer> filteredPositions = new ArrayList<Integer>();
		public List<Integer> positions = new ArrayList<Integer>();
		public List<Segment> candidatePositions = new ArrayList<Segment>();
		public List<DetectedBarcode> barcodes = new ArrayList<DetectedBarcode>();

		public BarcodeCandidate(LineProfile profile) {
			this.profile = profile;
		}
	}

	/**
	 * Statistics of one binarized row used as the reference pattern; sourceImage holds the one-row
	 * copy and index its row in the full image.
	 */
	protected static class LineProfile {
		public BitMatrix sourceImage;
		public BitMatrix projection;
		public int index;
		public byte threshold;
		public int length;
		public int zeroCount;
		public int transitionCount;

		public LineProfile(BitMatrix sourceImage, int index) {
			this.sourceImage = sourceImage;
			this.index = index;
			this.computeStatistics();
		}

		/**
		 * zeroCount counts dark (0) pixels. transitionCount counts changes between neighbouring
		 * pixels, plus one for a dark first pixel and one for a dark last pixel, as if the row
		 * were framed by light. For example, dark, light, dark gives 2 dark pixels and 4
		 * transitions.
		 */
		protected void computeStatistics() {
			length = sourceImage.width;
			threshold = BitmapUtils.computeThreshold(sourceImage);
			projection = BitmapUtils.binarize(sourceImage, threshold);

			byte[] pixels = projection.data;
			for (int x = 1; x < length; x++) {
				byte current = pixels[x];
				if (0 == (current & 0xFF))
					zeroCount++;
				byte previous = pixels[x - 1];
				if ((previous & 0xFF) != (current & 0xFF))
					transitionCount++;
			}

			// dark pixels at the row borders also count as transitions
			if ((pixels[0] & 0xFF) == 0) {
				zeroCount++;
				transitionCount++;
			}
			if ((pixels[length - 1] & 0xFF) == 0)
				transitionCount++;
		}
	}

	/**
	 * offset is the source x of column 0, and scale is the number of source pixels per column.
	 */
	protected static class ScaledImage {
		public BitMatrix image;
		public double offset;
		public double scale;

		public ScaledImage(BitMatrix image, double offset, double scale) {
			this.image = image;
			this.offset = offset;
			this.scale = scale;
		}
	}

	/**
	 * One scored row: position is its y, from and to bound the column range, mismatches counts the
	 * columns that differ from the profile, and matches holds the dark-pixel count.
	 */
	protected static class Segment {
		public int position;
		public int from;
		public int to;
		public int mismatches = 0;
		public int matches = 0;

		public Segment(int position, int from, int to) {
			this.position = position;
			this.from = from;
			this.to = to;
		}
	}
}
