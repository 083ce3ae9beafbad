/*
 * Static helpers for tile decoding. They derive per-component sizes from the tile grid, make fresh
 * copies of code-block and level arrays, spread band 0's settings onto the other bands, and load
 * decoded packet tables into a ComponentInfo. The two band-spreading methods choose the same
 * ComponentInfo and split the copied fields between them, so both must run for a full copy.
 * Unsigned 32-bit values are kept in long and masked with 0xffffffffL. The int casts before
 * library calls truncate them back to 32 bits.
 */
package com.belvovio.metadata.internal.jpeg2000.codestream;

import com.belvovio.metadata.internal.imaging.ported.lib.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.imaging.ported.lib.internal.codec.Atan2Function;
import com.belvovio.metadata.internal.imaging.ported.lib.internal.codec.DateValueFunction;
import com.belvovio.metadata.internal.imaging.ported.lib.internal.codec.Modular;
import com.belvovio.metadata.internal.imaging.ported.lib.internal.codec.SampleSizes;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayFactory;

public final class TileTransforms {

    /**
     * Passes the aligned corners with each component's X0/Y0 to Modular.ceilDiv, then passes the
     * spans with the component's scale to Modular.divide. Width and height go into X1/Y1, and the
     * component-grid origin into XStep/YStep. Example: with tx0 = 4 and tx1 = 54, the span passed
     * to Modular.divide is 50. components must hold at least componentCount entries.
     */
    public static void computeComponentBounds(Tile tile, TileGeometry tileGrid) {
        long x0Aligned = MathUtils.alignDown((int) tileGrid.getX0(), (int) tile.getX0()) & 0xffffffffL;
        final long y0Aligned = MathUtils.alignDown((int) tileGrid.getY0(), (int) tile.getY0()) & 0xffffffffL;
        // The grid's far edge, origin plus tile count times tile step, is computed in long and
        // truncated to int by the cast before alignment with the tile's far corner.
        final long x1Aligned = MathUtils.alignUp((int) (tileGrid.getX0() + tileGrid.getNumTilesX() * tileGrid.getXStep()), (int) tile.getX1()) & 0xffffffffL;
        final long y1Aligned = MathUtils.alignUp((int) (tileGrid.getY0() + tileGrid.getNumTilesY() * tileGrid.getYStep()), (int) tile.getY1()) & 0xffffffffL;
        final TileComponent[] components = tile.getComponents();
        for (long component = 0L; (component & 0xffffffffL) < (tile.getComponentCount() & 0xffffffffL); component += 1L) {

            final TileComponent tileComponent = components[(int) component];
            final long tx0 = Modular.ceilDiv((int) x0Aligned, (int) tileComponent.getX0()) & 0xffffffffL;
            final long ty0 = Modular.ceilDiv((int) y0Aligned, (int) tileComponent.getY0()) & 0xffffffffL;
            final long tx1 = Modular.ceilDiv((int) x1Aligned, (int) tileComponent.getX0()) & 0xffffffffL;
            final long ty1 = Modular.ceilDiv((int) y1Aligned, (int) tileComponent.getY0()) & 0xffffffffL;
            final long componentWidth = Modular.divide((int) ((tx1 & 0xffffffffL) - (tx0 & 0xffffffffL)), (int) tileComponent.getScale()) & 0xffffffffL;
            final long componentHeight = Modular.divide((int) ((ty1 & 0xffffffffL) - (ty0 & 0xffffffffL)), (int) tileComponent.getScale()) & 0xffffffffL;
            tileComponent.setX1(componentWidth);
            tileComponent.setY1(componentHeight);
            tileComponent.setXStep(tx0);
            tileComponent.setYStep(ty0);
        }
    }

