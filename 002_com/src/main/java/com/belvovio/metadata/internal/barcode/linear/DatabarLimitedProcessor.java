/*
 * Decodes a two-half linear barcode from found segments. decodeAll collects candidate clusters,
 * pairs them with PairTask and passes each pair to decodeCandidate. decodeCandidate drops pairs
 * failing the modulo check and turns the two decoded halves into a padded 13-digit number with a
 * check text. scanCandidates and scanDataSegments share the index and scanAction fields:
 * scanCandidates stores the cluster count in index and sets scanAction to 1 and then 2 before each
 * scanSide call. scanDataSegments reads these fields to choose its start segment and scan
 * direction. Because this state lives on the instance, copy() builds a separate processor from
 * this one.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.codecs.imaging.barcode.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.codecs.imaging.barcode.barcoderecognition.BarcodeHint;
import com.belvovio.metadata.internal.codecs.imaging.barcode.barcoderecognition.ImageSource;
import com.belvovio.metadata.internal.codecs.imaging.barcode.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.codecs.imaging.barcode.internal.cancellation.CancellationToken;
import com.belvovio.metadata.internal.codecs.imaging.barcode.internal.checksum.ChecksumCalculator;
import com.belvovio.metadata.internal.c.a.b.internal.checksum.ChecksumCalculatorFactory;
import com.belvovio.metadata.internal.codecs.imaging.barcode.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.codecs.imaging.barcode.internal.geometry.Points.Point2;
import com.belvovio.metadata.internal.geometry.warp.Quad2;
import com.belvovio.metadata.internal.array.NumberFormatter;
import com.belvovio.metadata.internal.array.StringUtils;
import java.util.ArrayList;
import java.util.List;

class DatabarLimitedProcessor extends DatabarProcessorBase
{
	protected ScanConfig getScanConfig()
	{
		return ScanConfig.DEFAULT_CONFIG;
	}

	public DatabarLimitedProcessor(ScanOptions scanParams, DecodeHints hints)
	{
		super(scanParams, hints);
	}

	public DatabarLimitedProcessor(DatabarLimitedProcessor src)
	{
		super(src);
	}

	@Override
	public List<ClusterItem> findSegments(List<Point2> data)
	{
		return findRawSegments(data);
	}

	@Override
	public List<TileGrid> decodeAll(List<ClusterItem> foundSegments, BitMatrix scanContext, ImageSource imageData, ScanOptions scanParams, DecodeHints hints)
	{
		List<TileGrid> foundBarcodes = new ArrayList<TileGrid>();
		// scan candidates (scan action 0: none, 1: left edge, 2: right edge)
		this.scanAction = 0;
		scanParams.cancelToken.check(true);
		List<Cluster> candidates = findCandidates(foundSegments, scanContext, this, hints, scanParams.cancelToken);
		List<Pair> candidatePairs = new ArrayList<Pair>();
		// pair task
		scanParams.cancelToken.check(true);
		PairTask pTask = new PairTask(this, candidates, scanContext, imageData, scanParams, hints);
		candidatePairs = pTask.execute();
		// verify candidates
		scanParams.cancelToken.check(true);
		for (int idx = 0; idx < candidatePairs.size(); ++idx)
		{
			scanParams.cancelToken.check(true);
			Pair cand = candidatePairs.get(idx);
			TileGrid bcode = decodeCandidate(cand, BarcodeDefaults.CHECKSUM_TYPE);
			if (null != bcode)
			{
				foundBarcodes.add(bcode);
			}
		}
		scanParams.cancelToken.check(true);
		return foundBarcodes;
	}

	@Override
	protected List<Pair> scanCandidates(Cluster result, BitMatrix scanContext, CancellationToken cancellation)
	{
		cancellation.check(true);
		List<Pair> candidates = new ArrayList<Pair>();
		// scanDataSegments starts from the first raw segment whose index equals this count.
		this.index = result.count;
		// left edge
		this.scanAction = 1;
		// The left side is scanned first; if it finds nothing, the right side is never scanned and
		// an empty list is returned.
		Cluster leftstart = scanSide(result, scanContext, this, false, this.getScanConfig().getOptions(), cancellation);
		if (null == leftstart)
		{
			return candidates;
		}
		// right edge
		this.scanAction = 2;
		Cluster rightstart = scanSide(result, scanContext, this, true, this.getScanConfig().getOptions(), cancellation);
		if (null == rightstart)
		{
			return candidates;
		}
		// add candidate
		Pair candidate = new Pair(result, leftstart, rightstart);
		candidates.add(candidate);
		return candidates;
	}

	protected TileGrid decodeCandidate(Pair candidate, BarcodeHint hint)
	{
		// Pairs failing the modulo check are dropped before any quad is built or any half decoded.
		if (!checkModulo(candidate))
		{
			return null;
		}
		// create scan quad from the matching segments
		Quad2 qd = ScanGeometry.buildMatchQuad(candidate.startPoint, candidate.endPoint);
		// get result code then
		return buildResult(candidate, qd, hint);
	}

	protected TileGrid buildResult(Pair candidate, Quad2 qd, BarcodeHint hint)
	{
		// Each half is decoded on its own; -1 means the group lookup failed, and a failure on
		// either side drops the candidate.
		int leftcode = decodeChecksum(candidate.left), rightcode = decodeChecksum(candidate.right);
		if (-1 == leftcode || -1 == rightcode)
		{
			return null;
		}
		// Computed in long because the product exceeds int range for larger left codes. With
		// leftcode 3 and rightcode 10 this gives 6040713 + 10 = 6040723. That is below the
		// threshold, so reversed stays 0 and barstring becomes 0000006040723.
		long barcode = (long)2013571 * leftcode + rightcode;
		int reversed = 0;
		// Values at or above 2015133531096 set reversed and are reduced by that amount before
		// formatting.
		if (2015133531096L <= barcode)
		{
			reversed = 1;
			barcode -= 2015133531096L;
		}
		// convert barcode
		String barstring = StringUtils.padLeft(NumberFormatter.format(barcode), 13, '0');
		// Stays empty when the factory gives no calculator or the calculator returns null, so text
		// is never null.
		String chktxt = "";
		ChecksumCalculatorFactory factory = new ChecksumCalculatorFactory();
		ChecksumCalculator chk = factory.createCalculator(BarcodeDefaults.CHECKSUM_TYPE, barstring);
		if (null != chk)
		{
			String temp = chk.calculate();
			if (null != temp)
			{
				chktxt = temp;
			}
		}
		TileGrid bcode = new TileGrid();
		bcode.hints = hint;
		bcode.codes = new Integer[] { leftcode, rightcode };
		bcode.text = chktxt;
		// The label is (01) followed by the 13-digit padded number.
		bcode.label = StringUtils.concat(new String[] { "(01)", barstring });
		bcode.kind = 3;
		bcode.quad = qd;
		bcode.center = CandidateBuilder.computeCenter(qd);
		bcode.row = candidate.row;
		bcode.column = candidate.row;
		bcode.bars = candidate.bars;
		bcode.reversed = (1 == reversed);
		return bcode;
	}

	@Override
	protected int decodeChecksum(Byte[] src)
	{
		// Splits the widths by position: even indices go to ctemp and sum_even, odd indices to
		// dtemp and sum_odd. For {1,2,3,4} this gives ctemp {1,3}, sum_even 4, dtemp {2,4},
		// sum_odd 6 and a total of 10. Masking with 0xFF keeps byte values above 127 positive. The
		// arrays are sized for an even-length input.
		int sum_even = 0;
		int[] ctemp = new int[src.length / 2];
		for (int index = 0; index < src.length; index += 2)
		{
			sum_even += src[index] & 0xFF;
			ctemp[index / 2] = src[index] & 0xFF;
		}
		int sum_odd = 0;
		int[] dtemp = new int[src.length / 2];
		for (int index = 1; index < src.length; index += 2)
		{
			sum_odd += src[index] & 0xFF;
			dtemp[index / 2] = src[index] & 0xFF;
		}
		int sum = sum_even + sum_odd;
		// The group entry is found from the total and both parity sums; no match yields -1.
		// Otherwise the entry combines the widths values of both parities, using its own even and
		// odd counts.
		GroupTable.Entry info = this.getScanConfig().lookup.find(sum, sum_even, sum_odd);
		if (info == null)
		{
			return -1;
		}
		// decode code part
		return info.decode(DatabarWidths.getValue(ctemp, info.evenCount, true),
			DatabarWidths.getValue(dtemp, info.oddCount, false));
	}

	protected boolean checkModulo(Pair pair)
	{
		// The left half is weighted with 1 and the right with 2, both under the configured
		// modulus. Their sum mod 89 must equal the pair's checksum, so ldev 50 and rdev 60 need
		// checksum 21.
		int ldev = DatabarWidths.checksumWeight(pair.left, this.getScanConfig().modulus, 1);
		int rdev = DatabarWidths.checksumWeight(pair.right, this.getScanConfig().modulus, 2);
		int cs = (ldev + rdev) % 89;
		return cs == pair.checksum;
	}

	@Override
	protected List<ClusterItem> scanDataSegments(List<Point2> points)
	{
		List<ClusterItem> out = new ArrayList<ClusterItem>();
		// find starting segment
		List<ClusterItem> segments = findRawSegments(points);
		ClusterItem start = null;
		// A linear search where the first segment with a matching index wins; if none matches, an
		// empty list is returned.
		for (int index = 0; index < segments.size(); ++index)
		{
			if (segments.get(index).index == this.index)
			{
				start = segments.get(index);
				break;
			}
		}
		if (null == start)
		{
			return out;
		}
		// scan forward or backward depending on the edge
		ClusterItem result = null;
		// Action 1 scans forward from the start segment and action 2 scans backward, both with the
		// same numeric bounds; any other value throws.
		switch (scanAction)
		{
			case 1:
				result = scanForward(this.getScanConfig().finderHint, points, start, 14, 26, false, 14, 18, 0.3f);
				break;

			case 2:
				result = scanBackward(this.getScanConfig().finderHint, points, start, 14, 26, false, 14, 18, 0.3f);
				break;

			default:
				throw new ArgumentException("Unknown ScanAction in DatabarLimitedProcessor.ScanDataSegments");
		}
		if (null != result)
		{
			out.add(result);
		}
		return out;
	}

	@Override
	protected List<ClusterItem> findRawSegments(List<Point2> points)
	{
		int maxcount = this.getScanConfig().scanParams.stepCount;
		// The pattern search is capped by the configured step count and uses the configuration's
		// limits.
		List<ClusterItem> prows = PatternSearcher.search(points, maxcount, 2, this.getScanConfig().getLimits(), 0);
		return prows;
	}

	@Override
	protected BarcodeHint getFinderPattern()
	{
		return this.getScanConfig().finderHint;
	}

	@Override
	public boolean isApplicable(ImageSource imageData)
	{
		// Applies only when the image source supports the default checksum type.
		return imageData.supports(BarcodeDefaults.CHECKSUM_TYPE);
	}

	@Override
	protected List<BarcodeReader> getEmptyList(ImageSource imageData)
	{
		return new ArrayList<BarcodeReader>();
	}

	@Override
	public RecognizerCopy copy()
	{
		return new DatabarLimitedProcessor(this);
	}
}
