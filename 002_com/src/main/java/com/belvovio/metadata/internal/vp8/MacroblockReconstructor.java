/*
 * Rebuilds the pixels of one macroblock in the current frame: reconstructLuma motion-compensates
 * blocks from a reference image, and reconstructChroma intra-predicts the 16x16 or 4x4 luma blocks
 * and both chroma planes. Each public call stores the target frame and its strides in fields that
 * the private helpers read. Motion compensation filters straight from the reference plane, or
 * first copies a padded region into the scratch buffer of referenceBuffer when the block reaches
 * past the frame limits. Prediction modes are remapped to other decoder slots at row 0 and column
 * 0. fillEdgePixels moves 8-byte runs between the frame and the edgePixels rows around intra
 * prediction when filtering is on.
 */
package com.belvovio.metadata.internal.vp8;

import com.belvovio.metadata.internal.buffer.proxy.BufferProxy;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.codec.raster.imaging.internal.bytes.ByteCopy;
import com.belvovio.metadata.internal.codec.raster.imaging.internal.containers.BytePlane;
import com.belvovio.metadata.internal.codec.raster.imaging.internal.containers.IndexedList;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ObjectConverter;
import com.belvovio.metadata.internal.codec.raster.imaging.internal.util.PlaneCopy;
import com.belvovio.metadata.internal.c.a.i.internal.imaging.ImageFrame;
import com.belvovio.metadata.internal.c.a.i.internal.imaging.Vp8Tables;

import java.util.Arrays;

public class MacroblockReconstructor {
    private final ReferenceFrames referenceBuffer;
    private final Interpolator kernelSource;
    private final byte[][] edgePixels;
    private final FrameHeader frameHeader;
    private final ResidualDecoders residualDecoders = new ResidualDecoders();
    private final ImageFrame[] planes;
    private final int mbRows;
    private final int mbCols;
    private final int version;
    /**
     * Chosen once by version, simple for 0 and normal otherwise; index 0 serves 16-wide luma, 1
     * the 8-wide luma and 8-wide chroma blocks, 2 the 4-wide blocks, and each set is then indexed
     * by vertical and horizontal margin.
     */
    private final Interpolator.SubpixelKernel[][][] filterKernels;
    /**
     * Set together with the two strides on every public call; the private helpers read these, so
     * they only describe the last frame passed in.
     */
    private ImageFrame frame;
    private int lumaStride;
    private int chromaStride;
    /**
     * When true, reconstructChroma calls fillEdgePixels before and after prediction for
     * macroblocks whose mbCol is not 0.
     */
    private boolean filterEnabled;

    public MacroblockReconstructor(int mbRows, int mbCols, boolean filterEnabled, ImageFrame[] planes, FrameHeader frameHeader, int version, byte[][] edgePixels, Interpolator kernelSource, ReferenceFrames referenceBuffer) {
        this.mbRows = mbRows;
        this.mbCols = mbCols;
        this.filterEnabled = filterEnabled;
        this.planes = planes;
        this.frameHeader = frameHeader;
        this.version = version;
        this.edgePixels = edgePixels;
        this.kernelSource = kernelSource;
        this.referenceBuffer = referenceBuffer;
        filterKernels = this.version == 0 ? this.kernelSource.getSimpleKernels() : this.kernelSource.getNormalKernels();
    }

    public final void setFilterEnabled(boolean value) {
        filterEnabled = value;
    }