    /**
     * Copies the first precInCbX entries into a new array of that length. Null slots stay null,
     * and each non-null block gets a new CodeBlock whose parts A, B and C are assigned as the
     * source getters return them. source needs at least precInCbX entries; precInCbX 0 yields an
     * empty array.
     */
    public static CodeBlock[] copyBlockArray(CodeBlock[] source, int precInCbX) {
        CodeBlock[] cb2 = ArrayFactory.dimensions(1).newArray(CodeBlock.class, precInCbX);
        for (int i = 0; i < precInCbX; i++) {
            final CodeBlock scb = source[i];
            if (scb != null) {
                final CodeBlock dcb = new CodeBlock();
                cb2[i] = dcb;
                dcb.setPartB(scb.getPartB());
                dcb.setPartC(scb.getPartC());
                dcb.setPartA(scb.getPartA());
            }
        }
        return cb2;
    }

    /**
     * Copies the whole source length, taking only width and height; a null source throws
     * NullPointerException at source.length.
     */
    public static Level[] copyLevelArray(Level[] source) {
        Level[] levels2 = ArrayFactory.dimensions(1).newArray(Level.class, source.length);
        for (int i = 0; i < source.length; i++) {
            final Level sl = source[i];
            if (sl != null) {
                final Level dl = new Level();
                levels2[i] = dl;
                dl.setWidth(sl.getWidth());
                dl.setHeight(sl.getHeight());
            }
        }
        return levels2;
    }

    /**
     * Band 0 is the template: its bounds, horizontal step and low/high arrays go into bands 1
     * through getNumComponents()-1. The low/high copies write into each band's existing arrays,
     * which must be at least as long as band 0's. With 3 components, bands 1 and 2 are overwritten
     * and band 0 is untouched.
     */
    public static void copyResolutionHeaders(TileDecoder tileDecoder) {
        if (tileDecoder == null) {
            throw new ArgumentNullException("Reader is null");
        }

        final TileGeometry tileInfo = tileDecoder.getGeometry();
        // Kind 16 takes the geometry's component entry at the decoder's tile index; any other kind
        // uses the source's own component.
        final ComponentInfo cinfo = ((tileDecoder.getSource().getKind() & 0xffffffffL) == 16L)
                ? tileInfo.getComponents()[tileDecoder.getTileIndex()]
                : tileDecoder.getSource().getComponent();
        final Band firstBand = cinfo.getBands()[0];
        final Band[] bands = cinfo.getBands();
        for (long c = 1L; c < tileDecoder.getCodingParameters().getNumComponents(); c += 1L) {
            final Band band = bands[(int) c];
            band.setX0(firstBand.getX0());
            band.setY0(firstBand.getY0());
            band.setX1(firstBand.getX1());
            band.setY1(firstBand.getY1());
            band.setStepX(firstBand.getStepX());
            System.arraycopy(firstBand.getLow(), 0, band.getLow(), 0, firstBand.getLow().length);
            System.arraycopy(firstBand.getHigh(), 0, band.getHigh(), 0, firstBand.getHigh().length);
        }
    }

    /**
     * Covers the fields copyResolutionHeaders leaves out: vertical step, level reference and level
     * list. Each band gets its own Level array from copyLevelArray, so later edits to one band's
     * levels do not reach band 0's. The level reference itself is shared.
     */
    public static void copyResolutionParams(TileDecoder tileDecoder) {
        if (tileDecoder == null) {
            throw new ArgumentNullException("Reader is null");
        }
        TileGeometry tileInfo = tileDecoder.getGeometry();
        final ComponentInfo cinfo = ((tileDecoder.getSource().getKind() & 0xffffffffL) == 16L)
                ? tileInfo.getComponents()[tileDecoder.getTileIndex()]
                : tileDecoder.getSource().getComponent();
        final Band firstBand = cinfo.getBands()[0];
        final Band[] bands = cinfo.getBands();
        for (long c = 1L; c < tileDecoder.getCodingParameters().getNumComponents(); c += 1L) {
            final Band band = bands[(int) c];
            band.setStepY(firstBand.getStepY());
            band.setLevelRef(firstBand.getLevelRef());
            band.setLevels(copyLevelArray(firstBand.getLevels()));
        }
    }

