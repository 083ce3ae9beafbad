/*
 * Finds and decodes linear barcodes in a bitmap by scanning segments along rows and then along
 * columns. Each segment is turned into run lengths of dark and light pixels, and a run that starts
 * a regular stretch is passed to decodeSegment. decodeSegment follows the bar edges to estimate a
 * slope, extends a line to the image border, and lets decodeLine re-read the runs along that line.
 * decodeLine tries the decoders enabled in the context hints in a fixed order and keeps the first
 * result; each decoder measures bars with EdgeProbe, turns them into a letter string, decodes it,
 * checks an optional check digit and builds a quad. ScanTask spreads the segments over
 * ParallelExecutor workers, and the stages poll context.progress between steps.
 */
package com.belvovio.metadata.internal.thirdparty.barcode.core.internal.recognizers;

import com.belvovio.metadata.internal.engine.barcode.reader.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.engine.barcode.reader.barcoderecognition.BarcodeHint;
import com.belvovio.metadata.internal.engine.barcode.reader.barcoderecognition.ChecksumMode;
import com.belvovio.metadata.internal.engine.barcode.reader.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.codetext.CodetextCodec;
import com.belvovio.metadata.internal.engine.barcode.reader.internal.collections.IntKeyMap;
import com.belvovio.metadata.internal.engine.barcode.reader.internal.collections.PointList;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.engine.barcode.reader.internal.ms.System.Text.StringResult;
import com.belvovio.metadata.internal.engine.barcode.reader.internal.parallel.ParallelExecutor;
import com.belvovio.metadata.internal.engine.barcode.reader.internal.parallel.ParallelTask;
import com.belvovio.metadata.internal.engine.barcode.reader.internal.parallel.WorkRange;
import com.belvovio.metadata.internal.engine.barcode.reader.internal.results.BarcodeResult;
import com.belvovio.metadata.internal.engine.barcode.reader.internal.results.PolarPoint;
import com.belvovio.metadata.internal.array.ArrayBase;
import com.belvovio.metadata.internal.array.CharUtils;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.geometry.warp.BitmapUtils;
import com.belvovio.metadata.internal.geometry.warp.ByteOps;
import com.belvovio.metadata.internal.geometry.warp.LineRasterizer;
import com.belvovio.metadata.internal.geometry.warp.PointPair;
import com.belvovio.metadata.internal.geometry.warp.Quad2;
import com.belvovio.metadata.internal.engine.barcode.reader.internal.segmentation.Segmenter;
import com.belvovio.metadata.internal.engine.barcode.reader.internal.sequences.DecodeInfo;
import com.belvovio.metadata.internal.engine.barcode.reader.internal.sequences.PointSequence;
import com.belvovio.metadata.internal.engine.barcode.reader.internal.sequences.Statistics;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no fields of its own; all state lives in ScanTask and DecodeCandidate instances or in
 * method locals.
 */
class BarcodeDecoder
{
	/**
	 * Runs a row scan (mode 0) and then a column scan (mode 1) over the padded image, so row
	 * matches come first in the returned list. Each match is wrapped in a new PolarPoint before
	 * its angle is normalised.
	 */
	public static PointList<BarcodeResult> findBarcodes(BitMatrix padded_image, ScalingAwareElement context)
	{
		PointList barcodes = new PointList<>();
		PointList matches = new PointList<>();
		context.progress.poll(true);
		{
			matches.addRange(new ScanTask(padded_image, 0, context).collectCandidates());
		}

		context.progress.poll(true);
		{
			matches.addRange(new ScanTask(padded_image, 1, context).collectCandidates());
		}

		context.progress.poll(true);
		{
			for (int i = 0; i < matches.size(); i++)
			{
				PolarPoint n = new PolarPoint((PolarPoint)matches.get_Item(i));
				// After the shifts made in ScanTask, only row-scan matches that were not inverted
				// can still be negative, because atan gives -90 to 90. Adding 360 moves, for
				// example, -30 to 330.
				if (n.angle < 0.0)
				{
					n.angle += 360.0;
				}

				barcodes.addItem(n);
			}
		}

		return barcodes;
	}

	/**
	 * Reads one segment and returns the first barcode decoded from it, or null when none is found.
	 * Every run index is a possible starting point, and the indices are tried in order along the
	 * segment.
	 */
	private static DecodeResult scanRegion(PointPair region, BitMatrix image, ScalingAwareElement context, int direction)
	{
		context.progress.poll(true);

		// Threshold the image between the segment's end points.
		BitMatrix threshed;
		{
			threshed = LineRasterizer.threshold(image, region.start, region.end, (byte)0xff);
		}

		context.progress.poll(true);
		// The mask with 0xff reads the estimated byte as unsigned, 0 to 255. Any estimate below 20
		// is raised to 20, so a pixel darker than 20 always counts as dark in decodeLine.
		int denoise_level = BitmapUtils.estimateThreshold(threshed) & 0xff;
		if (denoise_level < 20)
		{
			denoise_level = 20;
		}

		// Denoise
		BitMatrix denoised;
		{
			context.progress.poll(true);
			denoised = BitmapUtils.threshold(threshed, (byte)denoise_level);
		}

		// Run length encode all darkness values.
		DecodeInfo line;
		{
			context.progress.poll(true);
			// Each entry is a run length in pixels along the segment, and dark and light runs
			// alternate. Entries at index, index+2 and so on therefore share a class, which
			// countMatchingRuns and decodeSegment rely on.
			line = ByteOps.runLengths(denoised.data);
		}

		// Besides the end of the runs, the loop stops as soon as context.progress.poll(false)
		// returns true.
		for (int index = 0; index < line.size() && !context.progress.poll(false); index++)
		{
			// Needs at least 10 similar same-class runs, counted at every second entry, starting
			// here. countMatchingRuns returns 0 when fewer than 19 entries remain, so the tail of
			// a segment is never decoded.
			int similar = countMatchingRuns(line, index, 10);
			if (similar < 10)
			{
				// Skip over short encoded runs.
				if (similar > 1)
				{
					// There is a set of very similar elements. Start at the next
					// different element to save time.
					index += similar - 1;
				}
			}
			else
			{
				// Runs at index 0 or 1 skip the width test and go straight to decoding. From index
				// 2 on, a 4-pixel run passes only when the run before it is 13 pixels or wider; 12
				// is not enough.
				if (index >= 2)
				{
					// The preceding element must be more than three times wider than this one.
					if (line.get_Item(index - 1) <= 3 * line.get_Item(index))
					{
						continue;
					}
				}


				// The first non-null result ends the scan of this segment, so later runs on the
				// same segment are never tried.
				DecodeResult match = decodeSegment(region, line, index, image, context, direction, denoise_level);
				if (match != null)
				{
					return match;
				}
			}
		}

		return null;
	}

