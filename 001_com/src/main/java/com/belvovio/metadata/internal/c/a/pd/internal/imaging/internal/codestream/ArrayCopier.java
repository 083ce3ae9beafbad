/*
 * Performs array-level copying and setup for a decoded JPEG 2000 codestream. applyLifting derives
 * each component's size and origin from the image and codestream bounds. The two copyComponent
 * methods take the first precinct of the current tile and copy its values into every later
 * precinct. refreshCoefficients finds a sub-band by code-block counts, checks the sizes of its low
 * and high blocks, and decodes them into the tile's low-pass array and per-precinct flags. All
 * counts are handled as unsigned 32-bit values held in longs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.imaging.internal.codec.Band;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2000.MathUtils;
import com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.imaging.internal.codec.SampleDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2000.Tables;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.memory.AllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.NumberUtils;

public final class ArrayCopier {
    public static void applyLifting(ImageHeader ih, CodestreamHeader rh) {
        // Masking with 0xFFFFFFFFL reads each int result as unsigned 32-bit, so values at or above
        // 2^31 become large positive longs rather than negative ones. The region is the larger of
        // the two origins and the smaller of the two far edges.
        long minX = NumberUtils.max((int) rh.getImageWidth(), (int) ih.getX0()) & 0xFFFFFFFFL;
        long minY = NumberUtils.max((int) rh.getImageHeight(), (int) ih.getY0()) & 0xFFFFFFFFL;
        // The far X edge is the image width plus numComponents times tileOffsetX, capped by the
        // image header's x1. Because the product is computed before the int cast, wide values are
        // truncated to 32 bits.
        long maxX = NumberUtils.min((int) (rh.getImageWidth() + rh.getNumComponents() * rh.getTileOffsetX()), (int) ih.getX1()) & 0xFFFFFFFFL;
        long maxY = NumberUtils.min((int) (rh.getImageHeight() + rh.getProgressionOrder() * rh.getTileOffsetY()), (int) ih.getY1()) & 0xFFFFFFFFL;
        ChannelData[] components = ih.getComponents();
        // Iterates ih.getNumComponents() entries, so the components array must be at least that
        // long or indexing throws.
        for (long i = 0; (i & 0xFFFFFFFFL) < (ih.getNumComponents() & 0xFFFFFFFFL); ++i) {
            ChannelData comp = components[(int) i];
            // Each component's left and top act as per-axis shift amounts, so the shared region is
            // scaled separately per component before its extent is measured.
            long cMinX = MathUtils.ceilShiftRight((int) minX, (int) comp.getLeft()) & 0xFFFFFFFFL;
            long cMinY = MathUtils.ceilShiftRight((int) minY, (int) comp.getTop()) & 0xFFFFFFFFL;
            long cMaxX = MathUtils.ceilShiftRight((int) maxX, (int) comp.getLeft()) & 0xFFFFFFFFL;
            long cMaxY = MathUtils.ceilShiftRight((int) maxY, (int) comp.getTop()) & 0xFFFFFFFFL;
            // Width and height come from the scaled span shifted right by blockSize. For example,
            // a span of 64 with blockSize 2 gives 16 under a plain right shift.
            long mw = MathUtils.shiftRight((int) ((cMaxX & 0xFFFFFFFFL) - (cMinX & 0xFFFFFFFFL)), (int) comp.getBlockSize()) & 0xFFFFFFFFL;
            long mh = MathUtils.shiftRight((int) ((cMaxY & 0xFFFFFFFFL) - (cMinY & 0xFFFFFFFFL)), (int) comp.getBlockSize()) & 0xFFFFFFFFL;
            // Right and bottom receive the extent and low/high samples receive the scaled origin.
            // convertSycc later reads right and bottom of component 0 as the luma width and
            // height.
            comp.setRight(mw);
            comp.setBottom(mh);
            comp.setLowSamples(cMinX);
            comp.setHighSamples(cMinY);
        }
    }

    /**
     * Copies the first count entries into new MarkerEntry objects, so changing a copy leaves the
     * source unchanged. Null entries are skipped and their slots keep whatever the allocator put
     * there. count larger than blocks.length throws ArrayIndexOutOfBoundsException.
     */
    public static MarkerEntry[] cloneBlocks(MarkerEntry[] blocks, int count) {
        MarkerEntry[] result = AllocatorFactory.get(1).allocateArray(MarkerEntry.class, count);
        for (int i = 0; i < count; i++) {
            MarkerEntry src = blocks[i];
            if (src != null) {
                result[i] = new MarkerEntry();
                result[i].setExponent(src.getExponent());
                result[i].setMantissa(src.getMantissa());
                result[i].setStyle(src.getStyle());
            }
        }
        return result;
    }

    /**
     * Deep-copies width and height into fresh Dimensions objects and skips null slots. A null
     * sizes array throws on sizes.length.
     */
    public static Dimensions[] cloneSizes(Dimensions[] sizes) {
        Dimensions[] result = AllocatorFactory.get(1).allocateArray(Dimensions.class, sizes.length);
        for (int i = 0; i < sizes.length; i++) {
            if (sizes[i] != null) {
                result[i] = new Dimensions();
                result[i].setWidth(sizes[i].getWidth());
                result[i].setHeight(sizes[i].getHeight());
            }
        }
        return result;
    }

    public static void copyComponentParams(CodestreamReader reader) {
        // Fails early with ArgumentNullException rather than a later NullPointerException.
        if (reader == null) {
            throw new ArgumentNullException("Reader is null");
        }
        CodestreamHeader rh = reader.getRegion();
        Tile tile;
        // An info type of 16, the value Jpeg2000InfoType gives J2K_MAIN_HEADER_INDEX, takes the
        // tile from the region's tile array at the reader's tile index. Any other type uses the
        // header's single tile.
        if ((reader.getHeader().getInfoType() & 0xFFFFFFFFL) == 16L) {
            tile = rh.getTiles()[reader.getTileIndex()];
        } else {
            tile = reader.getHeader().getTile();
        }
        Precinct prec = tile.getPrecincts()[0];
        Precinct[] precincts = tile.getPrecincts();
        // Precinct 0 is the template. Precincts 1 up to the luma component count get its values,
        // so the precinct array must hold at least that many entries.
        for (long cIdx = 1; cIdx < reader.getLumaComponent().getNumComponents(); cIdx++) {
            Precinct nextPrec = precincts[(int) cIdx];
            nextPrec.setMinY(prec.getMinY());
            nextPrec.setMaxX(prec.getMaxX());
            nextPrec.setMaxY(prec.getMaxY());
            nextPrec.setCbStartX(prec.getCbStartX());
            nextPrec.setCbStartY(prec.getCbStartY());
            // Copies into each target's existing arrays. The targets must be at least as long as
            // the template's arrays, or System.arraycopy throws IndexOutOfBoundsException.
            System.arraycopy(prec.getLengths(), 0, nextPrec.getLengths(), 0, prec.getLengths().length);
            System.arraycopy(prec.getOffsets(), 0, nextPrec.getOffsets(), 0, prec.getOffsets().length);
        }
    }

    /**
     * Same tile selection and template as copyComponentParams, but copies the code-block end
     * coordinates and size table.
     */
    public static void copyComponentSteps(CodestreamReader reader) {
        if (reader == null) {
            throw new ArgumentNullException("Reader is null");
        }
        CodestreamHeader rh = reader.getRegion();
        Tile tile;
        if ((reader.getHeader().getInfoType() & 0xFFFFFFFFL) == 16L) {
            tile = rh.getTiles()[reader.getTileIndex()];
        } else {
            tile = reader.getHeader().getTile();
        }
        Precinct prec = tile.getPrecincts()[0];
        Precinct[] precincts = tile.getPrecincts();
        for (long cIdx = 1; cIdx < reader.getLumaComponent().getNumComponents(); cIdx++) {
            Precinct nextPrec = precincts[(int) cIdx];
            nextPrec.setCbEndX(prec.getCbEndX());
            nextPrec.setCbEndY(prec.getCbEndY());
            // Each precinct gets its own cloned Dimensions array rather than a shared reference.
            // Later edits to one precinct's sizes therefore do not leak into the others.
            nextPrec.setSizes(cloneSizes(prec.getSizes()));
        }
    }

    /**
     * Returns false only when a block's stored size differs from the expected size. Every skipped
     * case, and full success, returns true.
     */
    public static boolean refreshCoefficients(Tile tile, ImageHeader ih, long numRows) {
        SubBand[] bands = tile.getBandInfos();
        long currCol = 0;
        long minOrient = 0;
        // Linear search over the first tile.getOffsetY() bands for the first one whose code-block
        // X count equals numRows. minOrient keeps that index.
        for (currCol = 0; (currCol & 0xFFFFFFFFL) < (tile.getOffsetY() & 0xFFFFFFFFL); ++currCol) {
            if (bands[(int) currCol].getNumCodeBlocksX() == (numRows & 0xFFFFFFFFL)) {
                minOrient = currCol;
                break;
            }
        }
        // Reaching the loop bound means no band matched, including when the bound is 0, so the
        // method exits with nothing changed.
        if ((currCol & 0xFFFFFFFFL) == (tile.getOffsetY() & 0xFFFFFFFFL)) {
            return true;
        }

        // The matched band's Y count must equal the component count n, otherwise nothing is
        // decoded.
        if (bands[(int) minOrient].getNumCodeBlocksY() != (ih.getNumComponents() & 0xFFFFFFFFL)) {
            return true;
        }
        Band[] bandOrients = bands[(int) minOrient].getLowBlocks();
        if (bandOrients != null && bandOrients.length > 0) {
            // Expected low-block size is the bandGains entry for the block's index times n times
            // n, masked to 32 bits after each multiply. For example, an entry of 4 with n = 3
            // expects size 36 and decodes 9 floats.
            long minBandSize = Tables.bandGains[(int) bandOrients[0].getIndex()];
            minBandSize &= 0xFFFFFFFFL;
            minBandSize *= ih.getNumComponents();
            minBandSize &= 0xFFFFFFFFL;
            minBandSize *= ih.getNumComponents();
            minBandSize &= 0xFFFFFFFFL;
            long bandSize = bandOrients[0].getSize();
            bandSize &= 0xFFFFFFFFL;
            if (bandSize != minBandSize) {
                return false;
            }
            long numBandCoeffs = ih.getNumComponents();
            numBandCoeffs &= 0xFFFFFFFFL;
            numBandCoeffs *= ih.getNumComponents();
            numBandCoeffs &= 0xFFFFFFFFL;
            float[][] bandCoeffFp = new float[1][];
            // Allocates n*n floats. The single-slot outer array lets decodeToFloat fill or replace
            // the inner array, and the result is read back from slot 0.
            bandCoeffFp[0] = (float[]) AllocatorFactory.get(1).createArray(float.class, numBandCoeffs);
            SampleDecoder.decodeToFloat(bandOrients[0].getIndex(), bandOrients[0].getData(), bandCoeffFp, numBandCoeffs);
            tile.setLowPass(bandCoeffFp[0]);
        }
        Band[] bandFreqs = bands[(int) minOrient].getHighBlocks();
        // With no high blocks the low-pass result alone counts as success.
        if (bandFreqs == null || bandFreqs.length <= 0) {
            return true;
        }
        // High blocks expect the table entry times n only, so the same entry of 4 with n = 3
        // expects 12 and decodes 3 ints.
        long minBandSizeI = Tables.bandGains[(int) bandFreqs[0].getIndex()];
        minBandSizeI &= 0xFFFFFFFFL;
        minBandSizeI *= ih.getNumComponents();
        minBandSizeI &= 0xFFFFFFFFL;
        long bandSizeI = bandFreqs[0].getSize();
        bandSizeI &= 0xFFFFFFFFL;
        if (bandSizeI != minBandSizeI) {
            return false;
        }

        long numCompsI = ih.getNumComponents();
        int[][] precRSS = new int[1][];
        precRSS[0] = (int[]) AllocatorFactory.get(0).createArray(int.class, numCompsI & 0xFFFFFFFFL);
        SampleDecoder.decodeToInt(bandFreqs[0].getIndex(), bandFreqs[0].getData(), precRSS, numCompsI);

        int[] precS = precRSS[0];
        Precinct[] precincts = tile.getPrecincts();
        // One decoded int per component becomes that precinct's flags. The precinct array must
        // hold at least n entries.
        for (long compIdx = 0; (compIdx & 0xFFFFFFFFL) < (ih.getNumComponents() & 0xFFFFFFFFL); ++compIdx) {
            precincts[(int) compIdx].setFlags(precS[(int) compIdx] & 0xFFFFFFFFL);
        }

        return true;
    }

    /**
     * The private constructor blocks instantiation, since every member is static.
     */
    private ArrayCopier() {
    }
}