    /**
     * Returns false only when a packet length disagrees with the expected size. An unmatched
     * index, a precinct count other than the component count, or absent packets all return true. A
     * false from the second check leaves coefficients already set by the first.
     */
    public static boolean applyDecodedTables(ComponentInfo cinfo, Tile tile, long resolutionIndex) {
        int res = 0;
        long numResolution;
        for (numResolution = 0L; (numResolution & 0xffffffffL) < (cinfo.getNumResolutions() & 0xffffffffL); numResolution += 1L) {
            if (cinfo.getResolutions()[(int) numResolution].getIndex() == (resolutionIndex & 0xffffffffL)) {
                res = (int) numResolution;
                break;
            }
        }

        // The search ran off the end, so no resolution carries resolutionIndex.
        if ((numResolution & 0xffffffffL) == (cinfo.getNumResolutions() & 0xffffffffL)) {
            return true;
        }

        if (cinfo.getResolutions()[res].getPrecinctCount() != (tile.getComponentCount() & 0xffffffffL)) {
            return true;
        }

        DateValueFunction[] packet = cinfo.getResolutions()[res].getPackets();
        if (packet != null && packet.length > 0) {

            // The expected length is the SampleSizes entry for the packet type times n times n for
            // n components. With an entry of 4 and n = 3, the packet length must be 36.
            final long desiredLength = ((SampleSizes.SIZES[(int) (long) packet[0].getType()] & 0xffffffffL)
                    * (tile.getComponentCount() & 0xffffffffL) & 0xffffffffL)
                    * (tile.getComponentCount() & 0xffffffffL) & 0xffffffffL;
            if ((packet[0].getLength() & 0xffffffffL) != (desiredLength & 0xffffffffL)) {
                return false;
            }
            long elementCount = (tile.getComponentCount() & 0xffffffffL) * (tile.getComponentCount() & 0xffffffffL) & 0xffffffffL;
            final float[] data2 = (float[]) ArrayFactory.dimensions(1).newLargeArray(float.class, elementCount & 0xffffffffL);
            // Read back from refData[0] afterwards, so whatever array Atan2Function.apply leaves
            // there becomes the coefficients.
            float[][] refData = new float[][]{data2};

            Atan2Function.apply(packet[0].getType(), packet[0].getParameter(), refData, elementCount);
            cinfo.setCoefficients(refData[0]);
        }

        // The initial packets come from the matched resolution res. They hold
        // one value per component.
        packet = cinfo.getResolutions()[res].getInitialPackets();
        if (packet != null && packet.length > 0) {
            final long length = (tile.getComponentCount() & 0xffffffffL);
            // One entry per component here: with an entry of 4 and n = 3, the length must be 12.
            long desiredLength = (SampleSizes.SIZES[(int) (long) packet[0].getType()] & 0xffffffffL) * length & 0xffffffffL;
            if ((packet[0].getLength() & 0xffffffffL) != (desiredLength & 0xffffffffL)) {
                return false;
            }
            long numComponents = tile.getComponentCount();
            final int[] data2 = (int[]) ArrayFactory.dimensions(0).newLargeArray(int.class, numComponents & 0xffffffffL);
            int[][] refData = new int[][]{data2};

            Atan2Function.apply(packet[0].getType(), packet[0].getParameter(), refData, numComponents);
            final int[] data = refData[0];
            final Band[] bands = cinfo.getBands();
            for (long c = 0L; (c & 0xffffffffL) < (tile.getComponentCount() & 0xffffffffL); c += 1L) {
                // Stored as unsigned, so an int of -1 becomes 4294967295.
                bands[(int) c].setValue(data[(int) c] & 0xffffffffL);
            }
        }
        return true;
    }

    private TileTransforms() {
    }
}