    /**
     * offsets holds the Y, U and V start positions of the macroblock in frame.
     */
    public final void reconstructLuma(ImageFrame frame, int[] offsets, IndexedList<MacroblockInfo> macroblocks, int index, int mbRow, int mbCol) {
        this.frame = frame;
        lumaStride = frame.getStrides()[0];
        chromaStride = frame.getStrides()[2];
        // mbRow scales the horizontal pixel origin and mbCol the vertical one, e.g. mbRow 3 gives
        // x 48; bottom and right are the frame extent, passed on as the width and height limits.
        int width = mbRow << 4;
        int height = mbCol << 4;
        int bottom = 16 * mbRows;
        int right = 16 * mbCols;
        // The reference image is picked from planes by the macroblock's segment value.
        ImageFrame imageFrame = planes[macroblocks.get(index).getSegment() & 0xFF];
        MotionVector[] vectors = macroblocks.get(index).getMotionVectors();
        // Type 0 is two 16x8 halves stacked vertically, 1 two 8x16 halves side by side, 2 four 8x8
        // quarters, 3 sixteen 4x4 luma blocks with their own vectors, 4 one 16x16 block with the
        // macroblock vector; any other value predicts nothing.
        switch (macroblocks.get(index).getPartitionType()) {
            case 0:
                motionCompensateMacroblock(offsets, imageFrame, width, height, 0, 0, 16, 8, bottom, right, vectors[0]);
                motionCompensateMacroblock(offsets, imageFrame, width, height, 0, 8, 16, 8, bottom, right, vectors[1]);
                break;
            case 1:
                motionCompensateMacroblock(offsets, imageFrame, width, height, 0, 0, 8, 16, bottom, right, vectors[0]);
                motionCompensateMacroblock(offsets, imageFrame, width, height, 8, 0, 8, 16, bottom, right, vectors[1]);
                break;
            case 2:
                motionCompensateMacroblock(offsets, imageFrame, width, height, 0, 0, 8, 8, bottom, right, vectors[0]);
                motionCompensateMacroblock(offsets, imageFrame, width, height, 8, 0, 8, 8, bottom, right, vectors[1]);
                motionCompensateMacroblock(offsets, imageFrame, width, height, 0, 8, 8, 8, bottom, right, vectors[2]);
                motionCompensateMacroblock(offsets, imageFrame, width, height, 8, 8, 8, 8, bottom, right, vectors[3]);
                break;
            case 3:
                // Scratch vector reused for all four chroma blocks; each iteration overwrites both
                // components before use.
                MotionVector vector = MotionVector.create();
                for (int j = 0; j < 4; j++) {
                    for (int k = 0; k < 4; k++) {
                        // Luma block (j, k) sits 4*j rows and 4*k columns into the macroblock and
                        // uses vector 4*j + k, with kernel set 2 for 4-wide blocks.
                        motionCompensateLuma(offsets[0] + 4 * j * lumaStride + k * 4, imageFrame, vectors[4 * j + k], 4 * k + width, 4 * j + height, 4, 4, bottom, right, lumaStride, filterKernels[2]);
                    }
                }
                // Chroma positions and limits are half the luma ones.
                int xFromFrame = width >> 1;
                int chromaY = height >> 1;
                int chromaBottom = bottom >> 1;
                int chromaRight = right >> 1;
                // Chroma block (m, n) covers the 2x2 group of luma blocks starting at row 2m,
                // column 2n, e.g. m = 1, n = 0 sums vectors 8, 9, 12 and 13.
                for (int m = 0; m < 2; m++) {
                    for (int n = 0; n < 2; n++) {
                        // Chroma vector is the rounded average of the four covering luma vectors
                        vector.x = macroblocks.get(index).getMotionVectors()[2 * m * 4 + 2 * n].x + macroblocks.get(index).getMotionVectors()[2 * m * 4 + 2 * n + 1].x + macroblocks.get(index).getMotionVectors()[(2 * m + 1) * 4 + 2 * n].x + macroblocks.get(index).getMotionVectors()[(2 * m + 1) * 4 + 2 * n + 1].x;
                        vector.y = macroblocks.get(index).getMotionVectors()[2 * m * 4 + 2 * n].y + macroblocks.get(index).getMotionVectors()[2 * m * 4 + 2 * n + 1].y + macroblocks.get(index).getMotionVectors()[(2 * m + 1) * 4 + 2 * n].y + macroblocks.get(index).getMotionVectors()[(2 * m + 1) * 4 + 2 * n + 1].y;
                        // (sum + 2 + sign) >> 2 divides by 4, rounding halves away from zero on
                        // both sides: sum 2 gives 1, sum -2 gives -1, sum 5 gives 1 and sum -6
                        // gives -2.
                        vector.x = vector.x + 2 + (vector.x >> 31) >> 2;
                        vector.y = vector.y + 2 + (vector.y >> 31) >> 2;
                        // Version 3 clears the low three bits, rounding each component down to a
                        // multiple of 8, e.g. 13 becomes 8 and -3 becomes -8.
                        if (version == 3) {
                            vector.x &= -8;
                            vector.y &= -8;
                        }
                        motionCompensateChroma(offsets[1] + 4 * m * chromaStride + n * 4, offsets[2] + 4 * m * chromaStride + n * 4, imageFrame, vector, 4 * n + xFromFrame, 4 * m + chromaY, 4, 4, chromaBottom, chromaRight, chromaStride, filterKernels[2]);
                    }
                }
                break;
            case 4:
                motionCompensateMacroblock(offsets, imageFrame, width, height, 0, 0, 16, 16, bottom, right, macroblocks.get(index).getMotionVector());
                break;
        }
    }

