/*
 * Finds candidate regions in one level's strength map and refines them in stages. segment first
 * clamps the map and flood-fills outward from the strongest pixels (extractRegions,
 * thresholdPixels, growRegion). It then joins nearby regions of similar strength
 * (mergeOverlapping, isMergeCandidate), splits blobs through TableReader (refineBlobs) and keeps
 * only large, strong, dense regions (filterSignificant). The constructor sets the fields that
 * steer the fill and the final strength cut. The static groupAndMerge works on regions that are
 * already segmented, clustering overlapping boxes within each level and combining them.
 * mergeOverlapping and groupAndMerge record their progress by setting flags on the Watch objects
 * they are given, so those inputs are changed in place.
 */
package com.belvovio.metadata.internal.c.a.b.internal.regions;

import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.collections.MapEntry;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.collections.PointList;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.matrices.BitMatrix;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.segmentation.SegmentationStage;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.spatial.ListSpatialIndex;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.spatial.SpatialIndex;
import com.belvovio.metadata.internal.array.CloseableIterator;
import com.belvovio.metadata.internal.array.DoubleUtils;
import com.belvovio.metadata.internal.array.EnumHelper;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.threading.CancellationToken;

import java.util.Comparator;
import java.util.Iterator;

class RegionSegmenter {

	/**
	 * Largest relative strength difference, |a − b| / max, that isMergeCandidate accepts; e.g.
	 * strengths 10 and 7 give 0.3 and pass, while 10 and 6 give 0.4 and are rejected.
	 */
	private final double ratioLimit = 0.4;
	/**
	 * Amount by which isMergeCandidate inflates the first region's bounds before the contact test,
	 * so two regions can merge without their boxes touching.
	 */
	private final int blockSize = 5;
	/**
	 * Lowest allowed ratio between the pair's density inside their union box and the mean of their
	 * own densities.
	 */
	private final float minDensity = 0.5f;
	/**
	 * Threshold that segment passes to TableReader when splitting blobs; groupAndMerge passes 0
	 * instead.
	 */
	private final float densityFactor = 0.2f;

	/**
	 * Fraction of the map's peak that a pixel must reach to seed a flood fill; the constructor
	 * caps it at 0.3.
	 */
	private float relativeThreshold = 0.3f;
	/**
	 * Passed to Watch.accepts for each neighbour during the flood fill.
	 */
	private float similarityThreshold = 0.85f;
	/**
	 * Fraction of the strongest region's strength that a region must reach to survive
	 * filterSignificant.
	 */
	private float mergeThreshold = 0.4f;

	/**
	 * The initial 0.3 is read before it is replaced: a resolutionThreshold of 0.2 gives a seed
	 * fraction of 0.2, while 0.5 leaves it at 0.3.
	 */
	public RegionSegmenter(float sensitivity, float resolutionThreshold) {
		this.similarityThreshold = sensitivity;
		this.mergeThreshold = resolutionThreshold;
		this.relativeThreshold = MathUtil.min(resolutionThreshold, relativeThreshold);
	}

	/**
	 * Runs the stages in a fixed order, each consuming the previous list: extract, merge, split,
	 * filter. The token is checked before the first stage and after each one, so cancellation
	 * takes effect between stages. reportProgress may be null; otherwise it gets each intermediate
	 * result, labelled with the level's SegmentationStage name plus a stage suffix.
	 */
	public PointList<Watch> segment(double[] map, int width, int height, int level, CancellationToken
		cancelToken, MathUtil2 reportProgress) {
		cancelToken.checkCancelled(true);
		if (reportProgress != null)
			reportProgress.report(map, width, height, level, StringUtils.concat(new String[]
				{EnumHelper.getName(SegmentationStage.class, level), "Map"}));

		PointList<Watch> regions = extractRegions(map, width, height, level, cancelToken);
		cancelToken.checkCancelled(true);
		if (reportProgress != null)
			reportProgress.report(regions, width, height, level, StringUtils.concat(new String[]
				{EnumHelper.getName(SegmentationStage.class, level), "Raw"}));


		regions = mergeOverlapping(regions);
		cancelToken.checkCancelled(true);
		if (reportProgress != null)
			reportProgress.report(regions, width, height, level, StringUtils.concat(new String[]
				{EnumHelper.getName(SegmentationStage.class, level), "Merged"}));

		regions = refineBlobs(regions, densityFactor);
		cancelToken.checkCancelled(true);
		if (reportProgress != null)
			reportProgress.report(regions, width, height, level, StringUtils.concat(new String[]
				{EnumHelper.getName(SegmentationStage.class, level), "Splitted"}));


		regions = filterSignificant(regions, mergeThreshold);
		cancelToken.checkCancelled(true);
		if (reportProgress != null)
			reportProgress.report(regions, width, height, level, StringUtils.concat(new String[]
				{EnumHelper.getName(SegmentationStage.class, level), "Filtered"}));

		return regions;
	}

