/*
 * Drives row-by-row decoding of one JPEG-LS style scan and leaves the entropy decoding of single
 * samples and runs to a subclass. At each position it quantizes three neighbour gradients into a
 * context number. A zero context enters run mode, and any other context gets a median prediction
 * and a regular-mode sample. Lines live in buffers of two padded rows that swap roles by parity,
 * and the row offsets and run index are shared with the subclass through getters. setupFromHeader
 * must run before any decode method, because it creates the contexts; lines inside the region are
 * then passed to the bit stream's onLineEnd.
 */
package com.belvovio.metadata.internal.c.a.i.internal.jpegls;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.fileformats.jpeg.TableReader;
import com.belvovio.metadata.internal.streams2.internal.lang.MathHelper;
import com.belvovio.metadata.internal.streams2.internal.lang.SystemArray;
import com.belvovio.metadata.internal.streams2.internal.math.FixedPoint;
import com.belvovio.metadata.internal.streams2.internal.types.ObjectConverter;

public abstract class JpegLsDecoderBase {
    // Run-length exponents, indexed by the current run index.
    protected final int[] contextMap = new int[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 9, 10, 11, 12, 13, 14, 15};
    protected final ScanCodec bitStream;
    protected final ScanParameters frameInfo;
    /**
     * One context per absolute context number: computeContext yields -364 to 364 and the sign is
     * folded off. For example, (4, 4, 4) gives (4·9 + 4)·9 + 4 = 364.
     */
    protected final ResidualContext[] sampleContexts = new ResidualContext[365];
    /**
     * Run interruption contexts with interruption types 0 and 1; predictSample uses index 1 when
     * the two neighbours are within the near bound and index 0 otherwise.
     */
    protected final RunModeContext[] runModels = new RunModeContext[2];
    private final ContextModel params;
    private final Rectangle2 regionRect = new Rectangle2();
    /**
     * Index into contextMap, kept between 0 and 31. decodeVariableComponents holds one per
     * component and swaps it in around each line.
     */
    private int runIndex;
    /**
     * Starts of the previous and current line in a two-line buffer. Each line is preceded by one
     * padding byte, so offset - 1 is the left neighbour of position 0.
     */
    private int prevRowOffset;
    private int curRowOffset;
    private int quantThreshold1;
    private int quantThreshold2;
    private int quantThreshold3;

    /**
     * Leaves sampleContexts and runModels empty, so setupFromHeader must be called before
     * decoding.
     */
    public JpegLsDecoderBase(ContextModel parameters, ScanParameters frameInfo, ScanCodec bitStream) {
        this.bitStream = bitStream;
        this.params = parameters;
        this.quantThreshold1 = 0;
        this.quantThreshold2 = 0;
        this.quantThreshold3 = 0;
        this.runIndex = 0;
        this.frameInfo = frameInfo;
    }

    /**
     * maxVal is the largest value of getBlockWidth() bits; for example, 8 gives 255. A header
     * reset value other than 0 or 64 is passed on. Otherwise a nonzero precision selects
     * GenericContextModel with its default reset, and zero selects Dimensions.
     */
    public static ContextModel createParams(ScanParameters frameInfo) {
        TableReader jpegInfo = frameInfo.getJpegInfo();
        int maxVal = (1 << frameInfo.getBlockWidth()) - 1;
        if (jpegInfo != null && jpegInfo.getResetValue() != 0 && jpegInfo.getResetValue() != 64) {
            return new GenericContextModel(maxVal, frameInfo.getPrecision(), jpegInfo.getResetValue());
        }
        return frameInfo.getPrecision() != 0 ? new GenericContextModel(maxVal, frameInfo.getPrecision()) : new Dimensions(frameInfo.getBlockWidth());
    }

    /**
     * Without a header, default thresholds and a reset of 64 are derived from the model's maximum
     * and near bound. Every context is rebuilt, so a second call restarts the statistics.
     */
    public void setupFromHeader(TableReader header) {
        if (header == null) {
            header = computeDefaultParams(this.params.getMaxValue(), this.params.getNear());
        }

        initContexts(header.getThreshold1(), header.getThreshold2(), header.getThreshold3(), header.getResetValue());
    }