    /**
     * Intra-predicts macroblock index in place in frame; when filtering is on and mbCol is not 0,
     * fillEdgePixels runs once before prediction with the flag true and once after with it false.
     */
    public final void reconstructChroma(ImageFrame frame, int[] offsets, IndexedList<MacroblockInfo> macroblocks, int index, int mbRow, int mbCol) {
        this.frame = frame;
        lumaStride = frame.getStrides()[0];
        chromaStride = frame.getStrides()[2];
        if (mbCol != 0 && filterEnabled) {
            fillEdgePixels(edgePixels, mbRow + 1, offsets[0], offsets[1], offsets[2], mbRow, mbCol, true);
        }
        // Modes below 4 predict the whole 16x16 luma block and are remapped by the chroma rules;
        // other modes predict each 4x4 subblock from getSubblockModes in raster order.
        if (macroblocks.get(index).getLumaMode() < 4) {
            int remappedMode = remapChromaMode(macroblocks.get(index).getLumaMode(), mbRow, mbCol);
            residualDecoders.getLumaDecoders16()[remappedMode].predict(frame.getPlanes()[0], offsets[0], lumaStride);
        } else {
            int lumaOffset = offsets[0];
            byte[] subblockModes = macroblocks.get(index).getSubblockModes();
            int modeIndex = 0;
            // Four constant 127 samples, read from offset 0.
            BytePlane source1 = new BytePlane(new byte[]{127, 127, 127, 127});
            // Rightmost subblocks read above-right samples from the row above the macroblock, 16
            // pixels to the right, stepped back one pixel when mbCol is not 0 and mbRow is the
            // last index.
            int aboveRightOffset = lumaOffset - lumaStride + 16;
            if (mbCol != 0 && mbRow == mbRows - 1) {
                aboveRightOffset--;
            }
            byte[][] modes = referenceBuffer.getModes();
            // For a skipped macroblock the four mode rows in the shared referenceBuffer are
            // zeroed, so no subblock gets a residual below.
            if (macroblocks.get(index).isSkipped()) {
                ByteCopy.fill(modes[0], (byte) 0, false, 0, 4);
                ByteCopy.fill(modes[1], (byte) 0, false, 0, 4);
                ByteCopy.fill(modes[2], (byte) 0, false, 0, 4);
                ByteCopy.fill(modes[3], (byte) 0, false, 0, 4);
            }
            boolean[] flagArray = new boolean[]{false};
            // Scratch with stride 8: byte 3 holds the above-left sample, bytes 4 to 7 the above
            // row, bytes 11, 19, 27 and 35 the left column, and the 4x4 block starts at 12 = 1*8 +
            // 4.
            byte[] destinationArray = new byte[40];
            BytePlane source2 = new BytePlane(destinationArray);
            for (int i = 0; i < 4; i++) {
                // Above-right source for subblock j: the row above it starting 4 pixels to the
                // right, advanced by 4 per subblock.
                int aboveOffset = (lumaOffset + 4) - lumaStride;
                ByteSource imageFrame = frame.getPlanes()[0];
                for (int j = 0; j < 4; j++) {
                    byte[] buffer;
                    int stride = lumaStride;
                    int blockOffset = lumaOffset + 4 * j;
                    ByteSource frame2 = frame.getPlanes()[0];
                    // Cleared per subblock so values from the previous subblock do not leak into
                    // the padded neighbours.
                    java.util.Arrays.fill(destinationArray, (byte) 0);
                    // At mbCol 0 the first subblock row and the rightmost column take above-right
                    // samples from the constant block instead of the frame.
                    if ((i == 0 || j == 3) && mbCol == 0) {
                        aboveOffset = 0;
                        imageFrame = source1;
                    } else if (j == 3) {
                        imageFrame = frame.getPlanes()[0];
                        aboveOffset = aboveRightOffset;
                    }
                    // Reset each time because remapSubblockMode only ever sets the flag to true.
                    flagArray[0] = false;
                    // The remap rules only compare positions with 0; both terms are non-negative,
                    // so mbRow + j is 0 only on the left edge (j 0 of mbRow 0) and mbCol + i only
                    // on the top edge.
                    int mode2 = remapSubblockMode(subblockModes[modeIndex + j] & 0xFF, mbRow + j, mbCol + i, flagArray);
                    boolean flag = flagArray[0];
                    if (flag) {
                        // Edge subblock: predict inside the scratch block (stride 8) with padded neighbours
                        blockOffset = 12;
                        stride = 8;
                        frame2 = source2;
                        // On the top edge the corner and the four above samples are all 127;
                        // 0x7F7F7F7F packs four 0x7F bytes.
                        if (mbCol + i == 0) {
                            int packedEdge = 0x7F7F7F7F;
                            source2.set(3, (byte) 127);
                            source2.set(4, (byte) (packedEdge >> 24));
                            source2.set(5, (byte) (packedEdge >> 16));
                            source2.set(6, (byte) (packedEdge >> 8));
                            source2.set(7, (byte) packedEdge);
                        } else {
                            // Copies the row above the subblock to scratch offset 4; the corner is
                            // the pixel above-left unless on the left edge.
                            PlaneCopy.copyBlock(source2, frame.getPlanes()[0], 4, lumaOffset + 4 * j - lumaStride);
                            if (mbRow + j == 0) {
                                source2.set(3, (byte) -127);
                            } else {
                                source2.set(3, frame.getPlanes()[0].get((lumaOffset + (4 * j - lumaStride)) - 1));
                            }
                        }
                        // The left edge pads the left column with -127; otherwise each of the four
                        // rows takes the pixel just left of it.
                        if (mbRow + j == 0) {
                            source2.set(11, (byte) -127);
                            source2.set(19, (byte) -127);
                            source2.set(27, (byte) -127);
                            source2.set(35, (byte) -127);
                        } else {
                            source2.set(11, frame.getPlanes()[0].get(lumaOffset + (4 * j - 1)));
                            source2.set(19, frame.getPlanes()[0].get(lumaOffset + ((4 * j + lumaStride) - 1)));
                            source2.set(27, frame.getPlanes()[0].get(lumaOffset + ((4 * j + (lumaStride * 2)) - 1)));
                            source2.set(35, frame.getPlanes()[0].get(lumaOffset + ((4 * j + (lumaStride * 3)) - 1)));
                        }
                    }
                    // Predicts in the frame at the subblock position, or in the scratch at offset
                    // 12 with stride 8, using imageFrame at aboveOffset for above-right samples.
                    residualDecoders.getSubblockDecoders()[mode2].predictSubblock(frame2, blockOffset, imageFrame, aboveOffset, stride);
                    // Copies the four predicted rows from scratch offsets 12, 20, 28 and 36 back
                    // into the frame.
                    if (flag) {
                        PlaneCopy.copyBlock(frame.getPlanes()[0], source2, lumaOffset + 4 * j, 12);
                        PlaneCopy.copyBlock(frame.getPlanes()[0], source2, (lumaOffset + 4 * j) + lumaStride, 20);
                        PlaneCopy.copyBlock(frame.getPlanes()[0], source2, (lumaOffset + 4 * j) + (lumaStride * 2), 28);
                        PlaneCopy.copyBlock(frame.getPlanes()[0], source2, (lumaOffset + 4 * j) + (lumaStride * 3), 36);
                    }
                    // Applied right after this subblock's prediction because later subblocks read
                    // its pixels as left and above neighbours; type 1 goes through
                    // predictVertical, any other nonzero type through predictHorizontal, and 0
                    // skips it.
                    int residualType = modes[i][j] & 0xFF;
                    if (residualType != 0) {
                        if (residualType == 1) {
                            buffer = referenceBuffer.getResiduals()[i][j];
                            Interpolator.predictVertical(frame.getPlanes()[0], lumaOffset + 4 * j, buffer, lumaStride);
                        } else {
                            buffer = referenceBuffer.getResiduals()[i][j];
                            Interpolator.predictHorizontal(frame.getPlanes()[0], lumaOffset + 4 * j, buffer, lumaStride);
                        }
                    }
                    aboveOffset += 4;
                }
                lumaOffset += 4 * lumaStride;
                modeIndex += 4;
            }
        }
        // Both chroma planes use the same remapped mode.
        int mode = remapChromaMode(macroblocks.get(index).getChromaMode() & 0xFF, mbRow, mbCol);
        residualDecoders.getChromaDecoders()[mode].predict(frame.getPlanes()[1], offsets[1], chromaStride);
        residualDecoders.getChromaDecoders()[mode].predict(frame.getPlanes()[2], offsets[2], chromaStride);
        if (mbCol != 0 && filterEnabled) {
            fillEdgePixels(edgePixels, mbRow + 1, offsets[0], offsets[1], offsets[2], mbRow, mbCol, false);
        }
    }