	/**
	 * Makes two passes. The first finds the highest strength, which is never below the starting
	 * value 0.1. The second keeps the regions that pass three cuts in turn: scaled area, relative
	 * strength and fill density.
	 */
	public static PointList<Watch> filterSignificant(PointList<Watch> regions, float strengthThreshold) {
		PointList<Watch> significant = new PointList<Watch>();

		double max = 0.1;
		Iterator iterator = regions.getEnumerator();
		try {
			while (iterator.hasNext()) {
				Watch r = (Watch) iterator.next();
				max = (r.getStrength() > max) ? r.getStrength() : max;
			}
		} finally {
			if (ObjectConverter.isInstance(iterator, CloseableIterator.class))
				((CloseableIterator) iterator).dispose();
		}

		Iterator regionIterator = regions.getEnumerator();
		try {
			while (regionIterator.hasNext()) {
				Watch region = (Watch) regionIterator.next();
				IntRect b = region.getBounds().copy();
				// Area is the pixel count times scale squared; e.g. 400 pixels at scale 2 give
				// 1600 and pass the 1500 minimum, while at scale 1 they are dropped.
				double size = region.getPixels().size() * region.getScale() * region.getScale();
				if (size < 1500)
					continue;
				// With a max of 10 and a strengthThreshold of 0.4, a region needs a strength of at
				// least 4.
				if (region.getStrength() < max * strengthThreshold)
					continue;
				// Pixel count is divided by the bounding-box area: 300 pixels in a 20×30 box give
				// 0.5.
				double density = (float) region.getPixels().size() / (b.getWidth() * b.getHeight());
				// skip regions that fill too little of their bounds
				if (density < 0.2f)
					continue;

				significant.add(region);
			}
		} finally {
			if (ObjectConverter.isInstance(regionIterator, CloseableIterator.class))
				((CloseableIterator) regionIterator).dispose();
		}
		return significant;
	}

