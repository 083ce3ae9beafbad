/*
 * Rebuilds one 16x16 macroblock and its two half-size chroma blocks in a planar frame. It either
 * copies motion-compensated samples from a reference picture (reconstructMacroblock) or predicts
 * them from neighbours that are already decoded (reconstructIntra). Both public methods first
 * store the destination frame and its strides in fields that every private helper reads, so the
 * helpers only work inside those calls. Inter blocks are split by a partition code into regions;
 * predictHalfBlock handles each luma region and predictSubblock each chroma region, filtering at
 * sub-sample phases and padding near frame edges. Intra blocks remap their prediction modes at
 * frame edges and save the row above into borderPixels.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteMemoryBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.animation.FilterTables;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.animation.PlanarImageBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ArrayAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ByteArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.webp.WebpPlaneCopier;

public class MacroblockReconstructor {
    /**
     * Frame size in 16x16 macroblocks. The predictors clamp against 16 times these values, and
     * loadEdges compares against mbCols to find the last column.
     */
    private final int mbCols;
    private final int mbRows;
    private final boolean filterInner;
    /**
     * Reference planes, indexed by the unsigned getIntraMode byte of each inter macroblock.
     */
    private final PlanarImageBuffer[] partitions;
    private final Descriptor filterSettings;
    private final PredictorState predictorState;
    /**
     * Only two values are tested: 0 picks the table set in the constructor, and 3 rounds chroma
     * vectors to whole samples.
     */
    private final int passMode;
    /**
     * Filter table sets. predictMacroblockPlanes picks one by region width, and the 4x4 split
     * always uses index 2.
     */
    private final PredictionTables.PredictorTable[][][] filterTables;
    /**
     * Border rows written by loadEdges with a one-slot offset. Entry mbX+1 gets the 16 luma
     * samples above the macroblock at bytes 0-15 and the 8 U and V samples at 16 and 24. Entry mbX
     * gets the 8 samples to the left of each at bytes 8, 16 and 24.
     */
    private final byte[][] borderPixels;
    private final PredictionTables tables;
    private final ContextTables scratch;

    /**
     * Set at the start of each public call from destination; strides[0] is the luma stride and
     * strides[2] is used for both chroma planes.
     */
    private PlanarImageBuffer currentFrame;
    private int stride;
    private int chromaStride;


    public MacroblockReconstructor(int frameMbWidth, int frameMbHeight, final boolean filterInner,
                                   PlanarImageBuffer[] intraModes, Descriptor filterSettings, int passMode,
                                   byte[][] borderPixels, PredictionTables predictionTables, ContextTables scratch) {
        this.predictorState = new PredictorState();
        this.mbCols = frameMbWidth;
        this.mbRows = frameMbHeight;
        this.filterInner = filterInner;
        this.partitions = intraModes;
        this.filterSettings = filterSettings;
        this.passMode = passMode;
        this.borderPixels = borderPixels;
        this.tables = predictionTables;
        this.scratch = scratch;

        // passMode 0 selects the primary tables; every other value selects the secondary ones.
        this.filterTables = this.passMode == 0 ? this.tables.getPrimaryTables() : this.tables.getSecondaryTables();
    }

    /**
     * Writes the inter prediction for the macroblock at (mbX, mbY); planeOffsets holds its
     * top-left index in the Y, U and V planes. Code 0 from getRefIndex gives two 16x8 halves, 1
     * two 8x16 halves, 2 four 8x8 quadrants, 3 sixteen 4x4 blocks, and 4 one 16x16 block using
     * getMotion(). Any other code writes nothing.
     */
    public final void reconstructMacroblock(PlanarImageBuffer destination, int[] planeOffsets, ArrayAccessor<MacroBlock> blocks, int blockIndex, int mbX, int mbY) {
        this.currentFrame = destination;
        this.stride = this.currentFrame.getStrides()[0];
        this.chromaStride = this.currentFrame.getStrides()[2];

        int mbStartX = mbX << 4;
        int mbStartY = mbY << 4;
        // The padding bounds are the macroblock-aligned frame size; for example, 20 columns give
        // 320 luma samples.
        int frameWidth = 16 * this.mbCols;
        int frameHeight = 16 * this.mbRows;

        PlanarImageBuffer prevPlanes = partitions[(0xFF & (int) blocks.getElement(blockIndex).getIntraMode())];
        IntPoint[] motionVectors = blocks.getElement(blockIndex).getSubBlocks();

        switch (blocks.getElement(blockIndex).getRefIndex()) {
            case 1:
                predictMacroblockPlanes(planeOffsets, prevPlanes, mbStartX, mbStartY, 0, 0, 8, 16, frameWidth, frameHeight, motionVectors[0]);
                predictMacroblockPlanes(planeOffsets, prevPlanes, mbStartX, mbStartY, 8, 0, 8, 16, frameWidth, frameHeight, motionVectors[1]);
                break;
            case 0:
                predictMacroblockPlanes(planeOffsets, prevPlanes, mbStartX, mbStartY, 0, 0, 16, 8, frameWidth, frameHeight, motionVectors[0]);
                predictMacroblockPlanes(planeOffsets, prevPlanes, mbStartX, mbStartY, 0, 8, 16, 8, frameWidth, frameHeight, motionVectors[1]);
                break;
            case 2:
                predictMacroblockPlanes(planeOffsets, prevPlanes, mbStartX, mbStartY, 0, 0, 8, 8, frameWidth, frameHeight, motionVectors[0]);
                predictMacroblockPlanes(planeOffsets, prevPlanes, mbStartX, mbStartY, 8, 0, 8, 8, frameWidth, frameHeight, motionVectors[1]);
                predictMacroblockPlanes(planeOffsets, prevPlanes, mbStartX, mbStartY, 0, 8, 8, 8, frameWidth, frameHeight, motionVectors[2]);
                predictMacroblockPlanes(planeOffsets, prevPlanes, mbStartX, mbStartY, 8, 8, 8, 8, frameWidth, frameHeight, motionVectors[3]);
                break;
            case 3: {
                IntPoint accumulatedMv = IntPoint.zero();

                // Each 4x4 luma block uses its own vector, read row-major from motionVectors.
                for (int sbY = 0; sbY < 4; sbY++) {
                    for (int sbX = 0; sbX < 4; sbX++) {
                        predictHalfBlock(planeOffsets[0] + 4 * sbY * stride + 4 * sbX, prevPlanes, motionVectors[4 * sbY + sbX], mbStartX + 4 * sbX, mbStartY + 4 * sbY, 4, 4, frameWidth, frameHeight, stride, filterTables[2]);
                    }
                }

                int chromaStartX = mbStartX >> 1;
                int chromaStartY = mbStartY >> 1;
                int chromaFrameWidth = frameWidth >> 1;
                int chromaFrameHeight = frameHeight >> 1;

                // Each 4x4 chroma block covers an 8x8 luma area, so its vector is the average of
                // the four luma vectors in that 2x2 group.
                for (int sbY = 0; sbY < 2; sbY++) {
                    for (int sbX = 0; sbX < 2; sbX++) {
                        accumulatedMv.x = motionVectors[4 * (2 * sbY) + 2 * sbX].x + motionVectors[4 * (2 * sbY) + 2 * sbX + 1].x + motionVectors[4 * (2 * sbY + 1) + 2 * sbX].x + motionVectors[4 * (2 * sbY + 1) + 2 * sbX + 1].x;
                        accumulatedMv.y = motionVectors[4 * (2 * sbY) + 2 * sbX].y + motionVectors[4 * (2 * sbY) + 2 * sbX + 1].y + motionVectors[4 * (2 * sbY + 1) + 2 * sbX].y + motionVectors[4 * (2 * sbY + 1) + 2 * sbX + 1].y;

                        // Adds 2, plus -1 for a negative sum, before the arithmetic shift, so the
                        // quarter rounds to nearest with halves away from zero. Examples: 6 gives
                        // 8>>2 = 2, -6 gives (-6+2-1)>>2 = -2, and 5 gives 1.
                        accumulatedMv.x = accumulatedMv.x + 2 + (accumulatedMv.x >> 31) >> 2;
                        accumulatedMv.y = accumulatedMv.y + 2 + (accumulatedMv.y >> 31) >> 2;

                        // Clears the three bits that predictSubblock reads as the sub-sample
                        // phase, which leaves whole-sample chroma positions.
                        if (passMode == 3) {
                            accumulatedMv.x &= ~7;
                            accumulatedMv.y &= ~7;
                        }

                        predictSubblock(planeOffsets[1] + 4 * sbY * chromaStride + 4 * sbX, planeOffsets[2] + 4 * sbY * chromaStride + 4 * sbX, prevPlanes, accumulatedMv, chromaStartX + 4 * sbX, chromaStartY + 4 * sbY, 4, 4, chromaFrameWidth, chromaFrameHeight, chromaStride, filterTables[2]);
                    }
                }
            }
            break;
            case 4:
                predictMacroblockPlanes(planeOffsets, prevPlanes, mbStartX, mbStartY, 0, 0, 16, 16, frameWidth, frameHeight, blocks.getElement(blockIndex).getMotion());
                break;
        }
    }

    /**
     * Builds the intra prediction for one macroblock: luma is either one 16x16 predictor or
     * sixteen 4x4 predictors, and U and V then share one chroma predictor. After each 4x4 luma
     * block, a PredictionTables step chosen by the scratch state flags is run on it.
     */
    public final void reconstructIntra(PlanarImageBuffer destination, int[] planeOffsets, ArrayAccessor<MacroBlock> blocks, int blockIndex, int mbX, int mbY) {
        this.currentFrame = destination;
        this.stride = this.currentFrame.getStrides()[0];
        this.chromaStride = this.currentFrame.getStrides()[2];

        // Runs only when mbY is nonzero and filterInner is set. This first save passes true as
        // copyEdge8's mmx flag for the left and first luma pieces; the save at the end passes
        // false.
        if (mbY != 0 && (this.filterInner || mbY == 0)) {
            this.loadEdges(this.borderPixels, mbX + 1, planeOffsets[0], planeOffsets[1], planeOffsets[2], mbX, mbY, true);
        }

        // A value below 4 selects one whole-macroblock luma predictor, remapped for frame edges by
        // mapChromaMode; otherwise per-subblock modes come from getLumaSamples.
        if (blocks.getElement(blockIndex).getQp() < 4) {
            int intraPredictorNo = mapChromaMode(blocks.getElement(blockIndex).getQp(), mbX, mbY);
            predictorState.getMacroblockPredictors()[intraPredictorNo].predict(destination.getPlanes()[0], planeOffsets[0], stride);
        } else {
            int destinationIndex = planeOffsets[0];
            // Sixteen subblock modes in row-major order; predIndex moves by 4 for each subblock
            // row.
            byte[] predictions = blocks.getElement(blockIndex).getLumaSamples();
            int predIndex = 0;
            // Four samples of 127, read as the above-right pixels where the frame offers none.
            ByteArray emptyLine = new ByteArray(new byte[]{127, 127, 127, 127});
            // Start of the four samples above and to the right of the macroblock, in the row just
            // above it.
            int topRightOffset = destinationIndex - stride + 16;

            if (mbY != 0 && mbX == this.mbCols - 1) {
                --topRightOffset;
            }

            ByteStreamCollection copySrcPlane;

            byte[][] states = scratch.getStates();
            // A skipped block has all sixteen state flags zeroed, so the switch below leaves every
            // subblock's prediction unchanged.
            if (blocks.getElement(blockIndex).isSkipped()) {
                MathUtils.fill(states[0], (byte) 0, false, 0, 4);
                MathUtils.fill(states[1], (byte) 0, false, 0, 4);
                MathUtils.fill(states[2], (byte) 0, false, 0, 4);
                MathUtils.fill(states[3], (byte) 0, false, 0, 4);
            }

            for (int sbY = 0; sbY < 4; sbY++) {
                // Above-right samples of the current subblock, in the row above it; the index
                // moves 4 to the right after each subblock.
                int copyFrom = destinationIndex + 4 - stride;
                int sbMode;
                copySrcPlane = destination.getPlanes()[0];

                for (int sbX = 0; sbX < 4; sbX++) {
                    int predStride = stride;
                    int predDest = destinationIndex + 4 * sbX;
                    ByteStreamCollection predPlanes = destination.getPlanes()[0];
                    // 40-byte work area with stride 8. The subblock sits at offset 12 (row 1,
                    // column 4), its top neighbours at bytes 4-7, the corner at 3, and its left
                    // column at 11, 19, 27 and 35.
                    ByteStreamCollection edgeBuffer = new ByteArray(new byte[40]);

                    // The right column takes its top-right pixels from the macroblock above
                    if (sbY != 0 && sbX != 3 || mbY != 0) {
                        if (sbX == 3) {
                            copyFrom = topRightOffset;
                            copySrcPlane = destination.getPlanes()[0];
                        }
                    } else {
                        // Reached when mbY is 0 and either sbY is 0 or sbX is 3, because && binds
                        // tighter than ||. For example, sbY 1 with sbX 2 still reads inside the
                        // macroblock, while sbY 1 with sbX 3 reads emptyLine.
                        copyFrom = 0;
                        copySrcPlane = emptyLine;
                    }

                    boolean[] forceEdges = {false};
                    // mbY + sbY is zero only for the frame's top subblock row, and mbX + sbX only
                    // for its left subblock column; these are the places where the mapping
                    // substitutes modes or sets forceEdges.
                    sbMode = mapSubblockMode(0xFF & predictions[predIndex + sbX], mbX + sbX, mbY + sbY, forceEdges);

                    // With forceEdges set, the predictor works in edgeBuffer. Its top edge is 127
                    // on the frame's top row and its left edge 129 on the left column; otherwise
                    // both are copied from the frame.
                    if (forceEdges[0]) {
                        predDest = 12;
                        predPlanes = edgeBuffer;
                        predStride = 8;

                        if (mbY + sbY == 0) {
                            int topFill = 0x7F7F7F7F;
                            edgeBuffer.writeByte(3, (byte) 127);
                            edgeBuffer.writeByte(4, (byte) (topFill >> 24));
                            edgeBuffer.writeByte(5, (byte) (topFill >> 16));
                            edgeBuffer.writeByte(6, (byte) (topFill >> 8));
                            edgeBuffer.writeByte(7, (byte) topFill);
                        } else {
                            WebpPlaneCopier.copyBytes(edgeBuffer, destination.getPlanes()[0], 4, destinationIndex + 4 * sbX - stride);
                            if (mbX + sbX == 0) {
                                edgeBuffer.writeByte(3, (byte) 129);
                            } else {
                                edgeBuffer.writeByte(3, destination.getPlanes()[0].readByte((destinationIndex + (4 * sbX - stride - 1))));
                            }
                        }

                        if (mbX + sbX == 0) {
                            edgeBuffer.writeByte(27 - 16, (byte) 129);
                            edgeBuffer.writeByte(43 - 24, (byte) 129);
                            edgeBuffer.writeByte(59 - 32, (byte) 129);
                            edgeBuffer.writeByte(75 - 40, (byte) 129);
                        } else {
                            edgeBuffer.writeByte(27 - 16, destination.getPlanes()[0].readByte(destinationIndex + (4 * sbX - 1)));
                            edgeBuffer.writeByte(43 - 24, destination.getPlanes()[0].readByte(destinationIndex + (4 * sbX + stride - 1)));
                            edgeBuffer.writeByte(59 - 32, destination.getPlanes()[0].readByte(destinationIndex + (4 * sbX + stride * 2 - 1)));
                            edgeBuffer.writeByte(75 - 40, destination.getPlanes()[0].readByte(destinationIndex + (4 * sbX + stride * 3 - 1)));
                        }
                    }

                    // Passes the output position and stride together with the above-right source
                    // chosen earlier in this loop.
                    predictorState.getSubblockPredictors()[sbMode].predict(predPlanes, predDest, copySrcPlane, copyFrom, predStride);

                    // Copies the four predicted rows, at offsets 12, 20, 28 and 36, back into the
                    // frame.
                    if (forceEdges[0]) {
                        WebpPlaneCopier.copyBytes(destination.getPlanes()[0], edgeBuffer, destinationIndex + 4 * sbX, 12);
                        WebpPlaneCopier.copyBytes(destination.getPlanes()[0], edgeBuffer, destinationIndex + 4 * sbX + stride, 20);
                        WebpPlaneCopier.copyBytes(destination.getPlanes()[0], edgeBuffer, destinationIndex + 4 * sbX + stride * 2, 28);
                        WebpPlaneCopier.copyBytes(destination.getPlanes()[0], edgeBuffer, destinationIndex + 4 * sbX + stride * 3, 36);
                    }

                    // Flag 0 leaves the prediction as is, 1 runs applyAltPrediction, and any other
                    // value runs applyPrediction, each with that subblock's context table.
                    switch (0xFF & states[sbY][sbX]) {
                        case 1:
                            PredictionTables.applyAltPrediction(destination.getPlanes()[0], destinationIndex + 4 * sbX, scratch.getContextTables()[sbY][sbX], stride);
                            break;
                        case 0:
                            break;
                        default:
                            PredictionTables.applyPrediction(destination.getPlanes()[0], destinationIndex + 4 * sbX, scratch.getContextTables()[sbY][sbX], stride);
                            break;
                    }

                    copyFrom += 4;
                }

                destinationIndex += 4 * stride;
                predIndex += 4;
            }
        }

        // The same remapped chroma mode predicts both U and V at chromaStride.
        int chromaPredMode = mapChromaMode(0xFF & blocks.getElement(blockIndex).getCbp(), mbX, mbY);
        predictorState.getChromaPredictors()[chromaPredMode].predict(destination.getPlanes()[1], planeOffsets[1], chromaStride);
        predictorState.getChromaPredictors()[chromaPredMode].predict(destination.getPlanes()[2], planeOffsets[2], chromaStride);

        if (mbY != 0 && (this.filterInner || mbY == 0)) {
            this.loadEdges(this.borderPixels, mbX + 1, planeOffsets[0], planeOffsets[1], planeOffsets[2], mbX, mbY, false);
        }
    }

    /**
     * Remaps mode 0 at frame edges: the top-left gives 6, the rest of the left column 5, the rest
     * of the top row 4, and interior blocks keep the mode.
     */
    private static int mapEdgeMode(int intraModeNo, int mbX, int mbY) {
        if (mbX == 0) {
            return mbY == 0 ? 6 : 5;
        } else {
            if (mbY == 0) {
                return 4;
            } else {
                return intraModeNo;
            }
        }
    }

    /**
     * Remaps a 4x4 luma mode by position, and sets forceEdges[0] for modes that keep their number
     * but must run in edgeBuffer. Mode 0 becomes 12 on the top row and stays 0 with forceEdges
     * lower in the left column. Mode 1 is forced on the top row and becomes 13 lower in the left
     * column. Modes 2, 4, 5 and 6 are forced on either edge.
     */
    private static int mapSubblockMode(int intraModeNo, int mbX, int mbY, boolean[] forceEdges) {
        switch (intraModeNo) {
            case 0:
                if (mbX == 0) {
                    if (mbY != 0) {
                        forceEdges[0] = true;
                        return intraModeNo;
                    }
                    return 12;
                }

                if (mbY == 0) {
                    return 12;
                }

                return intraModeNo;
            case 1:
                if (mbY == 0) {
                    forceEdges[0] = true;
                    return intraModeNo;
                }

                if (mbX == 0) {
                    return 13;
                }

                return intraModeNo;
            case 3:
            case 7:
                // Modes 3 and 7 fall back to 12 on the top row; mode 8 falls back to 13 in the
                // left column.
                if (mbY != 0) {
                    return intraModeNo;
                }
                return 12;
            case 8:
                if (mbX != 0) {
                    return intraModeNo;
                }
                return 13;
            case 9:
                return mapHorizontalMode(intraModeNo, mbX, mbY);
            case 2:
            case 4:
            case 5:
            case 6:
                if (mbY != 0 && mbX != 0) {
                    return intraModeNo;
                }
                forceEdges[0] = true;
                return intraModeNo;
        }
        return intraModeNo;
    }

    /**
     * Serves both the 16x16 luma mode and the chroma mode. Mode 1 becomes 8 in the left column and
     * 2 becomes 7 on the top row; 0 and 3 are handed to mapEdgeMode and mapVerticalMode. Values
     * from 4 up are returned unchanged.
     */
    private static int mapChromaMode(int intraModeNo, int mbX, int mbY) {
        switch (intraModeNo) {
            case 0:
                return mapEdgeMode(intraModeNo, mbX, mbY);
            case 1:
                if (mbX != 0) {
                    return intraModeNo;
                }
                return 8;
            case 2:
                if (mbY != 0) {
                    return intraModeNo;
                }
                return 7;
            case 3:
                return mapVerticalMode(intraModeNo, mbX, mbY);
        }
        return intraModeNo;
    }

    /**
     * The top-left gives 13, the left column 10, the top row 14, and interior blocks keep the
     * mode.
     */
    private static int mapHorizontalMode(int intraModeNo, int mbX, int mbY) {
        if (mbX == 0) {
            if (mbY != 0) {
                return 10;
            }
            return 13;
        } else {
            if (mbY != 0) {
                return intraModeNo;
            }
            return 14;
        }
    }

    /**
     * The top-left gives 8, the left column 2, the top row 1, and interior blocks keep the mode.
     */
    private static int mapVerticalMode(int intraModeNo, int mbX, int mbY) {
        if (mbX == 0) {
            if (mbY != 0) {
                return 2;
            }
            return 8;
        } else {
            if (mbY != 0) {
                return intraModeNo;
            }
            return 1;
        }
    }

    private int accumulateDelta(short[] deltaBlock, short[] deltaState) {
        short val = deltaBlock[0];
        int cnt = 0;

        if (deltaState[1] > 3) {
            val += deltaState[0];
            cnt = 1;
        }

        if (deltaState[0] == 0 || val == 0 || (deltaState[0] ^ val) >> 31 != 0) {
            deltaState[0] = val;
            deltaBlock[0] = val;
            deltaState[1] = 0;
        } else {
            if (deltaState[0] == val) {
                deltaState[1] = (short) (deltaState[1] + 1);
            }
            deltaState[0] = val;
            deltaBlock[0] = val;
        }

        return cnt;
    }

    /**
     * Predicts matching U and V blocks from the reference chroma planes. The vector has three
     * fraction bits: x & 7 is the filter phase and x >> 3 the whole-sample shift, so x = 13 gives
     * phase 5 and shift 1. When hasCoeffs returns 0, both planes are copied from the co-located
     * position with table [0][0] and phase 0.
     */
    private void predictSubblock(int dstU, int dstV, PlanarImageBuffer prevPlanes, IntPoint motionVector, int mbX, int mbY, int YBlocksX, int YBlocksY, int frameWidth, int frameHeight, int stride, PredictionTables.PredictorTable[][] predictorTable) {
        ByteStreamCollection srcU = prevPlanes.getPlanes()[1];
        ByteStreamCollection srcV = prevPlanes.getPlanes()[2];

        int srcIndexU = 0;
        int srcIndexV = 0;

        int blockStride = stride;

        if (BlockHasCoeffs.hasCoeffs(motionVector) != 0) {
            IntPoint blockMV = motionVector.copy();

            int dx = blockMV.x & 7;
            // Row 0 of edgeTable gives the samples the filter needs before the block at this
            // phase; the same value also indexes the predictor table.
            int blockSx = FilterTables.edgeTable[0][dx] & 255;
            int dy = blockMV.y & 7;
            int blockSy = FilterTables.edgeTable[0][dy] & 255;
            int dstX = mbX + (blockMV.x >> 3);
            int dstY = mbY + (blockMV.y >> 3);

            srcIndexU = dstY * blockStride + dstX;
            srcIndexV = dstY * blockStride + dstX;

            // Reads come straight from the reference planes only when the block plus its filter
            // margins (row 0 before it, row 2 after it) fits inside the frame.
            if (dstX >= blockSx && dstX < frameWidth - YBlocksX - (FilterTables.edgeTable[2][dx] & 255) &&
                    dstY >= blockSy && dstY < frameHeight - YBlocksY - (FilterTables.edgeTable[2][dy] & 255)) {
                predictorTable[blockSy][blockSx].predict(this.currentFrame.getPlanes()[1], dstU, stride, srcU, srcIndexU, blockStride, YBlocksY, dx, dy);
                predictorTable[blockSy][blockSx].predict(this.currentFrame.getPlanes()[2], dstV, stride, srcV, srcIndexV, blockStride, YBlocksY, dx, dy);
            } else {
                // Otherwise the window is padded by BorderFiller into scratch.getBuffer() with row
                // stride 32. Each plane is padded into that same buffer and predicted straight
                // after, U before V. The source index then skips the leading margin; for example,
                // blockSx 2 and blockSy 2 give 66.
                BorderFiller.extendBorders(this.scratch.getBuffer(), srcIndexU - blockSy * blockStride - blockSx, srcU, 32, blockStride, YBlocksX + (FilterTables.edgeTable[1][dx] & 255), YBlocksY + (FilterTables.edgeTable[1][dy] & 255), dstX - blockSx, dstY - blockSy, frameWidth, frameHeight);
                srcU = new ByteArray(this.scratch.getBuffer());
                srcIndexU = blockSx + 32 * blockSy;
                predictorTable[blockSy][blockSx].predict(this.currentFrame.getPlanes()[1], dstU, stride, srcU, srcIndexU, 32, YBlocksY, dx, dy);
                BorderFiller.extendBorders(this.scratch.getBuffer(), srcIndexV - blockSy * blockStride - blockSx, srcV, 32, blockStride, YBlocksX + (FilterTables.edgeTable[1][dx] & 255), YBlocksY + (FilterTables.edgeTable[1][dy] & 255), dstX - blockSx, dstY - blockSy, frameWidth, frameHeight);
                srcV = new ByteArray(this.scratch.getBuffer());
                srcIndexV = blockSx + 32 * blockSy;
                predictorTable[blockSy][blockSx].predict(this.currentFrame.getPlanes()[2], dstV, stride, srcV, srcIndexV, 32, YBlocksY, dx, dy);
            }
        } else {
            // srcIndexU is still 0 here, so the source is the co-located position (mbX, mbY).
            predictorTable[0][0].predict(this.currentFrame.getPlanes()[1], dstU, stride, srcU, srcIndexU + mbY * blockStride + mbX, blockStride, YBlocksY, 0, 0);
            predictorTable[0][0].predict(this.currentFrame.getPlanes()[2], dstV, stride, srcV, srcIndexV + mbY * blockStride + mbX, blockStride, YBlocksY, 0, 0);
        }
    }

    /**
     * Luma counterpart of predictSubblock, working in quarter samples: x >> 2 is the whole-sample
     * shift and (x << 1) & 7 the eighth-sample phase, so x = 5 gives shift 1 and phase 2. Inside
     * the frame it reads the reference plane directly; near edges it reads the padded scratch copy
     * with stride 32. It then makes a single predict call.
     */
    private void predictHalfBlock(int dstIndex, PlanarImageBuffer prevPlanes, IntPoint motionVector, int mbX, int mbY, int YBlocksX, int YBlocksY, int widthPlusPadding, int heightPlusPadding, int stride, PredictionTables.PredictorTable[][] predictorTable) {
        ByteStreamCollection src = prevPlanes.getPlanes()[0];
        int srcIndex = 0;
        int blockStride = stride;

        if ((BlockHasCoeffs.hasCoeffs(motionVector)) != 0) {
            int dx = (motionVector.x << 1) & 7;
            int blockSx = FilterTables.edgeTable[0][dx] & 255;
            int dy = (motionVector.y << 1) & 7;
            int blockSy = FilterTables.edgeTable[0][dy] & 255;
            int dstX = (mbX + (motionVector.x >> 2));
            int dstY = (mbY + (motionVector.y >> 2));

            if (dstX >= blockSx && dstX < widthPlusPadding - YBlocksX - (FilterTables.edgeTable[2][dx] & 255) &&
                    dstY >= blockSy && dstY < heightPlusPadding - YBlocksY - (FilterTables.edgeTable[2][dy] & 255)) {
                srcIndex = dstY * stride + dstX;
            } else {
                BorderFiller.extendBorders(this.scratch.getBuffer(), ((dstY - blockSy) * blockStride) + dstX - blockSx, src, 32, blockStride, YBlocksX + (FilterTables.edgeTable[1][dx] & 255), YBlocksY + (FilterTables.edgeTable[1][dy] & 255), dstX - blockSx, dstY - blockSy, widthPlusPadding, heightPlusPadding);
                src = new ByteArray(this.scratch.getBuffer());
                blockStride = 32;
                srcIndex = blockSx + 32 * blockSy;
            }

            predictorTable[blockSy][blockSx].predict(this.currentFrame.getPlanes()[0], dstIndex, stride, src, srcIndex, blockStride, YBlocksY, dx, dy);
        } else {
            // srcIndex is 0 here, so this is a straight copy from the co-located position.
            srcIndex += (mbY * stride + mbX);
            predictorTable[0][0].predict(this.currentFrame.getPlanes()[0], dstIndex, stride, src, srcIndex, stride, YBlocksY, 0, 0);
        }
    }

    /**
     * Predicts one luma region at offset (intraMbX, intraMbY) inside the macroblock, then the
     * chroma region at half the position and size. For example, the right 8x16 half becomes a 4x8
     * chroma block at column 4. Luma receives the original vector; chroma receives a copy, rounded
     * to whole samples under passMode 3, which predictSubblock reads with one more fraction bit.
     */
    private void predictMacroblockPlanes(int[] dstPlaneOffsets,
                                         PlanarImageBuffer prevPlanes,
                                         int mbX, int mbY,
                                         int intraMbX, int intraMbY,
                                         int xBlocks, int yBlocks,
                                         int widthPlusPadding, int heightPlusPadding,
                                         IntPoint motionVector) {
        IntPoint blockMotionVector = motionVector.copy();

        int getInsertIndex = intraMbX;
        // The luma table set depends on whether the region is 8 wide; the chroma call below tests
        // for 4 wide after halving and starts one set higher.
        this.predictHalfBlock(dstPlaneOffsets[0] + intraMbY * this.stride + getInsertIndex,
                prevPlanes, motionVector,
                mbX + intraMbX, mbY + intraMbY,
                xBlocks, yBlocks,
                widthPlusPadding, heightPlusPadding, this.stride,
                this.filterTables[(0xFF & TypeConverter.toByte((xBlocks == 8)))]);
        if (passMode == 3) {
            int mask = 7 ^ -1;
            blockMotionVector.x = blockMotionVector.x & mask;
            blockMotionVector.y = blockMotionVector.y & mask;
        }
        mbX = mbX >> 1;
        mbY = mbY >> 1;
        intraMbX = intraMbX >> 1;
        intraMbY = intraMbY >> 1;
        widthPlusPadding = widthPlusPadding >> 1;
        heightPlusPadding = heightPlusPadding >> 1;
        xBlocks = xBlocks >> 1;
        yBlocks = yBlocks >> 1;
        int destUIndex = dstPlaneOffsets[1] + (intraMbY * this.chromaStride) + intraMbX;
        int destVIndex = dstPlaneOffsets[2] + (intraMbY * this.chromaStride) + intraMbX;
        this.predictSubblock(destUIndex, destVIndex,
                prevPlanes, blockMotionVector,
                mbX + intraMbX, mbY + intraMbY,
                xBlocks, yBlocks,
                widthPlusPadding, heightPlusPadding,
                chromaStride,
                this.filterTables[(1 + (0xFF & TypeConverter.toByte((xBlocks == 4))))]);
    }

    /**
     * Copies 8 bytes, or nothing at all when either range would run outside its array; mmx selects
     * MathUtils.copyBlock over ByteMemoryBuffer.copy.
     */
    private static void copyEdge8(byte[] dest, ByteStreamCollection source, int destIndex, int sourceIndex, boolean mmx) {
        if (destIndex < 0) return;
        if (sourceIndex < 0) return;
        if (sourceIndex + 8 > source.size()) return;
        if (destIndex + 8 > dest.length) return;

        if (mmx) {
            MathUtils.copyBlock(dest, source, destIndex, sourceIndex, 8);
        } else {
            ByteMemoryBuffer.copy(dest, destIndex, source, sourceIndex, 8);
        }
    }

    private void loadEdges(byte[][] edgePixels,
                           int edgeX,
                           int yBase, int uBase, int vBase,
                           int mbX, int mbY,
                           boolean yTrue) {
        // Moves all three bases up one row, so every copy below reads the row just above the
        // macroblock.
        int leftMbX = edgeX - 1;
        yBase -= stride;
        uBase -= chromaStride;
        vBase -= chromaStride;
        copyEdge8(edgePixels[leftMbX], currentFrame.getPlanes()[0], 8, yBase - 8, yTrue);
        copyEdge8(edgePixels[edgeX], currentFrame.getPlanes()[0], 0, yBase, yTrue);
        copyEdge8(edgePixels[edgeX], currentFrame.getPlanes()[0], 8, yBase + 8, true);
        // The right neighbour's first 8 luma samples are saved except in the last column.
        if (mbX < this.mbCols - 1) {
            copyEdge8(edgePixels[edgeX + 1], currentFrame.getPlanes()[0], 0, yBase + 16, true);
        }
        // Chroma is saved only when the filter is not simple, or on row 0.
        if (!filterSettings.isSimpleFilter() || mbY == 0) {
            copyEdge8(edgePixels[leftMbX], currentFrame.getPlanes()[1], 16, uBase - 8, yTrue);
            copyEdge8(edgePixels[leftMbX], currentFrame.getPlanes()[2], 24, vBase - 8, yTrue);
            copyEdge8(edgePixels[edgeX], currentFrame.getPlanes()[1], 16, uBase, true);
            copyEdge8(edgePixels[edgeX], currentFrame.getPlanes()[2], 24, vBase, true);
        }
    }
}