    /**
     * Row 0 gives 5, or 6 at column 0; other rows keep mode, or give 4 at column 0, so (0, 0)
     * gives 6.
     */
    private static int remapDcMode(int mode, int mbRow, int mbCol) {
        if (mbRow == 0) {
            return mbCol != 0 ? 5 : 6;
        }
        return mbCol != 0 ? mode : 4;
    }

    /**
     * Mode 0 gives 12 at column 0, and keeps 0 but sets needEdge[0] on row 0 elsewhere; mode 1
     * sets the flag at column 0 and gives 13 on row 0. Modes 2 and 4 to 6 set the flag on either
     * edge, 3 and 7 give 12 at column 0, 8 gives 13 on row 0, 9 uses remapBPredMode, others pass
     * unchanged.
     */
    private static int remapSubblockMode(int mode, int mbRow, int mbCol, boolean[] needEdge) {
        switch (mode) {
            case 0:
                if (mbRow != 0 || mbCol == 0) {
                    return mbCol == 0 ? 12 : mode;
                }
                needEdge[0] = true;
                return mode;
            case 1:
                if (mbCol == 0) {
                    needEdge[0] = true;
                    return mode;
                }
                return mbRow == 0 ? 13 : mode;
            case 2:
            case 4:
            case 5:
            case 6:
                if (mbCol == 0 || mbRow == 0) {
                    needEdge[0] = true;
                }
                return mode;
            case 3:
            case 7:
                return mbCol == 0 ? 12 : mode;
            case 8:
                return mbRow == 0 ? 13 : mode;
            case 9:
                return remapBPredMode(mode, mbRow, mbCol);
            default:
                return mode;
        }
    }

