/*
 * Decodes the alternate linear symbology. decodeWithFallback finds runs with the run table, aligns
 * them, keeps six runs at one end and requires one further edge run before decoding the run
 * widths. If direct decoding fails, it decodes combinations of the runs that PatternFilterAdapter
 * accepts and lets CandidateSelector pick a row. A weak result must pass a run check at both ends
 * and span at least six modules, or null is returned.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.shared.api.barcode.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.shared.api.barcode.barcoderecognition.ImageSource;
import com.belvovio.metadata.internal.shared.api.barcode.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import java.util.ArrayList;
import java.util.List;

class AlternateLinearDecoder extends AbstractLinearDecoder
{
	@Override
	protected SymbologySettings getSymbology()
	{
		return SymbologySettingsTable.ALTERNATE_LINEAR;
	}

	@Override
	protected BarcodeCandidate decodeWithFallback(Cluster run, BitMatrix bitMatrix,
		ImageSource imageSource, ScanOptions scanOptions,
		DecodeHints decodeHints, List<BarcodeReader> patterns, int segmentCount)
	{
		boolean rotate = this.getSymbology().isReversed();

		// Switches the shared state to the run table before findRuns, which gets this decoder as
		// its work factory.
		this.currentTable = this.getSymbology().runTable;
		this.patternLength = this.getSymbology().getRunPatternLength();

		scanOptions.cancelToken.checkCancelled(true);
		List<Cluster> line = findRuns(
			run, bitMatrix,
			this, segmentCount, rotate,
			this.getSymbology().getRunSearchLimit(), this.getSymbology().getRunSearchTolerance(), true,
			6, 0.0f, -1.0, scanOptions.cancelToken);
		if (line.size() <= 0)
			return null;

		scanOptions.cancelToken.checkCancelled(true);
		line = alignRuns(line, run, rotate);
		// Keeps the first six runs when the symbology is reversed and the last six otherwise.
		line = this.takeEdgePatterns(line, 6, rotate);

		scanOptions.cancelToken.checkCancelled(true);
		// ensureAll is true here, so a missing edge run empties the line instead of decoding
		// without it.
		line = this.decodeEdge(line, bitMatrix, segmentCount, true, scanOptions.cancelToken);
		BarcodeReader.DecodeResult dr = this.decodePatterns(
			patterns, CandidateBuilder.extractWidths(line),
			imageSource, scanOptions);
		if (null == dr)
		{
			scanOptions.cancelToken.checkCancelled(true);
			// Fallback path: the combinations are decoded one by one and, when any succeed,
			// selectRow picks among the successful results.
			List all = CandidateSelector.findAllCombinations(
				line, 64, null, new PatternFilterAdapter(), scanOptions);
			List<BarcodeReader.DecodeResult> fallbacks = this.decodeCombinations(
				all, patterns, imageSource, scanOptions);
			if (0 < fallbacks.size())
			{
				dr = CandidateSelector.selectRow(fallbacks);
			}
		}

		if (null == dr)
			return null;

		BarcodeCandidate bestCandidate = new BarcodeCandidate(dr);
		CandidateBuilder.applyRuns(bestCandidate, line);
		// For single-row results with positive quality and confidence, the reader's values replace
		// the ones set by applyRuns.
		if (dr.rowCount <= 1 && 0.0f < dr.quality && 0.0f < dr.confidence)
		{
			bestCandidate.quality = dr.quality;
			bestCandidate.confidence = dr.confidence;
		}

		// Weak results are a matchCount of at most 1 or a confidence below 0.78. Only these face
		// the end-run and width checks, and stronger results skip them.
		if (null != bestCandidate
			&& (bestCandidate.matchCount <= 1
				|| bestCandidate.confidence < 0.78))
		{
			scanOptions.cancelToken.checkCancelled(true);
			boolean firstMatches = BarcodeFilters.matchesRun(
					line.get(0),
					bitMatrix, false,
					this.getSymbology().getElementCount(), 0);
			boolean lastMatches = BarcodeFilters.matchesRun(
					line.get(line.size() - 1),
					bitMatrix, true,
					this.getSymbology().getModulesPerSymbol(), 0);
			// The non-short-circuit & evaluates both run checks; the candidate is rejected unless
			// both hold.
			if (!(firstMatches & lastMatches))
				return null;

			// average length of two opposite sides, measured in modules
			double imageWidth = (
					Geometry.distance(bestCandidate.region.topLeft, bestCandidate.region.topRight) +
					Geometry.distance(bestCandidate.region.bottomLeft, bestCandidate.region.bottomRight)) / 2.0
				/ bestCandidate.moduleSize;
			if (imageWidth < 6.0)
				return null;
		}

		scanOptions.cancelToken.checkCancelled(true);
		return bestCandidate;
	}

	@Override
	public boolean isSupported(ImageSource imageSource)
	{
		return imageSource.includes(BarcodeDefaults.ALTERNATE_LINEAR_TYPE);
	}

	@Override
	protected List<BarcodeReader> createPatterns(ImageSource imageSource)
	{
		// Empty when the image source lacks the alternate linear type, in which case no reader is
		// available for decoding.
		List<BarcodeReader> patterns = new ArrayList<BarcodeReader>();

		// add alternate linear reader
		if (imageSource.includes(BarcodeDefaults.ALTERNATE_LINEAR_TYPE))
		{
			patterns.add(new AlternateLinearReader());
		}

		return patterns;
	}

	@Override
	public RecognizerCopy copy()
	{
		return new AlternateLinearDecoder(this);
	}

	public AlternateLinearDecoder(ScanOptions options, DecodeHints hints)
	{
		super(options, hints);
	}

	public AlternateLinearDecoder(AlternateLinearDecoder source)
	{
		super(source);
	}

	/**
	 * Each adapter owns its own reader instance and defers validity of a run combination entirely
	 * to it.
	 */
	protected static class PatternFilterAdapter implements CandidateSelector.CombinationValidator
	{
		public AlternateLinearReader pattern = new AlternateLinearReader();

		@Override
		public boolean isValid(Integer[] combination)
		{
			return this.pattern.isValid(combination);
		}
	}
}
