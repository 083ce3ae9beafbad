package com.belvovio.metadata.internal.compression.huffman;

/**
 * The passes read height, width, stride, coefficients, flags, coder and context straight from the
 * fields, so all of them must be set through the setters before a pass runs.
 */
public class CodeBlockDecoder
{

    public CodeBlockDecoder()
    {
    }

    public int[] getCoefficients() {
        return coefficients;
    }

    public void setCoefficients(int[] value) {
        coefficients = value;
    }

    public long getDepth() {
        return depth;
    }

    public void setDepth(long value) {
        depth = value;
    }

    public short[] getFlags() {
        return flags;
    }

    public void setFlags(short[] value) {
        flags = value;
    }

    public long getBitPlane() {
        return bitPlane;
    }

    public void setBitPlane(long value) {
        bitPlane = value;
    }

    public long getStride() {
        return stride;
    }

    public void setStride(long value) {
        stride = value;
    }

    // Neighbour significance/sign masks, indexed by sign and neighbour position
    private static short[] bitMasks = new short[] {64, 1088, 32, 544, 128, 2176, 16, 272};
    /**
     * Sample at row k, column j sits at k * width + j; a sample that becomes significant gets its
     * signed reconstruction value, and refinement later moves it away from zero.
     */
    private int[] coefficients;

    private long depth;

    /**
     * One state word per sample at (k + 1) * stride + j + 1, so the neighbours of edge samples
     * still fall at valid indices; read for contexts and written by updateNeighbors and the
     * passes.
     */
    private short[] flags;

    private long bitPlane;

    /**
     * Flags are addressed with stride while coefficients use width, so each scan keeps two
     * separate indices for the same sample.
     */
    private long stride;

    private long height;

    public long getHeight() {
        return height;
    }

    public void setHeight(long value) {
        height = value;
    }

    /**
     * Context decoder: decodeContext selects one of its contexts, and each decodeBit after that
     * decodes with the selected one.
     */
    private RasterImage2 coder;

    public RasterImage2 getCoder() {
        return coder;
    }

    public void setCoder(RasterImage2 value) {
        coder = value;
    }

    /**
     * Plain bit source for decodeLevelPlanes and decodeRefinementPass; its readBit takes no
     * context.
     */
    private ArithmeticDecoder context;

    public ArithmeticDecoder getContext() {
        return context;
    }

    public void setContext(ArithmeticDecoder value) {
        context = value;
    }

    private long width;

    public long getWidth() {
        return width;
    }

    public void setWidth(long value) {
        width = value;
    }

