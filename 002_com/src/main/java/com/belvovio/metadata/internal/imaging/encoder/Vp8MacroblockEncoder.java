/*
 * Picks intra prediction modes for each macroblock and then groups macroblocks into at most four
 * segments. encodeMacroblock resets the macroblock and scores two candidates for each of two
 * predictions. At method 5 or higher it also chooses one of two modes per sub-block. It folds the
 * winning scores into a 0..255 value, stores it in the macroblock's tail byte and counts it in the
 * caller's histogram. clusterSegments then computes a Histogram over all macroblock rows and
 * clusters its bins by k-means. It rewrites each macroblock with its segment index and center,
 * optionally smooths the indexes, and sets a delta and base per segment.
 */
package com.belvovio.metadata.internal.imaging.encoder;

import com.belvovio.metadata.internal.lib.image.imaging.internal.byteutils.ByteCopy;
import com.belvovio.metadata.internal.lib.image.imaging.internal.collections.IndexedList;
import com.belvovio.metadata.internal.lib.image.imaging.internal.diagnostics.Log;
import com.belvovio.metadata.internal.lib.image.imaging.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.vp8.MacroblockInfo;
import com.belvovio.metadata.internal.lib.image.imaging.internal.vp8data.SegmentHeader;
import com.belvovio.metadata.internal.lib.image.imaging.internal.webp.WebPEncoderConfig;
import com.belvovio.metadata.internal.lib.image.imaging.internal.webpimage.Vp8Tables;

public class Vp8MacroblockEncoder {
	/**
	 * Context shared by every instance method; all scoring reads and writes its planes, offsets
	 * and modes.
	 */
	private final QrSymbol encoder;

	Vp8MacroblockEncoder( QrSymbol context ) {
		this.encoder = context;
	}

	/**
	 * The neighbour row and column are passed only when the context flags them as present
	 * (non-zero), and null otherwise, so edge macroblocks are predicted without them; the corner
	 * pixel and stride are always passed.
	 */
	static void predictLuma16( QrSymbol context ) {
		byte[] topRow = context.hasTopRow() != 0 ? context.getTopRow() : null;
		byte[] leftCol = context.hasLeftColumn() != 0 ? context.getLeftColumn() : null;
		context.getCodec().getPredictor().predictLuma16( context.getSourcePlane(), context.getSourceOffset(), topRow, context.getCornerPixel(), leftCol, context.getStride() );
	}

	/**
	 * Fills the DC prediction for the current sub-block, using the start and step the context
	 * reports for its position.
	 */
	static void predictDcLuma( QrSymbol context ) {
		context.getCodec().getPredictor().predictDc( context.getSourcePlane(), context.getSourceOffset(), context.getDcStart(), context.getDcStep() );
	}

	/**
	 * Same edge handling as predictLuma16, but with the chroma left column, chroma corner and
	 * chroma stride.
	 */
	static void predictChroma( QrSymbol context ) {
		byte[] topRow = context.hasTopRow() != 0 ? context.getTopRow() : null;
		byte[] leftCol = context.hasLeftColumn() != 0 ? context.getLeftColumnChroma() : null;
		context.getCodec().getPredictor().predictChromaBlock( context.getSourcePlane(), context.getSourceOffset(), topRow, context.getCornerChroma(), leftCol, context.getStrideChroma() );
	}

	/**
	 * nbSkip must have at least 256 entries, since it is indexed by the 0..255 value computed
	 * here; maxMode[0] and bestMode[0] are running sums across macroblocks that the caller owns.
	 */
	void encodeMacroblock( int[] nbSkip, int[] maxMode, int[] bestMode ) {
		// Resets the mode, the skip flag and the segment (extra byte) so nothing from a previous
		// macroblock leaks into this one.
		this.encoder.setLuma16Mode( (byte) 0 );
		this.encoder.setUseSkip( false );
		storeSegment( (byte) 0 );
		int score16 = selectIntra16Mode();
		// At method 5 or higher the per-sub-block search may replace the 16x16 score with a larger
		// one.
		if( this.encoder.getCodec().getMethod() >= 5 ) {
			score16 = searchBestLumaMode( score16 );
		}
		int scoreUV = selectChromaMode();
		// Weights the luma score three times the chroma score with rounding, then inverts it: for
		// score16 = 100 and scoreUV = 40, (300 + 40 + 2) >> 2 = 85, and the stored value is 255 -
		// 85 = 170.
		int alpha = invertClamp( ( ( 3 * score16 ) + scoreUV + 2 ) >> 2 );
		nbSkip[alpha] = nbSkip[alpha] + 1;
		( (MacroblockInfo) this.encoder.getCodec().getMacroblocks().get( this.encoder.getMacroblockIndex() ) ).setTail( (byte) alpha );
		maxMode[0] = maxMode[0] + alpha;
		bestMode[0] = bestMode[0] + scoreUV;
	}