	/**
	 * Builds a full scan line from run i of a segment. It finds the first pixel of the run and
	 * follows probed bar edges along the following runs to get a slope. It then extends a straight
	 * line from that pixel to an image border, decodes along it and stores the line's angle in
	 * degrees.
	 */
	private static DecodeResult decodeSegment(PointPair region, DecodeInfo line, int i, BitMatrix image, ScalingAwareElement context, int direction, int denoise_level)
	{

		int maxx = image.width;
		int maxy = image.height;
		// searchline lists the segment's pixels in order, so the sum of the run lengths before i
		// is the index of run i's first pixel in it.
		PointList searchline = LineRasterizer.pointsBetween(region.start, region.end);
		int cum_width = 0;
		for (int j = 0; j < i; j++)
		{
			cum_width += line.get_Item(j);
		}

		PointI org = ((PointI)searchline.get_Item(cum_width)).copy();
		PointI x = new PointI();
		PointI y = new PointI();
		// x and y start at the same probed edge point. x stays as the anchor while y is moved
		// along the code, so an unchanged y means no slope could be found.
		if (direction == 0)
		{
			x = EdgeProbe.probeRows(org, 1, image, denoise_level);
			y = EdgeProbe.probeRows(org, 1, image, denoise_level);
			// Allows up to similar+2 edge probes; only runs at odd offsets from i are probed.
			int similar = countMatchingRuns(line, i, 25);
			int moved = 0;
			for (int index = i; index < line.size(); index++)
			{
				cum_width += line.get_Item(index);
				if ((index - i) % 2 != 0)
				{
					// Follow the edge of every second run while it stays within 3 pixels.
					if (searchline.size() > cum_width + 1)
					{
						// The probe starts one pixel past the end of the current run. A result
						// whose Y differs by 3 or more from the current y is ignored but still
						// counts as a move.
						PointI rightedge = EdgeProbe.probeRows((PointI)searchline.get_Item(cum_width + 1), 1, image, denoise_level);
						if (MathUtil.abs(rightedge.getY() - y.getY()) < 3)
						{
							y = rightedge;
						}

						moved++;
						if (moved == similar + 2)
						{
							break;
						}
					}
				}
			}

		}
		else
		{
			x = EdgeProbe.probeColumns(org, -1, image, denoise_level);
			y = EdgeProbe.probeColumns(org, -1, image, denoise_level);
			// Mirrors the row case, but it compares X instead of Y and probes toward -1.
			int similar = countMatchingRuns(line, i, 25);
			int moved = 0;
			for (int index = i; index < line.size(); index++)
			{
				cum_width += line.get_Item(index);
				if ((index - i) % 2 != 0)
				{
					// Follow the edge of every second run while it stays within 3 pixels.
					if (searchline.size() > cum_width + 1)
					{
						// As in the row case, a result that jumps 3 or more in X is ignored but
						// still counts toward the probe limit.
						PointI rightedge = EdgeProbe.probeColumns((PointI)searchline.get_Item(cum_width + 1), -1, image, denoise_level);
						if (MathUtil.abs(rightedge.getX() - y.getX()) < 3)
						{
							y = rightedge;
						}

						moved++;
						if (moved == similar + 2)
						{
							break;
						}
					}
				}
			}

		}

		// y never moved away from the anchor, so there is no direction to extend.
		if (x.equals(y))
		{
			return null;
		}

		PointI start = org.copy();
		PointI end = new PointI(maxx, maxy);
		// When both points share an X, no slope is used. Direction 0 runs along org's row to the
		// right border, and direction 1 runs down org's column to the bottom border; any other
		// direction keeps end at (maxx, maxy).
		if (x.getX() == y.getX())
		{
			if (direction == 0)
			{
				end = new PointI(maxx - 1, org.getY());
			}
			else if (direction == 1)
			{
				end = new PointI(org.getX(), maxy - 1);
			}


		}
		else
		{
			int dy = y.getY() - x.getY();
			int dx = y.getX() - x.getX();
			if (dx == 0)
			{
				return null;
			}

			// The line passes through org and has the slope from x to y. For example, x=(12,20),
			// y=(40,27) and org=(10,20) on a 200-pixel-wide image give slope 0.25 and intercept
			// 17.5. The end is then x=199 and y=(int)(49.75+17.5+0.5)=67.
			double slope = dy * 1.0 / dx;
			double icept = start.getY() - slope * start.getX();
			// Direction 0 ends on the right border. If the row there falls outside the image, the
			// end moves to the top or bottom border and X is solved from the line instead. Adding
			// 0.5 before the cast rounds non-negative values.
			if (direction == 0)
			{
				end.setX(maxx - 1);
				end.setY((int)(slope * end.getX() + icept + 0.5));
				if (end.getY() < 0)
				{
					end.setY(0);
					end.setX((int)(((double)end.getY() - icept) / slope + 0.5));
				}
				else if (end.getY() > maxy - 1)
				{
					end.setY(maxy - 1);
					end.setX((int)(((double)end.getY() - icept) / slope + 0.5));
				}

				if (end.getX() >= maxx)
				{
					end.setX(maxx - 1);
				}

			}
			else if (direction == 1)
			{
				end.setY(maxy - 1);
				end.setX((int)(((double)end.getY() - icept) / slope + 0.5));
				if (end.getX() < 0)
				{
					end.setX(0);
					end.setY((int)(slope * end.getX() + icept + 0.5));
				}
				else if (end.getX() > maxx - 1)
				{
					end.setX(maxx - 1);
					end.setY((int)(slope * end.getX() + icept + 0.5));
				}

				if (end.getY() >= maxy)
				{
					end.setY(maxy - 1);
				}

			}
			else
			{
				// Any other direction ends on the top border, with the same clamping of X.
				end.setY(0);
				end.setX((int)(((double)end.getY() - icept) / slope + 0.5));
				if (end.getX() < 0)
				{
					end.setX(0);
					end.setY((int)(slope * end.getX() + icept + 0.5));
				}
				else if (end.getX() > maxx - 1)
				{
					end.setX(maxx - 1);
					end.setY((int)(slope * end.getX() + icept + 0.5));
				}

				if (end.getY() < 0)
				{
					end.setY(0);
				}
			}

		}

		DecodeResult result = decodeLine(start.copy(), end.copy(), image, context, direction, denoise_level);
		if (result != null)
		{
			// atan yields -90 to 90 degrees whatever way the line runs; ScanTask and findBarcodes
			// shift it later. With the example above, dy=47 and dx=189 give about 13.96 degrees.
			result.angle = (float)(Math.atan(((double)(end.getY() - start.getY())) / (end.getX() - start.getX())) * 180.0 / Math.PI);
			return result;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Walks the pixels from start to end and splits them into alternating dark and light runs,
	 * where dark means a value below denoise_level. When the runs after the first one look
	 * regular, it tries the enabled decoders in the order A to G and keeps the first result. It
	 * then sets that result's pitch.
	 */
	private static DecodeResult decodeLine(PointI start, PointI end, BitMatrix image, ScalingAwareElement context, int direction, int denoise_level)
	{

		LineWalker iter = new LineWalker(start.copy(), end.copy());
		// The line must begin on a pixel no brighter than the level. A pixel exactly at the level
		// passes this check but is still classed as light below.
		if ((image.get(start.getX(), start.getY()) & 0xff) > denoise_level)
		{
			return null;
		}

		boolean is_foreground = (image.get(start.getX(), start.getY()) & 0xff) < denoise_level;
		// stroke_lengths[k] is the length of run k, iend[k] is run k's first pixel and istart[k]
		// is its last pixel. When the walker yields any point, all three lists end up the same
		// size.
		DecodeInfo stroke_lengths = new DecodeInfo();
		stroke_lengths.addItem(1);
		int n = 0;
		PointSequence iend = new PointSequence();
		PointSequence istart = new PointSequence();
		iend.addItem(start.copy());
		if (iter.hasNext())
		{
			PointI prev = start.copy();
			while (iter.hasNext())
			{
				PointI left = iter.next().copy();
				boolean isf = (image.get(left.getX(), left.getY()) & 0xff) < denoise_level;
				if (is_foreground == isf)
				{
					stroke_lengths.set(n, stroke_lengths.get_Item(n) + 1);
				}
				else
				{
					n = n + 1;
					stroke_lengths.addItem(1);
					is_foreground = isf;
					iend.addItem(left.copy());
					istart.addItem(prev.copy());
				}

				prev = left;
			}


			istart.addItem(prev.copy());
		}

		// At least 32 runs are needed. A pend of 32 or more, which is always odd, means every odd
		// run from 1 to 31 matched the running mean, so at least 16 regular runs.
		if (isTooShort(stroke_lengths))
		{
			return null;
		}

		int pend = findPatternEnd(stroke_lengths);
		if (isShortRun(pend))
		{
			return null;
		}

		// simple means the run that broke the regular pattern is more than 1.65 times run 2; for
		// example, with run 2 at 4 pixels, it must be 7 or wider. Every decoder below requires
		// simple.
		boolean simple = stroke_lengths.get_Item(pend) > stroke_lengths.get_Item(2) * 1.65;
		DecodeResult lastDecode = null;
		if (context.hints.contains(BarcodeDefaults.DECODER_A) && simple)
		{
			DecodeResult code = decodeWithEdges(iend, pend, denoise_level, image, context, direction, istart);
			if (code != null)
			{
				lastDecode = code;
			}
		}

		if (context.hints.contains(BarcodeDefaults.DECODER_B) && simple && lastDecode == null)
		{
			DecodeResult code = decodeAlternating(iend, pend, denoise_level, image, context, direction, istart);
			if (code != null)
			{
				lastDecode = code;
			}
		}

		if (context.hints.contains(BarcodeDefaults.DECODER_C) && simple && lastDecode == null)
		{
			DecodeResult code = decodeLength65(iend, pend, denoise_level, image, context, direction);
			if (code != null)
			{
				lastDecode = code;
			}
		}

		if (context.hints.contains(BarcodeDefaults.DECODER_D) && simple && lastDecode == null)
		{
			DecodeResult code = decodeRowPattern(iend, pend, denoise_level, image, context, direction);
			if (code != null)
			{
				lastDecode = code;
			}
		}

		if (context.hints.contains(BarcodeDefaults.DECODER_E) && simple && lastDecode == null)
		{
			DecodeResult code = decodeCodeVariant(iend, pend, denoise_level, image, context, direction, false);
			if (code != null)
			{
				lastDecode = code;
			}
		}

		if (context.hints.contains(BarcodeDefaults.DECODER_F) && simple && lastDecode == null)
		{
			DecodeResult code = decodeCodeVariant(iend, pend, denoise_level, image, context, direction, true);
			if (code != null)
			{
				lastDecode = code;
			}
		}

		if (context.hints.contains(BarcodeDefaults.DECODER_G) && simple && lastDecode == null)
		{
			DecodeResult code = decodeInverted(iend, pend, denoise_level, image, direction);
			if (code != null)
			{
				lastDecode = code;
			}
		}

		if (lastDecode == null)
		{
			return null;
		}

		// The pitch scores the run starts along whichever axis they spread over more.
		DecodeInfo fux = new DecodeInfo();
		DecodeInfo fuy = new DecodeInfo();
		Iterator points = iend.iterator();
		while (points.hasNext())
		{
			PointI f = (PointI)points.next();
			fux.addItem(f.getX());
			fuy.addItem(f.getY());
		}

		boolean use_x = fux.max() - fux.min() > fuy.max() - fuy.min();
		lastDecode.pitch = scoreRegularity(use_x ? fux : fuy);
		return lastDecode;
	}

	/**
	 * Measures every run at an even index below pend across its bar. Probes from a distal point
	 * give the bar width, and the distances from that point to each end decide between A and D.
	 * The widths are clustered into three sizes and each bar is labelled F, T, A or D. Returns
	 * null when the widths don't form three clusters or fail the ratio tests.
	 */
	private static DecodeCandidate extractBitString(PointSequence iend, int pend, int denoise_level, BitMatrix image, int direction)
	{
		PointSequence distal = new PointSequence();
		// For direction 0, each distal point lies midway in X between a run start and the next run
		// start, on the run start's row. The last point uses the last two starts, so at least two
		// run starts are needed.
		if (direction == 0)
		{
			for (int i = 0; i < iend.size() - 1; i++)
			{
				distal.add(new PointI((iend.get(i).getX() + iend.get(i + 1).getX()) / 2, iend.get(i).getY()));
			}

			distal.add(new PointI((iend.get(iend.size() - 1).getX() + iend.get(iend.size() - 2).getX()) / 2, iend.get(iend.size() - 1).getY()));
		}
		else
		{
			for (int i = 0; i < iend.size(); i++)
			{
				distal.add(iend.get(i));
			}

		}

		DecodeInfo widths = new DecodeInfo();
		DecodeInfo left_distance = new DecodeInfo();
		DecodeInfo right_distance = new DecodeInfo();
		PointSequence left_proximal = new PointSequence();
		PointSequence right_proximal = new PointSequence();
		PointSequence left_distal = new PointSequence();
		PointSequence right_distal = new PointSequence();

		for (int index = 0; index < distal.size() && index < pend; index += 2)
		{
			PointI l_distal = new PointI();
			PointI r_distal = new PointI();
			PointI l_proximal = new PointI();
			PointI r_proximal = new PointI();
			if (direction == 0)
			{
				l_distal = EdgeProbe.probeRows(distal.get_Item(index), -1, image, denoise_level);
				r_distal = EdgeProbe.probeRows(distal.get_Item(index), 1, image, denoise_level);
				l_proximal = EdgeProbe.probeRows(iend.get_Item(index), -1, image, denoise_level);
				r_proximal = EdgeProbe.probeRows(iend.get_Item(index), 1, image, denoise_level);
			}
			else
			{
				l_distal = EdgeProbe.probeColumns(distal.get_Item(index), -1, image, denoise_level);
				r_distal = EdgeProbe.probeColumns(distal.get_Item(index), 1, image, denoise_level);
				l_proximal = EdgeProbe.probeColumns(iend.get_Item(index), -1, image, denoise_level);
				r_proximal = EdgeProbe.probeColumns(iend.get_Item(index), 1, image, denoise_level);
			}

			// For direction 1 the two probe results swap, so the left lists hold the +1 probe and
			// the right lists the -1 probe.
			if (direction == 1)
			{
				{
					PointI ltmp = l_distal.copy();
					r_distal.copyTo(l_distal);
					ltmp.copyTo(r_distal);
				}

				{
					PointI ltmp = l_proximal.copy();
					r_proximal.copyTo(l_proximal);
					ltmp.copyTo(r_proximal);
				}

			}

			left_distal.addItem(l_distal.copy());
			right_distal.addItem(r_distal.copy());
			left_proximal.addItem(l_proximal.copy());
			right_proximal.addItem(r_proximal.copy());
			// l_dist adds one pixel after rounding and r_dist does not, so a point exactly centred
			// on its bar is labelled A.
			int l_dist = (int)(EdgeProbe.distance(l_distal, distal.get_Item(index)) + 0.5 + 1);
			int r_dist = (int)(EdgeProbe.distance(r_distal, distal.get_Item(index)) + 0.5);
			widths.addItem((int)(EdgeProbe.distance(l_distal, r_distal) + 0.5));
			left_distance.addItem(l_dist);
			right_distance.addItem(r_dist);
		}

		Integer[] ewidths = clusterWidths(widths);
		if (ewidths == null)
		{
			return null;
		}

		// Applies three ratio tests to the ascending widths [short, mid, long]. For example,
		// [4,8,14] passes all of them, while [4,8,11] fails because 3*4 exceeds 11.
		if (ewidths[2] > 3 * ewidths[1])
		{
			return null;
		}

		if (ewidths[0] * 3 > ewidths[2])
		{
			return null;
		}

		if (ewidths[0] + ewidths[1] > ewidths[2])
		{
			return null;
		}

		StringResult text = new StringResult();
		// The tolerance is half the shortest width, rounded down; a shortest width of 1 gives 0,
		// so no bar can match F or T. With [4,8,14] and tolerance 2, a 13-pixel bar reads F, a
		// 5-pixel bar reads T and an 8-pixel bar reads A or D.
		int tolerance = ewidths[0] / 2;
		for (int i = 0; i < widths.size(); i++)
		{
			if (MathUtil.abs(ewidths[2] - widths.get_Item(i)) < tolerance)
			{
				text.append("F");
			}
			else if (MathUtil.abs(ewidths[0] - widths.get_Item(i)) < tolerance)
			{
				text.append("T");
			}
			else if (left_distance.get_Item(i) > right_distance.get_Item(i))
			{
				text.append("A");
			}
			else
			{
				text.append("D");
			}
		}

		// Letter i belongs to bar i, and leftEdge and rightEdge hold that bar's proximal probes
		// for computeBounds.
		return new DecodeCandidate(text.toString(), left_proximal, right_proximal);
	}

	/**
	 * Decodes the letters from extractBitString with ModuleContext. code11 selects the decoder
	 * mode and the result hint: F when true, E when false.
	 */
	private static DecodeResult decodeCodeVariant(PointSequence iend, int pend, int denoise_level, BitMatrix image, ScalingAwareElement context, int direction, boolean code11)
	{

		DecodeCandidate seq = extractBitString(iend, pend, denoise_level, image, direction);
		if (seq == null)
		{
			return null;
		}

		boolean inverted = false;
		// Makes up to four attempts: as read, with A and D swapped and the extra flag set, as read
		// with the flag, and swapped without it. Success on the second or third attempt marks the
		// result inverted.
		String decoded = ModuleContext.decode(seq.text, code11);
		if (!ModuleContext.isValid(decoded))
		{
			StringResult seq2 = new StringResult(seq.text);
			for (int i = 0; i < seq2.length(); i++)
			{
				if (seq2.charAt(i) == 'A')
				{
					seq2.setCharAt(i, 'D');
				}
				else if (seq2.charAt(i) == 'D')
				{
					seq2.setCharAt(i, 'A');
				}
			}

			String dec = ModuleContext.decode(seq2.toString(), code11, true);
			if (ModuleContext.isValid(dec))
			{
				inverted = true;
				decoded = dec;
			}
		}

		if (!ModuleContext.isValid(decoded))
		{
			String dec = ModuleContext.decode(seq.text, code11, true);
			if (ModuleContext.isValid(dec))
			{
				inverted = true;
				decoded = dec;
			}
			else
			{
				StringResult seq2 = new StringResult(seq.text);
				for (int i = 0; i < seq2.length(); i++)
				{
					if (seq2.charAt(i) == 'A')
					{
						seq2.setCharAt(i, 'D');
					}
					else if (seq2.charAt(i) == 'D')
					{
						seq2.setCharAt(i, 'A');
					}
				}

				dec = ModuleContext.decode(seq2.toString(), code11);
				if (ModuleContext.isValid(dec))
				{
					decoded = dec;
				}
			}

		}

		// When code11 is true, a result shorter than 5 characters is dropped unless
		// context.relaxed is set.
		if (code11 && decoded.length() < 5 && !context.relaxed)
		{
			decoded = null;
		}

		if (decoded == null || "".equals(StringUtils.trim(decoded)))
		{
			return null;
		}

		String text = decoded;
		String checkDigit = null;
		// For results without code11, the last character must equal checkDigitOf the rest. For
		// example, "12345" keeps "1234" and compares '5' with checkDigitOf("1234"). A
		// one-character result has no check digit and is rejected.
		if (context.checksumMode != ChecksumMode.OFF && !code11)
		{
			text = decoded.length() > 1 ? StringUtils.substring(decoded, 0, decoded.length() - 1) : decoded;
			checkDigit = decoded.length() > 1 ? CharUtils.toString(decoded.charAt(decoded.length() - 1)) : null;
			char cs = ModuleContext.checkDigitOf(text);
			if (checkDigit == null || checkDigit.length() != 1 || checkDigit.charAt(0) != cs)
			{
				return null;
			}

		}

		// computeBounds uses only the F positions and the letter count, so an A/D swap does not
		// change the bounds. Zero height means the string has no F.
		IntRect bounds = computeBounds(seq.text, seq.leftEdge, seq.rightEdge, iend, image, direction);
		if (bounds.getHeight() == 0)
		{
			return null;
		}

		BarcodeHint hint = code11 ? BarcodeDefaults.DECODER_F : BarcodeDefaults.DECODER_E;
		DecodeResult result = new DecodeResult(hint, text);
		result.checkDigit = checkDigit;
		result.inverted = inverted;
		// The corners run from the top-left of bounds through the top-right and bottom-right to
		// the bottom-left.
		result.quad = new Quad2(bounds.getLocation(), new PointI(bounds.getRight(), bounds.getTop()), new PointI(bounds.getRight(), bounds.getBottom()), new PointI(bounds.getLeft(), bounds.getBottom()));
		return result;
	}

	/**
	 * Decoder G decodes the letters from extractBitString with CodetextCodec, which reports
	 * success through valid[0] on each call.
	 */
	private static DecodeResult decodeInverted(PointSequence iend, int pend, int denoise_level, BitMatrix image, int direction)
	{

		DecodeCandidate seq = extractBitString(iend, pend, denoise_level, image, direction);
		if (seq == null)
		{
			return null;
		}

		boolean inverted = false;
		boolean[] valid = new boolean[]{false};
		// If the letters as read are not valid, they are retried with A and D swapped, and success
		// then marks the result inverted.
		String decoded = CodetextCodec.decode(seq.text, valid);
		if (!valid[0])
		{
			StringResult seq2 = new StringResult(seq.text);
			for (int i = 0; i < seq2.length(); i++)
			{
				if (seq2.charAt(i) == 'A')
				{
					seq2.setCharAt(i, 'D');
				}
				else if (seq2.charAt(i) == 'D')
				{
					seq2.setCharAt(i, 'A');
				}
			}

			String dec = CodetextCodec.decode(seq2.toString(), valid);
			if (valid[0])
			{
				inverted = true;
				decoded = dec;
			}
		}

		if (!valid[0])
		{
			String dec = CodetextCodec.decode(seq.text, valid);
			if (valid[0])
			{
				inverted = true;
				decoded = dec;
			}
			else
			{
				StringResult seq2 = new StringResult(seq.text);
				for (int i = 0; i < seq2.length(); i++)
				{
					if (seq2.charAt(i) == 'A')
					{
						seq2.setCharAt(i, 'D');
					}
					else if (seq2.charAt(i) == 'D')
					{
						seq2.setCharAt(i, 'A');
					}
				}

				dec = CodetextCodec.decode(seq2.toString(), valid);
				if (valid[0])
				{
					decoded = dec;
				}
			}

		}

		// Unlike decoders E and F, this one splits no check digit off the result.
		if (decoded == null || "".equals(decoded.trim()))
		{
			return null;
		}

		IntRect bounds = computeBounds(seq.text, seq.leftEdge, seq.rightEdge, iend, image, direction);
		if (bounds.getHeight() == 0)
		{
			return null;
		}

		DecodeResult result = new DecodeResult(BarcodeDefaults.DECODER_G, decoded);
		result.inverted = inverted;
		result.quad = new Quad2(bounds.getLocation(), new PointI(bounds.getRight(), bounds.getTop()), new PointI(bounds.getRight(), bounds.getBottom()), new PointI(bounds.getLeft(), bounds.getBottom()));
		return result;
	}

	/**
	 * Decoder D takes widths only from probes at run starts, as l_dist plus r_dist. Only 67, 37 or
	 * 52 bars are accepted. The letters go to PostalBarcodeDecoder, which fills checkDigit[0].
	 */
	private static DecodeResult decodeRowPattern(PointSequence iend, int pend, int denoise_level, BitMatrix image, ScalingAwareElement context, int direction)
	{
		DecodeInfo widths = new DecodeInfo();
		DecodeInfo left_distance = new DecodeInfo();
		DecodeInfo right_distance = new DecodeInfo();
		PointSequence left_proximal = new PointSequence();
		PointSequence right_proximal = new PointSequence();
		for (int index = 0; index < iend.size() && index < pend; index += 2)
		{
			PointI l_proximal = new PointI();
			PointI r_proximal = new PointI();
			if (direction == 0)
			{
				l_proximal = EdgeProbe.probeRows(iend.get_Item(index), -1, image, denoise_level);
				r_proximal = EdgeProbe.probeRows(iend.get_Item(index), 1, image, denoise_level);
			}
			else
			{
				l_proximal = EdgeProbe.probeColumns(iend.get_Item(index), -1, image, denoise_level);
				r_proximal = EdgeProbe.probeColumns(iend.get_Item(index), 1, image, denoise_level);
			}

			left_proximal.addItem(l_proximal.copy());
			right_proximal.addItem(r_proximal.copy());
			int l_dist = (int)(EdgeProbe.distance(l_proximal, iend.get_Item(index)) + 0.5 + 1);
			int r_dist = (int)(EdgeProbe.distance(r_proximal, iend.get_Item(index)) + 0.5);
			widths.addItem(l_dist + r_dist);
			left_distance.addItem(l_dist);
			right_distance.addItem(r_dist);
		}

		// The bar count is the number of even run indices below pend that also exist in iend.
		if (widths.size() != 67 && widths.size() != 37 && widths.size() != 52)
		{
			return null;
		}

		Integer[] ewidths = clusterWidths(widths);
		if (ewidths == null)
		{
			return null;
		}

		StringResult text = new StringResult();
		int tolerance = ewidths[0] / 2;
		for (int i = 0; i < widths.size(); i++)
		{
			if (MathUtil.abs(ewidths[2] - widths.get_Item(i)) < tolerance)
			{
				text.append("F");
			}
			else if (MathUtil.abs(ewidths[0] - widths.get_Item(i)) < tolerance)
			{
				text.append("T");
			}
			else if (left_distance.get_Item(i) > right_distance.get_Item(i))
			{
				text.append("A");
			}
			else
			{
				text.append("D");
			}
		}

		String bits = text.toString();
		boolean inverted = false;
		String cd = "";
		// checkDigit is a one-element out parameter, and cd holds the latest value so each retry
		// starts from it.
		String[] checkDigit = new String[]{cd};
		// Decodes in this order: as read with false, then as read with true, then A/D-swapped with
		// false and with true. A non-null result from a true call marks it inverted.
		String decoded = PostalBarcodeDecoder.decode(bits, false, context, checkDigit);
		cd = checkDigit[0];
		if (!PostalBarcodeDecoder.isValidCode(decoded))
		{
			checkDigit[0] = cd;
			decoded = PostalBarcodeDecoder.decode(bits, true, context, checkDigit);
			cd = checkDigit[0];
			if (decoded != null)
			{
				inverted = true;
			}

		}

		if (decoded == null)
		{
			StringResult text2 = new StringResult(bits);
			for (int i = 0; i < text2.length(); i++)
			{
				if (text2.charAt(i) == 'A')
				{
					text2.setCharAt(i, 'D');
				}
				else if (text2.charAt(i) == 'D')
				{
					text2.setCharAt(i, 'A');
				}
			}

			bits = text2.toString();
			checkDigit[0] = cd;
			decoded = PostalBarcodeDecoder.decode(bits, false, context, checkDigit);
			cd = checkDigit[0];
			if (decoded == null)
			{
				checkDigit[0] = cd;
				decoded = PostalBarcodeDecoder.decode(bits, true, context, checkDigit);
				cd = checkDigit[0];
				if (decoded != null)
				{
					inverted = true;
				}

			}

		}

		if (decoded == null || "".equals(StringUtils.trim(decoded)))
		{
			return null;
		}

		// A non-null result from the swapped attempts must still pass isValidCode.
		if (!PostalBarcodeDecoder.isValidCode(decoded))
		{
			return null;
		}

		// bits may hold the swapped letters here; the bounds are the same because only F positions
		// count.
		IntRect bounds = computeBounds(bits, left_proximal, right_proximal, iend, image, direction);
		if (bounds.getHeight() == 0)
		{
			return null;
		}

		DecodeResult result = new DecodeResult(BarcodeDefaults.DECODER_D, decoded);
		result.checkDigit = cd;
		result.inverted = inverted;
		result.quad = new Quad2(bounds.getLocation(), new PointI(bounds.getRight(), bounds.getTop()), new PointI(bounds.getRight(), bounds.getBottom()), new PointI(bounds.getLeft(), bounds.getBottom()));
		return result;
	}

	/**
	 * Decoder A measures each even run below pend across its bar and labels it L when it is
	 * shorter than the mean, H otherwise. It decodes the labels with BitStream in up to four
	 * attempts and checks an optional check digit.
	 */
	private static DecodeResult decodeWithEdges(PointSequence iend, int pend, int denoise_level, BitMatrix image, ScalingAwareElement context, int direction, PointSequence istart)
	{
		DecodeInfo widths = new DecodeInfo();
		int sum_size = 0;
		int index = 0;
		for (int i = 0; i < iend.size() && i < pend; i += 2)
		{
			index = i;
			int l_dist = measureWidth(iend.get_Item(i), image, direction, denoise_level);
			sum_size += l_dist;
			widths.addItem(l_dist);
		}

		// The edge is the run two past the last measured one when it exists. istart gives that
		// run's last pixel, and iend its first pixel when istart is too short; the edge becomes
		// the far corner of the bounds.
		if (index + 2 < iend.size())
		{
			index += 2;
		}

		PointI edge = iend.get_Item(index);
		if (index < istart.size())
		{
			edge = istart.get_Item(index);
		}

		// With pend at least 33 there are at least 17 widths. For example, widths 3,3,8,3,8 have
		// mean 5 and read LLHLH.
		float scaled_size = sum_size * 1.0F / widths.size();
		StringResult text = new StringResult();
		for (int i = 0; i < widths.size(); i++)
		{
			if (widths.get_Item(i) < scaled_size)
			{
				text.appendChar('L');
			}
			else
			{
				text.appendChar('H');
			}

		}

		String decoded = BitStream.decode(text.toString(), false);
		boolean inverted = false;
		// The attempts run in the same order as decodeCodeVariant, with L and H swapped instead of
		// A and D.
		if (!BitStream.isValid(decoded))
		{
			StringResult bitcode = new StringResult(text.toString());
			for (int i = 0; i < bitcode.length(); i++)
			{
				if (bitcode.charAt(i) == 'L')
				{
					bitcode.setCharAt(i, 'H');
				}
				else if (bitcode.charAt(i) == 'H')
				{
					bitcode.setCharAt(i, 'L');
				}
			}

			String bas = BitStream.decode(bitcode.toString(), true);
			if (BitStream.isValid(bas))
			{
				inverted = true;
				decoded = bas;
			}
		}

		if (!BitStream.isValid(decoded))
		{
			String bas = BitStream.decode(text.toString(), true);
			if (BitStream.isValid(bas))
			{
				inverted = true;
				decoded = bas;
			}
			else
			{
				StringResult bitcode = new StringResult(text.toString());
				for (int i = 0; i < bitcode.length(); i++)
				{
					if (bitcode.charAt(i) == 'L')
					{
						bitcode.setCharAt(i, 'H');
					}
					else if (bitcode.charAt(i) == 'H')
					{
						bitcode.setCharAt(i, 'L');
					}
				}

				bas = BitStream.decode(bitcode.toString(), false);
				if (BitStream.isValid(bas))
				{
					decoded = bas;
				}
			}

		}

		if (decoded == null || "".equals(StringUtils.trim(decoded)))
		{
			return null;
		}

		String tmp = decoded.toString();
		String text2 = tmp;
		String checkDigit = null;
		// With checksums on, at least 5 characters are needed. The last character minus '0' must
		// equal computeChecksum of the rest.
		if (context.checksumMode != ChecksumMode.OFF)
		{
			if (tmp.length() < 5)
			{
				return null;
			}

			text2 = tmp.length() > 1 ? StringUtils.substring(tmp, 0, tmp.length() - 1) : tmp;
			checkDigit = tmp.length() > 1 ? CharUtils.toString(tmp.charAt(tmp.length() - 1)) : null;
			int cs = BitStream.computeChecksum(text2);
			if (checkDigit == null || checkDigit.length() != 1 || checkDigit.charAt(0) - 48 != cs)
			{
				return null;
			}

		}

		// The bounds come from the first run start and the edge through the point-based
		// computeBounds.
		IntRect bounds = computeBounds(iend.get_Item(0), edge, image, direction, denoise_level);
		DecodeResult result = new DecodeResult(BarcodeDefaults.DECODER_A, text2);
		result.checkDigit = checkDigit;
		result.inverted = inverted;
		result.quad = new Quad2(bounds.getLocation(), new PointI(bounds.getRight(), bounds.getTop()), new PointI(bounds.getRight(), bounds.getBottom()), new PointI(bounds.getLeft(), bounds.getBottom()));
		return result;
	}

	/**
	 * Decoder B measures even runs from index 2 while below pend and more than two runs from the
	 * end. It sums how much the left and right bar ends drift between bars to choose a reading
	 * direction. It then decodes the widths in groups of five with BitStream.codec.
	 */
	private static DecodeResult decodeAlternating(PointSequence iend, int pend, int denoise_level, BitMatrix image, ScalingAwareElement context, int direction, PointSequence istart)
	{
		DecodeInfo widths = new DecodeInfo();
		int sum_size = 0;
		PointI le = PointI.defaultInstance;
		PointI re = PointI.defaultInstance;
		int lec = 0;
		int rec = 0;
		int index = 0;
		for (int k = 2; k < iend.size() - 2 && k < pend; k += 2)
		{
			index = k;
			PointI p = iend.get(k).copy();
			PointI l = new PointI();
			PointI r = new PointI();
			// measureAndAdjust writes the probed ends into l and r through the one-element arrays.
			int l_dist = measureAndAdjust(p, image, direction, denoise_level, new PointI[]{l}, new PointI[]{r});
			l.copyTo(l);
			r.copyTo(r);
			// Drift is added only once le or re holds a non-empty point, so the first bar adds
			// nothing. Direction 0 sums changes in Y, and direction 1 sums changes in X.
			if (!le.isEmpty())
			{
				if (ObjectUtils.areEqual(0, direction))
				{
					lec += Math.abs(l.getY() - le.getY());
				}
				else if (ObjectUtils.areEqual(1, direction))
				{
					lec += Math.abs(l.getX() - le.getX());
				}

			}

			if (!re.isEmpty())
			{
				if (ObjectUtils.areEqual(0, direction))
				{
					rec += Math.abs(r.getY() - re.getY());
				}
				else if (ObjectUtils.areEqual(1, direction))
				{
					rec += Math.abs(r.getX() - re.getX());
				}

			}

			re = r;
			le = l;
			sum_size += l_dist;
			widths.add(l_dist);
		}

		if (index + 2 < iend.size())
		{
			index += 2;
		}

		PointI edge = iend.get(index);
		if (index < istart.size())
		{
			edge = istart.get(index);
		}

		// When the loop stopped at pend, the edge moves back to the last pixel of run pend-1.
		if (pend <= index && 0 < index)
		{
			edge = istart.get(pend - 1);
		}

		float scaled_size = sum_size * 1.0F / widths.size();
		boolean reversed = false;
		// When the left ends drift less than the right ends for direction 0, or more for direction
		// 1, the widths are read backwards and the result is flagged inverted.
		if (lec < rec && direction == 0 || lec > rec && direction == 1)
		{
			reversed = true;
			widths.reverse();
		}

		StringResult text = new StringResult();
		StringResult bitcode = new StringResult();
		// Leftover widths that don't fill a group of five are dropped from the end, or from the
		// front when reversed. With 23 widths, the groups start at 0, 5, 10 and 15, or at 3, 8, 13
		// and 18 when reversed.
		int i = reversed ? widths.size() % 5 : 0;
		while (i <= widths.size() - 5)
		{
			int offset = i;
			for (i = offset; i < widths.size(); i++)
			{
				if (i >= offset + 5)
				{
					break;
				}

				if (widths.get_Item(i) < scaled_size)
				{
					bitcode.appendChar('L');
				}
				else
				{
					bitcode.appendChar('H');
				}

			}

			String bits = bitcode.toString();
			// A single group of five that the codec cannot decode rejects the whole line.
			if (!BitStream.codec.canDecode(bits))
			{
				return null;
			}
			else
			{
				text.appendValue(BitStream.codec.decode(bits));
			}

			bitcode.setLength(0);
			i = offset + 5;
		}

		if ("".equals(StringUtils.trim(text.toString())))
		{
			return null;
		}

		// At least 5 decoded characters are required before any check digit is split off.
		if (text.length() < 5)
		{
			return null;
		}

		String tmp = text.toString();
		String text2 = tmp;
		String checkDigit = null;
		if (context.checksumMode != ChecksumMode.OFF)
		{
			text2 = tmp.length() > 1 ? StringUtils.substring(tmp, 0, tmp.length() - 1) : tmp;
			checkDigit = tmp.length() > 1 ? CharUtils.toString(tmp.charAt(tmp.length() - 1)) : null;
			// The check digit is (10 - digit sum mod 10) mod 10. For example, "12359" passes
			// because 1+2+3+5=11 gives 9.
			int sum = 0;
			for (int g = 0; g < text2.length(); g++)
			{
				sum += text2.charAt(g) - 48;
			}

			int cs = (10 - sum % 10) % 10;
			if (checkDigit == null || checkDigit.length() != 1 || checkDigit.charAt(0) - 48 != cs)
			{
				return null;
			}

		}

		IntRect bounds = computeBounds(iend.get_Item(0), edge, image, direction, denoise_level);
		DecodeResult result = new DecodeResult(BarcodeDefaults.DECODER_B, text2);
		result.checkDigit = checkDigit;
		// Here inverted records the reading order, not an A/D or L/H swap.
		result.inverted = reversed;
		result.quad = new Quad2(bounds.getLocation(), new PointI(bounds.getRight(), bounds.getTop()), new PointI(bounds.getRight(), bounds.getBottom()), new PointI(bounds.getLeft(), bounds.getBottom()));
		return result;
	}

	/**
	 * Decoder C works like decodeRowPattern, but it needs exactly 65 bars and decodes with
	 * CodeDecoder under the context's checksum mode, which fills checkDigit[0].
	 */
	private static DecodeResult decodeLength65(PointSequence iend, int pend, int denoise_level, BitMatrix image, ScalingAwareElement context, int direction)
	{
		DecodeInfo widths = new DecodeInfo();
		DecodeInfo left_distance = new DecodeInfo();
		DecodeInfo right_distance = new DecodeInfo();
		PointSequence left_proximal = new PointSequence();
		PointSequence right_proximal = new PointSequence();
		for (int index = 0; index < iend.size() && index < pend; index += 2)
		{
			PointI l_proximal = new PointI();
			PointI r_proximal = new PointI();
			if (direction == 0)
			{
				l_proximal = EdgeProbe.probeRows(iend.get_Item(index), -1, image, denoise_level);
				r_proximal = EdgeProbe.probeRows(iend.get_Item(index), 1, image, denoise_level);
			}
			else
			{
				l_proximal = EdgeProbe.probeColumns(iend.get_Item(index), -1, image, denoise_level);
				r_proximal = EdgeProbe.probeColumns(iend.get_Item(index), 1, image, denoise_level);
			}

			left_proximal.addItem(l_proximal.copy());
			right_proximal.addItem(r_proximal.copy());
			int l_dist = (int)(EdgeProbe.distance(l_proximal, iend.get_Item(index)) + 0.5 + 1);
			int r_dist = (int)(EdgeProbe.distance(r_proximal, iend.get_Item(index)) + 0.5);
			widths.addItem(l_dist + r_dist);
			left_distance.addItem(l_dist);
			right_distance.addItem(r_dist);
		}

		if (widths.size() != 65)
		{
			return null;
		}

		Integer[] ewidths = clusterWidths(widths);
		if (ewidths == null)
		{
			return null;
		}

		StringResult text = new StringResult();
		int tolerance = ewidths[0] / 2;
		for (int i = 0; i < widths.size(); i++)
		{
			if (MathUtil.abs(ewidths[2] - widths.get_Item(i)) < tolerance)
			{
				text.append("F");
			}
			else if (MathUtil.abs(ewidths[0] - widths.get_Item(i)) < tolerance)
			{
				text.append("T");
			}
			else if (left_distance.get_Item(i) > right_distance.get_Item(i))
			{
				text.append("A");
			}
			else
			{
				text.append("D");
			}
		}

		if ("".equals(StringUtils.trim(text.toString())))
		{
			return null;
		}

		String bits = text.toString();
		String[] checkDigit = new String[]{""};
		// Uses the same order of four attempts as decodeRowPattern, sharing the one checkDigit
		// holder.
		String decoded = CodeDecoder.decode(bits, false, context.checksumMode, checkDigit);
		boolean inverted = false;
		if (!CodeDecoder.isValid(decoded))
		{
			decoded = CodeDecoder.decode(bits, true, context.checksumMode, checkDigit);
			if (decoded != null)
			{
				inverted = true;
			}

		}

		if (decoded == null)
		{
			StringResult text2 = new StringResult(bits);
			for (int i = 0; i < text2.length(); i++)
			{
				if (text2.charAt(i) == 'A')
				{
					text2.setCharAt(i, 'D');
				}
				else if (text2.charAt(i) == 'D')
				{
					text2.setCharAt(i, 'A');
				}
			}

			bits = text2.toString();
			decoded = CodeDecoder.decode(bits, false, context.checksumMode, checkDigit);
			if (!CodeDecoder.isValid(decoded))
			{
				decoded = CodeDecoder.decode(bits, true, context.checksumMode, checkDigit);
				if (decoded != null)
				{
					inverted = true;
				}

			}

		}

		if (decoded == null || "".equals(StringUtils.trim(decoded)))
		{
			return null;
		}

		if (!CodeDecoder.isValid(decoded))
		{
			return null;
		}

		IntRect bounds = computeBounds(bits, left_proximal, right_proximal, iend, image, direction);
		if (bounds.getHeight() == 0)
		{
			return null;
		}

		DecodeResult result = new DecodeResult(BarcodeDefaults.DECODER_C, decoded);
		result.checkDigit = checkDigit[0];
		result.inverted = inverted;
		result.quad = new Quad2(bounds.getLocation(), new PointI(bounds.getRight(), bounds.getTop()), new PointI(bounds.getRight(), bounds.getBottom()), new PointI(bounds.getLeft(), bounds.getBottom()));
		return result;
	}

	/**
	 * Builds a rectangle anchored at the left probe of the first F bar. Its extent along the bars
	 * is that bar's length, and across them it is the distance from distal[0] to distal[2*len-1].
	 * It returns an empty rectangle when there is no F, which callers reject through its zero
	 * height.
	 */
	private static IntRect computeBounds(String text, PointSequence left_proximal, PointSequence right_proximal, PointSequence distal, BitMatrix image, int direction)
	{

		int zero = -1;
		int i = 0;
		for (i = 0; i < text.length(); i++)
		{
			if (text.charAt(i) == 'F')
			{
				zero = i;
				break;
			}

		}

		if (zero == -1)
		{
			return new IntRect(0, 0, 0, 0);
		}

		PointI z = left_proximal.get_Item(zero).copy();
		int top = (int)(EdgeProbe.distance(z, right_proximal.get_Item(zero).copy()) + 0.5);
		// distal[2*len-1] is the start of the run after the last lettered bar. It exists because
		// that bar's index, 2*(len-1), is below pend, and pend is at most the list size minus one.
		int bottom = (int)(EdgeProbe.distance(distal.get_Item(0), distal.get_Item(text.length() * 2 - 1)) + 0.5);
		PointI aim = left_proximal.get_Item(zero).copy();
		// When bar 0 is not F and its two probes coincide, aim is recomputed from a LineVector
		// through bar 0's probes and z.
		if (text.charAt(0) != 'F')
		{
			if (PointI.equalPoints(left_proximal.get_Item(0), right_proximal.get_Item(0)))
			{
				new LineVector(left_proximal.get_Item(0).copy(), right_proximal.get_Item(0).copy()).withPoint(z.copy()).applyTo(aim);
			}

		}

		int maxx = image.width - 1;
		int maxy = image.height - 1;
		if (aim.getX() < 0)
		{
			aim.setX(0);
		}

		if (aim.getX() > maxx)
		{
			aim.setX(maxx);
		}

		if (aim.getY() < 0)
		{
			aim.setY(0);
		}

		if (aim.getY() > maxy)
		{
			aim.setY(maxy);
		}

		// Direction 1 swaps which of top and bottom goes in as the third and fourth arguments.
		if (direction == 1)
		{
			return new IntRect(aim.getX(), aim.getY(), top, bottom);
		}
		else
		{
			return new IntRect(aim.getX(), aim.getY(), bottom, top);
		}
	}

	/**
	 * Probes across the bar at left, or at right for directions other than 0 and 1, to get the bar
	 * length, and measures the span from left to right. The rectangle starts at the -1 probe.
	 * Direction 0 passes the span, then the bar length; the other directions pass the bar length,
	 * then the span.
	 */
	private static IntRect computeBounds(PointI left, PointI right, BitMatrix image, int direction, int denoise_level)
	{
		PointI start = new PointI();
		int xl = 0;
		int dist = 0;
		if (direction == 0)
		{
			start = EdgeProbe.probeRows(left, -1, image, denoise_level);
			PointI end = EdgeProbe.probeRows(left, 1, image, denoise_level);
			xl = (int)(EdgeProbe.distance(start, end) + 0.5);
			dist = (int)(EdgeProbe.distance(left, right) + 0.5);
		}
		else if (direction == 1)
		{
			start = EdgeProbe.probeColumns(left, -1, image, denoise_level);
			PointI end = EdgeProbe.probeColumns(left, 1, image, denoise_level);
			dist = (int)(EdgeProbe.distance(start, end) + 0.5);
			xl = (int)(EdgeProbe.distance(left, right) + 0.5);
		}
		else
		{
			start = EdgeProbe.probeColumns(right, -1, image, denoise_level);
			PointI end = EdgeProbe.probeColumns(right, 1, image, denoise_level);
			dist = (int)(EdgeProbe.distance(start, end) + 0.5);
			xl = (int)(EdgeProbe.distance(left, right) + 0.5);
		}

		return new IntRect(start.getX(), start.getY(), dist, xl);
	}

	/**
	 * Returns the rounded distance between the two probed ends of the bar at iend. Direction 0
	 * probes rows, and any other direction probes columns.
	 */
	private static int measureWidth(PointI iend, BitMatrix image, int direction, int denoise_level)
	{
		if (direction == 0)
		{
			PointI left = EdgeProbe.probeRows(iend, -1, image, denoise_level);
			PointI right = EdgeProbe.probeRows(iend, 1, image, denoise_level);
			int l_dist = (int)(EdgeProbe.distance(left, right) + 0.5);
			return l_dist;
		}
		else
		{
			PointI left = EdgeProbe.probeColumns(iend, -1, image, denoise_level);
			PointI right = EdgeProbe.probeColumns(iend, 1, image, denoise_level);
			int l_dist = (int)(EdgeProbe.distance(left, right) + 0.5);
			return l_dist;
		}
	}

	/**
	 * Does the same as measureWidth and also copies the probed ends into the caller's points
	 * end1[0] and end2[0].
	 */
	private static int measureAndAdjust(PointI iend, BitMatrix image, int direction, int denoise_level, PointI[] end1, PointI[] end2)
	{
		if (direction == 0)
		{
			PointI left = EdgeProbe.probeRows(iend, -1, image, denoise_level);
			PointI right = EdgeProbe.probeRows(iend, 1, image, denoise_level);
			left.copyTo(end1[0]);
			right.copyTo(end2[0]);
			int l_dist = (int)(EdgeProbe.distance(left, right) + 0.5);
			return l_dist;
		}
		else
		{
			PointI left = EdgeProbe.probeColumns(iend, -1, image, denoise_level);
			PointI right = EdgeProbe.probeColumns(iend, 1, image, denoise_level);
			left.copyTo(end1[0]);
			right.copyTo(end2[0]);
			int l_dist = (int)(EdgeProbe.distance(left, right) + 0.5);
			return l_dist;
		}
	}

	/**
	 * Groups bar widths into exactly three cluster means, returned in ascending order, or returns
	 * null when that isn't possible.
	 */
	private static Integer[] clusterWidths(DecodeInfo widths)
	{
		IntKeyMap counts = new IntKeyMap<>();
		int width_total = 0;
		for (int i = 0; i < widths.size(); i++)
		{
			int width_diff = 0;
			if (!counts.containsKey(widths.get_Item(i)))
			{
				counts.put(widths.get_Item(i), 1);
			}
			else
			{
				int freq = (Integer)counts.get(widths.get_Item(i));
				freq += 1;
				counts.remove(widths.get_Item(i));
				counts.put(widths.get_Item(i), freq);
			}

			for (int j = 0; j < widths.size(); j++)
			{
				width_diff += MathUtil.abs(widths.get_Item(i) - widths.get_Item(j));
			}

			// avg_diff averages, over all widths, each width's mean absolute difference from every
			// width, truncating at both steps.
			width_total += (int)(width_diff * 1.0 / widths.size());
		}

		int avg_diff = (int)(width_total * 1.0 / widths.size());
		int[] sorted_keys = new int[counts.size()];
		int n = 0;
		Iterator keys = counts.keySet().iterator();
		while (keys.hasNext())
		{
			sorted_keys[n++] = (Integer)keys.next();
		}

		Arrays.sort(sorted_keys);
		DecodeInfo pixel_widths = new DecodeInfo();
		for (int i = 0; i < sorted_keys.length; )
		{
			int mean = sorted_keys[i];
			int d = 1;
			i++;
			// Sorted distinct widths join the current cluster while each exceeds the previous one
			// by less than avg_diff/3. For example, 3,4,8,14,15 with avg_diff 6 give clusters
			// {3,4}, {8} and {14,15}, with rounded means 4, 8 and 15.
			while (i < sorted_keys.length && sorted_keys[i - 1] + avg_diff / 3 > sorted_keys[i])
			{
				mean += sorted_keys[i++];
				d += 1;
			}

			mean = (int)(mean * 1.0 / d + 0.5);
			pixel_widths.addItem(mean);
		}

		DecodeInfo top_three = new DecodeInfo();
		// With more than three clusters, only the widths on either side of the two largest gaps
		// are kept. For example, 3,7,12,20 have gaps 4, 5 and 8, so 7,12 and then 12,20 are added,
		// and 3 is dropped.
		if (pixel_widths.size() > 3)
		{
			int[] pw = new int[pixel_widths.size()];
			int[] diff = new int[pixel_widths.size()];
			// The last slot of diff is never filled and stays 0, so after sorting, the last two
			// entries of sdiff are the two largest real gaps.
			int[] sdiff = new int[pixel_widths.size()];
			pixel_widths.copyTo(ArrayBase.asArray(pw), 0);
			Arrays.sort(pw);
			for (int i = 0; i < pw.length - 1; i++)
			{
				diff[i] = MathUtil.abs(pw[i] - pw[i + 1]);
				sdiff[i] = diff[i];
			}

			Arrays.sort(sdiff);
			for (int i = 0; i < diff.length - 1; i++)
			{
				if (diff[i] == sdiff[sdiff.length - 1] || diff[i] == sdiff[sdiff.length - 2])
				{
					top_three.addItem(pw[i]);
					top_three.addItem(pw[i + 1]);
				}

				if (top_three.size() >= 3)
				{
					break;
				}

			}

			pixel_widths.clear();
			for (int i = 0; i < top_three.size(); i++)
			{
				int width = top_three.get_Item(i);
				if (!pixel_widths.contains(width))
				{
					pixel_widths.addItem(width);
				}

			}

			// When four distinct widths remain, the closest adjacent pair is merged into its
			// rounded mean. For example, 7,12,20,22 become 7, 12 and 21.
			if (pixel_widths.size() != 3)
			{
				Integer[] items = new Integer[4];
				pixel_widths.toArray(items);
				ArrayBase.sort(items);
				int[] diffs = new int[3];
				diffs[0] = MathUtil.abs(items[0] - items[1]);
				diffs[1] = MathUtil.abs(items[1] - items[2]);
				diffs[2] = MathUtil.abs(items[2] - items[3]);
				Arrays.sort(diffs);
				pixel_widths.clear();
				if (diffs[0] == MathUtil.abs(items[0] - items[1]))
				{
					pixel_widths.addItem(items[2]);
					pixel_widths.addItem(items[3]);
					pixel_widths.addItem((int)(1.0 * (items[1] + items[0]) / 2.0 + 0.5));
				}
				else if (diffs[0] == MathUtil.abs(items[1] - items[2]))
				{
					pixel_widths.addItem(items[0]);
					pixel_widths.addItem(items[3]);
					pixel_widths.addItem((int)(1.0 * (items[1] + items[2]) / 2.0 + 0.5));
				}
				else if (diffs[0] == MathUtil.abs(items[2] - items[3]))
				{
					pixel_widths.addItem(items[0]);
					pixel_widths.addItem(items[1]);
					pixel_widths.addItem((int)(1.0 * (items[2] + items[3]) / 2.0 + 0.5));
				}

			}

		}

		if (pixel_widths.size() < 3)
		{
			return null;
		}

		if (pixel_widths.size() > 3)
		{
			return null;
		}

		Integer[] items = new Integer[3];
		pixel_widths.toArray(items);
		ArrayBase.sort(items);
		return items;
	}

	/**
	 * A line with fewer than 32 runs is too short to decode.
	 */
	private static boolean isTooShort(DecodeInfo stroke_lengths)
	{
		return stroke_lengths.size() < 32;
	}

	/**
	 * pend is below 32 when fewer than 16 regular runs follow the first run.
	 */
	private static boolean isShortRun(int pend)
	{
		return pend < 32;
	}

	/**
	 * Walks the odd-index runs and accepts each one whose error from the running mean is within
	 * 1.25 times half the larger of the two. It returns the first index that fails, or the index
	 * where the walk stopped. For example, odd runs 4,5,3,12 accept the first three and stop at
	 * index 7, because 12 misses mean 4 by 8 and the limit is 7.5.
	 */
	private static int findPatternEnd(DecodeInfo stroke_lengths)
	{
		if (isTooShort(stroke_lengths))
		{
			return -1;
		}

		int first = 0;
		int run = 0;
		float baseWidth = stroke_lengths.get_Item(1);
		int index = 1;
		while (index < stroke_lengths.size() - 2)
		{
			float acceptableDivergence = MathUtil.max(stroke_lengths.get_Item(index), baseWidth) / 2.0F;
			float widthError = MathUtil.abs(stroke_lengths.get_Item(index) - baseWidth);
			if (widthError <= acceptableDivergence * 1.25)
			{
				first += stroke_lengths.get_Item(index);
				run++;
				baseWidth = (first * 1.0F) / run;
			}
			else
			{
				break;
			}

			index += 2;
		}

		return index;
	}

	/**
	 * Counts same-class runs from i onward at every second entry. Each step compares a run with
	 * the one two entries later, and stops when either differs from the run between them by more
	 * than three times. For example, runs 4,4,5,4,6 give 3, as the errors of 1 stay within
	 * tolerances of 2 and 2.5.
	 */
	private static int countMatchingRuns(DecodeInfo line, int i, int expectedRuns)
	{
		if (i + 2 * expectedRuns - 1 > line.size())
		{
			return 0;
		}

		int similar = 1;
		float baseWidthSum = line.get_Item(i);
		float baseWidthMean = line.get_Item(i);
		for (int index = i; index + 2 < line.size(); index += 2)
		{
			int width = line.get_Item(index);
			int midwidth = line.get_Item(index + 1);
			int backwidth = line.get_Item(index + 2);
			if (width * 3 < midwidth || width > midwidth * 3 || backwidth * 3 < midwidth || backwidth > midwidth * 3)
			{
				break;
			}

			float tolerance = MathUtil.max(MathUtil.min(width, backwidth) / 2.0F, baseWidthMean / 2.0F);
			float lengthError = MathUtil.abs(width - backwidth);
			if (lengthError <= tolerance)
			{
				similar++;
				baseWidthSum += backwidth;
				baseWidthMean = baseWidthSum / similar;
			}
			else
			{
				break;
			}

		}

		return similar;
	}

	// Scores how evenly spaced every second position is; 100 means perfectly regular.
	private static float scoreRegularity(DecodeInfo positions)
	{
		if (positions.size() < 3)
		{
			return 0.0F;
		}

		// For example, gaps 10,10,12,10,8 become 10,12,10 after the first and last are dropped.
		// That gives a total of 32, absolute deviations summing to about 2.67, and a score of
		// about 91.7.
		DecodeInfo gaps = new DecodeInfo();
		for (int i = 2; i < positions.size(); i += 2)
		{
			gaps.addItem(positions.get_Item(i) - positions.get_Item(i - 2));
		}

		if (gaps.size() > 2)
		{
			gaps.removeAt(0);
			gaps.removeAt(gaps.size() - 1);
		}

		int total = gaps.sum();
		if (total <= 0)
		{
			return 0.0F;
		}

		float mean = (float)total / gaps.size();
		PointList deviations = new PointList<>();
		for (int i = 0; i < gaps.size(); i++)
		{
			deviations.addItem(Float.valueOf((float)MathUtil.sqrt((float)MathUtil.pow(gaps.get_Item(i) - mean, 2.0))));
		}

		return (1.0F - Statistics.sum(deviations) / total) * 100.0F;
	}

	/**
	 * Scans every row segment (mode 0) or column segment (any other mode) in parallel.
	 * collectCandidates must run first, because it sets segments and results, which run reads.
	 */
	static class ScanTask implements ParallelTask
	{
		private BitMatrix image;
		private int mode;
		private ScalingAwareElement context;
		private List<PointPair> segments;
		private PointList<DecodeResult> results;
		public ScanTask(BitMatrix image, int mode, ScalingAwareElement context)
		{
			this.mode = mode;
			this.image = image;
			this.context = context;
		}

		public PointList<DecodeResult> collectCandidates()
		{
			results = new PointList<>();
			if (mode == 1)
			{
				// Segments span the whole image rectangle; mode 1 splits it by columns and every
				// other mode by rows.
				segments = Segmenter.segmentColumns(image, IntRect.fromLTRB(0, 0, image.width - 1, image.height - 1), 2);
			}
			else
			{
				segments = Segmenter.segmentRows(image, IntRect.fromLTRB(0, 0, image.width - 1, image.height - 1), 2);
			}

			context.progress.poll(true);
			// The executor calls run with work ranges covering segments.size() items.
			ParallelExecutor.instance.run(segments.size(), this);
			return results;
		}

		@Override
		public void run(WorkRange work)
		{
			PointList<DecodeResult> partial = new PointList<>();
			// Each worker handles segment indices start, start+step and so on, collecting its
			// matches locally.
			for (int b = work.start; b < segments.size(); b += work.step)
			{
				context.progress.poll(true);
				DecodeResult match = BarcodeDecoder.scanRegion(segments.get(b), image, context, mode);
				if (match != null)
				{
					// A negative angle from the column scan is shifted by 180, and any inverted
					// match is turned a further 180. For example, -20 read inverted in mode 1 ends
					// at 340.
					if (mode == 1 && match.angle < 0.0)
					{
						match.angle += 180.0;
					}

					if (match.inverted)
					{
						match.angle += 180.0;
					}

					partial.add(match);
				}
			}

			// Each worker merges its matches into the shared results under work.lock, once per
			// work range.
			synchronized (work.lock)
			{
				results.addRange(partial);
			}

		}

	}

	/**
	 * Pairs a letter string from extractBitString with the left and right proximal probes of each
	 * lettered bar, in the same order.
	 */
	private static class DecodeCandidate
	{
		private String text;
		private PointSequence leftEdge;
		private PointSequence rightEdge;
		public DecodeCandidate(String text, PointSequence leftEdge, PointSequence rightEdge)
		{
			this.text = text;
			this.leftEdge = leftEdge;
			this.rightEdge = rightEdge;
		}

	}

}