    public void decodeComponentWith(int lineStride, ComponentStream stream) {
        this.bitStream.setStreams(new ComponentStream[]{stream});
        this.decodeComponent(lineStride);
    }

    public void decodeVariableScan(ComponentStream[] streams) {
        this.bitStream.setStreams(streams);
        this.decodeVariableComponents();
    }

    public void decodeUniformScan(ComponentStream[] streams) {
        this.bitStream.setStreams(streams);
        this.decodeUniformComponents();
    }

    /**
     * The copied rectangle stays in regionRect for later calls that pass none.
     */
    public void decodeComponentWithRect(int lineStride, ComponentStream stream, Rectangle2 rect) {
        rect.copyTo(this.regionRect);
        this.bitStream.setStreams(new ComponentStream[]{stream});
        this.decodeComponent(lineStride);
    }

    public void decodeVariableScanInRect(ComponentStream[] streams, Rectangle2 rect) {
        rect.copyTo(this.regionRect);
        this.bitStream.setStreams(streams);
        this.decodeVariableComponents();
    }


    public void decodeUniformScanInRect(ComponentStream[] streams, Rectangle2 rect) {
        rect.copyTo(this.regionRect);
        this.bitStream.setStreams(streams);
        this.decodeUniformComponents();
    }

    /**
     * Decodes all getShiftY()[lineStride] lines of one component. The region is scaled by the
     * component's sampling factors over the maxima; for example, x 10, width 5, samplesX 1 and
     * maxX 2 give x 5 and width ceilDiv(5, 2) = 3. Lines outside the scaled rows are decoded but
     * not handed to onLineEnd.
     */
    public void decodeComponent(int lineStride) {
        int paddedLineLength = this.frameInfo.getShiftX()[lineStride] + 2;
        byte[] debayered = new byte[2 * paddedLineLength];
        int runIndex = 0;
        Rectangle2 scaledRegionRect = new Rectangle2();
        scaledRegionRect.setX(this.regionRect.getX() * (this.frameInfo.getSamplesX()[lineStride] & 255) / (this.frameInfo.getMaxX() & 255));
        scaledRegionRect.setY(this.regionRect.getY() * (this.frameInfo.getSamplesY()[lineStride] & 255) / (this.frameInfo.getMaxY() & 255));
        scaledRegionRect.setWidth(FixedPoint.ceilDiv(this.regionRect.getWidth() * (this.frameInfo.getSamplesX()[lineStride] & 255), this.frameInfo.getMaxX() & 255));
        scaledRegionRect.setHeight(FixedPoint.ceilDiv(this.regionRect.getHeight() * (this.frameInfo.getSamplesY()[lineStride] & 255), this.frameInfo.getMaxY() & 255));
        int lineLength = this.frameInfo.getShiftX()[lineStride];

        for (int i = 0; i < this.frameInfo.getShiftY()[lineStride]; ++i) {
            // Even lines decode into the second half and odd lines into the first, so the line
            // just decoded serves as the previous line without copying. The first line sees a
            // zeroed previous line.
            if ((i & 1) == 1) {
                this.prevRowOffset = 1 + paddedLineLength;
                this.curRowOffset = 1;
            } else {
                this.prevRowOffset = 1;
                this.curRowOffset = 1 + paddedLineLength;
            }

            this.bitStream.onLineBegin(0, debayered, this.curRowOffset, lineLength, paddedLineLength);
            this.runIndex = runIndex;
            // Fills the paddings: the previous line's last sample gives the last position an
            // upper-right neighbour, and the previous line's first sample becomes position 0's
            // left neighbour.
            debayered[this.prevRowOffset + lineLength] = debayered[this.prevRowOffset + lineLength - 1];
            debayered[this.curRowOffset - 1] = debayered[this.prevRowOffset];
            this.decodeRow(lineStride, debayered);
            runIndex = this.runIndex;
            if (scaledRegionRect.getY() <= i && i < scaledRegionRect.getY() + scaledRegionRect.getHeight()) {
                this.bitStream.onLineEnd(0, debayered, this.curRowOffset + scaledRegionRect.getX(), scaledRegionRect.getWidth(), paddedLineLength);
            }

            this.prevRowOffset += paddedLineLength;
            this.curRowOffset += paddedLineLength;
        }

        this.bitStream.endScan();
    }