    /**
     * Mode 0 uses remapDcMode, 1 becomes 8 on row 0, 2 becomes 7 at column 0, 3 uses
     * remapEdgeMode, and any other mode passes through.
     */
    private static int remapChromaMode(int mode, int mbRow, int mbCol) {
        switch (mode) {
            case 0:
                return remapDcMode(mode, mbRow, mbCol);
            case 1:
                return mbRow == 0 ? 8 : mode;
            case 2:
                return mbCol == 0 ? 7 : mode;
            case 3:
                return remapEdgeMode(mode, mbRow, mbCol);
            default:
                return mode;
        }
    }

    /**
     * Row 0 gives 10, or 13 at column 0; other rows keep mode, or give 14 at column 0.
     */
    private static int remapBPredMode(int mode, int mbRow, int mbCol) {
        if (mbRow == 0) {
            return mbCol != 0 ? 10 : 13;
        }
        return mbCol != 0 ? mode : 14;
    }

    /**
     * Mode 3 on row 0 gives 2, or 8 at column 0; on a later row at column 0 it gives 1.
     */
    private static int remapEdgeMode(int mode, int mbRow, int mbCol) {
        if (mbRow == 0) {
            return mbCol != 0 ? 2 : 8;
        }
        return mbCol != 0 ? mode : 1;
    }

