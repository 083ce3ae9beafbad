/*
 * Finds and decodes RSS-family rows in a thresholded image, with the concrete reader supplying
 * tables, limits and the hint through getDecoder. decodeLines builds and filters line sequences
 * and hands them to RowScanTask, which runs decodeCandidates on per-worker copies; the merged list
 * is then pruned by filterCandidates. Each row attempt grows a line with decodeRow and confirms
 * its end with decodeLastRow, first unshifted and then shifted. The table and offset fields steer
 * scanRows, and each stage rewrites them before passing this to a line-building helper, which is
 * why workers decode on their own copies. createDecoders separately assembles the recognizers a
 * source supports.
 */
package com.belvovio.metadata.internal.barcode.linear;

import java.util.ArrayList;
import java.util.List;
import com.belvovio.metadata.internal.codecs.barcode.engine.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.codecs.barcode.engine.barcoderecognition.BarcodeHint;
import com.belvovio.metadata.internal.codecs.barcode.engine.barcoderecognition.ImageSource;
import com.belvovio.metadata.internal.codecs.barcode.engine.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.codecs.barcode.engine.internal.imaging.BitMatrix;
import com.belvovio.metadata.internal.codecs.barcode.engine.internal.geometry.Geometry;
import com.belvovio.metadata.internal.codecs.barcode.engine.internal.geometry.Pixels.Point2;
import com.belvovio.metadata.internal.codecs.barcode.engine.internal.parallel.WorkRange;

abstract class AbstractRssReader extends BarLayoutBase
{
	/**
	 * Called again at every stage rather than cached; it supplies the marker tables, thresholds,
	 * lengths and hint that all scans and filters read.
	 */
	protected abstract RssReader getDecoder();
		

	public AbstractRssReader(ScanOptions options, DecodeHints hints) 
	{
		super(options, hints);
	}


	/**
	 * The copy shares the same MarkerRegistry reference and keeps the current offset, so it starts
	 * in whatever stage state the source instance was in.
	 */
	public AbstractRssReader(AbstractRssReader copy) 
	{
		super(copy);

		this.table = copy.table;
		this.offset = copy.offset;
	}
	

	/**
	 * Read by scanRows; decodeLines, decodeRow and decodeLastRow overwrite table and offset before
	 * each line-building call, so they only hold meaning within one stage.
	 */
	protected MarkerRegistry table = null;
	protected int offset = 0;
	

    /**
     * Matches pixels against the table and offset installed by the current stage, using the
     * decoder's threshold and enabled flag.
     */
    @Override
    public List<ClusterItem> scanRows(List<Point2> blackPixels)
    {
		return BarPatternMatcher.matchAllSequences(blackPixels, table.lengthClusters, 1, getDecoder().getThreshold(), offset, getDecoder().isEnabled());
    }


    /**
     * Unlike scanRows it ignores both fields and always matches against the decoder's left table
     * with its scale and minimum length, passing false as the final flag.
     */
    @Override
    public List<ClusterItem> scanColumns(List<Point2> blackPixels)
    {
		return BarPatternMatcher.matchAllSequences(blackPixels, getDecoder().leftTable.lengthClusters, 1, getDecoder().getScale(), getDecoder().getMinLength(), false);
    }


    @Override
    protected BarcodeHint getDecodeHints()
    {
		return getDecoder().hint;
    }


	@Override
	public List<TileGrid> decodeLines(List<ClusterItem> colSequences, BitMatrix threshold, ImageSource source, ScanOptions options, DecodeHints hints)
    {
		List<BarcodeReader> stepDecoders = new ArrayList<BarcodeReader>(); 
		stepDecoders = getReaders(source);

		// Line building runs against the left table with the decoder's minimum length as offset;
		// offset is reset to 0 once the lines are built, before per-row decoding starts.
		table = getDecoder().leftTable;
		offset = getDecoder().getMinLength();		
		options.cancelToken.poll(true);

		List<Cluster> rowSequences = BarcodeFilters.filterRunsDefault(buildLines(colSequences, threshold, this, hints, options.cancelToken), threshold, false, getDecoder().getWindowSize(), options.cancelToken);
		
		offset = 0;
		// Each row sequence is tried with index 1, then 2, by decodeCandidates; RowScanTask clones
		// this array.
		int[] decodeIndex = new int[] { 1, 2 };
		options.cancelToken.poll(true);

		RowScanTask task = new RowScanTask(this, rowSequences, threshold, source, options, hints, stepDecoders, decodeIndex);
		List<TileGrid> candidates = task.collectResults();
		options.cancelToken.poll(true);

		candidates = filterCandidates(candidates, hints, threshold);
		options.cancelToken.poll(true);

		return candidates;
    }


