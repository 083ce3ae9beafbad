/*
 * Turns the wavelet coefficients of each code block into MQ-coded bit-plane passes and records
 * each pass's rate and distortion on the block. encodeTiles walks every code block of the first
 * tile. For each block, loadCoefficients fills the shared magnitude and state-flag buffers, and
 * encodeCodeBlock then drives runPass until every bit-plane is done. runPass dispatches to the
 * significance, refinement or cleanup pass, adds the pass distortion to the tile, chooses a
 * termination and advances the plane and pass-type counters. The instance fields are overwritten
 * for each block, so one instance codes one block at a time, always loading before encoding.
 */
package com.belvovio.metadata.internal.jpeg2000.tier1;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.buffer.proxy.FloatArray;
import com.belvovio.metadata.internal.buffer.proxy.Int32PixelWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.imaging.jpeg2000.wavelet.WaveletTransform;

/**
 * Tier-1 entropy coder for JPEG 2000.
 * The embedded block coder writes three coding passes for every quantized code
 * block: significance propagation, magnitude refinement, and cleanup.
 */
public class Tier1Coder {
    /**
     * Neighbour flags that markNeighbors ORs into the north, west, east and south neighbours, in
     * that order, two entries per direction; the even entry is used for a positive coefficient and
     * the odd entry adds one extra bit for a negative one.
     */
    private static final short[] flagTable = new short[] { 0x0040, 0x0440, 0x0020, 0x0220, 0x0080, 0x0880, 0x0010, 0x0110 };
    /** Arithmetic encoder used for coding code-block pass data. */
    public MqEncoder encoder = new MqEncoder();

    /**
     * Coefficients of the current block in row-major order, width times height; encodeCodeBlock
     * scales them by 64 before the passes read them.
     */
    private int[] magnitudes;
    /**
     * Per-coefficient state with a one-cell border on every side. Bits 0 to 11 are written into
     * neighbours by markNeighbors, bit 12 marks a significant coefficient, bit 13 marks one that
     * has been refined, and bit 14 is set by cleanup and cleared by the significance pass.
     */
    private short[] stateFlags;
    private int blockWidth;
    private int blockHeight;
    /**
     * Row stride of stateFlags, two more than blockWidth because of the border.
     */
    private int paddedStride;

    /** Per-code-block state shared by the coding passes. */
    private static class BlockContext {
        /**
         * The block and its coding parameters, bundled so that runPass and computeDistortion can
         * read them without long argument lists; flags holds the band orientation and weightIndex
         * the component index used to pick a weight.
         */
        private com.belvovio.metadata.internal.core.api.imaging.internal.tiles.CodeBlock block;
        private double[] weights;
        private com.belvovio.metadata.internal.core.api.imaging.internal.tiles.Tile component;
        private long flags;
        private int weightIndex;
        private int subband;
        private long transformType;
        private float stepSize;
        private long codeBlockStyle;

        public com.belvovio.metadata.internal.core.api.imaging.internal.tiles.CodeBlock getBlock() {
            return block;
        }

        public void setBlock(com.belvovio.metadata.internal.core.api.imaging.internal.tiles.CodeBlock value) {
            block = value;
        }

        public double[] getWeights() {
            return weights;
        }

        public void setWeights(double[] value) {
            weights = value;
        }

        public com.belvovio.metadata.internal.core.api.imaging.internal.tiles.Tile getComponent() {
            return component;
        }

        public void setComponent(com.belvovio.metadata.internal.core.api.imaging.internal.tiles.Tile value) {
            component = value;
        }

        public long getFlags() {
            return flags;
        }

        public void setFlags(long value) {
            flags = value;
        }

        public int getWeightIndex() {
            return weightIndex;
        }

        public void setWeightIndex(int value) {
            weightIndex = value;
        }

        public int getSubband() {
            return subband;
        }

        public void setSubband(int value) {
            subband = value;
        }

        public long getTransformType() {
            return transformType;
        }

        public void setTransformType(long value) {
            transformType = value;
        }

        public float getStepSize() {
            return stepSize;
        }

        public void setStepSize(float value) {
            stepSize = value;
        }

        public long getCodeBlockStyle() {
            return codeBlockStyle;
        }

        public void setCodeBlockStyle(long value) {
            codeBlockStyle = value;
        }
    }

    /** Creates a Tier-1 coder with the default JPEG 2000 arithmetic contexts. */
    public Tier1Coder() {
        // Nineteen contexts cover indices 0 to 18. The passes use up to 16, the run-length flag
        // uses 17 and the run-position bits use 18.
        MqContext[] contexts = new MqContext[19];
        for (int i = 0; i < contexts.length; i++) {
            contexts[i] = new MqContext();
        }

        encoder.setContexts(contexts);
    }

