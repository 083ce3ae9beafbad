/*
 * Finds barcode candidate clusters in two nested parallel stages. buildCandidates clusters the raw
 * items into groups, then SegmentGroupTask works through the groups on the default executor. For
 * each group it converts the items to segments and clusters them, then hands the clusters to a
 * CandidateScanTask. That task refines each cluster and rescans it through scanCandidate. The
 * rescanned items are reclustered, size-filtered and refined, and each worker appends its clusters
 * to the task's result list under the range lock, after copying the shared RecognizerCopy state
 * under the same lock.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.codecs.imaging.barcode.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.codecs.imaging.barcode.internal.cancellation.CancellationToken;
import com.belvovio.metadata.internal.geometry.warp.Quad;
import com.belvovio.metadata.internal.geometry.warp.Quad2;
import com.belvovio.metadata.internal.codecs.imaging.barcode.internal.parallel.ParallelExecutor;
import com.belvovio.metadata.internal.codecs.imaging.barcode.internal.parallel.ParallelTask;
import com.belvovio.metadata.internal.codecs.imaging.barcode.internal.parallel.WorkRange;
import com.belvovio.metadata.internal.array.MathUtil;
import java.util.ArrayList;
import java.util.List;

class DatabarCandidateFinder
{
	/**
	 * Cancellation is checked before clustering, between clustering and extension, and after
	 * extension. The returned list holds the refined clusters from every group.
	 */
	public static List<Cluster> buildCandidates(List<ClusterItem> items, BitMatrix scanContext, RecognizerCopy scanState, DecodeHints hints, CancellationToken cancellation)
	{
		cancellation.check(true);
		// cluster
		List<List<ClusterItem>> clusterResult = Clustering.clusterAll(items);
		cancellation.check(true);
		// extend
		final SegmentGroupTask pTask = new SegmentGroupTask(clusterResult, scanContext, scanState, hints, cancellation);
		List<Cluster> segments = pTask.runGroups();
		cancellation.check(true);
		return segments;
	}

	/**
	 * Builds two quads from the cluster direction, the second with X and Y swapped. It aligns them
	 * and transforms the result by the cluster length, so the sampled line pairs follow the
	 * cluster. The range argument is in degrees and is converted to radians for both quads.
	 */
	public static List<ClusterItem> scanCandidate(Cluster segment, RecognizerCopy scanState, BitMatrix scanContext, float stept, float range, float lengthdev, DecodeHints hints, CancellationToken cancellation)
	{
		List<ClusterItem> allsegments = new ArrayList<ClusterItem>();
		Quad qd1 = ScanGeometry.buildQuad(segment.dirX, segment.dirY, segment.length, stept, MathUtil.toRadians(range), false, lengthdev);
		Quad qd2 = ScanGeometry.buildQuad(segment.dirY, segment.dirX, segment.length, stept, MathUtil.toRadians(range), false, lengthdev);
		Quad qd = ScanGeometry.alignQuads(qd1, qd2);
		qd = ScanGeometry.transformQuad(qd, segment.length);
		List<ClusterItem> segments = PatternBuilder.buildLinePatterns(scanContext, ScanGeometry.sampleLinePairs(new Quad2(qd), 1), scanState, hints, cancellation);
		// Narrows the patterns to those matching the cluster's hint and count, then applies
		// filterByRange with the cluster span and the factors 0.7 and 1.3.
		segments = Clustering.selectMatching(segments, segment.hint, segment.count);
		segments = BarcodeFilters.filterByRange(segments, segment.span, .7f, 1.3f);
		// When nothing survives the filters, the cluster's own fallback items are returned
		// instead, so the result is empty only if the fallback is empty too.
		if (segments.size() <= 0)
			allsegments.addAll(segment.fallback); // just append fallback
		else
			allsegments.addAll(segments);
		return allsegments;
	}


	/**
	 * Parallel task to find all candidates in linear barcode scanning.
	 */
	protected static class SegmentGroupTask implements ParallelTask
	{
		protected List<List<ClusterItem>> groups;
		protected BitMatrix scanContext;
		protected RecognizerCopy scanState;
		protected DecodeHints options;
		protected CancellationToken cancellation;
		/**
		 * Replaced on every runGroups call; workers add to it only inside the range lock.
		 */
		private List<Cluster> outputs = new ArrayList<Cluster>();

		public SegmentGroupTask(List<List<ClusterItem>> src, BitMatrix scanContext, RecognizerCopy scanState, DecodeHints hints, CancellationToken cancellation)
		{
			this.groups = src;
			this.scanContext = scanContext;
			this.scanState = scanState;
			this.options = new DecodeHints(hints);
			this.cancellation = cancellation;
		}

		protected int segmentCount()
		{
			// Never below 1, although runGroups already returns before the executor is reached
			// when there are no groups.
			return MathUtil.max(groups.size(), 1);
		}

		public List<Cluster> runGroups()
		{
			outputs = new ArrayList<Cluster>();
			if (groups.size() <= 0)
				return outputs;
			int segcount = segmentCount();
			ParallelExecutor.defaultExecutor.run(segcount, this);
			return outputs;
		}

		@Override
		public void runRange(WorkRange range)
		{
			RecognizerCopy scanState;
			synchronized (range.lock)
			{
				// Each worker takes its own copy of the shared state under the lock, and every
				// scan in this worker uses that copy.
				scanState = this.scanState.copy();
			}
			// execute
			List<Cluster> out = new ArrayList<Cluster>();
			{
				Clustering.DefaultSettings clSettings = new Clustering.DefaultSettings();
				Clustering.ClusterSettings clSettings0 = new Clustering.ClusterSettings();
				// The radii grow by twice the size hint; with sizeHint 3, both minRadius and
				// maxRadius increase by 6.
				clSettings0.scale = 0.5f;
				clSettings0.minRadius += options.sizeHint * 2;
				clSettings0.maxRadius += options.sizeHint * 2;
				clSettings0.spreadFactor = 3.0f;
				// Reassigned for every group, so it only ever holds the current group's rescanned
				// segments.
				List<Segment> allsegs = null;
				for (int index = range.start; index < groups.size(); index += range.step)
				{
					// Returning here drops this worker's local list; after cancellation nothing it
					// found reaches the shared outputs.
					if (cancellation.check(false)) return;
					// convert [k][2] to segments
					List<ClusterItem> group = groups.get(index);
					List<Segment> segments = SegmentConverter.toSegments(group);
					// extend
					if (cancellation.check(false)) return;
					// cluster to groups
					List<Cluster> segmentGroups = Clustering.cluster(segments, clSettings0, cancellation);
					if (cancellation.check(false)) return;
					// extend
					final CandidateScanTask pTask = new CandidateScanTask(segmentGroups, scanContext, scanState, options, cancellation);
					List<ClusterItem> segmentstemp = pTask.runScan();
					if (cancellation.check(false)) return;
					// convert back to segments (flat)
					allsegs = SegmentConverter.toSegments(segmentstemp);

					if (cancellation.check(false)) return;

					// cluster again into combined groups
					List<Cluster> converted = BarcodeFilters.filterByMinimumSize(Clustering.recluster(allsegs, clSettings, cancellation), new BarcodeFilters.FilterOptions());
					if (cancellation.check(false)) return;
					// refine each group and add everything
					Clustering.refineAll(converted, scanContext, 0, cancellation);
					out.addAll(converted);
				}
			}
			if (cancellation.check(false)) return;
			// update thread-safe shared outputs
			synchronized (range.lock)
			{
				// Merged once per worker, after its whole stride of groups, so the lock is held
				// only for the append.
				outputs.addAll(out);
			}
		}
	}

	/**
	 * Parallel task to find all candidates in linear barcode scanning.
	 */
	protected static class CandidateScanTask implements ParallelTask
	{
		protected List<Cluster> segments;
		protected BitMatrix scanContext;
		protected RecognizerCopy scanState;
		protected DecodeHints options;
		protected CancellationToken cancellation;
		/**
		 * Replaced on every runScan call; workers append to it only under the range lock.
		 */
		public List<ClusterItem> results = new ArrayList<ClusterItem>();

		public CandidateScanTask(List<Cluster> src, BitMatrix scanContext, RecognizerCopy scanState, DecodeHints hints, CancellationToken cancellation)
		{
			this.segments = src;
			this.scanContext = scanContext;
			this.scanState = scanState;
			this.options = new DecodeHints(hints);
			this.cancellation = cancellation;
		}

		protected int segmentCount()
		{
			return MathUtil.max(segments.size(), 1);
		}

		public List<ClusterItem> runScan()
		{
			results = new ArrayList<ClusterItem>();
			if (segments.size() <= 0)
				return results;
			int segcount = segmentCount();
			ParallelExecutor.defaultExecutor.run(segcount, this);
			return results;
		}

		@Override
		public void runRange(WorkRange range)
		{
			RecognizerCopy scanState;
			synchronized (range.lock)
			{
				scanState = this.scanState.copy();
			}
			// execute
			List<ClusterItem> out = new ArrayList<ClusterItem>();
			{
				// The stride starts at range.start and advances by range.step, so the workers
				// between them cover every cluster index.
				for (int index = range.start; index < segments.size(); index += range.step)
				{
					Cluster segment = segments.get(index);
					if (cancellation.check(false)) return;
					// Refinement runs before span and thickness are read for the step and angle
					// below.
					Clustering.refine(segment, scanContext, 0);
					// Step is 10% of the span plus twice the size hint, clamped to 5..40; span 120
					// with sizeHint 2 gives 12 + 4 = 16.
					float stept = segment.span * 0.1f + options.sizeHint * 2f;
					stept = ScanGeometry.clamp(stept, 5f, 40f);
					// Angle range is twice the thickness, clamped to 5..20 degrees; thickness 1.5
					// gives 3, which is raised to 5.
					float angleRange = segment.thickness * 2f;
					angleRange = ScanGeometry.clamp(angleRange, 5f, 20f);
					float lengthdev = 10f;
					if (cancellation.check(false)) return;
					List<ClusterItem> segmentsnew = scanCandidate(segment, scanState, scanContext, stept, angleRange, lengthdev, this.options, cancellation);
					out.addAll(segmentsnew);
				}
			}
			if (cancellation.check(false)) return;
			// update thread-safe shared outputs
			synchronized (range.lock)
			{
				// Each worker adds its whole local list in one locked step.
				results.addAll(out);
			}
		}
	}
}