	/**
	 * Keeps the survivors in input order; any candidate failing the basic text and row test, or
	 * the RSS geometry test, is dropped.
	 */
	protected List<TileGrid> filterCandidates(List<TileGrid> candidates, DecodeHints hints, BitMatrix threshold)
    {
		List<TileGrid> result = new ArrayList<TileGrid>();
		
		for (int i = 0; i < candidates.size(); i++)
		{
			TileGrid candidate = candidates.get(i);

		    // Read as: (rowCount > 0 or text length >= 4) and (length >= 2 or rowCount == 3) and
		    // (length >= 3 or ratio >= 0.8 with confidence >= 0.85). For example, an empty text
		    // with rowCount 0 fails at once, while length 2 with rowCount 1 passes only if ratio
		    // and confidence clear those bounds.
		    if ((0 < candidate.rowCount  || 4 <= candidate.text.length()) && (2 <= candidate.text.length()  || 3 == candidate.rowCount)  && (3 <= candidate.text.length() || !(candidate.ratio < 0.8) && !(candidate.confidence < 0.85)))
		    {
				boolean isValid = true;
				if (candidate.symbology.matchesAny(BarcodeDefaults.RSS_14,BarcodeDefaults.RSS_EXPANDED, BarcodeDefaults.RSS_LIMITED) && 0 < candidate.text.length())
				{
					// Share of '0' characters, e.g. "0010" gives 3/4 = 0.75; text is non-empty
					// here, so the division is defined.
					double fillRatio = (double)countChar(candidate.text, '0') / candidate.text.length();

					double averageWidth = ((double)Geometry.distance(candidate.geometry.startX, candidate.geometry.endX) + Geometry.distance(candidate.geometry.startY, candidate.geometry.endY)) / 2;
					double minWidth = Math.min(Geometry.distance(candidate.geometry.startY, candidate.geometry.endY), Geometry.distance(candidate.geometry.startX, candidate.geometry.endX));

					// Both spans are divided by score, e.g. spans 60 and 40 with score 10 give
					// lengthRatio 5.0 and scaleRatio 4.0.
					double lengthRatio = averageWidth / candidate.score;
					double scaleRatio = minWidth / candidate.score;
												
					// Because && binds tighter than ||, the test is: lengthRatio < 5, or
					// lengthRatio < 8 with ratio < 0.9, or score > 3 with ratio < 0.8, or
					// (fillRatio > 0.79 with ratio < 0.9) and (minWidth < 10 or scaleRatio < 4),
					// or (score times minSpan < 1.5 or fillRatio >= 0.49) and the measured b value
					// < 20.
					if (lengthRatio < 5 || (lengthRatio < 8 && candidate.ratio < 0.9) 
						|| (3 < candidate.score && candidate.ratio < 0.80) 
						|| (0.79 < fillRatio && candidate.ratio < 0.9) 
						&& (minWidth < 10.0 || scaleRatio < 4.0)
						|| ((candidate.score * hints.minSpan) < 1.5F || 0.49 <= fillRatio) 
						   && (Double)CandidateBuilder.measure(candidate.geometry, threshold).b < 20.0)
					{
						isValid = false;
					}
				}
				if (isValid)
				{
					result.add(candidate);
				}
			}
		}
		return result;
    }


	/**
	 * Returns 0 for an empty string; the only caller divides by the length only after checking it
	 * is non-zero.
	 */
	protected int countChar(String text, char c)
	{
		int count = 0;

		for (int i = 0; i < text.length(); i++)
		{
			if (text.charAt(i) == c)
			{
				count++;
			}
		}

		return count;
	}


	/**
	 * The offset parameter is distinct from the field: the parameter goes to extendLine, while the
	 * field, used by scanRows, becomes the decoder padding when shift is set and 0 otherwise.
	 * stepMarks must be non-empty; both callers check this first.
	 */
	protected ScanResult decodeLastRow(List<Cluster> stepMarks, BitMatrix threshold, int offset, boolean trimHead, boolean shift, CancellationToken cancelToken)
    {
		if (shift) 
		{
			this.offset = getDecoder().getPadding();
		}
		else 
		{
			this.offset = 0;
		}

		cancelToken.poll(true);

		table = getDecoder().leftMarker;

		Cluster lastSection = stepMarks.get(stepMarks.size() - 1);			
		Cluster lastPattern = extendLine(lastSection, threshold, this, offset, trimHead, getDecoder().getOffset(), 10000, true, cancelToken);

		cancelToken.poll(true);

		// With no extended pattern the result reports not found and carries a null edge.
		boolean decodedColWins = false;
		if (null != lastPattern) 
		{
			decodedColWins = BarcodeFilters.matchesRunAlternate(lastPattern, threshold, trimHead, getDecoder().getWindowSize(), 0);
		}

		return new ScanResult(decodedColWins, lastPattern);
    }


