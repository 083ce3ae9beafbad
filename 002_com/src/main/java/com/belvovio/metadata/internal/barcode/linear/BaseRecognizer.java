/*
 * Runs the shared recognition pipeline for linear barcode recognizers, taking every setting from
 * the FontStream profile that getProfile returns. recognizeSegments sets the matching state and
 * extracts clusters from the matched candidates. It narrows them with height, coordinate and run
 * filters, then hands them to a RecognitionTask whose workers each copy the recognizer and call
 * recognizeAll per cluster. recognizeAll runs recognizeAt for each index, which scans around a
 * cluster twice and tries direct and relaxed decoding; filterCandidates then drops weak results.
 * The fields layout, variant and phase are mutable state read by findCandidates, so each scan sets
 * them first and each worker runs on its own copy.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.vendor.imaging.barcode.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.vendor.imaging.barcode.barcoderecognition.BarcodeHint;
import com.belvovio.metadata.internal.vendor.imaging.barcode.barcoderecognition.ImageSource;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.collections.IntervalMap;
import com.belvovio.metadata.internal.vendor.imaging.barcode.internal.threading.WorkRange;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.geometry.warp.ByteOps;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import java.util.ArrayList;
import java.util.List;

abstract class BaseRecognizer extends Recognizer
{
	/**
	 * Registry, stage count and phase that findCandidates passes to BarPatternMatcher. layout
	 * starts null, so findCandidates needs recognizeSegments or recognizeAt to have assigned it
	 * first. All three are rewritten per scan, which is why workers run on copies.
	 */
	protected MarkerRegistry layout = null;
	protected int variant = 1;
	protected int phase = 0;

	protected abstract FontStream getProfile();

	@Override
	public List<ClusterItem> findCandidates(List<ByteOps.Point2> points)
	{
		// Matches with the current shared state plus the profile threshold and window. Results
		// therefore depend on which registry the last caller installed: the primary one in
		// recognizeSegments, the fallback one in recognizeAt.
		return BarPatternMatcher.matchAllSequences(points, this.layout.patterns, this.variant, this.getProfile().getThreshold(), this.phase, this.getProfile().getWindow());
	}

	@Override
	public List<ClusterItem> findCandidatesAlt(List<ByteOps.Point2> points)
	{
		// Unlike findCandidates, reads only the profile (primary registry, variant, start stage)
		// and passes false last, so the mutable fields have no effect here.
		return BarPatternMatcher.matchAllSequences(points, this.getProfile().primaryRegistry.patterns, this.getProfile().getVariant(), this.getProfile().getThreshold(), this.getProfile().getStartStage(), false);
	}

	@Override
	public List<BarcodeCandidate> recognizeSegments(List<ClusterItem> candidates, BitMatrix image, ImageSource sourceImage, ScanOptions options, DecodeHints context)
	{
		List<BarcodeCandidate> found = new ArrayList<BarcodeCandidate>();
		List<BarcodeReader> readers = this.createHints(sourceImage);
		// Installs the primary registry, variant and the profile step as phase, so findCandidates,
		// which reads these fields, sees the primary settings while this recognizer is passed to
		// extractCandidates.
		this.layout = this.getProfile().primaryRegistry;
		this.variant = this.getProfile().getVariant();
		this.phase = this.getProfile().getStep();
		// The cancel token is checked between every stage so a cancelled scan stops before the
		// next costly step starts.
		options.cancelToken.checkCancelled(true);
		List<Cluster> clusters = this.extractCandidates(candidates, image, this, context, options.cancelToken);
		options.cancelToken.checkCancelled(true);
		// Clusters are narrowed in sequence: by height with the fixed 0.96 and 0.9 factors, then
		// by minimum coordinate against the profile max scale, then by runs with the negation of
		// isStrict and the profile minimum length.
		clusters = BarcodeFilters.filterByHeight(clusters, 0.96f, 0.9f);
		options.cancelToken.checkCancelled(true);
		clusters = BarcodeFilters.filterByMinCoordinate(clusters, this.getProfile().getMaxScale());
		options.cancelToken.checkCancelled(true);
		clusters = BarcodeFilters.filterRunsDefault(clusters, image, !this.getProfile().isStrict(), this.getProfile().getMinLength(), options.cancelToken);
		// Phase goes back to 0 before the task, so the copies made in RecognitionTask.run start
		// from phase 0; recognizeAt then sets its own values.
		this.phase = 0;

		int[] ids = {};
		options.cancelToken.checkCancelled(true);
		// Runs the workers and gathers their candidates; the profile's strict flag is forwarded to
		// each recognizeAll call.
		found = (List<BarcodeCandidate>)(new RecognitionTask(this, clusters, image, sourceImage, options, context, readers, ids, this.getProfile().isStrict())).execute();
		options.cancelToken.checkCancelled(true);
		// Weak or noisy results are dropped only after all workers finish.
		found = this.filterCandidates(found, context, image);
		options.cancelToken.checkCancelled(true);

		return found;
	}

	/**
	 * Keeps a candidate only if it has at least one hit or a text of four or more characters and
	 * then survives every rejection rule below; any matching rule skips it with continue. Input
	 * order is kept.
	 */
	protected List<BarcodeCandidate> filterCandidates(List<BarcodeCandidate> candidates, DecodeHints context, BitMatrix image)
	{
		List<BarcodeCandidate> result = new ArrayList<BarcodeCandidate>();

		for (int i = 0; i < candidates.size(); i++)
		{
			BarcodeCandidate candidate = candidates.get(i);

			if (candidate.hits >= 1 || candidate.text.length() >= 4)
			{
				// The two measured edges join corner1 to corner4 and corner2 to corner3. Example:
				// edges 40 and 30 with unit 2 give edgeMax 40, edgeMin 30, edgeLen 35 and
				// unitRatio 20.
				double e0 = Geometry.distance(candidate.quad.corner1, candidate.quad.corner4);
				double e1 = Geometry.distance(candidate.quad.corner2, candidate.quad.corner3);
				double edgeMax = MathUtil.max(e0, e1);
				double edgeMin = MathUtil.min(e0, e1);
				double edgeLen = (edgeMax + edgeMin) / 2.0;
				double unitRatio = edgeMax / candidate.unit;

				// Because entry needs a hit or four or more characters, these short-text rules
				// only ever see candidates with hits.
				if (candidate.text.length() < 2 && candidate.score < 0.9)
					continue;
				if (candidate.text.length() < 3 && candidate.score < 0.9 && unitRatio < 20)
					continue;
				// Example with unit 2: a text shorter than four characters is dropped when edgeMax
				// is under 8.
				if (candidate.text.length() < 4 && edgeMax < (4 * candidate.unit))
					continue;
				if (candidate.score < 0.72 && candidate.ratio < 0.675)
					continue;
				if (candidate.ratio < 0.69 && candidate.hits < 1)
					continue;
				if (candidate.ratio < 0.75 && candidate.text.length() < 6 && candidate.hits < 1 && edgeMax < (4 * candidate.unit))
					continue;
				if (candidate.hintFlags.containsAll(BarcodeDefaults.EXTENDED, BarcodeDefaults.GROUP) && candidate.ratio < 0.9 && candidate.text.length() < 3)
					continue;
				if (candidate.hintFlags.containsAll(BarcodeDefaults.EXTENDED, BarcodeDefaults.GROUP) && candidate.ratio < 0.85 && candidate.text.length() < 4)
					continue;

				// Only reached with hits below 1, and entry then guarantees at least four
				// characters, so the division never divides by zero. Example: text AB-1 counts 3
				// of 4, ratio 0.75, which clears the first test.
				if (candidate.hintFlags.containsAll(BarcodeDefaults.TEXT, BarcodeDefaults.TEXT_ALT) && candidate.hits < 1)
				{
					double ratio = (double)this.countAlphanumeric(candidate.text) / candidate.text.length();

					if (ratio < 0.45 ||
						(ratio < 0.7 && candidate.ratio < 0.75 && candidate.score < 0.8) ||
						(ratio < 0.7 && candidate.ratio < 0.75 && edgeLen < 15) ||
						(candidate.unit <= 0.99 && candidate.ratio < 0.72))
						continue;
				}

				// For LOOSE candidates without hits, low ratio and score together with a unit
				// above 1.5 reject it. Any LOOSE candidate with unit under 1.5, ratio under 0.95
				// and fewer than two characters is rejected, hits or not.
				if (candidate.hintFlags.contains(BarcodeDefaults.LOOSE) && (
					/*  false positive strings */
					(candidate.hits < 1 && (
						(candidate.ratio < 0.75 && candidate.score < 0.78 && 1.5 < candidate.unit) ||
						(candidate.ratio < 0.75 && candidate.score < 0.8 && 1.5 < candidate.unit && candidate.text.length() < 6) ||
						(candidate.ratio < 0.8 && candidate.score < 0.85 && 3.0f < candidate.unit && edgeLen / candidate.unit < 5))) ||
					(candidate.unit < 1.5 && candidate.ratio < 0.95 && candidate.text.length() < 2)))
					continue;

				if (candidate.hintFlags.contains(BarcodeDefaults.GROUP) && 
					/*  noisy false positive detection */
					(candidate.unit < 1.5 && candidate.ratio < 0.8 && edgeMin < 15))
					continue;

				// measureQuad is evaluated only when the earlier conditions hold, because &&
				// short-circuits; its second value under 20 then rejects a non-empty EXTENDED text
				// whose density times unit is below 1.5.
				if (candidate.hintFlags.contains(BarcodeDefaults.EXTENDED) && 
					/*  noisy false positive detection */
					0 < candidate.text.length() && (context.density * candidate.unit) < 1.5f &&
					(Double) CandidateBuilder.measureQuad(candidate.quad, image).Item2 < 20)
					continue;

				result.add(candidate);
			}
		}

		return result;
	}

	/**
	 * Counts UTF-16 units that Character.isLetterOrDigit accepts; an empty string gives 0.
	 */
	protected int countAlphanumeric(String text)
	{
		int letters = 0;

		for (int i = 0; i < text.length(); i++)
			if (Character.isLetterOrDigit(text.charAt(i)))
				letters++;

		return letters;
	}

	/**
	 * Decodes the clusters selected between the profile start and stop codes. Returns null when
	 * fewer than three clusters are selected, when strict mode finds a boundary code in the
	 * indices, or when no reader decodes. A strict result with flags of 1 or less has its flags
	 * cleared to 0.
	 */
	protected BarcodeCandidate recognizeDirect(List<Cluster> clusters, ImageSource source, ScanOptions options, List<BarcodeReader> readers, boolean strict)
	{
		List<Cluster> region = ScanGeometry.selectRange(clusters, this.getProfile().startCodes, this.getProfile().stopCodes, false);

		if (region.size() < 3)
			return null;

		Integer[] indices = CandidateBuilder.toIndexArray(region);

		// The strict boundary check comes before trimming, so trimming never rescues a strict
		// rejection.
		if (strict && CandidateBuilder.containsBoundary(indices, this.getProfile().startCodes, this.getProfile().stopCodes))
			return null;

		if (this.getProfile().isTrimEnabled())
			indices = CandidateBuilder.trimBoundary(indices, this.getProfile().startCodes, this.getProfile().stopCodes);

		DecodeResult decoded = this.decodeSegment(readers, indices, source, options);

		if (null == decoded)
			return null;
		if (strict && decoded.flags <= 1)
			decoded.flags = 0;

		BarcodeCandidate candidate = new BarcodeCandidate(decoded);
		CandidateBuilder.attachClusters(candidate, region);
		return candidate;
	}

	/**
	 * Fallback decode that needs no start-to-stop selection, but requires the profile enabled, at
	 * least six clusters, spread of at least 0.85, density of at least 15 and skew of at least
	 * 1.5. Any boundary code in the built indices rejects it, and flags of 1 or less are cleared
	 * whatever strict is.
	 */
	protected BarcodeCandidate recognizeRelaxed(List<Cluster> clusters, boolean strict, ImageSource source, ScanOptions options, List<BarcodeReader> readers)
	{
		if (!this.getProfile().isEnabled())
			return null;
		if (clusters.size() < 6)
			return null;

		float spread = CandidateBuilder.measureSpread(clusters);
		float density = CandidateBuilder.measureDensity(clusters);
		float skew = CandidateBuilder.measureSkew(clusters);

		if ((spread < 0.85) || (density < 15))
			return null;
		if (skew < 1.5f)
			return null;

		Integer[] indices = CandidateBuilder.buildRelaxedIndices(clusters, strict, this.getProfile().getTolerance());

		if (CandidateBuilder.containsBoundary(indices, this.getProfile().startCodes, this.getProfile().stopCodes))
			return null;

		DecodeResult decoded = this.decodeSegment(readers, indices, source, options);

		if (null == decoded)
			return null;
		if (decoded.flags <= 1)
			decoded.flags = 0;

		BarcodeCandidate candidate = new BarcodeCandidate(decoded);
		CandidateBuilder.attachClusters(candidate, clusters);
		return candidate;
	}

	/**
	 * Scans around one cluster with the fallback registry. A non-strict direct decode on phase 0
	 * returns at once if it succeeds. Otherwise a relaxed decode on the same runs and a strict
	 * direct decode on a rescan with phase set to the profile step are collected, and
	 * selectLongestSegment picks among them.
	 */
	protected BarcodeCandidate recognizeAt(Cluster cluster, BitMatrix image, ImageSource sourceImage, ScanOptions options, DecodeHints context, int index, List<BarcodeReader> readers, boolean strict)
	{
		List<BarcodeCandidate> valids = new ArrayList<BarcodeCandidate>();
		// The scan window is square: width and height both take the profile maximum gap, which
		// DefaultProfile sets to 6.
		float width = this.getProfile().getMaxGap();
		float height = width;
		this.layout = this.getProfile().fallbackRegistry;
		this.variant = this.getProfile().getMinStages();
		this.phase = 0;
		options.cancelToken.checkCancelled(true);
		List<Cluster> runs1 = this.scanClusterAt(cluster, image, this, index, strict, width, height, true, -1, 0, -1, options.cancelToken);
		runs1 = this.refineCandidates(runs1, cluster, strict);

		List<Cluster> ss = new ArrayList<Cluster>();
		ss.addAll(runs1);
		options.cancelToken.checkCancelled(true);

		BarcodeCandidate best = null;
		BarcodeCandidate r1 = this.recognizeDirect(runs1, sourceImage, options, readers, false);
		if (null != r1)
			return r1;

		options.cancelToken.checkCancelled(true);
		r1 = this.recognizeRelaxed(runs1, strict, sourceImage, options, readers);
		if (null != r1)
			valids.add(r1);

		options.cancelToken.checkCancelled(true);
		// The rescan differs only in phase; layout and variant are set again first, and phase
		// returns to 0 afterwards so later calls start from the same state.
		this.phase = this.getProfile().getStep();
		this.layout = this.getProfile().fallbackRegistry;
		this.variant = this.getProfile().getMinStages();
		runs1 = this.scanClusterAt(cluster, image, this, index, strict, width, height, true, -1, 0, -1, options.cancelToken);
		runs1 = this.refineCandidates(runs1, cluster, strict);
		this.phase = 0;

		options.cancelToken.checkCancelled(true);
		r1 = this.recognizeDirect(runs1, sourceImage, options, readers, true);
		if (null != r1)
			valids.add(r1);

		best = CandidateSelector.selectLongestSegment(valids);
		options.cancelToken.checkCancelled(true);

		return best;
	}

	/**
	 * Returns at most one candidate per cluster. Each index gives one recognizeAt result, split
	 * into validated (hits above 0) and unvalidated. Validated results, plus any unvalidated one
	 * whose text equals a validated text, compete by group score. An unvalidated result is added
	 * once per matching validated result, so duplicates can occur. Only without validated results
	 * does the longest unvalidated segment win; an empty ids array gives an empty list.
	 */
	protected List<BarcodeCandidate> recognizeAll(Cluster cluster, BitMatrix image, ImageSource sourceImage, ScanOptions options, DecodeHints context, int[] ids, List<BarcodeReader> readers, boolean strict)
	{
		List<BarcodeCandidate> unique = new ArrayList<BarcodeCandidate>();
		List<BarcodeCandidate> valids = new ArrayList<BarcodeCandidate>();

		for (int i = 0; i < ids.length; i++)
		{
			options.cancelToken.checkCancelled(true);
			BarcodeCandidate r = this.recognizeAt(cluster, image, sourceImage, options, context, ids[i], readers, strict);
			if (null != r)
			{
				if (r.hits <= 0)
					unique.add(r);
				else
					valids.add(r);
			}
		}

		List<BarcodeCandidate> merged = new ArrayList<BarcodeCandidate>();
		merged.addAll(valids);

		// NB checking validated and not validated barcodes altogether
		for (BarcodeCandidate u : unique)
		{
			for (BarcodeCandidate v : valids)
			{
				if (v.text.equals(u.text))
					merged.add(u);
			}
		}

		BarcodeCandidate r = null;
		if (merged.size() > 0)
		{
			List<BarcodeCandidate> ss = new ArrayList<BarcodeCandidate>();
			r = CandidateSelector.selectByGroupScore(merged);
			ss.add(r);
			return ss;
		}

		if (unique.size() > 0)
		{
			List<BarcodeCandidate> ss = new ArrayList<BarcodeCandidate>();
			r = CandidateSelector.selectLongestSegment(unique);
			ss.add(r);
			return ss;
		}

		return new ArrayList<BarcodeCandidate>();
	}

	@Override
	protected BarcodeHint getGroupKind()
	{ 
		return this.getProfile().groupKind;
	}

	/**
	 * Builds the four recognizer kinds in a fixed order and keeps only those whose supports
	 * accepts the source, so the list can be empty; ExtendedRecognizer, for example, is kept only
	 * when EXTENDED is enabled.
	 */
	public static List<RecognizerCopy> createRecognizers(ImageSource source, ScanOptions options, DecodeHints context)
	{
		List<RecognizerCopy> recognizers = new ArrayList<RecognizerCopy>();

		RecognizerCopy one = new ScalingAwareElement(options, context);
		if (one.supports(source))
			recognizers.add(one);

		RecognizerCopy three = new AngleRange(options, context);
		if (three.supports(source))
			recognizers.add(three);

		RecognizerCopy four = new LineRecognizer(options, context);
		if (four.supports(source))
			recognizers.add(four);

		RecognizerCopy two = new ExtendedRecognizer(options, context);
		if (two.supports(source))
			recognizers.add(two);

		return recognizers;
	}

	public BaseRecognizer(ScanOptions options, DecodeHints context)
	{ 
		super(options, context);
	}

	/**
	 * Used by copy(). The registry reference is shared rather than cloned, while variant and phase
	 * are copied by value.
	 */
	public BaseRecognizer(BaseRecognizer that)
	{
		super(that);
		this.layout = that.layout;
		this.variant = that.variant;
		this.phase = that.phase;
	}

	/**
	 * Remembers a set of candidates and, given a new list, prefers the ones it has seen.
	 * Membership follows IntervalMap.containsKey, so it depends on how that map compares
	 * BarcodeCandidate keys.
	 */
	protected static class UniqueFilter implements CandidateFilter.Filter
	{
		protected IntervalMap<BarcodeCandidate, BarcodeCandidate> seen;

		protected IntervalMap<BarcodeCandidate, BarcodeCandidate> indexUnique(List<BarcodeCandidate> candidates)
		{
			IntervalMap<BarcodeCandidate, BarcodeCandidate> unique = 
				new IntervalMap<BarcodeCandidate, BarcodeCandidate>();

			for (int i = 0; i < candidates.size(); i++)
			{
				BarcodeCandidate candidate = candidates.get(i);
				// Only the first of equal candidates is stored.
				if (!unique.containsKey(candidate))
					unique.put(candidate, candidate);
			}

			return unique;
		}

		public UniqueFilter(List<BarcodeCandidate> candidates)
		{
			this.seen = this.indexUnique(candidates);
		}

		@Override
		public List<BarcodeCandidate> keepKnown(List<BarcodeCandidate> candidates)
		{
			List<BarcodeCandidate> kept = new ArrayList<BarcodeCandidate>();
			// Lists of zero or one are returned as a copy without lookup. Otherwise known
			// candidates are returned in order if any exist, else all unknown ones: from A, B, C
			// with only B seen the result is B; with none seen it is A, B, C.
			if (candidates.size() <= 1)
			{
				kept.addAll(candidates);
				return kept;
			}

			List<BarcodeCandidate> kept2 = new ArrayList<BarcodeCandidate>();
			List<BarcodeCandidate> unknown = new ArrayList<BarcodeCandidate>();

			for (int i = 0; i < candidates.size(); i++)
			{
				BarcodeCandidate candidate = candidates.get(i);

				if (this.seen.containsKey(candidate))
				{
					kept2.add(candidate);
				}
				else
				{
					unknown.add(candidate);
				}
			}

			kept.addAll(kept2);
			if (0 < kept.size())
				return kept;

			kept.addAll(unknown);
			return kept;
		}
	}

	/**
	 * Worker task that recognizes clusters in strides across workers. indices is cloned at
	 * construction, so later changes to the caller's array do not reach the workers.
	 */
	protected static class RecognitionTask extends Recognizer.BaseTask
	{
		protected boolean strict;
		protected List<BarcodeReader> readers;
		protected int[] indices;

		public RecognitionTask(Recognizer owner, List<Cluster> clusters, BitMatrix image, ImageSource sourceImage, ScanOptions options, DecodeHints context, List<BarcodeReader> readers, int[] indices, boolean strict)
		{
			super(owner, clusters, image, sourceImage, options, context);
			this.readers = BarcodeReader.copyOf(readers);
			this.indices = indices.clone();
			this.strict = strict;
		}

		@Override
		public void run(WorkRange range)
		{
			if (this.options.cancelToken.checkCancelled(false))
				return;

			BaseRecognizer owner = null;
			List<BarcodeReader> readers = null;
			// Each worker takes its own recognizer copy and reader list under the range lock,
			// because recognizeAt rewrites layout, variant and phase and workers must not share
			// those fields.
			synchronized (range.lock)
			{
				owner = (BaseRecognizer)this.original.copy();
				readers = BarcodeReader.copyOf(this.readers);
			}

			List<BarcodeCandidate> candidates = new ArrayList<BarcodeCandidate>();

			// Strided loop: a worker with start 1 and step 4 handles clusters 1, 5, 9 and so on.
			for (int i = range.start; i < this.clusters.size(); i += range.step)
			{
				// checkCancelled(false) is used for its result here, so a cancelled worker returns
				// and adds nothing, not even partial candidates.
				if (this.options.cancelToken.checkCancelled(false))
					return;

				List<BarcodeCandidate> r = owner.recognizeAll(this.clusters.get(i), this.image, this.imageSource, this.options, this.hints, this.indices, readers, this.strict);

				candidates.addAll(r);
			}

			if (this.options.cancelToken.checkCancelled(false))
				return;

			// Results are merged into the shared list once per worker, under the same lock.
			synchronized (range.lock) 
			{
				this.results.addAll(candidates);
			}
		}
	}
}