    /**
     * Predicts the same block of both chroma planes with one vector; x and y are the block's
     * chroma position, width and height the chroma limits.
     */
    private void motionCompensateChroma(int uOffset, int vOffset, ImageFrame imageFrame, MotionVector vector, int x, int y, int blockWidth, int blockHeight, int width, int height, int stride, Interpolator.SubpixelKernel[][] kernels) {
        ByteSource plane = imageFrame.getPlanes()[1];
        ByteSource plane2 = imageFrame.getPlanes()[2];
        int uBase = 0;
        int vBase = 0;
        if (MotionVectorUtil.motionFlags(vector) != 0) {
            MotionVector chromaVector = vector.toChroma();
            // Eighth-pixel vector: the low three bits choose the filter phase and the arithmetic
            // shift gives whole pixels, e.g. -11 gives phase 5 and shift -2, since -2*8 + 5 = -11.
            int i = chromaVector.x & 7;
            int marginX = Vp8Tables.edgeOffsets[0][i] & 0xFF;
            int j = chromaVector.y & 7;
            int marginY = Vp8Tables.edgeOffsets[0][j] & 0xFF;
            int xFromFrame = x + (chromaVector.x >> 3);
            int yFromFrame = y + (chromaVector.y >> 3);
            int index = (yFromFrame * stride) + xFromFrame;
            int vIndex = (yFromFrame * stride) + xFromFrame;
            // Filters straight from the reference planes only when the source block plus the
            // margins its phases need lie inside the limits.
            if (xFromFrame >= marginX && xFromFrame < (width - blockWidth) - (Vp8Tables.edgeOffsets[2][i] & 0xFF) && yFromFrame >= marginY && yFromFrame < (height - blockHeight) - (Vp8Tables.edgeOffsets[2][j] & 0xFF)) {
                kernels[marginY][marginX].apply(frame.getPlanes()[1], uOffset, stride, plane, index, stride, blockHeight, i, j);
                kernels[marginY][marginX].apply(frame.getPlanes()[2], vOffset, stride, plane2, vIndex, stride, blockHeight, i, j);
            } else {
                // Reference block reaches past the frame edge: copy it padded into the scratch buffer first
                RegionCopy.copyRegion(referenceBuffer.getBuffer(), (index - (marginY * stride)) - marginX, plane, 0x20, stride, blockWidth + (Vp8Tables.edgeOffsets[1][i] & 0xFF), blockHeight + (Vp8Tables.edgeOffsets[1][j] & 0xFF), xFromFrame - marginX, yFromFrame - marginY, width, height);
                BytePlane paddedU = new BytePlane(referenceBuffer.getBuffer());
                // The scratch buffer is shared, so U must be filtered before the V copy overwrites
                // it; the padded block sits at marginX + 32 * marginY with stride 32.
                kernels[marginY][marginX].apply(frame.getPlanes()[1], uOffset, stride, paddedU, marginX + (0x20 * marginY), 0x20, blockHeight, i, j);
                RegionCopy.copyRegion(referenceBuffer.getBuffer(), (vIndex - (marginY * stride)) - marginX, plane2, 0x20, stride, blockWidth + (Vp8Tables.edgeOffsets[1][i] & 0xFF), blockHeight + (Vp8Tables.edgeOffsets[1][j] & 0xFF), xFromFrame - marginX, yFromFrame - marginY, width, height);
                BytePlane paddedV = new BytePlane(referenceBuffer.getBuffer());
                kernels[marginY][marginX].apply(frame.getPlanes()[2], vOffset, stride, paddedV, marginX + (0x20 * marginY), 0x20, blockHeight, i, j);
            }
        } else {
            // With zero motionFlags the block is filtered at phase 0 from the same position in the
            // reference.
            kernels[0][0].apply(frame.getPlanes()[1], uOffset, stride, plane, (uBase + (y * stride)) + x, stride, blockHeight, 0, 0);
            kernels[0][0].apply(frame.getPlanes()[2], vOffset, stride, plane2, (vBase + (y * stride)) + x, stride, blockHeight, 0, 0);
        }
    }