	/**
	 * Sets the field offset to the decoder's maximum length when shifted and 0 otherwise, and
	 * switches scanRows to the right marker table before growing the line. The grown pairs, plus
	 * an endpoint, feed findBestCandidate.
	 */
	protected PairResult decodeRow(Cluster sourceColumn, BitMatrix threshold, ImageSource source, ScanOptions options, int offset, List<BarcodeReader> stepDecoders, boolean trimHead, boolean shift)
    {
		if (shift) 
		{
			this.offset = getDecoder().getMaxLength();
		}
	    else 
		{
			this.offset = 0;
		}

		table = getDecoder().rightMarker;

		List<Cluster> pairs = growLineWithDensity(sourceColumn, threshold, this, offset, trimHead, getDecoder().getStep(), getDecoder().getRadius(), true, -1, 0.0F, -1.0, options.cancelToken);
		pairs = addEndpoint(pairs, sourceColumn, trimHead);

		DecodeResult decoded = findBestCandidate(stepDecoders, CandidateBuilder.select(pairs), source, options);
		// A shifted decode whose mode is 1 or lower is forced down to 0.
		if (shift && null != decoded && decoded.mode <= 1) 
		{
		    decoded.mode = 0;
		}
		return new PairResult(pairs, decoded);
   	}


    /**
     * Tries an unshifted pass, then a shifted one only if the first yields nothing. A pass counts
     * only if decodeRow decodes and, when it returned pairs, decodeLastRow confirms the final
     * cluster; otherwise its decoded value is cleared. Returns null when both passes fail.
     */
    protected TileGrid decodeBestCandidate(Cluster sourceColumn, BitMatrix threshold, ImageSource source, ScanOptions options, DecodeHints hints, int offset, List<BarcodeReader> stepDecoders)
    {
		TileGrid result = null;

		boolean trimHead = true;
		this.offset = 0;
		PairResult stepLeft = null;
		ScanResult stepMatch = null;

		options.cancelToken.poll(true);
		stepLeft = decodeRow(sourceColumn, threshold, source, options, offset, stepDecoders, trimHead, false);
	    if (null != stepLeft.decoded && 1 <= stepLeft.pairs.size()) 
		{
			options.cancelToken.poll(true);
			stepMatch = decodeLastRow(stepLeft.pairs, threshold, offset, trimHead, false, options.cancelToken);
			if (!stepMatch.found) 
			{
				stepLeft.decoded = null;
			}
		}

		if (null == stepLeft.decoded) 
		{
			options.cancelToken.poll(true);
			stepLeft = decodeRow(sourceColumn, threshold, source, options, offset, stepDecoders, trimHead, true);
			if (null != stepLeft.decoded && 1 <= stepLeft.pairs.size()) 
			{
				options.cancelToken.poll(true);
				stepMatch = decodeLastRow(stepLeft.pairs, threshold, offset, trimHead, true, options.cancelToken);
				if (!stepMatch.found) 
				{
					stepLeft.decoded = null;
				}
			}
		}
		if (null == stepLeft.decoded) 
		{
			return result;
		}

		options.cancelToken.poll(true);

		// Segments are the grown pairs followed by the confirmed end edge, when one was found.
		List<Cluster> arcs = new ArrayList<Cluster>();
		arcs.addAll(stepLeft.pairs);
		if (null != stepMatch.edge) 
		{
			arcs.add(stepMatch.edge);
	    }

		result = new TileGrid(stepLeft.decoded);

		
		CandidateBuilder.assignSegments(result, arcs);

		// These pair statistics are what filterCandidates later tests through ratio, confidence
		// and score.
		result.confidence = CandidateBuilder.getConfidence(stepLeft.pairs);
		result.ratio = CandidateBuilder.getRatio(stepLeft.pairs);
		result.score = CandidateBuilder.getScore(stepLeft.pairs);
		options.cancelToken.poll(true);

		return result;
    }