	/**
	 * Walks the sub-blocks from rewind() until advanceRow(0) returns false, picks one of two
	 * DC-based candidates for each, and records it in modeMap at the sub-block's index. bestScore
	 * keeps the largest horizontal and vertical components seen. Only if its cost beats
	 * initialMaxMode are the per-block modes saved and that cost returned; otherwise
	 * initialMaxMode comes back unchanged.
	 */
	int searchBestLumaMode( int initialMaxMode ) {
		byte[] modeMap = new byte[16];
		int nbModes = 2;
		Score bestScore = new Score();
		int idx = 0;
		this.encoder.rewind();
		do {
			int maxMode = -1;
			Score[] scores = new Score[2];
			int predictionBase = this.encoder.getBlockOffset() + 0 + Vp8Tables.lumaOffsets[this.encoder.getCurrentMode()];
			predictDcLuma( this.encoder );
			for( int mode = 0; mode < nbModes; mode++ ) {
				scores[idx] = new Score();
				this.encoder.getCodec().getPredictor().scoreBlock( this.encoder.getSourcePlane(), predictionBase, this.encoder.getSourcePlane(), this.encoder.getSourceOffset() + Vp8Tables.modeOffsets[mode], 0, 1, scores[idx] );
				int cost = scores[idx].getCost();
				if( cost > maxMode ) {
					maxMode = cost;
					modeMap[this.encoder.getCurrentMode()] = (byte) mode;
					// Each win flips idx, so after the mode loop scores[idx ^ 1] is the slot of
					// the latest winner, which is the one merged below.
					idx ^= 1;
				}
			}
			mergeMaxScore( scores[idx ^ 1], bestScore );
		} while( this.encoder.advanceRow( 0 ) );
		int bestCost = bestScore.getCost();
		if( bestCost > initialMaxMode ) {
			this.encoder.saveBestModes( modeMap );
			initialMaxMode = bestCost;
		}
		return initialMaxMode;
	}

	/**
	 * Raises each of dst's horizontal and vertical components to src's value when src's is larger,
	 * updating dst in place.
	 */
	static void mergeMaxScore( Score src, Score dst ) {
		if( src.getHorizontal() > dst.getHorizontal() ) {
			dst.setHorizontal( src.getHorizontal() );
		}
		if( src.getVertical() > dst.getVertical() ) {
			dst.setVertical( src.getVertical() );
		}
	}

	/**
	 * Runs only when exact mode is set, more than one segment is configured or the segment mode is
	 * 0. Mean and mean square are truncated integer averages over all macroblocks, so the
	 * macroblock count must be non-zero.
	 */
	static void clusterSegments( WebPEncoderConfig config, SegmentHeader segments, DecodeResult ctx ) {
		if( config.isExact() || segments.getSegmentCount() > 1 || ctx.getSegmentMode() == 0 ) {
			int length = ctx.getMbHeight() * ctx.getMbWidth();
			Histogram histos = new Histogram( ctx, 0, ctx.getMbHeight() );
			histos.compute();
			ctx.setMean( histos.getSum() / length );
			ctx.setMeanSquare( histos.getSumSquares() / length );
			computeSegmentCenters( histos.getBins(), config, segments, ctx );
		}
	}