    /**
     * Predicts an inputWidth by inputHeight luma block at (x, y) into frame at yOffset; width and
     * height are the frame limits.
     */
    private void motionCompensateLuma(int yOffset, ImageFrame imageFrame, MotionVector vector, int x, int y, int inputWidth, int inputHeight, int width, int height, int stride, Interpolator.SubpixelKernel[][] kernels) {
        ByteSource plane = imageFrame.getPlanes()[0];
        int offset = 0;
        if (MotionVectorUtil.motionFlags(vector) != 0) {
            int sourceStride = stride;
            // Quarter-pixel vector doubled to eighths for the phase: x = 7 gives phase 14 & 7 = 6
            // and shift 7 >> 2 = 1, i.e. 1.75 pixels.
            int i = (vector.x << 1) & 7;
            int marginX = Vp8Tables.edgeOffsets[0][i] & 0xFF;
            int j = (vector.y << 1) & 7;
            int marginY = Vp8Tables.edgeOffsets[0][j] & 0xFF;
            int xFromFrame = x + (vector.x >> 2);
            int yFromFrame = y + (vector.y >> 2);
            offset += (yFromFrame * stride) + xFromFrame;
            // Any side outside its margin switches the source to the padded scratch copy with
            // stride 32.
            if ((xFromFrame < marginX) || (xFromFrame >= (width - inputWidth) - (Vp8Tables.edgeOffsets[2][i] & 0xFF)) || (yFromFrame < marginY) || (yFromFrame >= (height - inputHeight) - (Vp8Tables.edgeOffsets[2][j] & 0xFF))) {
                // Reference block reaches past the frame edge: copy it padded into the scratch buffer first
                RegionCopy.copyRegion(referenceBuffer.getBuffer(), (offset - (marginY * stride)) - marginX, plane, 0x20, stride, inputWidth + (Vp8Tables.edgeOffsets[1][i] & 0xFF), inputHeight + (Vp8Tables.edgeOffsets[1][j] & 0xFF), xFromFrame - marginX, yFromFrame - marginY, width, height);
                plane = new BytePlane(referenceBuffer.getBuffer());
                offset = marginX + (0x20 * marginY);
                sourceStride = 0x20;
            }
            kernels[marginY][marginX].apply(frame.getPlanes()[0], yOffset, stride, plane, offset, sourceStride, inputHeight, i, j);
        } else {
            kernels[0][0].apply(frame.getPlanes()[0], yOffset, stride, plane, (offset + (y * stride)) + x, stride, inputHeight, 0, 0);
        }
    }