    /**
     * Sample-interleaved layout: all components share width getXScale() and component 0's line
     * count, and each has its own two-line buffer. A single run index serves them all because
     * decodeRowsInterleaved steps every component at the same position. The region is used
     * unscaled.
     */
    public void decodeUniformComponents() {
        int componentCount = this.frameInfo.getComponentCount();
        int lineLength = this.frameInfo.getXScale();
        int lineCount = this.frameInfo.getShiftY()[0];
        int paddedLineLength = lineLength + 2;
        byte[][] debayered = new byte[componentCount][];

        for (int runIndex = 0; runIndex < componentCount; ++runIndex) {
            debayered[runIndex] = new byte[2 * paddedLineLength];
        }

        int runIndex = 0;

        for (int lineIndex = 0; lineIndex < lineCount; ++lineIndex) {
            if ((lineIndex & 1) == 1) {
                this.prevRowOffset = 1 + paddedLineLength;
                this.curRowOffset = 1;
            } else {
                this.prevRowOffset = 1;
                this.curRowOffset = 1 + paddedLineLength;
            }

            for (int component = 0; component < componentCount; ++component) {
                byte[] rawData = debayered[component];
                this.bitStream.onLineBegin(component, rawData, this.curRowOffset, lineLength, paddedLineLength);
                rawData[this.prevRowOffset + lineLength] = rawData[this.prevRowOffset + lineLength - 1];
                rawData[this.curRowOffset - 1] = rawData[this.prevRowOffset];
            }

            this.runIndex = runIndex;
            this.decodeRowsInterleaved(debayered);
            runIndex = this.runIndex;
            if (this.regionRect.getY() <= lineIndex && lineIndex < this.regionRect.getY() + this.regionRect.getHeight()) {
                for (int component = 0; component < componentCount; ++component) {
                    this.bitStream.onLineEnd(component, debayered[component], this.curRowOffset + this.regionRect.getX(), this.regionRect.getWidth(), paddedLineLength);
                }
            }

            this.prevRowOffset += paddedLineLength;
            this.curRowOffset += paddedLineLength;
        }

        this.bitStream.endScan();
    }