	// k-means clustering of the alpha histogram into at most four segments
	private static void computeSegmentCenters( int[] distribution, WebPEncoderConfig config, SegmentHeader segments, DecodeResult ctx ) {
		// The cap matches the four-entry centers, weights and info arrays and the four counters
		// used when smoothing.
		int maxN = segments.getSegmentCount();
		if( maxN > 4 ) {
			maxN = 4;
		}
		int[] centers = new int[4];
		int mid = 0;
		int[] map = new int[256];
		int[] weights = new int[4];
		int[] info = new int[4];
		Log.check( maxN >= 1, "nb less than 1" );
		Log.check( maxN <= 4, "nb more than the number of segments" );
		int minIndex;
		// Narrows the work to the span of non-empty bins; both loops leave minIndex <= maxIndex
		// when any bin is set.
		for( minIndex = 0; minIndex <= 255 && distribution[minIndex] == 0; minIndex++ ) {
		}
		int maxIndex;
		for( maxIndex = 255; maxIndex > minIndex && distribution[maxIndex] == 0; maxIndex-- ) {
		}
		int capacity = maxIndex - minIndex;
		int n = 0;
		int odd = 1;
		// Spreads the initial centers at odd multiples of range/(2*maxN): with bins 40..200 and
		// four segments the range is 160, and the centers start at 60, 100, 140 and 180, in
		// ascending order.
		while( n < maxN ) {
			Log.check( odd < maxN * 2, "n < 2 * nb" );
			centers[n] = minIndex + ( ( odd * capacity ) / ( maxN * 2 ) );
			n++;
			odd += 2;
		}
		// At most six refinement rounds; the loop stops early once the centers together move by
		// less than 5.
		for( int it = 0; it < 6; it++ ) {
			for( int n2 = 0; n2 < maxN; n2++ ) {
				weights[n2] = 0;
				info[n2] = 0;
			}
			int nearest = 0;
			for( int k = minIndex; k <= maxIndex; k++ ) {
				if( distribution[k] != 0 ) {
					// As k rises, nearest only moves forward, so each bin goes to the closer of
					// two adjacent centers without a rescan; this relies on the centers being in
					// ascending order.
					while( nearest + 1 < maxN && MathHelper.abs( k - centers[nearest + 1] ) < MathHelper.abs( k - centers[nearest] ) ) {
						nearest++;
					}
					map[k] = nearest;
					info[nearest] = info[nearest] + ( k * distribution[k] );
					weights[nearest] = weights[nearest] + distribution[k];
				}
			}
			int totalMove = 0;
			mid = 0;
			int norm = 0;
			for( int n3 = 0; n3 < maxN; n3++ ) {
				if( weights[n3] != 0 ) {
					// Rounded weighted mean of the bins assigned to this cluster; a cluster with
					// no weight keeps its previous center and adds nothing to mid.
					int newCenter = ( info[n3] + ( weights[n3] / 2 ) ) / weights[n3];
					totalMove += MathHelper.abs( centers[n3] - newCenter );
					centers[n3] = newCenter;
					mid += newCenter * weights[n3];
					norm += weights[n3];
				}
			}
			if( norm != 0 ) {
				// mid becomes the rounded, weight-averaged center and is passed on as the
				// reference for the per-segment deltas.
				mid = ( mid + ( norm / 2 ) ) / norm;
			}
			if( totalMove < 5 ) {
				break;
			}
		}
		// Replaces each macroblock's value with its cluster, using the map from the final round:
		// the extra byte gets the segment index and the tail byte gets the center.
		for( int i = 0; i < ctx.getMbWidth() * ctx.getMbHeight(); i++ ) {
			MacroblockInfo mb = (MacroblockInfo) ctx.getSegmentMap().get( i );
			int c = mb.getTail() & 255;
			mb.setExtra( (byte) map[c] );
			mb.setTail( (byte) centers[map[c]] );
		}
		// Smoothing is done only with more than one segment and bit 0 of the preprocessing flags
		// set.
		if( maxN > 1 && ( config.getPreprocessing() & 1 ) != 0 ) {
			smoothSegmentMap( ctx );
		}
		applySegmentQuant( centers, mid, segments, ctx );
	}

	/**
	 * Scores the two candidates at firstOffsets over range 0..16 after predictChroma fills the
	 * predictions. A later mode wins only with a strictly higher cost, so ties keep mode 0. The
	 * winning index becomes the luma16 mode, and its cost is returned.
	 */
	private int selectIntra16Mode() {
		int nbModes = 2;
		int maxMode = -1;
		int idx = 0;
		predictChroma( this.encoder );
		for( int mode = 0; mode < nbModes; mode++ ) {
			Score bestScore = new Score();
			this.encoder.getCodec().getPredictor().scoreBlock( this.encoder.getSourcePlane(), this.encoder.getBlockOffset() + 0, this.encoder.getSourcePlane(), this.encoder.getSourceOffset() + Vp8Tables.firstOffsets[mode], 0, 16, bestScore );
			int cost = bestScore.getCost();
			if( cost > maxMode ) {
				maxMode = cost;
				idx = mode;
			}
		}
		this.encoder.setLuma16Mode( (byte) idx );
		return maxMode;
	}

	/**
	 * Same selection over range 16..24, starting 16 bytes into the block, after predictLuma16; the
	 * winner is stored as the chroma mode.
	 */
	private int selectChromaMode() {
		int nbModes = 2;
		int maxMode = -1;
		int idx = 0;
		predictLuma16( this.encoder );
		for( int mode = 0; mode < nbModes; mode++ ) {
			Score bestScore = new Score();
			this.encoder.getCodec().getPredictor().scoreBlock( this.encoder.getSourcePlane(), this.encoder.getBlockOffset() + 16, this.encoder.getSourcePlane(), this.encoder.getSourceOffset() + Vp8Tables.secondOffsets[mode], 16, 24, bestScore );
			int cost = bestScore.getCost();
			if( cost > maxMode ) {
				maxMode = cost;
				idx = mode;
			}
		}
		this.encoder.setChromaMode( idx );
		return maxMode;
	}