    /**
     * The luma kernel set is 0 for 16-wide blocks and 1 for 8-wide; chroma uses 1 for 8-wide and 2
     * for 4-wide. Chroma halves every position, size and limit, e.g. an 8x8 partition at offset
     * (8, 8) becomes 4x4 at (4, 4).
     */
    private void motionCompensateMacroblock(int[] offsets, ImageFrame imageFrame, int x, int y, int xOffset, int yOffset, int blockWidth, int blockHeight, int width, int height, MotionVector vector) {
        MotionVector chroma = vector.toChroma();
        motionCompensateLuma(offsets[0] + (yOffset * lumaStride) + xOffset, imageFrame, vector, x + xOffset, y + yOffset, blockWidth, blockHeight, width, height, lumaStride, filterKernels[ObjectConverter.toByte(Boolean.valueOf(blockWidth == 8)) & 0xFF]);
        if (version == 3) {
            chroma.x &= -8;
            chroma.y &= -8;
        }
        int halfX = x >> 1;
        int halfY = y >> 1;
        int halfXOffset = xOffset >> 1;
        int halfYOffset = yOffset >> 1;
        int halfWidth = width >> 1;
        int halfHeight = height >> 1;
        int halfBlockWidth = blockWidth >> 1;
        int halfBlockHeight = blockHeight >> 1;
        motionCompensateChroma(offsets[1] + (halfYOffset * chromaStride) + halfXOffset, offsets[2] + (halfYOffset * chromaStride) + halfXOffset, imageFrame, chroma, halfX + halfXOffset, halfY + halfYOffset, halfBlockWidth, halfBlockHeight, halfWidth, halfHeight, chromaStride, filterKernels[1 + (ObjectConverter.toByte(Boolean.valueOf(halfBlockWidth == 4)) & 0xFF)]);
    }

    /**
     * Moves 8 bytes between edge at edgeOffset and plane at planeOffset; does nothing if
     * edgeOffset or planeOffset is negative or either 8-byte range overruns its buffer, and
     * singleThreaded picks ByteCopy.copy over BufferProxy.copyBytes.
     */
    private static void copyEdgeBlock(byte[] edge, ByteSource plane, int edgeOffset, int planeOffset, boolean singleThreaded) {
        if (edgeOffset >= 0) {
            if (planeOffset < 0) {
                return;
            }
            if (planeOffset + 8 > plane.getLength()) {
                return;
            }
            if (edgeOffset + 8 > edge.length) {
                return;
            }
            if (singleThreaded) {
                ByteCopy.copy(edge, plane, edgeOffset, planeOffset, 8);
            } else {
                BufferProxy.copyBytes(edge, edgeOffset, plane, planeOffset, 8L);
            }
        }
    }

    /**
     * Works on the row above the macroblock: each edge row keeps 16 luma bytes at 0, U at 16 and V
     * at 24. Callers pass index = mbRow + 1, so previousIndex holds the 8 pixels above-left and
     * index + 1 the 8 above-right, skipped for the last mbRow.
     */
    private void fillEdgePixels(byte[][] edge, int index, int yOffset, int uOffset, int vOffset, int mbRow, int mbCol, boolean singleThreaded) {
        int previousIndex = index - 1;
        int planeOffset = yOffset - lumaStride;
        int uPlaneOffset = uOffset - chromaStride;
        int vPlaneOffset = vOffset - chromaStride;
        copyEdgeBlock(edge[previousIndex], frame.getPlanes()[0], 8, planeOffset - 8, singleThreaded);
        copyEdgeBlock(edge[index], frame.getPlanes()[0], 0, planeOffset, singleThreaded);
        copyEdgeBlock(edge[index], frame.getPlanes()[0], 8, planeOffset + 8, true);
        if (mbRow < (mbRows - 1)) {
            copyEdgeBlock(edge[index + 1], frame.getPlanes()[0], 0, planeOffset + 0x10, true);
        }
        // Chroma edges move only for non-simple filtering or column 0.
        if (!frameHeader.isSimpleFilter() || (mbCol == 0)) {
            copyEdgeBlock(edge[previousIndex], frame.getPlanes()[1], 0x10, uPlaneOffset - 8, singleThreaded);
            copyEdgeBlock(edge[previousIndex], frame.getPlanes()[2], 0x18, vPlaneOffset - 8, singleThreaded);
            copyEdgeBlock(edge[index], frame.getPlanes()[1], 0x10, uPlaneOffset, true);
            copyEdgeBlock(edge[index], frame.getPlanes()[2], 0x18, vPlaneOffset, true);
        }
    }
}