	/**
	 * Returns at most one candidate. The first attempt with rowCount > 0 wins and stops the loop;
	 * attempts with rowCount <= 0 are kept aside and only used, through selectSegment, when no
	 * attempt wins. E.g. index 1 gives rowCount 0 and index 2 gives rowCount 2: the index-2 result
	 * is returned.
	 */
	protected List<TileGrid> decodeCandidates(Cluster sourceColumn, BitMatrix threshold, ImageSource source, ScanOptions options, DecodeHints hints, int[] decodeIndex, List<BarcodeReader> stepDecoders)
    {
		List<TileGrid> candidates = new ArrayList<TileGrid>();

		TileGrid result = null;
		List<TileGrid> partialResults = new ArrayList<TileGrid>();

		for (int i = 0; i < decodeIndex.length; i++) 
		{
			options.cancelToken.poll(true);

			result = decodeBestCandidate(sourceColumn, threshold, source, options, hints, decodeIndex[i], stepDecoders);

			if (null != result)
			{
				if (result.rowCount <= 0) 
				{ 
					partialResults.add(result);
					result = null; 
				}
				if (null != result) break;
			}
		}
		if (null == result && 0 < partialResults.size())
		{
			result = CandidateSelector.selectSegment(partialResults);
		}
		if (null != result) 
		{
			candidates.add(result);
		}

		return candidates;
    }


	/**
	 * Builds five recognizers in a fixed order and keeps, in that order, those whose
	 * supports(source) returns true; an empty list means none apply.
	 */
	public static List<RecognizerCopy> createDecoders(ImageSource source, ScanOptions options, DecodeHints hints)
	{
		List<RecognizerCopy> decoderList = new ArrayList<RecognizerCopy>();

		RecognizerCopy decoder = null;

		decoder = new TableReader(options, hints);

		if (decoder.supports(source)) 
		{
			decoderList.add(decoder);
        }

		decoder = new LinearScanner(options, hints);

		if (decoder.supports(source)) 
		{
			decoderList.add(decoder);
		}

		decoder = new GenericLinearDecoder(options, hints);

		if (decoder.supports(source)) 
		{
			decoderList.add(decoder);
		}

		decoder = new RssScanner(options, hints);

		if (decoder.supports(source)) 
		{
			decoderList.add(decoder);
		}

		decoder = new BarcodeFormatDetector(options, hints);

		if (decoder.supports(source)) 
		{
			decoderList.add(decoder);
	    }

		return decoderList;
	}




	/**
	 * found is the alternate-run check on the extended last line; edge is that line and stays null
	 * when extension failed.
	 */
	protected static class ScanResult
	{
		public boolean found = false;
		public Cluster edge = null;
		public ScanResult(boolean found, Cluster edge)
		{
			this.found = found;
			this.edge = edge;
		}
	}


	/**
	 * The list is copied into a new ArrayList, so later changes to the caller's list do not reach
	 * this result; the clusters themselves are shared.
	 */
	protected static class PairResult
	{
		public List<Cluster> pairs = new ArrayList<Cluster>();
		public DecodeResult decoded = null;
		public PairResult(List<Cluster> pairs, DecodeResult decoded)
		{
			this.pairs = new ArrayList<Cluster>();
			this.pairs.addAll(pairs);
			this.decoded = decoded;
		}
	}


	/**
	 * Parallel worker over row sequences. It keeps its own copies of the reader rules and index
	 * array, so callers may reuse theirs.
	 */
	protected static class RowScanTask extends CandidateSearch
	{
		protected List<BarcodeReader> stepDecoders;
		protected int[] indices;

		public RowScanTask(BarLayoutBase result, List<Cluster> scanIntervals, BitMatrix threshold, ImageSource source, ScanOptions options, DecodeHints hints, List<BarcodeReader> stepDecoders, int[] indices)
		{
			super(result, scanIntervals, threshold, source, options, hints);
			this.stepDecoders = BarcodeReader.copyRules(stepDecoders);
			this.indices = indices.clone();
		}

		@Override
		public void process(WorkRange range)
		{
			// A cancelled token makes the worker return without adding anything to the shared
			// results.
			if (options.cancelToken.poll(false))
			{
				return;
			}
			AbstractRssReader stepLeft;
			List<BarcodeReader> stepDecoders;
            // Under the range lock each worker takes its own copy of the owning reader and rules,
            // so table and offset changes on one worker never reach another.
            synchronized (range.lock)
            {
				stepLeft = (AbstractRssReader)(owner.copy());
				stepDecoders = BarcodeReader.copyRules(this.stepDecoders);
			}

			List<TileGrid> candidateBuffer = new ArrayList<TileGrid>();

			// Strided split: a worker with start 1 and step 4 over 10 sequences handles 1, 5 and
			// 9.
			for (int index = range.start; index < scanIntervals.size(); index += range.step)
			{
				if (options.cancelToken.poll(false))
				{
					return;
				}
                candidateBuffer.addAll(stepLeft.decodeCandidates(scanIntervals.get(index), layoutParams, barcodeParams, options, context, indices, stepDecoders));
			}

			if (options.cancelToken.poll(false))
			{
				return;
			}
			// Results are buffered locally and merged in one locked step; a worker cancelled
			// before this point contributes none of them.
			synchronized (range.lock)
			{
				candidates.addAll(candidateBuffer);
			}
		}
	}
}