	/**
	 * Sorts regions into buckets by level, then grows clusters breadth-first within each bucket.
	 * Starting from an unvisited region, it queries the spatial index around every newly added
	 * member and takes in unvisited regions whose union box is not much larger than their separate
	 * areas. Each cluster is combined into one Watch, and the result goes through refineBlobs with
	 * threshold 0.
	 */
	public static PointList<Watch> groupAndMerge(PointList<Watch> regions) {
		PointList<Watch> merged = new PointList<Watch>();
		PointList<Watch>[] byLevel = new PointList[4];
		for (int i = 0; i < byLevel.length; i++)
			byLevel[i] = new PointList<Watch>();

		Iterator iterator = regions.getEnumerator();
		try {
			while (iterator.hasNext()) {
				Watch region = (Watch) iterator.next();
				// Levels 2 and 3 go to swapped slots, which changes only the order in which the
				// buckets are processed; a level outside 0–3 is dropped.
				switch (region.getLevel()) {
					case 0:
						byLevel[0].add(region);
						break;
					case 1:
						byLevel[1].add(region);
						break;
					case 2:
						byLevel[3].add(region);
						break;
					case 3:
						byLevel[2].add(region);
						break;
				}
			}
		} finally {
			if (ObjectConverter.isInstance(iterator, CloseableIterator.class))
				((CloseableIterator) iterator).dispose();
		}

		// A pair joins when union area / (sum of areas − overlap) is below 1.8. Two 10×10 boxes
		// offset by (8,8) give 324/196 ≈ 1.65 and join; offset by (9,9) they give 361/199 ≈ 1.81
		// and do not.
		final float sizeMargin = 1.8f;
		for (PointList<Watch> group : byLevel) {
			SpatialIndex<Watch> index = new ListSpatialIndex<Watch>(group);
			for (int i = 0; i < group.size(); i++) {
				Watch current = group.get(i);
				if (current.isVisited())
					continue;

				// Marking current before the search stops its own neighbours from picking it up
				// again.
				current.setVisited(true);
				PointList<Watch> connected = new PointList<Watch>();
				PointList<Watch> nextLevel = new PointList<Watch>();
				PointList<Watch> currentLevel = new PointList<Watch>();
				connected.add(current);
				currentLevel.add(current);
				// Each pass expands only the regions added in the previous pass, so a region
				// linked through a chain of overlaps is still reached.
				while (0 < currentLevel.size()) {
					Iterator levelIterator = currentLevel.getEnumerator();
					try {
						while (levelIterator.hasNext()) {
							Watch b = (Watch) levelIterator.next();

							// for each item in the current level, add connected areas from the index
							Iterator overlapping = index.query(b.getBounds().copy(), 1).getEnumerator();
							try {
								while (overlapping.hasNext()) {
									Watch r = (Watch) overlapping.next();
									if (r.isVisited())
										continue;

									IntRect current2 = b.getBounds().copy();
									IntRect candidate = r.getBounds().copy();

									IntRect ol = IntRect.intersect(current2.copy(), candidate);
									int over = ol.getWidth() * ol.getHeight();

									int areaSum = current2.getWidth() * current2.getHeight() + candidate.getWidth() * candidate
										.getHeight();
									int onlyThis = areaSum - over;

									IntRect combined = Geometry.union(current2, candidate);
									int combinedArea = combined.getWidth() * combined.getHeight();

									if ((float) combinedArea / onlyThis < sizeMargin) {
										r.setVisited(true);
										nextLevel.add(r);
										connected.add(r);
									}
								}
							} finally {
								if (ObjectConverter.isInstance(overlapping, CloseableIterator.class))
									((CloseableIterator) overlapping).dispose();
							}
						}
					} finally {
						if (ObjectConverter.isInstance(levelIterator, CloseableIterator.class))
							((CloseableIterator) levelIterator).dispose();
					}

					currentLevel = nextLevel;
					nextLevel = new PointList<Watch>();
				}
				if (0 < connected.size()) {
					Watch r = Watch.combine(connected);
					merged.add(r);
				}
			}
		}

		return refineBlobs(merged, 0f);
	}

	/**
	 * Clamps negative values to zero in the caller's array and finds the peak, which the starting
	 * value floors at 0.1. Pixels at or above peak × relativeThreshold become seeds, strongest
	 * first. Each seed not already claimed by an earlier fill starts a new region.
	 */
	private PointList<Watch> extractRegions(double[] map, int width, int height, int level, CancellationToken
		cancelToken) {
		double maxVal = 0.1;
		for (int i = 0; i < map.length; i++) {
			map[i] = (map[i] < 0.0) ? 0.0 : map[i];
			maxVal = (map[i] > maxVal) ? map[i] : maxVal;
		}

		// E.g. a peak of 2.0 with relativeThreshold 0.3 gives 0.6; a map whose values are all
		// below 0.1 still uses 0.1 × 0.3 = 0.03.
		double relativeBrightness = maxVal * relativeThreshold;

		PointList<Integer> pixels = thresholdPixels(map, relativeBrightness);

		// The matrix width is map.length / height, and growRegion uses that width as its row
		// stride.
		BitMatrix visited = new BitMatrix(height, map.length / height);
		cancelToken.checkCancelled(true);
		PointList<Watch> regions = new PointList<Watch>();
		// extract regions by flood fill
		Iterator iterator = pixels.getEnumerator();
		try {
			while (iterator.hasNext()) {
				int start = ObjectConverter.unbox(iterator.next(), int.class).intValue();
				// don't look for regions that start in other regions
				if ((visited.data[start] & 0xFF) > 0)
					continue;

				Watch region = growRegion(map, start, visited, width, height, level, cancelToken);
				regions.add(region);
			}
		} finally {
			if (ObjectConverter.isInstance(iterator, CloseableIterator.class))
				((CloseableIterator) iterator).dispose();
		}
		return regions;
	}