    /**
     * Codes every sample that is not significant and not visited in this plane. orientation picks
     * the block of the zero-coding table; order bit 0x08 selects the causal scan, which ignores
     * the row below each stripe, and bit 0x20 adds the trailing four-bit symbol.
     */
    public void decodePass(int bitPlaneLevel, int orientation, int order)
    {
        // Scans the code block in stripes of four rows, column by column,
        // and decodes the samples with the MQ decoder

        // When set, four extra symbols are decoded at the end of the pass
        boolean hasSegmentationSymbol = (order & 0x20) > 0;
        // mqDecoder aliases coder, so a decodeContext call changes the context that the next
        // mqDecoder.decodeBit uses.
        RasterImage2 mqDecoder = coder;

        // Example: bitPlaneLevel 3 gives currentBit 8 and reconstruction value 8 | 4 = 12, the
        // midpoint of [8, 16); at level 0 the value is 1 | 0 = 1.
        int currentBit = 1 << bitPlaneLevel;
        // Value given to a sample that becomes significant: current bit and half of it
        int neednare = currentBit | currentBit >> 1;

        // Vertically causal mode: the row below the stripe is ignored
        if ((order & 0x08L) > 0L) {
            // Loops by vertical scan through samples which is already split by 4 groups
            for (long i = 0; (i & 0xFFFFFFFFL) < (height & 0xFFFFFFFFL); i = (i & 0xFFFFFFFFL) + 4L & 0xFFFFFFFFL) {
                // Loops by horizontal scan from left to right
                for (long j = 0; (j & 0xFFFFFFFFL) < (width & 0xFFFFFFFFL); j++) {
                    // Run mode is used when the whole stripe column has no significant neighbours
                    int runLengthMode;
                    // Run mode needs a full stripe: with height 10 the stripe at row 8 fails 8 + 3
                    // < 10 and its rows are coded one by one. The fourth row is tested against
                    // every bit except 0x446, the bits that lower neighbours contribute, so the
                    // row below cannot block run mode.
                    if (((i & 0xFFFFFFFFL) + 3L & 0xFFFFFFFFL) < (height & 0xFFFFFFFFL)) {
                        runLengthMode = (getFlag(1L + (i & 0xFFFFFFFFL) & 0xFFFFFFFFL, 1L + (j & 0xFFFFFFFFL) & 0xFFFFFFFFL) & 0x50FF) == 0
                                && (getFlag(2L + (i & 0xFFFFFFFFL) & 0xFFFFFFFFL, 1L + (j & 0xFFFFFFFFL) & 0xFFFFFFFFL) & 0x50FF) == 0
                                && (getFlag(3L + (i & 0xFFFFFFFFL) & 0xFFFFFFFFL, 1L + (j & 0xFFFFFFFFL) & 0xFFFFFFFFL) & 0x50FF) == 0
                                && (getFlag(4L + (i & 0xFFFFFFFFL) & 0xFFFFFFFFL, 1L + (j & 0xFFFFFFFFL) & 0xFFFFFFFFL) & ~0x446) == 0 ? 1 : 0;
                    } else {
                        runLengthMode = 0;
                    }
                    int context;

                    if (runLengthMode > 0)
                    {
                        // Context 17 decision 0 means all four samples stay insignificant in this
                        // plane. The test above required their 0x4000 marks to be clear, so
                        // skipping the column leaves no mark to reset.
                        this.decodeContext(17);
                        if (mqDecoder.decodeBit() == 0){
                            continue;
                        }
                        // Position of the first significant sample in the column, two bits
                        this.decodeContext(18);
                        // Java evaluates left to right, so the first bit is the high one:
                        // decisions 1 then 0 give offset 2, and decoding resumes at row i + 2 with
                        // a sign-only step.
                        context = mqDecoder.decodeBit() << 1 | mqDecoder.decodeBit();
                    } else {
                        // Outside run mode the whole stripe column from row i is coded normally.
                        context = 0;
                    }

                    // runLengthMode tells decodeStripeColumn to give the sample at row i + context
                    // only a sign.
                    decodeStripeColumn(orientation, i, context, j, neednare, runLengthMode);
                }
            }
        } else {
            // Start of the current stripe in the coefficients and in the flags
            long index = 0;
            // count starts at 1 for the flag column offset, and each sample pre-adds stride, so
            // row i of column j lands at (i + 1) * stride + j + 1.
            long count = 1;

            // Full stripes end at height & ~3; height 10 gives stripes at rows 0 and 4 and leaves
            // i at 8 for the remainder loop.
            long i;
            // Full stripes of four rows
            for (i = 0; (i & 0xFFFFFFFFL) < (height & ~3L & 0xFFFFFFFFL); i = (i & 0xFFFFFFFFL) + 4L & 0xFFFFFFFFL){
                for (long j = 0; (j & 0xFFFFFFFFL) < (width & 0xFFFFFFFFL); j++){
                    // position indexes coefficients; positionIndex indexes flags one row early,
                    // because stride is added before each use.
                    long position = (index & 0xFFFFFFFFL) + (j & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                    long positionIndex = (count & 0xFFFFFFFFL) + (j & 0xFFFFFFFFL) & 0xFFFFFFFFL;

                    // Run mode is used when the whole stripe column has no significant neighbours
                    int runLengthMode = (getFlag(1L + (i & 0xFFFFFFFFL) & 0xFFFFFFFFL, 1L + (j & 0xFFFFFFFFL) & 0xFFFFFFFFL) & 0x50FF) == 0
                            && (getFlag(2L + (i & 0xFFFFFFFFL) & 0xFFFFFFFFL, 1L + (j & 0xFFFFFFFFL) & 0xFFFFFFFFL) & 0x50FF) == 0
                            && (getFlag(3L + (i & 0xFFFFFFFFL) & 0xFFFFFFFFL, 1L + (j & 0xFFFFFFFFL) & 0xFFFFFFFFL) & 0x50FF) == 0
                            && (getFlag(4L + (i & 0xFFFFFFFFL) & 0xFFFFFFFFL, 1L + (j & 0xFFFFFFFFL) & 0xFFFFFFFFL) & 0x50FF) == 0 ? 1 : 0;

                    if (runLengthMode > 0){
                        decodeContext(17);
                        // A zero decision skips the column; the test above already showed its four
                        // samples carry no 0x4000 mark to clear.
                        if (mqDecoder.decodeBit() != 0){
                            decodeContext(18);
                            int context = mqDecoder.decodeBit() << 1 | mqDecoder.decodeBit();
                            // Skips the rows known to be insignificant: with context 2, position
                            // moves two rows of width, and after the pre-increment below the flag
                            // index points at row i + 2.
                            positionIndex = positionIndex + context * stride;
                            position = position + context * width;
                            // The first sample after the run only needs its sign, the rest are decoded normally
                            for (long k = (i & 0xFFFFFFFFL) + (context & 0xFFFFFFFFL & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                                    (k & 0xFFFFFFFFL) < ((i & 0xFFFFFFFFL) + 4L & 0xFFFFFFFFL)
                                    && (k & 0xFFFFFFFFL) < (height & 0xFFFFFFFFL); k++){
                                positionIndex = (positionIndex & 0xFFFFFFFFL) + (stride & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                                // The run decision already showed that the sample at row i +
                                // context is significant, so only its sign is decoded; later rows
                                // in the stripe take the full decision.
                                if (runLengthMode > 0 && (k & 0xFFFFFFFFL)
                                        == ((i & 0xFFFFFFFFL) + (context & 0xFFFFFFFFL & 0xFFFFFFFFL) & 0xFFFFFFFFL)){
                                    // One-element arrays act as references: the callee writes
                                    // currentCoeff[0] and may write through flagsRef, and both are
                                    // copied back.
                                    int[] currentCoeff = new int[] { coefficients[(int) position] };
                                    short[][] flagsRef = new short[][] { flags };
                                    decodeSampleSign(flagsRef, positionIndex, currentCoeff, orientation, neednare);
                                    flags = flagsRef[0];
                                    coefficients[(int) position] = currentCoeff[0];
                                }
                                else{
                                    int[] currentCoeff = new int[] { coefficients[(int) position] };
                                    short[][] flagsRef = new short[][] { flags };
                                    decodeSample(flagsRef, positionIndex, currentCoeff, orientation, neednare);
                                    flags = flagsRef[0];
                                    coefficients[(int) position] = currentCoeff[0];
                                }
                                position = (int) (position + width);
                            }
                        }
                    }
                    else{
                        // All four samples of the stripe column are decoded one by one
                        positionIndex = (positionIndex & 0xFFFFFFFFL) + (stride & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                        // The four samples are unrolled; between calls position advances by width
                        // and positionIndex by stride.
                        int[] currentCoeff = new int[] {coefficients[(int) position]};
                        short[][] flagsRef = new short[][] {flags};
                        decodeSample(flagsRef, positionIndex, currentCoeff, orientation, neednare);
                        flags = flagsRef[0];
                        coefficients[(int) position] = currentCoeff[0];
                        position = (position & 0xFFFFFFFFL) + (width & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                        positionIndex = (positionIndex & 0xFFFFFFFFL) + (stride & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                        currentCoeff[0] = coefficients[(int) position];
                        decodeSample(flagsRef, positionIndex, currentCoeff, orientation, neednare);
                        flags = flagsRef[0];
                        coefficients[(int) position] = currentCoeff[0];
                        position = (position & 0xFFFFFFFFL) + (width & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                        positionIndex = (positionIndex & 0xFFFFFFFFL) + (stride & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                        currentCoeff[0] = coefficients[(int) position];
                        decodeSample(flagsRef, positionIndex, currentCoeff, orientation, neednare);
                        flags = flagsRef[0];
                        coefficients[(int) position] = currentCoeff[0];
                        position = (position & 0xFFFFFFFFL) + (width & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                        positionIndex = (positionIndex & 0xFFFFFFFFL) + (stride & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                        currentCoeff[0] = coefficients[(int) position];
                        decodeSample(flagsRef, positionIndex, currentCoeff, orientation, neednare);
                        flags = flagsRef[0];
                        coefficients[(int) position] = currentCoeff[0];
                        position = (position & 0xFFFFFFFFL) + (width & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                    }
                }
                // Moves to the next stripe: four coefficient rows and four flag rows.
                index = (index & 0xFFFFFFFFL) + ((width & 0xFFFFFFFFL) << 2 & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                count = (count & 0xFFFFFFFFL) + ((stride & 0xFFFFFFFFL) << 2 & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            }

            // Remaining rows below the last full stripe
            for (long j = 0; (j & 0xFFFFFFFFL) < (width & 0xFFFFFFFFL); j++) {
                // Rows from i to height - 1 that do not fill a stripe; when height is a multiple
                // of 4, i equals height and the inner loop does nothing.
                long position = (index & 0xFFFFFFFFL) + (j & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                long positionIndex = (count & 0xFFFFFFFFL) + (j & 0xFFFFFFFFL) & 0xFFFFFFFFL;

                // positionIndex is pre-advanced as in the stripe loop, so row k reads its flag at
                // (k + 1) * stride + j + 1.
                for (long k = i; (k & 0xFFFFFFFFL) < (height & 0xFFFFFFFFL); k++) {
                    positionIndex = (positionIndex & 0xFFFFFFFFL) + (stride & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                    int[] currentCoeff = new int[] {coefficients[(int) position]};
                    short[][] flagsRef = new short[][] {flags};
                    decodeSample(flagsRef, positionIndex, currentCoeff, orientation, neednare);
                    flags = flagsRef[0];
                    coefficients[(int) position] = currentCoeff[0];
                    position = (int) ((position & 0xFFFFFFFFL) + (width & 0xFFFFFFFFL) & 0xFFFFFFFFL);
                }
            }
        }

        if (hasSegmentationSymbol) {
            int context = 0;
            int out1 = 0;
            int out2 = 0;

            // Segmentation symbol: four bits in the uniform context
            decodeContext(18);
            out1 = (mqDecoder.decodeBit() << 1) | mqDecoder.decodeBit();
            out2 = (((out1 << 1) | mqDecoder.decodeBit()) << 1) | mqDecoder.decodeBit();
        }
    }

    /**
     * Codes one stripe column of the causal scan, from row i + context to the end of the stripe or
     * of the block. Samples on the stripe's fourth row or on the block's last row are coded with
     * row-below bits masked, so stripes decode independently of the rows under them.
     */
    private void decodeStripeColumn(int orientation, long i, int context, long j, int neednare, int runLengthMode)
    {
        // Decodes from vertical scan
        for (long k = (i & 0xFFFFFFFFL) + (context & 0xFFFFFFFFL & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                (k & 0xFFFFFFFFL) < ((i & 0xFFFFFFFFL) + 4L & 0xFFFFFFFFL) && (k & 0xFFFFFFFFL) < (height & 0xFFFFFFFFL); k++)
        {
            // Last row of the stripe or of the code block
            boolean isBottom = (k & 0xFFFFFFFFL) == ((i & 0xFFFFFFFFL) + 3L & 0xFFFFFFFFL)
                    || (k & 0xFFFFFFFFL) == ((height & 0xFFFFFFFFL) - 1L & 0xFFFFFFFFL);
            // Coefficients use k * width + j while flags use the shifted stride layout; example: k
            // 5, j 2, stride 10 gives flag index 6 * 10 + 2 + 1 = 63.
            int[] currentCoeff = new int[] {coefficients[(int) (k * width + j)]};
            short[][] flagsRef = new short[][] {flags};
            decodeSampleMasked(flagsRef, ((((k & 0xFFFFFFFFL) + 1L & 0xFFFFFFFFL) * (stride & 0xFFFFFFFFL) & 0xFFFFFFFFL) + (j & 0xFFFFFFFFL)
                    & 0xFFFFFFFFL) + 1L & 0xFFFFFFFFL, currentCoeff, orientation, neednare,
                    runLengthMode > 0 && (k & 0xFFFFFFFFL) == ((i & 0xFFFFFFFFL) + (context & 0xFFFFFFFFL & 0xFFFFFFFFL) & 0xFFFFFFFFL)
                    ? 1 : 0, isBottom ? 1 : 0);
            flags = flagsRef[0];
            coefficients[(int) (k * width + j)] = currentCoeff[0];
        }
    }

    /**
     * Codes a sample that is neither significant nor visited. Zero decision in the orientation's
     * context, then sign decision XORed with the predicted sign. The 0x4000 mark is cleared in
     * every case, so a mark left by a neighbour pass is reset for the next plane.
     */
    public final void decodeSample(short[][] flagsRef, long position, int[] coefficient, int orientation, int value)
    {
        RasterImage2 mqDecoder = this.coder;
        short flag = flagsRef[0][(int) position];
        if ((flag & 0x5000) == 0) {
            decodeContext(getZeroContext(flag & 0xFFFFFFFFL, orientation & 0xFFFFFFFFL) & 0xFFL);
            if (mqDecoder.decodeBit() > 0) {
                decodeContext(getSignContext(flag & 0xFFFFFFFFL) & 0xFFL);
                // & binds tighter than ^, so the decoded bit is XORed with the prediction: a
                // decoded 0 keeps the predicted sign, and a result of 1 makes the coefficient
                // negative.
                int sign = mqDecoder.decodeBit() ^ getSignPrediction(flag & 0xFFFFFFFFL) & 0xFF;
                coefficient[0] = sign > 0 ? -value : value;
                // updateNeighbors marks this sample 0x1000 and tells its eight neighbours, so
                // later samples in the same scan see the new significance; sign must be 0 or 1.
                updateNeighbors(flagsRef, position, sign & 0xFFFFFFFFL, stride);
            }
        }
        flagsRef[0][(int) position] &= ~0x4000;
    }

    /**
     * Used after the run-length decision has shown the sample is significant, so no zero-coding
     * decision is read; sets the value, updates neighbours and clears 0x4000 like decodeSample.
     */
    public void decodeSampleSign(short[][] flagsRef, long position, int[] coefficient, int orientation, int value)
    {
        RasterImage2 mqDecoder = this.coder;
        short flag = flagsRef[0][(int) position];
        decodeContext(getSignContext(flag & 0xFFFFFFFFL) & 0xFFL);
        int sign = mqDecoder.decodeBit() ^ getSignPrediction(flag & 0xFFFFFFFFL) & 0xFF;
        coefficient[0] = sign > 0 ? -value : value;
        updateNeighbors(flagsRef, position, sign & 0xFFFFFFFFL, stride);
        flagsRef[0][(int) position] &= ~0x4000;
    }

    /**
     * Causal-scan form of decodeSample. signOnly is set for the first significant sample after a
     * run, and causal is set on the last row of a stripe or of the block.
     */
    public void decodeSampleMasked(short[][] flagsRef, long position, int[] coefficient, int orientation, int value, int signOnly, int causal)
    {
        RasterImage2 mqDecoder = this.coder;
        short flag;
        if (causal > 0) {
            // Neighbours of the row below are ignored
            flag = (short) (~0x446 & flagsRef[0][(int) position]);
        } else {
            flag = flagsRef[0][(int) position];
        }
        if (signOnly > 0) {
            decodeContext(getSignContext(flag & 0xFFFFFFFFL) & 0xFF);
            int sign = mqDecoder.decodeBit() ^ getSignPrediction(flag & 0xFFFFFFFFL) & 0xFF;
            coefficient[0] = sign > 0 ? -value : value;
            updateNeighbors(flagsRef, position, sign & 0xFFFFFFFFL, stride);
            // flags is the array the callers wrap in flagsRef, so this clears the same stored
            // word.
            flags[(int) position] &= ~0x4000;
            return;
        }
        if ((flag & 0x5000) == 0) {
            decodeContext(getZeroContext(flag & 0xFFFFFFFFL, orientation & 0xFFFFFFFFL) & 0xFF);
            if (mqDecoder.decodeBit() > 0) {
                decodeContext(getSignContext(flag & 0xFFFFFFFFL) & 0xFF);
                int sign = mqDecoder.decodeBit() ^ getSignPrediction(flag & 0xFFFFFFFFL) & 0xFF;
                coefficient[0] = sign > 0 ? -value : value;
                updateNeighbors(flagsRef, position, sign & 0xFFFFFFFFL, stride);
            }
        }
        flags[(int) position] &= ~0x4000;
    }

    /// <summary>
    /// Refines the samples that are already significant, for one bit plane, using the MQ decoder.
    /// </summary>
    /// <param name="level">The bit-plane number</param>
    public void decodeLevel(int level)
    {
        // Start of the current stripe in the coefficients and in the flags
        long j = 0;
        // startIndex starts at 1 for the column offset; together with the stride added below, row
        // f lands at (f + 1) * stride + g + 1.
        long startIndex = 1;

        long f;
        // height rounded down to a multiple of 4: 10 gives 8, and rows 8 and 9 go to the remainder
        // loop.
        long limit = height & 0xFFFFFFFFL & 0xFFFFFFFCL & 0xFFFFFFFFL;

        // Half of the current bit, added when the refinement bit is set
        int magnitudeRefinementBit = 1 << level >> 1;
        // Value added when the refinement bit is not set
        int sampleSign = level > 0 ? -magnitudeRefinementBit : -1;

        // Scans full stripes column by column, four samples per column, refining only samples that
        // are significant and unmarked.
        for (f = 0; (f & 0xFFFFFFFFL) < limit; f = (f & 0xFFFFFFFFL) + 4L & 0xFFFFFFFFL) {
            for (long g = 0; (g & 0xFFFFFFFFL) < (width & 0xFFFFFFFFL); g++) {
                long position = (j & 0xFFFFFFFFL) + (g & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                // Unlike the other scans, this index already includes one stride before the first
                // call instead of adding it before each sample; the result is the same layout.
                long flagIndex = ((startIndex & 0xFFFFFFFFL) + (g & 0xFFFFFFFFL) & 0xFFFFFFFFL & 0xFFFFFFFFL) + (stride & 0xFFFFFFFFL)
                        & 0xFFFFFFFFL;
                int[] currentCoeff = new int[] {coefficients[(int) position]};
                short[][] flagsRef = new short[][] { flags };
                // refineSample takes an int index, so the cast keeps the low 32 bits.
                this.refineSample(flagsRef, (int) flagIndex, currentCoeff, magnitudeRefinementBit, sampleSign);
                flags = flagsRef[0];
                coefficients[(int) position] = currentCoeff[0];

                position = (position & 0xFFFFFFFFL) + (width & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                flagIndex = (flagIndex & 0xFFFFFFFFL) + (stride & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                currentCoeff[0] = coefficients[(int) position];
                this.refineSample(flagsRef, (int) flagIndex, currentCoeff, magnitudeRefinementBit, sampleSign);
                flags = flagsRef[0];
                coefficients[(int) position] = currentCoeff[0];

                position = (position & 0xFFFFFFFFL) + (width & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                flagIndex = (flagIndex & 0xFFFFFFFFL) + (stride & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                currentCoeff[0] = coefficients[(int) position];
                this.refineSample(flagsRef, (int) flagIndex, currentCoeff, magnitudeRefinementBit, sampleSign);
                flags = flagsRef[0];
                coefficients[(int) position] = currentCoeff[0];

                position = (position & 0xFFFFFFFFL) + (width & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                flagIndex = (flagIndex & 0xFFFFFFFFL) + (stride & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                currentCoeff[0] = coefficients[(int) position];
                this.refineSample(flagsRef, (int) flagIndex, currentCoeff, magnitudeRefinementBit, sampleSign);
                flags = flagsRef[0];
                coefficients[(int) position] = currentCoeff[0];
            }
            // Moves to the next stripe: four coefficient rows and four flag rows.
            j = (j & 0xFFFFFFFFL) + ((width & 0xFFFFFFFFL) << 2 & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            startIndex = (startIndex & 0xFFFFFFFFL) + ((stride & 0xFFFFFFFFL) << 2 & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        }

        // Remaining rows below the last full stripe
        for (long g = 0; (g & 0xFFFFFFFFL) < (width & 0xFFFFFFFFL); g++) {
            // limitIndex walks the coefficients of rows f and below in column g, while flagIndex
            // is pre-advanced by stride.
            long limitIndex = (j & 0xFFFFFFFFL) + (g & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            long flagIndex = (startIndex & 0xFFFFFFFFL) + (g & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            for (long k = f; (k & 0xFFFFFFFFL) < (height & 0xFFFFFFFFL); k++) {
                flagIndex = (flagIndex & 0xFFFFFFFFL) + (stride & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                int[] currentCoeff = new int[] { coefficients[(int) limitIndex] };
                short[][] flagsRef = new short[][] { flags };
                this.refineSample(flagsRef, (int) flagIndex, currentCoeff, magnitudeRefinementBit, sampleSign);
                flags = flagsRef[0];
                coefficients[(int) limitIndex] = currentCoeff[0];
                limitIndex = (limitIndex & 0xFFFFFFFFL) + (width & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            }
        }
    }

    ///<summary>Refines the significant samples for one bit plane, ignoring the row below each stripe.</summary>
    ///<param name="level">The bit-plane number</param>
    public void decodeLevelRaw(int level)
    {
        // Same increment and decrement as decodeLevel: level 2 gives 2 and -2, level 0 gives 0 and
        // -1.
        int nextMasks = 1 << level >> 1;
        int mask = level > 0 ? -nextMasks : -1;

        // A single loop covers partial stripes by bounding k with height, so no separate remainder
        // loop is needed.
        for (long i = 0; (i & 0xFFFFFFFFL) < (height & 0xFFFFFFFFL); i = (i & 0xFFFFFFFFL) + 4L & 0xFFFFFFFFL) {
            for (long j = 0; (j & 0xFFFFFFFFL) < (width & 0xFFFFFFFFL); j++) {
                for (long k = i; (k & 0xFFFFFFFFL) < ((i & 0xFFFFFFFFL) + 4L & 0xFFFFFFFFL)
                        && (k & 0xFFFFFFFFL) < (height & 0xFFFFFFFFL); k++) {
                    // Computed with no mode check, so row-below bits are always masked for the
                    // stripe's fourth row and the block's last row.
                    boolean isBottom = (k & 0xFFFFFFFFL) == ((i & 0xFFFFFFFFL) + 3L & 0xFFFFFFFFL)
                            || (k & 0xFFFFFFFFL) == ((height & 0xFFFFFFFFL) - 1L & 0xFFFFFFFFL);
                    int[] currentCoeff = new int[] {coefficients[(int) (k * width + j)]};
                    short[][] flagsRef = new short[][] { flags };
                    refineSampleMasked(flagsRef, (int) (((((k & 0xFFFFFFFFL) + 1L & 0xFFFFFFFFL) * (stride & 0xFFFFFFFFL) & 0xFFFFFFFFL)
                            + (j & 0xFFFFFFFFL) & 0xFFFFFFFFL) + 1L), currentCoeff, nextMasks, mask, isBottom ? 1 : 0);
                    flags = flagsRef[0];
                    coefficients[(int) (k * width + j)] = currentCoeff[0];
                }
            }
        }
    }

    ///<summary>Refines the significant samples for one bit plane with bits read without arithmetic coding.</summary>
    ///<param name="level">The bit-plane number</param>
    public void decodeLevelPlanes(int level, int variationContext)
    {
        // Same increment and decrement as decodeLevel; each refinement bit comes from the context
        // field's readBit.
        int nextMasks = 1 << level >> 1;
        int mask = level > 0 ? -nextMasks : -1;

        for (long i = 0; (i & 0xFFFFFFFFL) < (height & 0xFFFFFFFFL); i = (i & 0xFFFFFFFFL) + 4L & 0xFFFFFFFFL) {
            for (long j = 0; (j & 0xFFFFFFFFL) < (width & 0xFFFFFFFFL); j++) {
                for (long k = i; (k & 0xFFFFFFFFL) < ((i & 0xFFFFFFFFL) + 4L & 0xFFFFFFFFL)
                        && (k & 0xFFFFFFFFL) < (height & 0xFFFFFFFFL); k++) {
                    // Row-below masking applies only when variationContext has bit 0x08 set.
                    boolean isBottom = (variationContext & 0x08L) > 0L && ((k & 0xFFFFFFFFL) == ((i & 0xFFFFFFFFL) + 3L & 0xFFFFFFFFL)
                            || (k & 0xFFFFFFFFL) == ((height & 0xFFFFFFFFL) - 1L & 0xFFFFFFFFL));
                    int[] currentCoeff = new int[] {coefficients[(int) (k * width + j)]};
                    short[][] flagsRef = new short[][] { flags };
                    decodeSampleAt(flagsRef, (int) (((((k & 0xFFFFFFFFL) + 1L & 0xFFFFFFFFL) * (stride & 0xFFFFFFFFL) & 0xFFFFFFFFL)
                            + (j & 0xFFFFFFFFL) & 0xFFFFFFFFL) + 1L), currentCoeff, nextMasks, mask, isBottom ? 1 : 0);
                    flags = flagsRef[0];
                    coefficients[(int) (k * width + j)] = currentCoeff[0];
                }
            }
        }
    }

    /**
     * Refines only samples that carry 0x1000 without 0x4000, so samples that became significant in
     * this plane's neighbour pass are left alone. It sets 0x2000, so in later planes
     * getRefinementContext returns 16 for the sample.
     */
    public void refineSample(short[][] flagsRef, int position, int[] coefficient, int increment, int decrement)
    {
        RasterImage2 mqDecoder = this.coder;
        short flag = flagsRef[0][position];
        // Significant and not yet visited in this bit plane
        if ((flag & 0x5000) == 4096) {
            // Context 16 after a first refinement, 15 if any neighbour bit in 0xFF is set,
            // otherwise 14.
            decodeContext(getRefinementContext(flag & 0xFFFFFFFFL));
            int delta = mqDecoder.decodeBit() > 0 ? increment : decrement;
            // The change moves away from zero. Example at level 2: 12 becomes 14 on bit 1 and 10
            // on bit 0, and -12 becomes -14 or -10; at level 0, 5 stays 5 or becomes 4.
            coefficient[0] += coefficient[0] < 0 ? -delta : delta;
            flagsRef[0][position] |= 0x2000;
        }
    }

    /**
     * Same as refineSample, but with causal set, bits 0x446 are dropped from the value used for
     * the test and the context, which can turn context 15 into 14; the stored word is not masked.
     */
    public void refineSampleMasked(short[][] flagsRef, int position, int[] coefficient, int increment, int decrement, int causal)
    {
        RasterImage2 mqDecoder = this.coder;
        int flag = causal > 0 ? flagsRef[0][position] & ~0x446 : (int) flagsRef[0][position];
        if ((flag & 0x5000) == 4096) {
            decodeContext(getRefinementContext(flag & 0xFFFFFFFFL));
            int delta = mqDecoder.decodeBit() > 0 ? increment : decrement;
            coefficient[0] += coefficient[0] < 0 ? -delta : delta;
            flagsRef[0][position] |= 0x2000;
        }
    }

    /**
     * Refinement with a plain bit from the context field: no context is selected. The eligibility
     * test and the update of the value and 0x2000 mark match refineSample.
     */
    public void decodeSampleAt(short[][] flagsRef, int position, int[] coefficient, int increment, int decrement, int causal)
    {
        ArithmeticDecoder rawDecoder = this.context;
        if (((causal > 0 ? flagsRef[0][position] & ~0x446 : (int) flagsRef[0][position]) & 0x5000) == 4096) {
            int delta = (int) rawDecoder.readBit() > 0 ? increment : decrement;
            coefficient[0] += coefficient[0] < 0 ? -delta : delta;
            flagsRef[0][position] |= 0x2000;
        }
    }

    ///<summary>Decodes the samples that have significant neighbours for one bit plane.</summary>
    ///<param name="level">The bit-plane number</param>
    public void decodeCleanupPass(int level, int orientation)
    {
        // level2 is the value given to a newly significant sample: level 4 gives 16 | 8 = 24.
        int nextLevel = 1 << level;
        int level2 = nextLevel | nextLevel >> 1;
        // Start of the current stripe in the coefficients and in the flags
        long j = 0;
        long startIndex = 1;

        long i;
        // Full stripes only; the bound is height rounded down to a multiple of 4, and i keeps the
        // first leftover row.
        for (i = 0; (i & 0xFFFFFFFFL) < (height & 0xFFFFFFFFL & 0xFFFFFFFCL & 0xFFFFFFFFL); i = (i & 0xFFFFFFFFL) + 4L & 0xFFFFFFFFL) {
            for (long k = 0; (k & 0xFFFFFFFFL) < (width & 0xFFFFFFFFL); k++) {
                long flagIndex = (k & 0xFFFFFFFFL) + (startIndex & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                long position = (j & 0xFFFFFFFFL) + (k & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                // The pre-advance by stride places row i at (i + 1) * stride + k + 1.
                flagIndex = (flagIndex & 0xFFFFFFFFL) + (stride & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                int[] currentCoeff = new int[] {coefficients[(int) position]};
                short[][] flagsRef = new short[][] { flags };
                decodeSignificanceSample(flagsRef, flagIndex, currentCoeff, orientation, level2);
                flags = flagsRef[0];
                coefficients[(int) position] = currentCoeff[0];

                position = (position & 0xFFFFFFFFL) + (width & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                flagIndex = (flagIndex & 0xFFFFFFFFL) + (stride & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                currentCoeff[0] = coefficients[(int) position];
                decodeSignificanceSample(flagsRef, flagIndex, currentCoeff, orientation, level2);
                flags = flagsRef[0];
                coefficients[(int) position] = currentCoeff[0];

                position = (position & 0xFFFFFFFFL) + (width & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                flagIndex = (flagIndex & 0xFFFFFFFFL) + (stride & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                currentCoeff[0] = coefficients[(int) position];
                decodeSignificanceSample(flagsRef, flagIndex, currentCoeff, orientation, level2);
                flags = flagsRef[0];
                coefficients[(int) position] = currentCoeff[0];

                position = (position & 0xFFFFFFFFL) + (width & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                flagIndex = (flagIndex & 0xFFFFFFFFL) + (stride & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                currentCoeff[0] = coefficients[(int) position];
                decodeSignificanceSample(flagsRef, flagIndex, currentCoeff, orientation, level2);
                flags = flagsRef[0];
                coefficients[(int) position] = currentCoeff[0];
            }

            j = (j & 0xFFFFFFFFL) + ((width & 0xFFFFFFFFL) << 2 & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            startIndex = (startIndex & 0xFFFFFFFFL) + ((stride & 0xFFFFFFFFL) << 2 & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        }

        // Remaining rows below the last full stripe
        for (long k = 0; (k & 0xFFFFFFFFL) < (width & 0xFFFFFFFFL); k++) {
            long position = (j & 0xFFFFFFFFL) + (k & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            long flagIndex = (startIndex & 0xFFFFFFFFL) + (k & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            // Leftover rows below the last full stripe, coded column by column.
            for (long row = i; (row & 0xFFFFFFFFL) < (height & 0xFFFFFFFFL); row++) {
                flagIndex = (flagIndex & 0xFFFFFFFFL) + (stride & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                int[] currentCoeff = new int[] {coefficients[(int) position]};
                short[][] flagsRef = new short[][] { flags };
                decodeSignificanceSample(flagsRef, flagIndex, currentCoeff, orientation, level2);
                flags = flagsRef[0];
                coefficients[(int) position] = currentCoeff[0];
                position = (position & 0xFFFFFFFFL) + (width & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            }
        }
    }

    ///<summary>Decodes the samples that have significant neighbours for one bit plane with bits read without arithmetic coding.</summary>
    ///<param name="level">The bit-plane number</param>
    public void decodeRefinementPass(int level, int orientation, int variationContext)
    {
        // Plain-bit form of the neighbour-driven scan; each sample goes to decodeCleanupBypass.
        int nextLevel = 1 << level;
        int level2 = nextLevel | nextLevel >> 1;

        for (long i = 0; (i & 0xFFFFFFFFL) < height; i = (i & 0xFFFFFFFFL) + 4L & 0xFFFFFFFFL) {
            for (long j = 0; (j & 0xFFFFFFFFL) < width; j++) {
                for (long k = i; (k & 0xFFFFFFFFL) < ((i & 0xFFFFFFFFL) + 4L & 0xFFFFFFFFL)
                        && (k & 0xFFFFFFFFL) < (height & 0xFFFFFFFFL); k++) {
                    // Row-below masking applies only when variationContext has bit 0x08 set.
                    boolean isBottom = (variationContext & 0x08L) > 0L && ((k & 0xFFFFFFFFL) == ((i & 0xFFFFFFFFL) + 3L & 0xFFFFFFFFL)
                            || (k & 0xFFFFFFFFL) == ((height & 0xFFFFFFFFL) - 1L & 0xFFFFFFFFL));
                    int[] currentCoeff = new int[] {coefficients[(int) (((k & 0xFFFFFFFFL) * (width & 0xFFFFFFFFL) & 0xFFFFFFFFL)
                            + (j & 0xFFFFFFFFL) & 0xFFFFFFFFL)]};
                    short[][] flagsRef = new short[][] { flags };
                    // Flag index (k + 1) * stride + j + 1, the same layout the other scans use.
                    decodeCleanupBypass(flagsRef, ((((k & 0xFFFFFFFFL) + 1L & 0xFFFFFFFFL) * (stride & 0xFFFFFFFFL) & 0xFFFFFFFFL)
                            + (j & 0xFFFFFFFFL) & 0xFFFFFFFFL) + 1L & 0xFFFFFFFFL, currentCoeff, orientation, level2, isBottom ? 1 : 0);
                    flags = flagsRef[0];
                    coefficients[(int) (((k & 0xFFFFFFFFL) * (width & 0xFFFFFFFFL) & 0xFFFFFFFFL) + (j & 0xFFFFFFFFL)
                            & 0xFFFFFFFFL)] = currentCoeff[0];
                }
            }
        }
    }

    /**
     * Reads the stored flag at call time, so a neighbour made significant earlier in the same scan
     * already counts: significance can spread down a column within one pass.
     */
    public final void decodeSignificanceSample(short[][] flagsRef, long position, int[] coefficient, int orientation, int value)
    {
        RasterImage2 mqDecoder = this.coder;
        short flag = flagsRef[0][(int) position];
        // Has a significant neighbour and is not significant yet
        if ((flag & 0xFF) != 0 && (flag & 0x5000) == 0) {
            decodeContext(getZeroContext(flag & 0xFFFFFFFFL, orientation & 0xFFFFFFFFL) & 0xFF);
            if (mqDecoder.decodeBit() > 0) {
                decodeContext(getSignContext(flag & 0xFFFFFFFFL) & 0xFF);
                int sign = mqDecoder.decodeBit() ^ getSignPrediction(flag & 0xFFFFFFFFL) & 0xFF;
                coefficient[0] = sign > 0 ? -value : value;
                updateNeighbors(flagsRef, position, sign & 0xFFFFFFFFL, stride);
            }
            // Marked 0x4000 whether or not the sample became significant, so refineSample and
            // decodeSample skip it for the rest of this plane, and decodeSample then clears the
            // mark.
            flagsRef[0][(int) position] |= 0x4000;
        }
    }

    /**
     * Causal form of decodeSignificanceSample. It selects the zero-coding context by setting
     * coder's context and index directly, which has the same effect as decodeContext.
     */
    public final void decodeSignificanceSampleMasked(short[][] flagsRef, long position, int[] coefficient, int orientation, int value, int causal)
    {
        RasterImage2 mqDecoder = this.coder;
        short flag;
        if (causal > 0) {
            flag = (short) (~0x446 & flagsRef[0][(int) position]);
        } else {
            flag = flagsRef[0][(int) position];
        }
        if ((flag & 0xFF) > 0 && (flag & 0x5000) == 0) {
            int zeroContext = getZeroContext(flag & 0xFFFFFFFFL, orientation & 0xFFFFFFFFL) & 0xFF;
            // Same two assignments that decodeContext performs.
            this.coder.setCurrentContext(this.coder.getContexts()[zeroContext]);
            this.coder.setContextIndex(zeroContext);
            if (mqDecoder.decodeBit() > 0) {
                decodeContext(getSignContext(flag & 0xFFFFFFFFL) & 0xFF);
                int sign = this.coder.decodeBit() ^ getSignPrediction(flag & 0xFFFFFFFFL) & 0xFF;
                coefficient[0] = sign > 0 ? -value : value;
                updateNeighbors(flagsRef, position, sign & 0xFFFFFFFFL, stride);
            }
            flagsRef[0][(int) position] |= 0x4000;
        }
    }

    /**
     * Plain-bit form of decodeSignificanceSample: the significance bit and the sign come from
     * readBit with no context and no sign prediction, so a sign bit of 1 gives a negative value.
     */
    public final void decodeCleanupBypass(short[][] flagsRef, long position, int[] coefficient, int orientation, int value, int causal)
    {
        ArithmeticDecoder rawDecoder = this.context;
        short flag;
        if (causal > 0) {
            flag = (short) (~0x446 & flagsRef[0][(int) position]);
        } else {
            flag = flagsRef[0][(int) position];
        }
        if ((flag & 0xFF) > 0 && (flag & 0x5000) == 0) {
            // A zero bit leaves the sample insignificant, but it is still marked 0x4000 below.
            if ((rawDecoder.readBit() & 0xFFFFFFFFL) > 0L) {
                int sign = (int) rawDecoder.readBit();
                updateNeighbors(flagsRef, position, sign & 0xFFFFFFFFL, stride);
                coefficient[0] = sign > 0 ? -value : value;
            }
            flagsRef[0][(int) position] |= 0x4000;
        }
    }

    ///<summary>Decodes the samples that have significant neighbours for one bit plane, ignoring the row below each stripe.</summary>
    ///<param name="level">The bit-plane number</param>
    public void decodeCleanupPassCausal(int level, int orientation)
    {
        // MQ-decoded neighbour-driven scan with row-below masking on each stripe's fourth row and
        // on the block's last row.
        int nextLevel = 1 << level;
        int level2 = nextLevel | nextLevel >> 1;

        for (long i = 0; (i & 0xFFFFFFFFL) < height; i = (i & 0xFFFFFFFFL) + 4L & 0xFFFFFFFFL) {
            for (long j = 0; (j & 0xFFFFFFFFL) < width; j++) {
                // Stripe bound for the inner loop; the height check also stops a partial last
                // stripe.
                long stripeEnd = (i & 0xFFFFFFFFL) + 4L & 0xFFFFFFFFL;
                for (long k = i; (k & 0xFFFFFFFFL) < stripeEnd && (k & 0xFFFFFFFFL) < height; k++) {
                    boolean isBottom = (k & 0xFFFFFFFFL) == ((i & 0xFFFFFFFFL) + 3L & 0xFFFFFFFFL)
                            || (k & 0xFFFFFFFFL) == ((height & 0xFFFFFFFFL) - 1L & 0xFFFFFFFFL);
                    int[] currentCoeff = new int[] {coefficients[(int) (((k & 0xFFFFFFFFL) * (width & 0xFFFFFFFFL) & 0xFFFFFFFFL)
                            + (j & 0xFFFFFFFFL) & 0xFFFFFFFFL)]};
                    short[][] flagsRef = new short[][] { flags };
                    decodeSignificanceSampleMasked(flagsRef, ((((k & 0xFFFFFFFFL) + 1L & 0xFFFFFFFFL) * (stride & 0xFFFFFFFFL) & 0xFFFFFFFFL)
                            + (j & 0xFFFFFFFFL) & 0xFFFFFFFFL) + 1L & 0xFFFFFFFFL, currentCoeff, orientation, level2, isBottom ? 1 : 0);
                    flags = flagsRef[0];
                    coefficients[(int) (((k & 0xFFFFFFFFL) * (width & 0xFFFFFFFFL) & 0xFFFFFFFFL) + (j & 0xFFFFFFFFL)
                            & 0xFFFFFFFFL)] = currentCoeff[0];
                }
            }
        }
    }

    // Marks the sample as significant and updates the flags of its eight neighbours
    public final void updateNeighbors(short[][] flagsRef, long position, long sign, long rowStride)
    {
        // Example with stride 6 and the sample at flag index 7 (row 0, column 0): above is 1 and
        // below is 13, so words 0, 1, 2, 6, 8, 12, 13 and 14 get neighbour bits, and word 7 gets
        // 0x1000.
        long above = (position & 0xFFFFFFFFL) - (rowStride & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        long below = (position & 0xFFFFFFFFL) + (rowStride & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        // The three words above receive 2, 0x40 (plus 0x400 if negative) and 4, together 0x446:
        // exactly the bits the causal variants clear.
        flagsRef[0][(int) ((above & 0xFFFFFFFFL) - 1L & 0xFFFFFFFFL)] |= 2;
        // Orthogonal neighbours take bitMasks[sign + 2 * direction]: above gets 0x40 or 0x440,
        // left 0x20 or 0x220, right 0x80 or 0x880, below 0x10 or 0x110; diagonals get 1, 2, 4 or 8
        // with no sign.
        flagsRef[0][(int) above] |= bitMasks[(int) sign];
        flagsRef[0][(int) ((above & 0xFFFFFFFFL) + 1L & 0xFFFFFFFFL)] |= 4;
        flagsRef[0][(int) ((position & 0xFFFFFFFFL) - 1L & 0xFFFFFFFFL)] |= bitMasks[(int) ((sign & 0xFFFFFFFFL) + 2L & 0xFFFFFFFFL)];
        flagsRef[0][(int) position] |= 0x1000;
        flagsRef[0][(int) ((position & 0xFFFFFFFFL) + 1L & 0xFFFFFFFFL)] |= bitMasks[(int) ((sign & 0xFFFFFFFFL) + 4L & 0xFFFFFFFFL)];
        flagsRef[0][(int) ((below & 0xFFFFFFFFL) - 1L & 0xFFFFFFFFL)] |= 1;
        flagsRef[0][(int) below] |= bitMasks[(int) ((sign & 0xFFFFFFFFL) + 6L & 0xFFFFFFFFL)];
        flagsRef[0][(int) ((below & 0xFFFFFFFFL) + 1L & 0xFFFFFFFFL)] |= 8;
    }

    /**
     * Callers pass coordinates already shifted by one, for example getFlag(1 + i, 1 + j) for
     * sample (i, j).
     */
    private short getFlag(long row, long column)
    {
        return flags[(int) (((row & 0xFFFFFFFFL) * (stride & 0xFFFFFFFFL) & 0xFFFFFFFFL) + (column & 0xFFFFFFFFL) & 0xFFFFFFFFL)];
    }

    private long getRefinementContext(long flag)
    {
        // Example: flag 0x3000 gives 16 because 0x2000 is set; 0x1002 gives 15; 0x1000 gives 14.
        return (flag & 0xFFFFFFFFL & 0x2000L & 0xFFFFFFFFL) > 0L ? 16L
                : (flag & 0xFFFFFFFFL & 0xFFL & 0xFFFFFFFFL) > 0L ? 15L : 14L;
    }

    private byte getSignContext(long flag)
    {
        // (flag & 0xFF0) >> 4 moves the orthogonal significance bits 0x10 to 0x80 into bits 0 to 3
        // and their signs 0x100 to 0x800 into bits 4 to 7, giving an index from 0 to 255; flag
        // 0x0440 gives 0x44 = 68.
        return ContextTables.signContexts[(int) ((flag & 0xFFFFFFFFL & 0xFF0L & 0xFFFFFFFFL) >> 4 & 0xFFFFFFFFL)];
    }

    private byte getSignPrediction(long flag)
    {
        // Uses the same 0 to 255 index as getSignContext, so the context and the predicted sign
        // always come from the same neighbour pattern.
        return ContextTables.signPredictions[(int) ((flag & 0xFFFFFFFFL & 0xFF0L & 0xFFFFFFFFL) >> 4 & 0xFFFFFFFFL)];
    }

    private byte getZeroContext(long flag, long orientation)
    {
        // Each orientation owns a block of 256 entries indexed by the eight neighbour bits:
        // orientation 2 with neighbour bits 0x41 reads entry 0x241 = 577.
        return ContextTables.zeroCodingContexts[(int) (((orientation & 0xFFFFFFFFL) << 8 & 0xFFFFFFFFL
                | flag & 0xFFFFFFFFL & 0xFFL & 0xFFFFFFFFL) & 0xFFFFFFFFL)];
    }

    // Selects the context of the MQ decoder
    private void decodeContext(long contextIndex)
    {
        // Every decodeBit after this call uses the selected context until the next call, so in
        // decodePass one selection of context 18 serves two or four bits.
        coder.setCurrentContext(coder.getContexts()[(int) contextIndex]);
        coder.setContextIndex((int) contextIndex);
    }
}