	private void storeSegment( byte alpha ) {
		( (MacroblockInfo) this.encoder.getCodec().getMacroblocks().get( this.encoder.getMacroblockIndex() ) ).setExtra( alpha );
	}

	/**
	 * Maps each center to a delta around mid and a base above the lowest center, both scaled so
	 * the spread of centers covers 255. With centers 60, 100, 140, 180 and mid 120 the span is
	 * 120. The first segment then gets delta 255*-60/120 = -127 and base 0, and the last gets
	 * delta 127 and base 255.
	 */
	private static void applySegmentQuant( int[] centers, int alpha, SegmentHeader segments, DecodeResult ctx ) {
		int segmentCount = segments.getSegmentCount();
		int minAlpha = centers[0];
		int maxAlpha = centers[0];
		// With a single segment, the minimum and maximum both stay at centers[0].
		if( segmentCount > 1 ) {
			for( int s = 0; s < segmentCount; s++ ) {
				if( minAlpha > centers[s] ) {
					minAlpha = centers[s];
				}
				if( maxAlpha < centers[s] ) {
					maxAlpha = centers[s];
				}
			}
		}
		if( maxAlpha == minAlpha ) {
			// Keeps the divisor below at least 1 when all centers coincide.
			maxAlpha = minAlpha + 1;
		}
		Log.check( alpha <= maxAlpha && alpha >= minAlpha, "mid <= max && mid >= min" );
		for( int i = 0; i < segmentCount; i++ ) {
			int idx = i;
			int dq = ( 255 * ( centers[idx] - alpha ) ) / ( maxAlpha - minAlpha );
			int base = ( 255 * ( centers[idx] - minAlpha ) ) / ( maxAlpha - minAlpha );
			ctx.getSegmentParams()[idx].setDelta( ByteCopy.clamp( dq, -127, 127 ) );
			ctx.getSegmentParams()[idx].setBase( ByteCopy.clamp( base, 0, 255 ) );
		}
	}

	// gives each inner macroblock the segment shared by enough of its eight neighbours
	private static void smoothSegmentMap( DecodeResult ctx ) {
		int width = ctx.getMbWidth();
		int height = ctx.getMbHeight();
		// Five of eight neighbours is a strict majority, so at most one segment can reach it, and
		// the first match found is the only one.
		int threshold = 5;
		// New indexes go to tmp first, so each macroblock is judged on its neighbours' original
		// segments rather than ones already changed in this pass; border macroblocks are never
		// touched.
		byte[] tmp = new byte[width * height];
		IndexedList mbs = ctx.getSegmentMap();
		for( int n = 1; n < height - 1; n++ ) {
			for( int m = 1; m < width - 1; m++ ) {
				int[] cnt = {0, 0, 0, 0};
				int mm = m + ( width * n );
				// Defaults to the macroblock's own segment when no neighbour segment reaches the
				// threshold.
				int majority = ( (MacroblockInfo) mbs.get( mm ) ).getExtra() & 255;
				cnt[( (MacroblockInfo) mbs.get( ( mm - width ) - 1 ) ).getExtra() & 255]++;
				cnt[( (MacroblockInfo) mbs.get( mm - width ) ).getExtra() & 255]++;
				cnt[( (MacroblockInfo) mbs.get( ( mm - width ) + 1 ) ).getExtra() & 255]++;
				cnt[( (MacroblockInfo) mbs.get( mm - 1 ) ).getExtra() & 255]++;
				cnt[( (MacroblockInfo) mbs.get( mm + 1 ) ).getExtra() & 255]++;
				cnt[( (MacroblockInfo) mbs.get( ( mm + width ) - 1 ) ).getExtra() & 255]++;
				cnt[( (MacroblockInfo) mbs.get( mm + width ) ).getExtra() & 255]++;
				cnt[( (MacroblockInfo) mbs.get( ( mm + width ) + 1 ) ).getExtra() & 255]++;
				for( int k = 0; k < 4; k++ ) {
					if( cnt[k] >= threshold ) {
						majority = k;
						break;
					}
				}
				tmp[m + ( n * width )] = (byte) majority;
			}
		}
		for( int n2 = 1; n2 < height - 1; n2++ ) {
			for( int m2 = 1; m2 < width - 1; m2++ ) {
				( (MacroblockInfo) mbs.get( m2 + ( width * n2 ) ) ).setExtra( tmp[m2 + ( n2 * width )] );
			}
		}
	}

	/**
	 * Maps x to 255 - x kept within 0..255: 85 gives 170, anything above 255 gives 0, and a
	 * negative x gives 255.
	 */
	private static int invertClamp( int x ) {
		return ByteCopy.clamp( 255 - x, 0, 255 );
	}
}