    /**
     * Line-interleaved layout: each pass gives every component that still has lines as many lines
     * as its vertical sampling factor. For example, factors 2, 1, 1 decode two lines of component
     * 0, then one each of components 1 and 2. Each component keeps its own buffer, region, line
     * counter, offsets and run index, which are loaded into the shared fields before decodeRow and
     * saved after it. The loop ends once the sum of all heights has been decoded.
     */
    public void decodeVariableComponents() {
        int componentCount = this.frameInfo.getComponentCount();
        int[] componentRunIndexes = new int[componentCount];
        byte[][] componentLines = new byte[componentCount][];
        int[] currentLines = new int[componentCount];
        int[] componentPrevRowOffsets = new int[componentCount];
        int[] componentCurRowOffsets = new int[componentCount];
        Rectangle2[] componentRegionRects = (Rectangle2[]) SystemArray.unbox(SystemArray.createInstance(ObjectConverter.getTypeInfo(Rectangle2.class), componentCount));
        int totalLineCount = 0;

        for (int component = 0; component < componentCount; ++component) {
            int outputLength = 2 * (this.frameInfo.getShiftX()[component] + 2);
            componentLines[component] = new byte[outputLength];
            componentRegionRects[component].setX(this.regionRect.getX() * (this.frameInfo.getSamplesX()[component] & 255) / (this.frameInfo.getMaxX() & 255));
            componentRegionRects[component].setY(this.regionRect.getY() * (this.frameInfo.getSamplesY()[component] & 255) / (this.frameInfo.getMaxY() & 255));
            componentRegionRects[component].setWidth(FixedPoint.ceilDiv(this.regionRect.getWidth() * (this.frameInfo.getSamplesX()[component] & 255), this.frameInfo.getMaxX() & 255));
            componentRegionRects[component].setHeight(FixedPoint.ceilDiv(this.regionRect.getHeight() * (this.frameInfo.getSamplesY()[component] & 255), this.frameInfo.getMaxY() & 255));
            totalLineCount += this.frameInfo.getShiftY()[component];
        }

        int linesDecoded = 0;

        while (linesDecoded < totalLineCount) {
            for (int component = 0; component < this.frameInfo.getComponentCount(); ++component) {
                int line = currentLines[component];
                int lineLength = this.frameInfo.getShiftX()[component];
                if (line < this.frameInfo.getShiftY()[component]) {
                    Rectangle2 componentRegionRect = componentRegionRects[component].copy();

                    for (int lineIndex = 0; lineIndex < (this.frameInfo.getSamplesY()[component] & 255); ++lineIndex) {
                        int paddedLineLength = lineLength + 2;
                        if ((line & 1) == 1) {
                            componentPrevRowOffsets[component] = 1 + paddedLineLength;
                            componentCurRowOffsets[component] = 1;
                        } else {
                            componentPrevRowOffsets[component] = 1;
                            componentCurRowOffsets[component] = 1 + paddedLineLength;
                        }

                        this.runIndex = componentRunIndexes[component];
                        this.prevRowOffset = componentPrevRowOffsets[component];
                        this.curRowOffset = componentCurRowOffsets[component];
                        byte[] rawData = componentLines[component];
                        this.bitStream.onLineBegin(component, rawData, this.curRowOffset, lineLength, paddedLineLength);
                        rawData[this.prevRowOffset + lineLength] = rawData[this.prevRowOffset + lineLength - 1];
                        rawData[this.curRowOffset - 1] = rawData[this.prevRowOffset];
                        this.decodeRow(component, rawData);
                        componentRunIndexes[component] = this.runIndex;
                        componentPrevRowOffsets[component] += paddedLineLength;
                        componentCurRowOffsets[component] += paddedLineLength;
                        if (componentRegionRect.getY() <= line && line < componentRegionRect.getY() + componentRegionRect.getHeight()) {
                            this.bitStream.onLineEnd(component, rawData, this.curRowOffset + componentRegionRect.getX(), componentRegionRect.getWidth(), paddedLineLength);
                        }

                        ++line;
                        ++linesDecoded;
                    }

                    currentLines[component] = line;
                }
            }
        }

        this.bitStream.endScan();
    }

    // Maps a signed error value to a non-negative one.
    protected static int foldSign(int value) {
        // Worked: 3 gives 0 ^ 6 = 6, and -2 gives -1 ^ -4 = 3. value >> 30 acts as the sign mask
        // only while value lies between -2^30 and 2^30 - 1.
        return value >> 30 ^ 2 * value;
    }

    // Negates the value when the sign mask is -1, keeps it when the mask is 0.
    protected static int applySign(int value, int sign) {
        // Example: mask -1 with 5 gives (-1 ^ 5) + 1 = -6 + 1 = -5.
        return (sign ^ value) - sign;
    }

    /**
     * Decodes one regular-mode sample for context q, from -364 to 364, around the prediction sx,
     * and returns the reconstructed sample; ix is the byte currently in the target slot.
     */
    protected abstract int decodeSample(int q, int ix, int sx);

    /**
     * Returns the number of positions consumed, counting any interruption sample.
     */
    protected abstract int decodeRunLength(int line, byte[] debayered, int pos);

    protected abstract int decodeRunLengthRows(byte[][] debayered, int pos);

    protected void increaseRunIndex() {
        if (this.runIndex < 31) {
            ++this.runIndex;
        }
    }

    protected void decreaseRunIndex() {
        if (this.runIndex > 0) {
            --this.runIndex;
        }
    }

    protected ContextModel getParams() {
        return this.params;
    }

    protected int getRunIndex() {
        return this.runIndex;
    }

    protected int getPrevRowOffset() {
        return this.prevRowOffset;
    }

    protected int getCurRowOffset() {
        return this.curRowOffset;
    }

    /**
     * Base-9 combination of three gradients, each from -4 to 4; the result is zero only when all
     * three are zero.
     */
    private static int computeContext(int q1, int q2, int q3) {
        return (q1 * 9 + q2) * 9 + q3;
    }