    /**
     * Encodes all code blocks of the first supplied tile.
     *
     * @param components Tiles to encode; only the first one is used.
     * @param tileParams Tile coding parameters.
     * @param weights Component transform weights.
     */
    public void encodeTiles(final com.belvovio.metadata.internal.core.api.imaging.internal.tiles.Tile[] components, TileCodingParams tileParams, final double[] weights) {
        // Only the first tile is coded, and its accumulated distortion starts at zero because
        // runPass adds each pass's share to it.
        com.belvovio.metadata.internal.core.api.imaging.internal.tiles.Tile component = components[0];
        component.setDistortion(0.0);

        com.belvovio.metadata.internal.core.api.imaging.multithreading.CancellationToken cancellationToken = com.belvovio.metadata.internal.core.api.imaging.multithreading.CancellationTokenProvider.getCurrentToken();
        // The tile width serves as the row stride of the coefficient buffers. The & 0xFFFFFFFFL
        // masks used throughout treat ints as unsigned 32-bit values.
        long componentWidth = (component.getX1() - component.getX0()) & 0xFFFFFFFFL;
        for (int decomposition = 0; decomposition < (int) component.getComponentCount(); decomposition++) {
            com.belvovio.metadata.internal.core.api.imaging.internal.tiles.TileComponent resolution = component.getComponents()[decomposition];
            CodingStyle style = tileParams.getComponentStyles()[decomposition];
            int counter = 0;

            for (int subband = 0; subband < (int) resolution.getResolutionCount(); subband++) {
                com.belvovio.metadata.internal.core.api.imaging.internal.tiles.Resolution band = resolution.getResolutions()[subband];
                // The weight and gain lookup uses the resolution index in reverse, so with 4
                // resolutions, resolution 0 maps to 3 and resolution 3 maps to 0.
                int weightSubband = (int) resolution.getResolutionCount() - 1 - subband;
                for (int precinct = 0; precinct < (int) band.getBandCount(); precinct++) {
                    com.belvovio.metadata.internal.core.api.imaging.internal.tiles.Band precinctData = band.getBands()[precinct];
                    // The number of precincts is columns times rows, both read as unsigned.
                    for (int group = 0; group < (int) ((band.getPrecinctColumns() & 0xFFFFFFFFL) * (band.getPrecinctRows() & 0xFFFFFFFFL)); group++) {
                        com.belvovio.metadata.internal.core.api.imaging.internal.tiles.Precinct groupData = precinctData.getPrecincts()[group];
                        for (int block = 0; block < (int) ((groupData.getBlockColumns() & 0xFFFFFFFFL) * (groupData.getBlockRows() & 0xFFFFFFFFL)); block++) {
                            // The counter cycles from 0 to 100, so the cancellation token is
                            // polled once every 101 code blocks rather than on every block.
                            if (counter == 100 && cancellationToken.isCancellationRequested()) {
                                throw new com.belvovio.metadata.internal.core.api.imaging.coreexceptions.OperationInterruptedException("The operation has been interrupted.");
                            }
                            counter = (counter + 1) % 101;

                            com.belvovio.metadata.internal.core.api.imaging.internal.tiles.CodeBlock codeBlock = groupData.getCodeBlocks()[block];
                            // loadCoefficients must run first, because encodeCodeBlock reads the
                            // magnitude, flag and size fields it sets.
                            loadCoefficients(codeBlock, subband, precinctData, resolution, componentWidth, style);
                            encodeCodeBlock(codeBlock, precinctData, decomposition, weightSubband, style, component, weights);
                        }
                    }
                }
            }
        }
    }