	/**
	 * Hands each blob with more than one pixel to a TableReader built with 1500 and the given
	 * threshold, and collects every piece it returns; blobs with zero or one pixel are dropped.
	 */
	public static PointList<Watch> refineBlobs(PointList<Watch> merged, float threshold) {
		PointList<Watch> regions = new PointList<Watch>();
		TableReader cr = new TableReader(1500, threshold);
		Iterator iterator = merged.getEnumerator();
		try {
			while (iterator.hasNext()) {
				Watch blob = (Watch) iterator.next();
				if (blob.getPixels().size() > 1)
					regions.addRange(cr.split(blob));
			}
		} finally {
			if (ObjectConverter.isInstance(iterator, CloseableIterator.class))
				((CloseableIterator) iterator).dispose();
		}
		return regions;
	}

	/**
	 * For each unmerged region a, finds the first other unmerged region that passes
	 * isMergeCandidate, marks both as merged and appends their merge to the same list. The outer
	 * loop rereads regions.size(), so appended regions are visited too and can merge again. A
	 * final pass keeps every region still unmarked, so merged originals are replaced by their
	 * combinations.
	 */
	private PointList<Watch> mergeOverlapping(PointList<Watch> regions) {
		PointList<Watch> merged = new PointList<Watch>();
		for (int i = 0; i < regions.size(); i++) {
			Watch a = regions.get(i);

			if (a.isMerged())
				continue;
			Iterator iterator = regions.getEnumerator();
			try {
				while (iterator.hasNext()) {
					Watch b = (Watch) iterator.next();
					if (b.isMerged() || b.equals(a))
						continue;

					if (isMergeCandidate(a, b)) {
						b.setMerged(true);
						a.setMerged(true);
						b.setMerged(true);
						Watch r = Watch.merge(a, b);
						// Breaking right after the append keeps the enumerator from advancing over
						// a list that has just changed.
						regions.add(r);
						// the merged region is appended and visited later by the outer loop
						break;
					}
				}
			} finally {
				if (ObjectConverter.isInstance(iterator, CloseableIterator.class))
					((CloseableIterator) iterator).dispose();
			}
		}
		Iterator iterator = regions.getEnumerator();
		try {
			while (iterator.hasNext()) {
				Watch r = (Watch) iterator.next();
				if (!r.isMerged())
					merged.add(r);
			}
		} finally {
			if (ObjectConverter.isInstance(iterator, CloseableIterator.class))
				((CloseableIterator) iterator).dispose();
		}
		return merged;
	}

	/**
	 * Applies three tests in turn: similar strength, a combined box that is not too sparse, and
	 * closeness after a's bounds are inflated. E.g. two 10×10 boxes with 50 pixels each have a
	 * mean density of 0.5. If their union box is 10×30, the combined density 100/300 ≈ 0.33 gives
	 * a ratio of 0.67, which is above minDensity 0.5.
	 */
	private boolean isMergeCandidate(Watch a, Watch b) {

		double max = MathUtil.max(a.getStrength(), b.getStrength());
		double diff = MathUtil.abs(a.getStrength() - b.getStrength());
		// reject regions whose strengths differ too much
		if (diff / max >= ratioLimit)
			return false;

		// rec1 is a copy, so inflating it below leaves a's own bounds unchanged.
		IntRect rec1 = a.getBounds().copy();
		int size1 = rec1.getWidth() * rec1.getHeight();

		float d1 = (float) a.getPixels().size() / size1;

		IntRect r2 = b.getBounds().copy();
		int size2 = r2.getWidth() * r2.getHeight();

		float d2 = (float) b.getPixels().size() / size2;
		float m = (d1 + d2) / 2.0f;

		IntRect p = Geometry.union(rec1, r2);
		int combArea = p.getWidth() * p.getHeight();
		float total = (float) (a.getPixels().size() + b.getPixels().size()) / combArea;
		// reject pairs whose combined bounds would be much sparser than the regions themselves
		if (total / m < minDensity)
			return false;

		// inflate for regions nearby
		rec1.inflate(blockSize, blockSize);
		if (!rec1.intersects(r2.copy()))
			return false;

		return true;
	}

