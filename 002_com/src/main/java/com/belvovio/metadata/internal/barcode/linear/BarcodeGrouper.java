/*
 * Finds candidate linear-barcode regions in a bitmap and hands them to per-format recognizers.
 * detect may run an edge-based locator first. It then runs a full-resolution scan, plus optional
 * scaled, rotated and inverted scans, as ScanTask objects that each turn BitStream candidates into
 * regions through refineCandidates and tag them with a pass number. The combined list is then
 * filtered and sorted. refineCandidates and detectGridPatterns both end in mergeGroups, which
 * clusters pattern hits, pairs each cluster with a copy of the recognizer for its hint, and runs
 * RegionMergeRunner to locate barcodes in parallel. The cancel token in ScanOptions is polled
 * between steps throughout.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.barcode.engine.core.barcoderecognition.BarcodeHint;
import com.belvovio.metadata.internal.barcode.engine.core.barcoderecognition.ImageSource;
import com.belvovio.metadata.internal.barcode.engine.core.internal.analysis.Contrast;
import com.belvovio.metadata.internal.barcode.engine.core.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.barcode.engine.core.internal.collections.IntKeyMap;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.recognition.engine.internal.regions.Candidate;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Size;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.barcode.engine.core.internal.parallel.ModuleContext;
import com.belvovio.metadata.internal.barcode.engine.core.internal.parallel.ParallelTask;
import com.belvovio.metadata.internal.barcode.engine.core.internal.parallel.TaskContext;
import com.belvovio.metadata.internal.barcode.engine.core.internal.parallel.TaskRunner;
import com.belvovio.metadata.internal.barcode.engine.core.internal.parallel.WorkRange;
import com.belvovio.metadata.internal.barcode.engine.core.internal.scanning.BitStream;
import com.belvovio.metadata.internal.imaging.shared.core.internal.regions.RegionFinder;
import com.belvovio.metadata.internal.geometry.warp.BitmapUtils;
import com.belvovio.metadata.internal.geometry.warp.Resizer;

import java.util.ArrayList;
import java.util.List;

class BarcodeGrouper
{
	// Scans for barcodes and constructs the initial list of barcode regions.
	public static List<TileGrid> detect(BitMatrix image, ImageSource barcodeSource, ScanParameters params, ScanOptions context, DecodeHints settings)
	{
		List<TileGrid> regions = new ArrayList<TileGrid>();

		// drop scanning if no appropriate barcode registered
		List<RecognizerCopy> recognizers = RecognizerCopy.selectRecognizers(barcodeSource, context, settings);
		// When no recognizer fits the source, context and settings, the empty list is returned
		// before any locator or scan work.
		if (recognizers.size() <= 0)
			return regions;

		// The edge locator runs only for images under 2000 rows. Its list becomes the starting
		// result that the scan passes add to; otherwise the start is empty.
		if (params.useEdgeLocator && image.height < 2000)
		{
			// scan with edge-based barcode locator
			context.cancelToken.checkCancelled(true);

			regions = LinearBarcodeLocator.detectBarcodes(image, barcodeSource, context);
		}

		// Run the enabled scanning passes on the input image.
		context.cancelToken.checkCancelled(true);

		ArrayList<ScanTask> tasks = new ArrayList<ScanTask>();
		// The full-resolution pass always runs as pass 0 and the scaled pass is tagged 1. The
		// rotated and inverted passes share tag 2, so scanPass alone cannot tell those two apart.
		tasks.add(new PlainScanTask(image, barcodeSource, context, settings, params, 0));

		if (params.scanScaled)
		{
			tasks.add(new ScaledScanTask(image, barcodeSource, context, settings, params, 1));
		}

		if (params.scanRotated)
		{
			tasks.add(new RotatedScanTask(image, barcodeSource, context, settings, params, 2));
		}

		if (params.scanInverted)
		{
			tasks.add(new InvertedScanTask(image, barcodeSource, context, settings, params, 2));
		}

		// The loop below reads each task's results right after runAll, gathering them in task
		// order: plain, scaled, rotated, inverted.
		TaskRunner.shared
			.runAll(tasks.toArray(new ScanTask[0]));

		for (int i = 0; i < tasks.size(); i++)
			regions.addAll(tasks.get(i).results);

		// rough elimination of false candidates
		context.cancelToken.checkCancelled(true);

		// Filtering works on the combined list from the edge locator and every pass, and only the
		// survivors are ordered by sortByPosition.
		regions = BarcodeRegionFilter.filterRegions(regions, barcodeSource, image, context);

		// group barcode candidates
		context.cancelToken.checkCancelled(true);

		regions = BarcodeRegionFilter.sortByPosition(regions);

		context.cancelToken.checkCancelled(true);

		return regions;
	}

	// Scans the whole image for barcodes using grid pattern matching.
	public static List<TileGrid> detectGridPatterns(BitMatrix image, ImageSource barcodeSource, ScanOptions context)
	{
		context.cancelToken.checkCancelled(true);

		// Grid pattern scanning ignores any caller settings and uses a single pass with strict
		// checks and edge refinement turned off.
		DecodeHints settings = new DecodeHints();
		settings.multiPass = false;
		settings.passLimit = 1;
		settings.strictCheck = false;
		settings.refineEdges = false;

		// Determine which formats are possible candidates
		List<RecognizerCopy> recognizers = RecognizerCopy.selectRecognizers(barcodeSource, context, settings);
		if (recognizers.size() <= 0)
		{
			return new ArrayList<TileGrid>();
		}

		context.cancelToken.checkCancelled(true);

		// Patterns are searched over a rectangle covering the whole image, from (0, 0) to its
		// width and height.
		List<ClusterItem> patterns = PatternBuilder.buildGridPatterns(image, new IntRect(0, 0, image.width, image.height), recognizers,
			settings, context.cancelToken);

		context.cancelToken.checkCancelled(true);

		List<TileGrid> regions = mergeGroups(patterns, recognizers, image, barcodeSource, context, settings);
		return regions;
	}

	public static List<TileGrid> refineCandidates(List<Candidate> candidates, BitMatrix image, ImageSource barcodeSource,
		ScanOptions context, DecodeHints settings)
	{
		// Determine which formats are possible candidates
		List<RecognizerCopy> recognizers = RecognizerCopy.selectRecognizers(barcodeSource, context, settings);
		if (recognizers.size() <= 0) return new ArrayList<TileGrid>();

		// get pattern hits specific for registered recognizers list
		context.cancelToken.checkCancelled(true);

		// Unlike detectGridPatterns, patterns are matched only at the candidates a BitStream
		// search produced.
		List<ClusterItem> patterns = PatternMatcher.matchPatterns(candidates, image, recognizers, settings, context.cancelToken);

		// discard all patterns with broken ratio of bounding sides
		context.cancelToken.checkCancelled(true);

		// Prefer boxes with dimensions similar to barcode length
		final float fRatioBarcodeTolerance = 0.96f; //max allowed difference between the quad.edge length and quiet zone bounding box width or height

		// Hits failing filterByRatio with the 0.96 tolerance and the 0.9 value are dropped here,
		// so mergeGroups only clusters the rest.
		patterns = BarcodeFilters.filterByRatio(patterns, fRatioBarcodeTolerance, 0.9f);

		// group found patterns if they do not overlap each other
		// and select blobs with best matching of side ratios against recognizable barcodes
		context.cancelToken.checkCancelled(true);

		List<TileGrid> regions = mergeGroups(patterns, recognizers, image, barcodeSource, context, settings);
		return regions;
	}

	/**
	 * Groups found barcode pattern blobs into candidate regions.
	 */
	protected static List<TileGrid> mergeGroups(List<ClusterItem> patterns, List<RecognizerCopy> recognizers, BitMatrix image,
		ImageSource barcodeSource, ScanOptions context, DecodeHints settings)
	{

		List<TileGrid> regions = new ArrayList<TileGrid>();

		// Group found barcode pattern blobs that have similar side ratios

		context.cancelToken.checkCancelled(true);

		List<List<ClusterItem>> clusters = Clustering.groupByReference(patterns);

		// index recognizers by their barcode hint
		IntKeyMap<RecognizerCopy> recognizersByQuietZone = new IntKeyMap<RecognizerCopy>();
		for (int i = 0; i < recognizers.size(); i++)
		{
			// Recognizers are keyed by their hint, so each cluster finds its recognizer with one
			// lookup.
			recognizersByQuietZone.put(recognizers.get(i).getHint(), recognizers.get(i));
		}

		List<RegionCandidate> filteredClusters = new ArrayList<RegionCandidate>();

		context.cancelToken.checkCancelled(true);

		for (int i = 0; i < clusters.size(); i++)
		{
			// A cluster's hint is read from its first item, so every cluster from groupByReference
			// must hold at least one item or get(0) throws.
			List<ClusterItem> cluster = clusters.get(i);

			// look up the recognizer matching the cluster's hint
			BarcodeHint currentHint = cluster.get(0).hint;

			// The one-element array serves as an out parameter for tryGetValue. Its slot is used
			// only when tryGetValue returns true.
			RecognizerCopy[] refRecognizer = new RecognizerCopy[]{null};
			boolean hasRecognizer = recognizersByQuietZone.tryGetValue(currentHint, refRecognizer);
			RecognizerCopy detectedRecognizer = refRecognizer[0];

			if (hasRecognizer)
			{
				// Each kept cluster gets its own createCopy of the recognizer, so parallel workers
				// never call locateBarcodes on the one instance stored in the map. Clusters whose
				// hint has no recognizer are dropped without notice.
				filteredClusters.add(new RegionCandidate(detectedRecognizer.createCopy(), cluster));
			}
		}

		// Decode barcodes and return
		context.cancelToken.checkCancelled(true);

		// RegionMergeRunner runs locateBarcodes for every kept cluster and returns all found
		// regions in one list. With no kept clusters, it returns an empty list without starting
		// workers.
		RegionMergeRunner taskRunner = new RegionMergeRunner(filteredClusters, image, barcodeSource, context, settings);
		regions = taskRunner.collectResults();

		context.cancelToken.checkCancelled(true);

		return regions;
	}

	/**
	 * Scans a rotated copy of the image, and does so only when the measured contrast reaches 0.6.
	 */
	protected static class RotatedScanTask extends ScanTask
	{
		public RotatedScanTask(BitMatrix _image, ImageSource _barcodeSource, ScanOptions _context,
			DecodeHints _settings, ScanParameters _params, int _pass)
		{
			super(_image, _barcodeSource, _context, _settings, _params, _pass);
		}

		@Override
		public void run(TaskContext taskContext)
		{
			// refineEdges is changed on this task's own DecodeHints object, created in the
			// ScanTask constructor, so other tasks keep their value.
			this.settings.refineEdges = false;
			this.context.cancelToken.checkCancelled(true);

			double r = Contrast.measure(image);

			// skip low-contrast images
			final float contrastThreshold = 0.6f;

			// A low-contrast image leaves results empty; returning here skips the rotation and the
			// strong-element search.
			if (r < contrastThreshold) return;

			this.context.cancelToken.checkCancelled(true);

			BitMatrix rotated = BitmapUtils.rotate(image);

			this.context.cancelToken.checkCancelled(true);

			int[] redscount = new int[1];
			// findStrongElements reports a count through the one-element array. The matrix it
			// returns, not the rotated image, is what the stream and refineCandidates work on.
			BitMatrix strongelements = RegionFinder.findStrongElements(rotated, redscount, this.context.cancelToken);

			int fRelativeRedsCount = redscount[0];

			this.context.cancelToken.checkCancelled(true);

			BitStream stream = new BitStream(strongelements, this.settings.getPatternOptions(), context.cancelToken);
			List<Candidate> candidates = stream.findCandidates();

			this.context.cancelToken.checkCancelled(true);

			List<TileGrid> regions = BarcodeGrouper.refineCandidates(candidates, strongelements, this.barcodeHint, this.context,
				this.settings);

			// Regions are tagged with this task's pass while still private to this thread, before
			// being published.
			assignPass(regions, this.pass);
			this.context.cancelToken.checkCancelled(true);

			// Tasks may run at the same time, so appends to results are guarded by the shared
			// taskContext lock.
			synchronized (taskContext.lock)
			{
				results.addAll(regions);
			}
		}
	}

	/**
	 * Scans a copy of the image with pixel values inverted, using the same candidate search as the
	 * plain pass.
	 */
	protected static class InvertedScanTask extends ScanTask
	{
		public InvertedScanTask(BitMatrix _image, ImageSource _barcodeSource, ScanOptions _context, DecodeHints _settings,
			ScanParameters _params, int _pass)
		{
			super(_image, _barcodeSource, _context, _settings, _params, _pass);
		}

		protected static BitMatrix invert(BitMatrix image)
		{
			// Builds a new BitMatrix from image and rewrites each pixel byte as 255 minus the
			// value ObjectConverter.toInt gives for it, so low values become high and the reverse.
			BitMatrix inverted = new BitMatrix(image);

			byte[] pixels = inverted.pixels;
			for (int i = 0; i < pixels.length; i++)
				pixels[i] = (byte) (255 - ObjectConverter.toInt(pixels[i], 6));

			return inverted;
		}

		@Override
		public void run(TaskContext taskContext)
		{
			this.settings.refineEdges = false;
			this.context.cancelToken.checkCancelled(true);

			// The inverted matrix, not the input, goes to both BitStream and refineCandidates, so
			// region checks see the same pixels the candidates came from.
			BitMatrix inverted = invert(image);

			this.context.cancelToken.checkCancelled(true);

			BitStream stream = new BitStream(inverted, this.settings.getPatternOptions(), context.cancelToken);
			List<Candidate> candidates = stream.findCandidates();
			this.context.cancelToken.checkCancelled(true);


			List<TileGrid> regions = BarcodeGrouper.refineCandidates(candidates, inverted, this.barcodeHint, this.context,
				this.settings);

			assignPass(regions, this.pass);
			this.context.cancelToken.checkCancelled(true);

			synchronized (taskContext.lock)
			{
				results.addAll(regions);
			}
		}
	}

	/**
	 * Scans a one-third-size copy of large images, then scales the found regions by the same
	 * factor.
	 */
	protected static class ScaledScanTask extends ScanTask
	{
		public ScaledScanTask(BitMatrix _image, ImageSource _barcodeSource, ScanOptions _context, DecodeHints _settings,
			ScanParameters _params, int _pass)
		{
			super(_image, _barcodeSource, _context, _settings, _params, _pass);
		}

		@Override
		public void run(TaskContext taskContext)
		{
			context.cancelToken.checkCancelled(true);
			settings.refineEdges = false;

			List<TileGrid> filtered = new ArrayList<TileGrid>();
			// Only images wider or taller than 800 pixels are scaled. Smaller images leave
			// filtered empty, so this pass adds nothing for them.
			if (800 < image.width || 800 < image.height)
			{
				int scaleFactor = 3;

				// The 1/3 factor is stored on this task's own settings object before
				// getPatternOptions is read below.
				this.settings.scale = 1f / scaleFactor;

				// scan a downscaled copy of large images
				int scaledImageWidth = ObjectConverter.toInt(MathUtil.round(image.width / (double) scaleFactor), 14);
				int scaledImageHeight = ObjectConverter.toInt(MathUtil.round(image.height / (double) scaleFactor), 14);

				BitMatrix scaledSource = Resizer.resize(image, new Size(scaledImageWidth, scaledImageHeight));
				this.context.cancelToken.checkCancelled(true);

				BitStream stream = new BitStream(scaledSource, this.settings.getPatternOptions(), this.context.cancelToken);
				List<Candidate> candidates = stream.findCandidates();
				this.context.cancelToken.checkCancelled(true);

				List<TileGrid> regions = BarcodeGrouper.refineCandidates(candidates, scaledSource, this.barcodeHint, this.context, this.settings);

				// The factor 3 is passed so regions found on the reduced image are scaled by it
				// before quality filtering.
				CandidateBuilder.scaleRegions(regions, scaleFactor);
				this.context.cancelToken.checkCancelled(true);

				// Only regions passing filterByQuality with the value 5 are kept from this pass.
				filtered = BarcodeRegionFilter.filterByQuality(regions, 5f, context.cancelToken);
			}

			assignPass(filtered, this.pass);

			context.cancelToken.checkCancelled(true);
			synchronized (taskContext.lock)
			{
				results.addAll(filtered);
			}
		}
	}

	/**
	 * Runs the candidate search and refinement directly on the input image, with settings
	 * unchanged.
	 */
	protected static class PlainScanTask extends ScanTask
	{
		public PlainScanTask(BitMatrix _image, ImageSource _barcodeSource, ScanOptions _context, DecodeHints _settings,
			ScanParameters _params, int _pass)
		{
			super(_image, _barcodeSource, _context, _settings, _params, _pass);
		}

		@Override
		public void run(TaskContext taskContext)
		{
			this.context.cancelToken.checkCancelled(true);

			BitStream stream = new BitStream(this.image, this.settings.getPatternOptions(), context.cancelToken);
			List<Candidate> candidates = stream.findCandidates();
			this.context.cancelToken.checkCancelled(true);


			List<TileGrid> regions = BarcodeGrouper.refineCandidates(candidates, image, barcodeHint, context, settings);

			assignPass(regions, this.pass);
			this.context.cancelToken.checkCancelled(true);

			synchronized (taskContext.lock)
			{
				results.addAll(regions);
			}
		}
	}

	/**
	 * Holds the state of one scan pass. The image and source object are shared between tasks,
	 * while context, settings and params are new objects built from the caller's, so a task may
	 * change them without touching the others.
	 */
	protected abstract static class ScanTask implements ModuleContext
	{
		protected BitMatrix image;
		protected ImageSource barcodeHint;
		protected DecodeHints settings;
		protected ScanOptions context;
		protected ScanParameters params;
		protected int pass = 0;

		public ScanTask(BitMatrix _image, ImageSource _barcodeSource, ScanOptions _context, DecodeHints _settings, ScanParameters _params, int _pass)
		{
			image = _image;
			barcodeHint = _barcodeSource;
			context = new ScanOptions(_context);
			settings = new DecodeHints(_settings);
			params = new ScanParameters(_params);
			pass = _pass;
		}

		/**
		 * Filled by run under taskContext.lock and read by detect after runAll returns.
		 */
		public List<TileGrid> results = new ArrayList<TileGrid>();

		/**
		 * Sets scanPass on each region in place; an empty list is left as is.
		 */
		protected static void assignPass(List<TileGrid> filtered, int pass)
		{
			for (int i = 0; i < filtered.size(); i++)
				filtered.get(i).scanPass = pass;
		}
	}

	/**
	 * Pairs one cluster of pattern hits with the recognizer copy that will search it.
	 */
	protected static class RegionCandidate
	{
		public RecognizerCopy detector;
		public List<ClusterItem> group;

		public RegionCandidate(RecognizerCopy _detector, List<ClusterItem> _group)
		{
			detector = _detector;
			group = _group;
		}
	}

	/**
	 * Spreads the candidate clusters over parallel workers; each worker calls locateBarcodes on
	 * its share and merges what it finds into results.
	 */
	protected static class RegionMergeRunner implements ParallelTask
	{
		protected List<RegionCandidate> regions;
		protected BitMatrix image;
		protected ImageSource barcodeSource;
		protected ScanOptions context;
		protected DecodeHints settings;

		public RegionMergeRunner(List<RegionCandidate> _regions, BitMatrix _image, ImageSource _barcodeSource, ScanOptions _context, DecodeHints _settings)
		{
			regions = _regions;
			image = _image;
			barcodeSource = _barcodeSource;
			context = _context;
			settings = _settings;
		}

		protected int getTaskCount()
		{
			// Asks for one task per cluster, but at least one, so an empty list never requests
			// zero tasks.
			return MathUtil.max(regions.size(), 1);
		}

		public List<TileGrid> results = new ArrayList<TileGrid>();

		public List<TileGrid> collectResults()
		{
			context.cancelToken.checkCancelled(true); // Throw cancel ASAP.

			// results is replaced on every call, so regions from an earlier call are not returned
			// again.
			this.results = new ArrayList<TileGrid>();

			if (regions.size() <= 0)
			{
				return results;
			}

			int taskCount = getTaskCount();

			TaskRunner.shared.runParallel(taskCount, this);
			context.cancelToken.checkCancelled(true);

			return results;
		}

		@Override
		public void run(WorkRange range)
		{
			List<TileGrid> localResults = new ArrayList<TileGrid>();
			// Each worker takes every range.step-th cluster starting at range.start. For example,
			// start 1 and step 4 handles clusters 1, 5, 9 and so on.
			for (int i = range.start; i < regions.size(); i += range.step)
			{
				// checkCancelled(false) returns a flag instead of throwing. On cancellation the
				// worker returns before merging and loses its local results, and collectResults
				// then checks the token with true.
				if (context.cancelToken.checkCancelled(false))
					return;

				RegionCandidate candidate = regions.get(i);

				// Locate barcode in suggested pattern region
				List<TileGrid> candidates = candidate.detector.locateBarcodes(candidate.group, image, barcodeSource, context, settings);
				localResults.addAll(candidates);
			}

			// Regions are gathered locally and merged under range.lock once per worker, so the
			// order of results depends on which worker finishes first.
			synchronized (range.lock)
			{
				results.addAll(localResults);
			}
		}
	}
}
