/*
 * Holds the shared decoding flow for linear barcodes. decodeLines finds point clusters and filters
 * them, using the strict or the default filter as the symbology selects. It then hands the
 * clusters to DecodeRangeTask, which splits them into strided ranges, and each range works on its
 * own copy of the decoder and readers. For each cluster, decodeSegments tries segment counts 1, 2
 * and 3 through the subclass's decodeWithFallback, and filterResults drops short, weak results at
 * the end. currentTable and patternLength are mutable state that scanRows reads. decodeLines,
 * decodeEdge and subclasses reassign them before each search, so scanRows matches against
 * whichever table was set last.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.shared.api.barcode.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.shared.api.barcode.barcoderecognition.BarcodeHint;
import com.belvovio.metadata.internal.shared.api.barcode.barcoderecognition.ImageSource;
import com.belvovio.metadata.internal.shared.api.barcode.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.geometry.warp.Point2;
import com.belvovio.metadata.internal.shared.api.barcode.internal.parallel.WorkRange;
import com.belvovio.metadata.internal.shared.api.barcode.internal.threading.CancellationToken;
import java.util.ArrayList;
import java.util.List;

abstract class AbstractLinearDecoder extends ClusterDecoderBase
{
	/**
	 * Table and pattern length that scanRows passes to PatternSearcher. They start as null and 2,
	 * so scanRows needs one of the setters (decodeLines, decodeEdge or a subclass) to run first.
	 * The copy constructor carries them over.
	 */
	protected MarkerRegistry currentTable = null;
	protected int patternLength = 2;

	protected abstract SymbologySettings getSymbology();

	/**
	 * Worker that decodes a share of the clusters. Each range collects its candidates locally and
	 * publishes them to the shared results once, at the end.
	 */
	protected static class DecodeRangeTask extends ClusterDecoderBase.DecodeTask
	{
		protected List<BarcodeReader> patterns;
		protected int[] lengths;

		public DecodeRangeTask(ClusterDecoderBase owner, List<Cluster> clusters, BitMatrix bitMatrix, ImageSource imageSource,
				ScanOptions scanOptions, DecodeHints decodeHints, List<BarcodeReader> readers, int[] lengths)
		{
			super(owner, clusters, bitMatrix, imageSource, scanOptions, decodeHints);
			// Copies the readers and the lengths array so that the task keeps no reference to the
			// caller's list or array.
			this.patterns = BarcodeReader.copyAll(readers);
			this.lengths = lengths.clone();
		}

		@Override
		public void processRange(WorkRange range)
		{
			if (this.scanOptions.cancelToken.checkCancelled(false))
				return;

			AbstractLinearDecoder owner;
			List<BarcodeReader> readers;
			// Each range gets its own decoder copy because decodeSegments changes currentTable and
			// patternLength through decodeWithFallback and decodeEdge. Sharing one instance would
			// let ranges overwrite each other's table. The lock makes the copies from the shared
			// source decoder and patterns one at a time.
			synchronized (range.lock)
			{
				owner = (AbstractLinearDecoder)this.sourceDecoder.copy();
				readers = BarcodeReader.copyAll(this.patterns);
			}

			List<BarcodeCandidate> found = new ArrayList<BarcodeCandidate>();
			// Strided walk over the clusters: with start 1 and step 4, a range visits clusters 1,
			// 5, 9 and so on, so ranges with distinct starts and the same step never overlap.
			for (int i = range.start; i < this.clusters.size(); i += range.step)
			{
				if (this.scanOptions.cancelToken.checkCancelled(false))
					return;

				List<BarcodeCandidate> variants = owner.decodeSegments(
						this.clusters.get(i), this.bitMatrix, this.imageSource, this.scanOptions, this.decodeHints,
						readers, this.lengths);
				found.addAll(variants);
			}

			// If cancellation is reported here, the range returns without publishing, so its
			// partial findings are discarded.
			if (this.scanOptions.cancelToken.checkCancelled(false))
				return;

			// results is shared by all ranges, so each append is made under the same lock used for
			// copying.
			synchronized (range.lock)
			{
				this.results.addAll(found);
			}
		}
	}

	@Override
	public List<ClusterItem> scanRows(List<Point2> points)
	{
		// Unlike scanColumns, this depends on the current state, so its output changes after
		// decodeEdge or a subclass switches tables.
		return PatternSearcher.findAllMatches(points, this.currentTable.patterns,
			this.patternLength, this.getSymbology().getRatioLow(), this.getSymbology().getRatioMid(), 0.0f);
	}

	@Override
	public List<ClusterItem> scanColumns(List<Point2> points)
	{
		// Always uses the symbology's main table and main pattern length, whatever currentTable
		// holds.
		return PatternSearcher.findAllMatches(points, this.getSymbology().scanSettings.patterns,
			this.getSymbology().getMainPatternLength(), this.getSymbology().getRatioLow(), this.getSymbology().getRatioMid(), 0.0f);
	}

	@Override
	public List<BarcodeCandidate> decodeLines(List<ClusterItem> points, BitMatrix bitMatrix, ImageSource imageSource,
			ScanOptions scanOptions, DecodeHints decodeHints)
	{
		List<BarcodeCandidate> candidates = new ArrayList<BarcodeCandidate>();

		List<BarcodeReader> patterns = this.createPatterns(imageSource);
		// Segment counts are tried in this order, and decodeSegments stops at the first count that
		// gives a result with matchCount above 1.
		int[] segmentCountList = new int[] {1, 2, 3};

		scanOptions.cancelToken.checkCancelled(true);
		ClusterDecoderBase workFactory = this;
		// Set before buildClusters, which receives this decoder as workFactory, so any scanRows
		// call made through it uses the main table.
		this.currentTable = this.getSymbology().scanSettings;
		this.patternLength = this.getSymbology().getMainPatternLength();
		List<Cluster> runs = buildClusters(points, bitMatrix, workFactory, decodeHints, scanOptions.cancelToken);

		scanOptions.cancelToken.checkCancelled(true);
		List<Cluster> clusters;
		if (this.getSymbology().useStrictFilter())
		{
			// Both filters get the negated isReversed flag and the modules-per-symbol count; only
			// useStrictFilter picks which one runs.
			clusters = BarcodeFilters.filterRuns(
				runs, bitMatrix,
				!this.getSymbology().isReversed(), this.getSymbology().getModulesPerSymbol(),
				scanOptions.cancelToken);
		}
		else
		{
			clusters = BarcodeFilters.filterRunsDefault(
				runs, bitMatrix,
				!this.getSymbology().isReversed(), this.getSymbology().getModulesPerSymbol(),
				scanOptions.cancelToken);
		}

		scanOptions.cancelToken.checkCancelled(true);
		DecodeRangeTask workTask = new DecodeRangeTask(this, clusters, bitMatrix, imageSource, scanOptions, decodeHints, patterns, segmentCountList);
		candidates = workTask.run();

		scanOptions.cancelToken.checkCancelled(true);
		candidates = this.filterResults(candidates);
		return candidates;
	}

	/**
	 * Drops a candidate only when all four tests hold. For example, a short-type result with text
	 * "12", quality 0.5 and moduleSize 3.0 is dropped, but the same result with quality 0.8 or
	 * moduleSize 2.0 is kept.
	 */
	protected List<BarcodeCandidate> filterResults(List<BarcodeCandidate> candidates)
	{
		List<BarcodeCandidate> results = new ArrayList<BarcodeCandidate>();
		for (int i = 0; i < candidates.size(); i++)
		{
			BarcodeCandidate can = candidates.get(i);
			if (can.decodeType.includes(BarcodeDefaults.SHORT_RESULT_TYPE)
				&& can.text.length() <= 2
				&& can.quality < 0.8
				&& 2.0f < can.moduleSize)
				continue;

			results.add(can);
		}
		return results;
	}

	/**
	 * Returns a list with zero or one candidate. With lengths {1,2,3}: if count 1 gives matchCount
	 * 1 it is set aside, and if count 2 gives matchCount 3 that candidate is returned at once. If
	 * no count gives matchCount above 1, the longest of the set-aside candidates is picked.
	 */
	protected List<BarcodeCandidate> decodeSegments(Cluster cluster, BitMatrix bitMatrix, ImageSource imageSource,
			ScanOptions scanOptions, DecodeHints decodeHints, List<BarcodeReader> patterns, int[] lengths)
	{
		BarcodeCandidate bestCandidate = null;
		List<BarcodeCandidate> results = new ArrayList<BarcodeCandidate>();
		List<BarcodeCandidate> imperfect = new ArrayList<BarcodeCandidate>();
		for (int i = 0; i < lengths.length; i++)
		{
			scanOptions.cancelToken.checkCancelled(true);
			bestCandidate = this.decodeWithFallback(
				cluster, bitMatrix, imageSource,
				scanOptions, decodeHints, patterns, lengths[i]);
			if (null != bestCandidate)
			{
				if (bestCandidate.matchCount <= 1)
				{
					imperfect.add(bestCandidate);
					bestCandidate = null;
				}

				if (null != bestCandidate)
					break;
			}
		}

		if (null == bestCandidate && 0 < imperfect.size())
		{
			bestCandidate = CandidateSelector.selectLongestSegment(imperfect);
		}

		if (null != bestCandidate)
		{
			results.add(bestCandidate);
		}

		return results;
	}

	protected abstract BarcodeCandidate decodeWithFallback(Cluster cluster, BitMatrix bitMatrix, ImageSource imageSource,
		ScanOptions scanOptions, DecodeHints decodeHints, List<BarcodeReader> patterns, int segmentCount);

	/**
	 * Returns null when no reader decodes the run widths. Otherwise it builds the candidate from
	 * the decode result and then applies the runs' geometry to it.
	 */
	protected BarcodeCandidate decodeCandidate(List<Cluster> list, List<BarcodeReader> patterns,
		ImageSource imageSource, ScanOptions scanOptions)
	{
		BarcodeReader.DecodeResult decodeResults = this.decodePatterns(patterns, CandidateBuilder.extractWidths(list), imageSource, scanOptions);
		if (null == decodeResults)
			return null;

		BarcodeCandidate candidate = new BarcodeCandidate(decodeResults);
		CandidateBuilder.applyRuns(candidate, list);
		return candidate;
	}

	/**
	 * With 8 runs and edgeSize 6, rotate keeps indices 0 to 5 and otherwise keeps 2 to 7. When the
	 * size is at most edgeSize, the same list object is returned, not a copy.
	 */
	protected List<Cluster> takeEdgePatterns(List<Cluster> runs, int edgeSize, boolean rotate)
	{
		if (runs.size() <= edgeSize)
			return runs;

		List<Cluster> edges = new ArrayList<Cluster>();
		if (rotate)
		{
			edges.addAll(runs.subList(0, edgeSize));
		}
		else
		{
			edges.addAll(runs.subList(runs.size() - edgeSize, runs.size()));
		}
		return edges;
	}

	/**
	 * Tries to add one more run next to the edge, searching from the first run, or from the last
	 * when the symbology is reversed. With no run found, ensureAll gives an empty list and
	 * otherwise the input runs come back unchanged. An empty input returns an empty list before
	 * any state changes.
	 */
	protected List<Cluster> decodeEdge(List<Cluster> edge, BitMatrix bitMatrix, int segmentCount, boolean ensureAll,
			CancellationToken token)
	{
		List<Cluster> foundAll = new ArrayList<Cluster>();
		if (edge.size() <= 0)
			return foundAll;

		foundAll.addAll(edge);

		// These assignments stay in effect after the method returns, so later scanRows calls on
		// this instance use the four-width table.
		this.currentTable = this.getSymbology().patternTable4;
		this.patternLength = this.getSymbology().getEdgePatternLength();
		boolean rotate = this.getSymbology().isReversed();

		Cluster reference = foundAll.get(0);
		if (rotate)
		{
			reference = foundAll.get(foundAll.size() - 1);
		}

		ClusterDecoderBase workFactory = this;
		token.checkCancelled(true);
		Cluster extra = findEdgeRun(
				reference, bitMatrix,
				workFactory, segmentCount, rotate,
				this.getSymbology().getEdgeSearchLimit(), this.getSymbology().getEdgeSearchTolerance(), this.getSymbology().getEdgeSearchMode(),
				token);
		if (null == extra)
		{
			if (ensureAll)
				return new ArrayList<Cluster>();
			else
				return foundAll;
		}

		foundAll = this.mergeEdge(foundAll, extra, rotate);
		return foundAll;
	}

	/**
	 * Builds the two decoders in a fixed order and keeps only those whose isSupported accepts the
	 * image source, so the list may be empty.
	 */
	public static List<RecognizerCopy> createDecoders(ImageSource imageSource, ScanOptions scanOptions,
			DecodeHints decodeHints)
	{
		List<RecognizerCopy> decoders = new ArrayList<RecognizerCopy>();
		RecognizerCopy primary = null;

		primary = new AlternateLinearDecoder(scanOptions, decodeHints);
		if (primary.isSupported(imageSource))
			decoders.add(primary);

		primary = new SecondaryLinearDecoder(scanOptions, decodeHints);
		if (primary.isSupported(imageSource))
			decoders.add(primary);

		return decoders;
	}

	public AbstractLinearDecoder(ScanOptions options, DecodeHints hints)
	{
		super(options, hints);
	}

	/**
	 * Copies currentTable and patternLength so that a copy made mid-decode searches with the same
	 * table as its source.
	 */
	public AbstractLinearDecoder(AbstractLinearDecoder base)
	{
		super(base);
		this.currentTable = base.currentTable;
		this.patternLength = base.patternLength;
	}

	@Override
	protected BarcodeHint getDecodeHints()
	{
		return this.getSymbology().barcodeType;
	}
}