	/**
	 * Searches for pixels in the map, that contain at least {@code brightness} strength.
	 * Returns theses pixels sorted in descending order of how high their value is.
	 */
	private PointList<Integer> thresholdPixels(double[] map, double brightness) {
		// Each entry keeps the pixel index together with its value, so the list can be sorted by
		// value and the indices read back afterwards.
		PointList<MapEntry<Integer, Double>> pixels = new PointList<MapEntry<Integer, Double>>();

		for (int i = 0; i < map.length; i++)
			if (map[i] >= brightness)
				pixels.add(new MapEntry<Integer, Double>(i, map[i]));

		pixels.sort(new PairValueComparator());
		PointList<Integer> result = new PointList<Integer>();
		// Walking from the last entry back to the first reverses the sort order to produce the
		// descending result.
		for (int i = pixels.size() - 1; i >= 0; i--)
			result.add(pixels.get(i).getKey());
		return result;
	}

	/**
	 * Breadth-first fill over the eight neighbours of each pixel, one layer at a time. Pixels are
	 * marked in visited as they are added, so each pixel joins at most one region among all fills
	 * that share the matrix. Pixels on the outer rows or columns are added but never expanded,
	 * which keeps every neighbour index inside the array.
	 */
	private Watch growRegion(double[] map, int start, BitMatrix visited, int width, int height, int level,
		CancellationToken cancelToken) {
		Watch region = new Watch(width, height, level);
		region.addPixel(start, map[start]);
		visited.data[start] = 1;

		PointList<Integer> currentPixels = new PointList<Integer>();
		currentPixels.add(start);
		PointList<Integer> nextPixels = currentPixels;

		int[] candidates = new int[8];
		while (0 < nextPixels.size()) {
			currentPixels = nextPixels;
			// The token is checked once per layer, so a long fill can still be cancelled.
			cancelToken.checkCancelled(true);
			nextPixels = new PointList<Integer>();
			Iterator iterator = currentPixels.getEnumerator();
			try {
				while (iterator.hasNext()) // checking all newly added pixels for their neighbors
				{
					int p = ObjectConverter.unbox(iterator.next(), int.class).intValue();
					// E.g. width 100 and p 205 give x 5 and y 2, with neighbours 206, 204, 305,
					// 105, 306, 104, 106 and 304.
					int x = p % visited.width;
					int y = p / visited.width;
					if (x <= 0 || x >= visited.width - 1)
						continue; // don't check boundaries
					if (y <= 0 || y >= visited.height - 1)
						continue; // don't check boundaries

					candidates[0] = p + 1; // right
					candidates[1] = p - 1; // left
					// The row stride is the matrix width built in extractRegions, matching the
					// x and y computed above.
					candidates[2] = p + visited.width; // next row
					candidates[3] = p - visited.width; // previous row
					// diagonal neighbours
					candidates[4] = p + visited.width + 1;
					candidates[5] = p - visited.width - 1;
					candidates[6] = p - visited.width + 1;
					candidates[7] = p + visited.width - 1;

					for (int n : candidates) {
						if ((visited.data[n] & 0xFF) <= 0) {
							// Watch.accepts decides, using similarityThreshold, whether the
							// neighbour's value fits the region.
							if (region.accepts(map[n], similarityThreshold)) {
								nextPixels.add(n);
								visited.data[n] = 1;
								region.addPixel(n, map[n]);
							}
						}
					}
				}
			} finally {
				if (ObjectConverter.isInstance(iterator, CloseableIterator.class))
					((CloseableIterator) iterator).dispose();
			}
		}

		return region;
	}

	// Compares pixel entries by their value
	private static class PairValueComparator implements Comparator {
		public int comparePair(MapEntry<Integer, Double> a, MapEntry<Integer, Double> b) {
			return DoubleUtils.compare(a.getValue().doubleValue(), b.getValue().doubleValue());
		}

		@Override
		public int compare(Object o1, Object o2) {
			// Casts both arguments, so only MapEntry<Integer, Double> values may be compared with
			// this comparator.
			return comparePair((MapEntry<Integer, Double>) o1, (MapEntry<Integer, Double>) o2);
		}
	}

}