    /**
     * Over left a, above b and upper-left c, returns the smaller of a and b when c is at or above
     * both, the larger when c is at or below both, and otherwise a + b - c. Example with a 10 and
     * b 20: c 5 gives 20, c 25 gives 10, c 15 gives 15.
     */
    private static int medianPredict(int a, int b, int c) {
        int sgn = MathUtil.bitWiseSign(b - a);
        if ((sgn ^ c - a) < 0) {
            return b;
        } else if ((sgn ^ b - c) < 0) {
            return a;
        } else {
            return a + b - c;
        }
    }

    /**
     * Thresholds scale with the sample range, and each is clamped between the previous one and
     * maxval. Example: maxval 255 and near 0 give f = 383 / 256 = 1 and thresholds 3, 7 and 21.
     */
    private static TableReader computeDefaultParams(int maxval, int nearLossless) {
        TableReader jpegInfo = new TableReader();
        int f = (MathHelper.min(maxval, 4095) + 128) / 256;
        jpegInfo.setThreshold1(clampValue(f + 2 + 3 * nearLossless, nearLossless + 1, maxval));
        jpegInfo.setThreshold2(clampValue(f * 4 + 3 + 5 * nearLossless, jpegInfo.getThreshold1(), maxval));
        jpegInfo.setThreshold3(clampValue(f * 17 + 4 + 7 * nearLossless, jpegInfo.getThreshold2(), maxval));
        jpegInfo.setMaxSampleValue(maxval);
        jpegInfo.setResetValue(64);
        return jpegInfo;
    }

    /**
     * An out-of-range value falls back to min, not to the nearer bound; for example, (300, 7, 255)
     * gives 7.
     */
    private static int clampValue(int value, int min, int max) {
        return value <= max && value >= min ? value : min;
    }

    /**
     * Neighbours are ra left, rb upper-left, rc above and rd upper-right. The gradients are
     * upper-right minus above, above minus upper-left, and upper-left minus left. A zero context
     * lets decodeRunLength consume one or more positions; otherwise medianPredict(left, above,
     * upper-left) feeds decodeSample and exactly one position is stored.
     */
    private void decodeRow(int line, byte[] debayered) {
        int pos = 0;
        while (pos < this.frameInfo.getShiftX()[line]) {
            int ra = debayered[this.curRowOffset + pos - 1] & 255;
            int rb = debayered[this.prevRowOffset + pos - 1] & 255;
            int rc = debayered[this.prevRowOffset + pos] & 255;
            int rd = debayered[this.prevRowOffset + pos + 1] & 255;
            int q1 = quantizeGradient(rd - rc);
            int q2 = quantizeGradient(rc - rb);
            int q3 = quantizeGradient(rb - ra);
            int q = computeContext(q1, q2, q3);
            if (q == 0) {
                pos += this.decodeRunLength(line, debayered, pos);
            } else {
                int ix = debayered[this.curRowOffset + pos] & 255;
                int sx = medianPredict(ra, rc, rb);
                int x = this.decodeSample(q, ix, sx);
                debayered[this.curRowOffset + pos] = (byte) x;
                ++pos;
            }
        }
    }