    private void loadCoefficients(com.belvovio.metadata.internal.core.api.imaging.internal.tiles.CodeBlock codeBlock, int subband, com.belvovio.metadata.internal.core.api.imaging.internal.tiles.Band precinct, com.belvovio.metadata.internal.core.api.imaging.internal.tiles.TileComponent resolution, long stride, CodingStyle style) {
        // The block's position relative to its band's origin within the resolution buffer.
        int offsetX = codeBlock.getX0() - precinct.getX0();
        int offsetY = codeBlock.getY0() - precinct.getY0();

        // Orientation bit 1 places the band to the right of the previous resolution's area, so
        // that area's width is added to x. This reads index subband - 1 and so needs subband > 0.
        if ((precinct.getOrientation() & 0xFFFFFFFFL & 0x0001L & 0xFFFFFFFFL) > 0L) {
            com.belvovio.metadata.internal.core.api.imaging.internal.tiles.Resolution subbandData = resolution.getResolutions()[subband - 1];
            offsetX += subbandData.getX1() - subbandData.getX0();
        }

        // Orientation bit 2 places the band below it, so the height of the same area is added to
        // y.
        if ((precinct.getOrientation() & 0xFFFFFFFFL & 0x0002L & 0xFFFFFFFFL) > 0L) {
            com.belvovio.metadata.internal.core.api.imaging.internal.tiles.Resolution subbandData = resolution.getResolutions()[subband - 1];
            offsetY += subbandData.getY1() - subbandData.getY0();
        }

        int width = codeBlock.getX1() - codeBlock.getX0();
        int height = codeBlock.getY1() - codeBlock.getY0();
        blockWidth = width;
        blockHeight = height;
        magnitudes = new int[width * height];
        int[] output = magnitudes;

        // The extra column on each side and the extra row above and below let markNeighbors write
        // all eight neighbours of an edge coefficient without bounds checks.
        paddedStride = width + 2;
        stateFlags = new short[paddedStride * (height + 2)];

        // Start index of the block's first row in the resolution buffer; each later row adds one
        // stride.
        long basePosition = offsetX + (offsetY * (stride & 0xFFFFFFFFL) & 0xFFFFFFFFL);
        // With transform type 1 the integer samples are copied unchanged.
        if ((style.getTransform() & 0xFFFFFFFFL) == 1L) {
            Int32PixelWriter writer = resolution.getIntegerData();
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    output[(y * width) + x] = writer.get((int) (basePosition + (y * (stride & 0xFFFFFFFFL) & 0xFFFFFFFFL) + x));
                }
            }
        } else {
            // Otherwise the float samples are quantized as sign times floor(|v| / step); for
            // example, -7.3 with a step of 2 gives -3.
            FloatArray writer = resolution.getFloatData();
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    float value = writer.get((int) (basePosition + (y * (stride & 0xFFFFFFFFL) & 0xFFFFFFFFL) + x));
                    output[(y * width) + x] = MathHelper.sign(value) * ObjectConverter.floatToInt(MathHelper.floor(MathHelper.abs(value) / precinct.getStepSize()));
                }
            }
        }
    }

    private void encodeCodeBlock(com.belvovio.metadata.internal.core.api.imaging.internal.tiles.CodeBlock codeBlock, com.belvovio.metadata.internal.core.api.imaging.internal.tiles.Band precinct, int weightIndex, int subband, CodingStyle style, com.belvovio.metadata.internal.core.api.imaging.internal.tiles.Tile component, final double[] weights) {
        long styleFlags = style.getCodeBlockStyle();
        MqEncoder mqEncoder = encoder;
        int maxMagnitude = 0;
        int bitPlane = 0;
        int passIndex = 0;
        double currentDistortion = 0.0;

        int magnitudeCount = magnitudes.length;
        int[] codeBlockMagnitudes = magnitudes;
        for (int index = 0; index < magnitudeCount; index++) {
            // Shifting left by 6 gives six low bits of sub-plane precision. That is why every pass
            // tests bit (plane + 6) and passes plane + 6 to the distortion tables.
            codeBlockMagnitudes[index] <<= 6;
            maxMagnitude = MathHelper.max(maxMagnitude, MathHelper.abs(codeBlockMagnitudes[index]));
        }
        // For a largest coefficient of 5, the scaled value is 320, floorLog2 gives 8, and 8 + 1 -
        // 6 gives 3 planes, so coding starts at plane 2. An all-zero block gets 0 planes and no
        // passes.
        int maxBitPlane = maxMagnitude > 0 ? BitLength.floorLog2(maxMagnitude) + 1 - 6 : 0;
        codeBlock.setBitPlaneCount(maxBitPlane & 0xFFFFFFFFL);
        bitPlane = (int) (codeBlock.getBitPlaneCount() & 0xFFFFFFFFL) - 1;

        // The first pass is type 2, which is the significance pass in runPass's switch.
        long pass = 2;
        mqEncoder.resetStates();
        // Contexts 18 and 17, used for run-length coding, and context 0 receive initial states
        // that differ from those set by resetStates.
        mqEncoder.setState(18, 0, 46);
        mqEncoder.setState(17, 0, 3);
        mqEncoder.setState(0, 0, 4);
        // Coded bytes are written into the block's own data buffer, which terminateBlock later
        // inspects.
        mqEncoder.initEncoder(codeBlock.getData());

        BlockContext context = new BlockContext();
        context.setBlock(codeBlock);
        context.setComponent(component);
        context.setWeights(weights);
        context.setFlags(precinct.getOrientation());
        context.setWeightIndex(weightIndex);
        context.setSubband(subband);
        context.setTransformType(style.getTransform());
        context.setStepSize(precinct.getStepSize());
        context.setCodeBlockStyle(styleFlags);

        // Single-element arrays act as in/out parameters, letting runPass and its helpers update
        // the plane, pass type, accumulated length and distortion.
        int[] bitPlaneRef = new int[] { bitPlane };
        long[] passRef = new long[] { pass };
        int[] lengthRef = new int[] { 0 };
        double[] distortionRef = new double[] { currentDistortion };
        // The passes run as type 2 on the top plane, then types 0, 1 and 2 on every lower plane,
        // giving 3 × planes − 2 passes. For example, 3 planes give 7 passes.
        while (bitPlane >= 0) {
            passRef[0] = pass;
            distortionRef[0] = currentDistortion;
            passIndex = runPass(context, passIndex, bitPlaneRef, passRef, lengthRef, distortionRef);
            bitPlane = bitPlaneRef[0];
            pass = passRef[0];
            currentDistortion = distortionRef[0];
        }

        // Style bit 0x10 ends the block with predictable termination. Without it, a final flush
        // happens only when bypass bit 0x01 is clear, because in bypass mode the passes flush
        // themselves through selectTermination.
        if ((styleFlags & 0xFFFFFFFFL & 0x0010L & 0xFFFFFFFFL) > 0L) {
            mqEncoder.terminatePredictable();
        } else if ((styleFlags & 0xFFFFFFFFL & 0x0001L & 0xFFFFFFFFL) <= 0L) {
            mqEncoder.flush();
        }

        // Every pass entry written by runPass is counted, so terminateBlock visits exactly those
        // passes.
        codeBlock.setPassCount(passIndex & 0xFFFFFFFFL);
        terminateBlock(codeBlock, mqEncoder);
    }

    private static void terminateBlock(com.belvovio.metadata.internal.core.api.imaging.internal.tiles.CodeBlock codeBlock, MqEncoder mqEncoder) {
        // The real number of bytes written, which caps the rates that runPass estimated.
        long maxLength = MqEncoder.getByteCount(mqEncoder);

        ByteSource data = codeBlock.getData();
        for (int index = 0; index < (codeBlock.getPassCount() & 0xFFFFFFFFL); index++) {
            com.belvovio.metadata.internal.core.api.imaging.internal.tiles.CodingPass codingPass = codeBlock.getPass(index);

            long length = codingPass.getRate();
            if (length > maxLength) {
                codingPass.setRate(maxLength);
                length = maxLength;
            }

            // A segment must not end on a 0xFF byte, so the rate is pulled back one byte when the
            // last byte before the cut position is 0xFF. The rate is first capped at the real byte
            // count so it never points past the written data.
            if (length > 1 && (data.get((int) length - 1) & 0xFF) == 0xFF) {
                length--;
                codingPass.setRate(length);
            }

            // Each pass's length is its rate minus the previous pass's rate. With rates 5, 12 and
            // 20, the lengths are 5, 7 and 8.
            codingPass.setLength(length - (((index == 0) ? 0 : codeBlock.getPass(index - 1).getRate()) & 0xFFFFFFFFL) & 0xFFFFFFFFL);
        }
    }

    private int runPass(BlockContext context, int passIndex, int[] pass, long[] passType, int[] passLength, double[] distortion) {
        com.belvovio.metadata.internal.core.api.imaging.internal.tiles.CodingPass codingPass = context.getBlock().getPass(passIndex);
        // The default of 3 is added to the byte count as an estimate of the bytes still needed to
        // finish an unterminated pass; terminated passes use 1.
        long terminationType = 3;

        // Raw coding applies only to cleanup and refinement passes, only when style bit 0x01 is
        // set, and only on planes below the top four. With 10 planes, that means planes 0 to 5.
        boolean bypass = pass[0] < (int) (context.getBlock().getBitPlaneCount() & 0xFFFFFFFFL) - 4 && (passType[0] & 0xFFFFFFFFL) < 2 && (context.getCodeBlockStyle() & 0xFFFFFFFFL & 0x0001L & 0xFFFFFFFFL) > 0L ? true : false;
        // Pass type 0 is cleanup, 1 is refinement and 2 is significance; only the first two
        // receive the raw-coding flag.
        switch ((int) passType[0]) {
        case 0:
            cleanupPass(pass[0], context.getFlags(), passLength, (byte) (bypass ? 1 : 0), context.getCodeBlockStyle());
            break;
        case 1:
            refinementPass(pass[0], passLength, (byte) (bypass ? 1 : 0), context.getCodeBlockStyle());
            break;
        case 2:
            significancePass(pass[0], context.getFlags(), passLength, context.getCodeBlockStyle());
            // Style bit 0x20 makes the encoder add a segment marker after every significance pass.
            if ((context.getCodeBlockStyle() & 0xFFFFFFFFL & 0x0020L & 0xFFFFFFFFL) > 0L) {
                encoder.segmentMark();
            }
            break;
        default:
            throw new com.belvovio.metadata.internal.core.api.imaging.coreexceptions.imageformats.CodecException("Unknown pass type");
        }

        // The table sum gathered by the pass, in passLength, becomes distortion, which is added
        // both to this block's running total and to the tile's.
        double deltaDistortion = computeDistortion(context, passLength[0], pass[0]);
        distortion[0] += deltaDistortion;
        context.getComponent().setDistortion(context.getComponent().getDistortion() + deltaDistortion);

        // The termination is chosen from the plane and type of the pass just coded. It must happen
        // before updatePassCounters, which both advances them and reads the terminated flag set
        // here.
        terminationType = selectTermination(context.getBlock(), context.getCodeBlockStyle(), pass[0], passType[0], terminationType, codingPass);
        updatePassCounters(context.getBlock(), context.getCodeBlockStyle(), pass, passType, codingPass);

        codingPass.setDistortion(distortion[0]);
        // The rate is the number of bytes so far plus the termination estimate; terminateBlock
        // later caps it to the real byte count.
        codingPass.setRate((MqEncoder.getByteCount(encoder) & 0xFFFFFFFFL) + (terminationType & 0xFFFFFFFFL) & 0xFFFFFFFFL);

        // Style bit 0x02 resets the coding contexts after every pass.
        if ((context.getCodeBlockStyle() & 0xFFFFFFFFL & 0x0002L & 0xFFFFFFFFL) > 0L) {
            encoder.reset();
        }
        passIndex++;
        return passIndex;
    }

    private void updatePassCounters(com.belvovio.metadata.internal.core.api.imaging.internal.tiles.CodeBlock codeBlock, long codeBlockStyle, int[] pass, long[] passType, com.belvovio.metadata.internal.core.api.imaging.internal.tiles.CodingPass codingPass) {
        // After type 2 the type wraps to 0 and the plane drops by one; otherwise only the type
        // advances.
        if (++passType[0] == 3) {
            passType[0] = 0;
            pass[0]--;
        }

        // After a terminated pass, the coder restarts in the mode the next pass will use. This
        // does not happen when the next plane is 0.
        if (((codingPass.getTerminated() & 0xFFFFFFFFL) > 0L) && ((pass[0]) > 0)) {
            boolean bypass = pass[0] < (int) (codeBlock.getBitPlaneCount() & 0xFFFFFFFFL) - 4 && (passType[0] & 0xFFFFFFFFL) < 2 && (codeBlockStyle & 0xFFFFFFFFL & 0x0001L & 0xFFFFFFFFL) > 0L ? true : false;
            if (bypass) {
                encoder.initBypass();
            } else {
                encoder.restart();
            }
        }
    }

    private long selectTermination(com.belvovio.metadata.internal.core.api.imaging.internal.tiles.CodeBlock codeBlock, long codeBlockStyle, int pass, long passType, long terminationType, com.belvovio.metadata.internal.core.api.imaging.internal.tiles.CodingPass codingPass) {
        // Style bit 0x04 terminates every pass except the significance pass on plane 0, which is
        // the last pass and is finished by encodeCodeBlock.
        if (((codeBlockStyle & 0xFFFFFFFFL & 0x0004L & 0xFFFFFFFFL) > 0L) && ((passType & 0xFFFFFFFFL) != 2 || (pass - 1) >= 0)) {
            encoder.flush();
            terminationType = 1;
            codingPass.setTerminated(terminationType);
        } else if ((((pass < (int) (codeBlock.getBitPlaneCount() & 0xFFFFFFFFL) - 4) && ((passType & 0xFFFFFFFFL) > 0L)) || (pass == (int) (codeBlock.getBitPlaneCount() & 0xFFFFFFFFL) - 4 && (passType & 0xFFFFFFFFL) == 2))
                && ((codeBlockStyle & 0xFFFFFFFFL & 0x0001L & 0xFFFFFFFFL) > 0L)) {
            // In bypass mode, termination falls where raw coding switches on or off: after
            // refinement and significance passes on the raw planes, and after the significance
            // pass on the last plane before them.
            encoder.flush();
            terminationType = 1;
            codingPass.setTerminated(terminationType);
        } else {
            codingPass.setTerminated(0);
        }
        return terminationType;
    }

    private static double computeDistortion(BlockContext context, int passLength, int pass) {
        double weight = 1.0;
        if (context.getWeights() != null) {
            weight = context.getWeights()[context.getWeightIndex()];
        }

        // Transform type 1 uses the band gain and other types use the wavelet step size, looked up
        // by reversed resolution index and orientation.
        double stepSize = ((context.getTransformType() & 0xFFFFFFFFL) == 1)
                ? WaveletTransform.getGain(context.getSubband(), context.getFlags())
                : WaveletTransform.getStepSize(context.getSubband(), context.getFlags());

        // Distortion is delta squared times the table sum divided by 8192. With weight 1, factor
        // 1, a block step of 0.5 and plane 2, delta is 2, so a sum of 8192 gives 4.0.
        double delta = weight * stepSize * context.getStepSize() * (1 << pass);
        return (delta * (delta * passLength / 8192.0));
    }

    private void significancePass(int pass, long flags, int[] length, long codeBlockStyle) {
        MqEncoder mqEncoder = this.encoder;
        length[0] = 0;

        int zeroRun = 0;
        // Bit positions are shifted by the six fractional bits added in encodeCodeBlock.
        pass += 6;
        int p = 1 << pass;
        int height = blockHeight;
        int width = blockWidth;
        int paddedStride = this.paddedStride;
        int[] runLength = new int[] { 0 };
        // Style bit 0x08 drops flags on the last row of each stripe, so its context does not use
        // certain neighbour bits.
        long resetContexts = codeBlockStyle & 0xFFFFFFFFL & 0x0008L & 0xFFFFFFFFL;

        for (int y = 0; y < height; y += 4) {
            for (int x = 0; x < width; x++) {
                // Run-length mode applies only to a full four-row stripe column whose four
                // coefficients, and their neighbours, have no state bits.
                boolean isInsignificant = isInsignificant(codeBlockStyle, y, x);
                runLength[0] = zeroRun;
                if (codeRunLength(isInsignificant, y, x, p, mqEncoder, runLength)) {
                    continue;
                }
                zeroRun = runLength[0];

                // In a run-length column, the rows before the first nonzero bit have already been
                // covered by the run code, so the scan starts at that first nonzero row.
                for (int i = y + zeroRun; i < y + 4 && i < height; i++) {
                    boolean causalRestore = (resetContexts > 0L) && (i == y + 3 || i == (height - 1));
                    long paddedPos = ((i + 1) * (paddedStride & 0xFFFFFFFFL) + 1 + x) & 0xFFFFFFFFL;
                    long magnitudePos = ((i * (width & 0xFFFFFFFFL) + x) & 0xFFFFFFFFL);
                    // The first row after a coded run is known to become significant, so only its
                    // sign is coded, XORed with the predicted sign.
                    boolean coded = isInsignificant && (i == (y + zeroRun));

                    short flagValue1 = stateFlags[(int) paddedPos];
                    int mag = magnitudes[(int) magnitudePos];
                    long currentFlags = (causalRestore ? (flagValue1 & ~0xc2) : flagValue1) & 0xFFFFFFFFL;
                    int ctx = zeroContext(currentFlags);
                    if (coded) {
                        // The distortion table entry is counted for every coefficient that becomes
                        // significant in this pass.
                        length[0] += codingLength((MathHelper.abs(mag) & 0xFFFFFFFFL), (pass & 0xFFFFFFFFL));
                        mqEncoder.setCurrentContext(ctx);

                        int sign = (mag < 0) ? 1 : 0;
                        byte signPrediction = signContext(currentFlags);
                        mqEncoder.encode((sign ^ (signPrediction & 0xFF)), ctx);
                        markNeighbors(stateFlags, sign, paddedStride, paddedPos);
                    }

                    // Coefficients that are already significant, or that cleanup has visited, are
                    // skipped; each remaining one codes its plane bit.
                    if ((!coded) && (flagValue1 & (0x5 << 12)) <= 0) {
                        byte context = lookupContext(currentFlags, flags);
                        mqEncoder.setCurrentContext(context & 0xFF);

                        int sign = ((MathHelper.abs(mag) & p) > 0) ? 1 : 0;
                        mqEncoder.encode(sign, context & 0xFF);
                        if (sign > 0) {
                            length[0] += codingLength((MathHelper.abs(mag) & 0xFFFFFFFFL), (pass & 0xFFFFFFFFL));
                            mqEncoder.setCurrentContext(ctx);

                            int sign2 = (mag < 0) ? 1 : 0;
                            byte signPrediction2 = signContext(currentFlags);
                            mqEncoder.encode((sign2 ^ (signPrediction2 & 0xFF)), ctx);
                            markNeighbors(stateFlags, sign2, paddedStride, paddedPos);
                        }
                    }

                    // Clears the cleanup-visited bit for each coefficient scanned in this pass.
                    stateFlags[(int) paddedPos] &= ~0x4000;
                }
            }
        }
    }

    /**
     * Codes the run of leading zero bits in a four-row column. A full run of 4 sends a single 0 in
     * context 17, and the caller skips the column. For a run of 2, it sends 1 in context 17, then
     * 1 and 0 in context 18.
     */
    private boolean codeRunLength(boolean checkPreviousZeros, int y, int x, int p, MqEncoder mqEncoder, int[] runLength) {
        boolean result = false;
        if (checkPreviousZeros) {
            runLength[0] = 0;
            // Counts the rows from the top of the stripe whose bit at p is zero, stopping at the
            // first one bit or after 4 rows.
            while (runLength[0] < 4 && (MathHelper.abs(magnitudes[((y + runLength[0]) * blockWidth) + x]) & p) <= 0) {
                runLength[0]++;
            }

            mqEncoder.setCurrentContext(17);
            mqEncoder.encode((runLength[0] != 4) ? 1 : 0, 17);
            if (runLength[0] == 4) {
                result = true;
            } else {
                mqEncoder.setCurrentContext(18);
                mqEncoder.encode(((runLength[0] >> 1) > 0) ? 1 : 0, 18);
                mqEncoder.encode(((runLength[0] & 1) > 0) ? 1 : 0, 18);
            }
        } else {
            runLength[0] = 0;
        }

        return result;
    }

    /**
     * The first padded row index is y + 1 because of the border. A partial stripe at the block
     * bottom always returns false, so it never uses run-length mode.
     */
    private boolean isInsignificant(long codeBlockStyle, int y, int x) {
        boolean zeroColumn = false;
        if ((y + 3) < blockHeight) {
            // With style bit 0x08, the fourth row is tested with a different mask, matching the
            // flag dropping applied to that row in the passes.
            if ((codeBlockStyle & 0xFFFFFFFFL & 0x0008L & 0xFFFFFFFFL) > 0L) {
                zeroColumn = ((flagAt(1 + y, 1 + x) & 0x50ff) <= 0)
                        && ((flagAt(2 + y, 1 + x) & 0x50ff) <= 0)
                        && ((flagAt(3 + y, 1 + x) & 0x50ff) <= 0)
                        && ((flagAt(4 + y, 1 + x) & ~0x464) <= 0);
            } else {
                zeroColumn = ((flagAt(1 + y, 1 + x) & 0x50ff) <= 0) &&
                        ((flagAt(2 + y, 1 + x) & 0x50ff) <= 0) &&
                        ((flagAt(3 + y, 1 + x) & 0x50ff) <= 0) &&
                        ((flagAt(4 + y, 1 + x) & 0x50ff) <= 0);
            }
        }
        return zeroColumn;
    }

    /**
     * Takes padded coordinates, so row 0 and column 0 here are the border.
     */
    private short flagAt(int y, int x) {
        return stateFlags[(y * paddedStride) + x];
    }

    private void refinementPass(int pass, int[] length, byte reset, long styleFlags) {
        length[0] = 0;

        // The same six-bit offset as in the significance pass; msbLength selects the distortion
        // table scale.
        int p = 1 << (pass + 6);
        int w = blockWidth;
        int h = blockHeight;
        int padded = paddedStride;

        long resetContext = (styleFlags & 0xFFFFFFFFL & 0x0008L & 0xFFFFFFFFL);
        long msbLength = (pass + 6) & 0xFFFFFFFFL;

        boolean isSet = (reset == 1);
        MqEncoder mq = this.encoder;
        for (int y = 0; y < h; y += 4) {
            for (int x = 0; x < w; x++) {
                for (int i = y; i < y + 4 && i < h; i++) {
                    // Refinement covers every row of the stripe; there is no run-length skipping.
                    boolean isResetContext = resetContext > 0L && (i == y + 3 || i == h - 1);

                    long pos = ((i + 1) * (padded & 0xFFFFFFFFL) + 1 + x) & 0xFFFFFFFFL;
                    long coefPos = ((i * (w & 0xFFFFFFFFL) + x) & 0xFFFFFFFFL);

                    int sFlags1 = stateFlags[(int) pos];
                    int mag = MathHelper.abs(magnitudes[(int) coefPos]);

                    long flags1 = (isResetContext ? (sFlags1 & ~0xc2) : sFlags1) & 0xFFFFFFFFL;
                    if ((flags1 & 0xFFFFFFFFL & 0x5000L & 0xFFFFFFFFL) != 4096L) {
                        // Only coefficients that are significant and not yet visited in this bit-plane are refined.
                        continue;
                    }

                    // The refinement distortion table entry is counted for every coefficient
                    // refined in this pass.
                    length[0] += magnitudeContext((mag & 0xFFFFFFFFL), msbLength);

                    int magnitudeBit = ((mag & p) > 0) ? 1 : 0;
                    // The context depends on whether the coefficient was refined before and
                    // whether any neighbour bit is set.
                    int ctx = refinementContext(flags1);
                    mq.setCurrentContext(ctx);

                    if (isSet) {
                        // Raw (bypass) coding.
                        mq.bypassEncode(magnitudeBit & 0xFFFFFFFFL);
                    } else {
                        mq.encode(magnitudeBit, ctx);
                    }

                    // Marks the coefficient as refined, so refinementContext returns 16 on later
                    // planes.
                    stateFlags[(int) pos] |= (short) (1 << 13);
                }
            }
        }
    }

    /**
     * Codes the plane bit for coefficients that are not yet significant and not yet visited, but
     * only when at least one neighbour bit in the low byte is set. Every coefficient that is coded
     * is then marked as visited.
     */
    private void cleanupPass(int pass, long flags, int[] length, byte reset, long styleFlags) {
        length[0] = 0;

        int[] mag = magnitudes;
        short[] f = stateFlags;
        int w = blockWidth;
        int h = blockHeight;
        int padded = paddedStride;
        int p = 1 << (pass + 6);
        long msbLength = (pass + 6) & 0xFFFFFFFFL;
        final MqEncoder mq = encoder;

        int stripeHeight = 4;
        long resetContext = (styleFlags & 0xFFFFFFFFL & 0x0008L & 0xFFFFFFFFL);
        for (int y = 0; y < h; y += stripeHeight) {
            for (int x = 0; x < w; x++) {
                for (int i = y; i < y + stripeHeight && i < h; i++) {
                    // The last row of each stripe and the block's bottom row use the dropped-flag
                    // view when style bit 0x08 is set.
                    boolean isResetContext = (resetContext & 0xFFFFFFFFL) > 0 && (i == y + stripeHeight - 1 || i == h - 1);
                    long pos1 = ((i + 1) * (padded & 0xFFFFFFFFL) + 1 + x) & 0xFFFFFFFFL;
                    long pos2 = ((i * (w & 0xFFFFFFFFL) + x) & 0xFFFFFFFFL);

                    int sVal = mag[(int) pos2];
                    short flags1 = f[(int) pos1];
                    long flags2 = (isResetContext ? (flags1 & ~0xc2) : flags1) & 0xFFFFFFFFL;

                    // Coefficients with no neighbour bits, or with the significant or visited bit
                    // set, are left uncoded.
                    if ((flags2 & 0xFFFFFFFFL & 0xFFL & 0xFFFFFFFFL) <= 0 ||
                            (flags2 & 0xFFFFFFFFL & 0x5000L & 0xFFFFFFFFL) > 0) {
                        continue;
                    }

                    int bit = ((MathHelper.abs(sVal) & p) > 0) ? 1 : 0;
                    byte context = lookupContext(flags2, flags);
                    mq.setCurrentContext(context & 0xFF);

                    if (reset == 1) {
                        // Raw (bypass) coding.
                        mq.bypassEncode(bit & 0xFFFFFFFFL);
                    } else {
                        mq.encode(bit, context & 0xFF);
                    }

                    // A one bit makes the coefficient significant. Its sign is then coded raw, or
                    // XORed with the predicted sign in MQ mode, and markNeighbors updates all
                    // eight neighbours.
                    if (bit > 0) {
                        int sign = (sVal < 0) ? 1 : 0;
                        length[0] += codingLength((MathHelper.abs(sVal) & 0xFFFFFFFFL), msbLength);

                        int ctx = zeroContext(flags2);
                        mq.setCurrentContext(ctx);

                        if (reset == 1) {
                            // Raw (bypass) coding.
                            mq.bypassEncode(sign & 0xFFFFFFFFL);
                        } else {
                            byte s = signContext(flags2);
                            int signed = (sign ^ (s & 0xFF));
                            mq.encode(signed, ctx);
                        }

                        markNeighbors(f, sign, padded, pos1);
                    }

                    // Sets the visited bit, which the refinement and significance passes then
                    // check.
                    f[(int) pos1] |= (short) (1 << 14);
                }
            }
        }
    }

    /**
     * Returns 16 if the coefficient has been refined before, 15 if any neighbour bit in the low
     * byte is set, and 14 otherwise.
     */
    private static int refinementContext(long flags1) {
        return (((flags1 & 0xFFFFFFFFL & ((1 << 13) & 0xFFFFFFFFL))) > 0) ?
                16 : (((flags1 & 0xFFFFFFFFL & 0xFFL & 0xFFFFFFFFL)) > 0) ?
                15 : 14;
    }

    /**
     * For planes above 6 (bit positions), the value is shifted down by pass − 6 and its low 7 bits
     * index the refinement table. For example, with pass 9 the value is shifted by 3. At 6 or
     * below, the low-plane table is indexed directly by the low 7 bits.
     */
    private static int magnitudeContext(long val, long pass) {
        return (pass & 0xFFFFFFFFL) > 6
                ? CodingTables.getRefinementDistortions()[(int) ((val & 0xFFFFFFFFL) >> (int) ((pass & 0xFFFFFFFFL) - 6) & 0xFFFFFFFFL & 0x7F & 0xFFFFFFFFL)]
                : CodingTables.getRefinementDistortionsLowPlane()[(int) (val & 0xFFFFFFFFL & 0x7F & 0xFFFFFFFFL)];
    }

    /**
     * Looks up the predicted sign bit from the neighbouring sign-state flags.
     *
     * @param flags1 Encoded neighbor sign-state flags.
     * @return Predicted sign bit.
     */
    private static byte signContext(long flags1) {
        return CodingTables.getSignPredictions()[(int) (((flags1 & 0xFFFFFFFFL & (0xFF0 & 0xFFFFFFFFL)) >> 4) & 0xFFFFFFFFL)];
    }

    /**
     * Indexes the sign-context table with flag bits 4 to 11, giving the context used when coding
     * the sign bit.
     */
    private static int zeroContext(long flags1) {
        return CodingTables.getSignContexts()[(int) (((flags1 & 0xFFFFFFFFL & (0xFF0 & 0xFFFFFFFFL)) >> 4) & 0xFFFFFFFFL)] & 0xFF;
    }

    /**
     * Uses the same indexing as magnitudeContext, but with the significance-distortion tables.
     */
    private static int codingLength(long val, long pass) {
        return (pass & 0xFFFFFFFFL) > 6
                ? CodingTables.getSignificanceDistortions()[(int) ((val & 0xFFFFFFFFL) >> (int) ((pass & 0xFFFFFFFFL) - 6) & 0xFFFFFFFFL & 0x7F & 0xFFFFFFFFL)]
                : CodingTables.getSignificanceDistortionsLowPlane()[(int) (val & 0xFFFFFFFFL & 0x7F & 0xFFFFFFFFL)];
    }

    /**
     * The table index is orientation × 256 plus the low flag byte. For example, orientation 2 with
     * flags 0x05 gives index 517.
     */
    public static byte lookupContext(long flags1, long flags2) {
        return CodingTables.getSignificanceContexts()[(int) ((((flags2 & 0xFFFFFFFFL) << 8 & 0xFFFFFFFFL) | (flags1 & 0xFFFFFFFFL & 0xFF & 0xFFFFFFFFL)) & 0xFFFFFFFFL)];
    }

    /**
     * Called when a coefficient becomes significant. It sets the diagonal bits 0 to 3 and the
     * sign-dependent flagTable bits in its eight padded neighbours, and bit 12 on the coefficient
     * itself.
     */
    private static void markNeighbors(short[] flags, int sign, int stride, long baseIndex) {
        flags[(int) (baseIndex - stride - 1)] |= 1 << 1;
        flags[(int) (baseIndex - stride)] |= flagTable[sign];
        flags[(int) (baseIndex - stride + 1)] |= 1 << 2;
        flags[(int) (baseIndex - 1)] |= flagTable[2 + sign];
        flags[(int) baseIndex] |= 1 << 12;
        flags[(int) (baseIndex + 1)] |= flagTable[4 + sign];
        flags[(int) (baseIndex + stride - 1)] |= 1 << 0;
        flags[(int) (baseIndex + stride)] |= flagTable[6 + sign];
        flags[(int) (baseIndex + stride + 1)] |= 1 << 3;
    }
}