    /**
     * Run mode is entered only when every component's context at pos is zero, and then
     * decodeRunLengthRows fills all components together. Otherwise each component is decoded in
     * regular mode at pos, including components whose own context is zero.
     */
    private void decodeRowsInterleaved(byte[][] debayered) {
        byte[] ra = new byte[this.frameInfo.getComponentCount()];
        byte[] rb = new byte[this.frameInfo.getComponentCount()];
        byte[] rc = new byte[this.frameInfo.getComponentCount()];
        int[] q = new int[this.frameInfo.getComponentCount()];
        int pos = 0;

        while (pos < this.frameInfo.getXScale()) {
            boolean runmode = true;

            for (int i = 0; i < this.frameInfo.getComponentCount(); ++i) {
                byte[] data = debayered[i];
                ra[i] = data[this.curRowOffset + pos - 1];
                rb[i] = data[this.prevRowOffset + pos - 1];
                rc[i] = data[this.prevRowOffset + pos];
                int rd = data[this.prevRowOffset + pos + 1] & 255;
                rd -= rc[i] & 255;
                q[i] = quantizeGradient(rd);
                rd = rc[i] & 255;
                rd -= rb[i] & 255;
                byte q2 = (byte) quantizeGradient(rd);
                rd = rb[i] & 255;
                rd -= ra[i] & 255;
                byte q3 = (byte) quantizeGradient(rd);
                q[i] = computeContext(q[i], q2, q3);
                runmode = runmode && q[i] == 0;
            }

            if (runmode) {
                pos += this.decodeRunLengthRows(debayered, pos);
            } else {
                for (int i = 0; i < this.frameInfo.getComponentCount(); ++i) {
                    byte[] data = debayered[i];
                    byte op = data[this.curRowOffset + pos];
                    int ix = op & 255;
                    int sx = medianPredict(ra[i] & 255, rc[i] & 255, rb[i] & 255);
                    int x = this.decodeSample(q[i], ix, sx);
                    data[this.curRowOffset + pos] = (byte) x;
                }

                ++pos;
            }
        }

    }

    /**
     * Every sample context and both run models start from max(2, (range + 32) / 64); for example,
     * range 256 gives 288 / 64 = 4. The limit argument, which setupFromHeader fills from the reset
     * value, goes to the run models.
     */
    private void initContexts(int t1, int t2, int t3, int limit) {
        this.quantThreshold1 = t1;
        this.quantThreshold2 = t2;
        this.quantThreshold3 = t3;
        this.applyDefaultTables();
        int a = MathHelper.max(2, (this.params.getRange() + 32) / 64);

        long i;
        for (i = 0L; (i & 4294967295L) < this.sampleContexts.length; ++i) {
            this.sampleContexts[(int) i] = new ResidualContext(a);
        }

        this.runModels[0] = new RunModeContext(MathHelper.max(2, (this.params.getRange() + 32) / 64), 0, limit);
        this.runModels[1] = new RunModeContext(MathHelper.max(2, (this.params.getRange() + 32) / 64), 1, limit);
        this.runIndex = 0;
    }

    private void applyDefaultTables() {
        if (this.params.getNear() == 0 && this.params.getMaxValue() == (1 << this.params.getBitsPerSample()) - 1) {
            TableReader def = computeDefaultParams(this.params.getMaxValue(), this.params.getNear());
            if (def.getThreshold1() == this.quantThreshold1 && def.getThreshold2() == this.quantThreshold2 && def.getThreshold3() == this.quantThreshold3 && this.params.getBitsPerSample() == 8) {
                this.buildQuantTable(8);
            }
        }

    }

    /**
     * Maps a difference to a class from -4 to 4, symmetric about zero, with the zero class widened
     * to the near bound. With thresholds 3, 7, 21 and near 0: 2 gives 1, 5 gives 2, 10 gives 3, 21
     * gives 4, and -3 gives -2.
     */
    private byte quantizeGradient(int i) {
        if (i <= -this.quantThreshold3) {
            return -4;
        } else if (i <= -this.quantThreshold2) {
            return -3;
        } else if (i <= -this.quantThreshold1) {
            return -2;
        } else if (i < -this.params.getNear()) {
            return -1;
        } else if (i <= this.params.getNear()) {
            return 0;
        } else if (i < this.quantThreshold1) {
            return 1;
        } else if (i < this.quantThreshold2) {
            return 2;
        } else {
            return (byte) (i < this.quantThreshold3 ? 3 : 4);
        }
    }

    /**
     * Tabulates quantizeGradient for differences from -(maxval + 1) to maxval. Slot halfRange + d
     * holds the class of d, and for 8 bits halfRange is 256.
     */
    private byte[] buildQuantTable(int bitsPerPixel) {
        TableReader scanInfo = computeDefaultParams((1 << bitsPerPixel) - 1, 0);
        int halfRange = 1 + scanInfo.getMaxSampleValue();
        byte[] buffer = new byte[halfRange * 2];

        for (int i = -halfRange; i < halfRange; ++i) {
            buffer[halfRange + i] = this.quantizeGradient(i);
        }

        return buffer;
    }
}
