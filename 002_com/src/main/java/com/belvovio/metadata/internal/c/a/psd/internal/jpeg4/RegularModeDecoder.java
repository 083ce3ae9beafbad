package com.belvovio.metadata.internal.c.a.psd.internal.jpeg4;

import com.belvovio.metadata.internal.imaging.formats.psd.coreexceptions.AllocationException;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.diagnostics.AssertionHelper;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.system.MathUtil;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.system.ObjectUtils;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.system.SystemArray;

/// <summary>
/// Decodes input bit stream using the regular mode.
/// </summary>
public class RegularModeDecoder extends ScanCodec {
    /// <summary>
    /// Contains Golomb tables, for each value from 0 to 15.
    /// </summary>
    private static final GolombTable[] golombTables = new GolombTable[]{
        buildGolombTable(0), buildGolombTable(1), buildGolombTable(2), buildGolombTable(3),
        buildGolombTable(4), buildGolombTable(5), buildGolombTable(6), buildGolombTable(7),
        buildGolombTable(8), buildGolombTable(9), buildGolombTable(10), buildGolombTable(11),
        buildGolombTable(12), buildGolombTable(13), buildGolombTable(14), buildGolombTable(15)
    };

    /// <summary>
    /// Initializes a new instance of the <see cref="RegularModeDecoder"/> class.
    /// </summary>
    /// <param name="input">The coding parameters.</param>
    /// <param name="info">The frame parameters.</param>
    /// <param name="rm">The bit stream.</param>
    public RegularModeDecoder(MemoryStream input, ModuleContext info, Cell rm) {
        super(input, info, rm);
    }

    /// <inheritdoc/>
    @Override
    protected int predictValue(int k, int aInit, int bInit) {
        // Determines the index of the component and contexts.
        int s = QrSymbol.getSign(k);
        // Folds the signed context index to a non-negative one; the sign s is put back on the bias
        // and on the decoded error further down.
        int cInt = negateIfNegative(k, s);

        com.belvovio.metadata.internal.imaging.formats.psd.internal.jpeg4.Component ctx = contexts[cInt];

        // Gets the Golomb parameter.
        int ctxIndex = ctx.getGolombParameter();

        // Predicts the pixel value.
        int px = getFrameParams().correctPrediction(bInit + negateIfNegative(ctx.getBias(), s));

        int errVal;
        // Looks up the next 8 bits without consuming them; an entry of length 0 means no code of 8
        // bits or fewer matches, and the slow path below reads the code bit by bit.
        GolombCode golomb = golombTables[ctxIndex].getCode(((BitReader) rowWriter).peekByte());

        // Gets the prediction error.
        if (golomb.getLength() != 0) {
            ((BitReader) rowWriter).skipBits(golomb.getLength());
            errVal = golomb.getValue();
            // Table entries are built only from codes of at most 8 bits, so this check guards the
            // table contents, not the stream.
            AssertionHelper.check(MathUtil.abs(errVal) < 65535, "The prediction error must be less than 65535.");
        } else {
            // Reads the Golomb code and unmaps the error value.
            errVal = contextIndex(ctxIndex, getFrameParams().getLimit(), getFrameParams().getQbpp());
            // Unmaps the non-negative value read from the stream; both this path and the table
            // path end with the same signed error.
            errVal = quantizeDifference(errVal);
            if (MathUtil.abs(errVal) > 65535) {
                throw new AllocationException("InvalidCompressedData");
            }
        }

        // Applies the error correction when the Golomb parameter is zero.
        if (ctxIndex == 0) {
            // Undoes the XOR the encoder applies before mapping, so ctx.update sees the same error
            // value on both sides.
            errVal = errVal ^ ctx.getErrorCorrection(getFrameParams().getNear());
        }
        // The context is updated with the sign-folded error, before the sign is restored on the
        // next line.
        ctx.update(errVal, getFrameParams().getNear(), getFrameParams().getReset());

        errVal = ScanCodec.negateIfNegative(errVal, s);

        // Returns the reconstructed value.
        return getFrameParams().reconstruct(px, errVal);
    }

    /// <inheritdoc/>
    @Override
    protected int skipZeroRun(int k, byte[] row, int xPos) {
        // Every sample of the run is a copy of the left neighbour.
        byte ra = row[getCurRowBase() + xPos - 1];

        // Decodes the run length.
        int rItype = readRunLength(geometry.getComponentWidths()[k] - xPos);

        // Fills the current row.
        for (int i = 0; i < rItype; i++) {
            row[getCurRowBase() + xPos + i] = ra;
        }

        xPos += rItype;

        // Returns, if the xPos is at the end of the row.
        if (xPos == geometry.getComponentWidths()[k]) {
            // A run that reaches the end of the row has no interruption sample, and the run index
            // is not decremented.
            return rItype;
        }

        // Sample above the interruption position, taken from the previous row.
        byte rb = row[getPrevRowBase() + xPos];

        // Decodes the run interruption sample.
        row[getCurRowBase() + xPos] = decodeContextByte(ra & 0xff, rb & 0xff);

        // Decreases the run index.
        decrementRunIndex();

        // Returns the number of processed samples.
        return rItype + 1;
    }

    /// <inheritdoc/>
    @Override
    protected int skipZeroRunPlanar(byte[][] rows, int xPos) {
        // Decodes the run length.
        int rItype = readRunLength(geometry.getWidth() - xPos);

        // Fills the current row.
        for (int k = 0; k < geometry.getComponentCount(); k++) {
            // All components share one run length; each is filled with its own left sample.
            byte[] row = rows[k];
            byte ra = row[getCurRowBase() + xPos - 1];

            for (int i = 0; i < rItype; i++) {
                row[getCurRowBase() + xPos + i] = ra;
            }
        }

        xPos += rItype;

        // Returns if the x-position is at end of the row.
        if (xPos == geometry.getWidth()) {
            // As in the single-component case, a run ending at the row end has no interruption
            // samples.
            return rItype;
        }

        // Decodes the run interruption samples.
        for (int k = 0; k < geometry.getComponentCount(); k++) {
            byte[] row = rows[k];

            // Left neighbour at the new position, which is the last sample just filled.
            byte ra = row[getCurRowBase() + xPos - 1];
            byte rb = row[getPrevRowBase() + xPos];

            // One interruption sample per component, all decoded before the single run index
            // decrement.
            row[getCurRowBase() + xPos] = decodeContextByte(ra & 0xff, rb & 0xff);
        }

        // Decreases the run index.
        decrementRunIndex();

        // Returns the number of processed samples.
        return rItype + 1;
    }

    /// <summary>
    /// Maps a non-negative mapped error value back to a signed error value.
    /// </summary>
    /// <param name="value">The mapped error value.</param>
    /// <returns>The signed error value.</returns>
    private static int quantizeDifference(int value) {
        // Low bit selects the sign: 0 -> 0, 1 -> -1, 2 -> 1, 3 -> -2, 4 -> 2.
        return (value << 31 >> 31) ^ (value >> 1);
    }

    /// <summary>
    /// Builds the Golomb table with the specific golomb parameter.
    /// </summary>
    /// <param name="k">The golomb parameter.</param>
    /// <returns>The Golomb table.</returns>
    private static GolombTable buildGolombTable(int k) {
        // Tables codes for error values walking outward from 0, positive first, then negative.
        GolombTable table = new GolombTable();

        for (short index = 0; ; index++) {
            int errVal = mapSignedValue(index);
            int length;
            int value;

            int[] lengthRef = new int[1];
            int[] valueRef = new int[1];
            computeGolombParams(k, errVal, lengthRef, valueRef);
            length = lengthRef[0];
            value = valueRef[0];

            // Stops at the first code longer than 8 bits, since only codes that fit in one peeked
            // byte can be looked up.
            if (length > 8) {
                break;
            }

            GolombCode code = new GolombCode(index, length);
            // The value holds only the terminating one and the k low bits; addCode shifts it left,
            // so the leading zeros of the unary part come out implicitly.
            table.addCode((byte) value, code.copy());
        }

        for (short index = -1; ; index--) {
            int errVal = mapSignedValue(index);
            int length;
            int value;

            int[] lengthRef = new int[1];
            int[] valueRef = new int[1];
            computeGolombParams(k, errVal, lengthRef, valueRef);
            length = lengthRef[0];
            value = valueRef[0];

            if (length > 8) {
                break;
            }

            GolombCode code = new GolombCode(index, length);

            table.addCode((byte) value, code.copy());
        }

        return table;
    }

    /// <summary>
    /// Computes Golomb code for error value.
    /// </summary>
    /// <param name="k">The Golomb parameter.</param>
    /// <param name="errVal">The error value.</param>
    /// <param name="length">The length of the code.</param>
    /// <param name="value">The lower bits.</param>
    private static void computeGolombParams(int k, int errVal, int[] length, int[] value) {
        // Unary part is errVal >> k zeros plus the terminating one, then k low bits. Example: k =
        // 2, errVal = 5 gives 1 + 2 + 1 = 4 bits.
        length[0] = (errVal >> k) + k + 1;
        // For k = 2, errVal = 5: 4 | 1 = 5, read as the 4-bit code 0101.
        value[0] = (1 << k) | (errVal & ((1 << k) - 1));
    }

    /// <summary>
    /// Decodes the value of a run interruption sample.
    /// </summary>
    /// <param name="ra">The value of the pixel A (a pixel on the left side).</param>
    /// <param name="rb">The value of the pixel B (a pixel above).</param>
    /// <returns>Reconstructed value.</returns>
    private byte decodeContextByte(int ra, int rb) {
        int px;
        int errVal;

        // This branch choice has to match encodeSample, or the two sides pick different contexts
        // and predictors.
        if ((geometry.getInterleaveMode() == 2)
            || (MathUtil.abs(ra - rb) > getFrameParams().getNear())) {
            // Gets the prediction error.
            errVal = decodeGolombValue(runContexts[0]);

            // Decodes the pixel.
            px = getFrameParams().reconstruct(rb, errVal * QrSymbol.getSignFactor(rb - ra));
        } else {
            // Gets the prediction error.
            errVal = decodeGolombValue(runContexts[1]);

            // Decodes the pixel.
            px = getFrameParams().reconstruct(ra, errVal);
        }

        // Truncates to the low 8 bits of the reconstructed value.
        return (byte) px;
    }

    /// <summary>
    /// Decodes golomb value for run mode pixels.
    /// </summary>
    /// <param name="ctx">The context model.</param>
    /// <returns>The signed error value.</returns>
    private int decodeGolombValue(Image2 ctx) {
        // Gets the Golomb parameter value.
        int k = ctx.getGolombParameter();

        // Reads the Golomb code and computes the error value.
        int errVal = contextIndex(k, getFrameParams().getLimit() -
            levelIndexTable[getRunIndex()] - 1, getFrameParams().getQbpp());
        // Adds back the run interruption type that encodeGolombValue subtracts before writing.
        int value = ctx.computeErrorValue(errVal + ctx.getRunInterruptionType(), k);

        // Updates the context.
        ctx.update(value, errVal);

        // Returns the error value.
        return value;
    }

    /// <summary>
    /// Reads a Golomb-coded mapped error value.
    /// </summary>
    /// <param name="k">The Golomb code parameter.</param>
    /// <param name="limit">The limit value for unary coded part.</param>
    /// <param name="qbpp">The specific boundary for unary coded part.</param>
    /// <returns>The mapped error value.</returns>
    private int contextIndex(int k, int limit, int qbpp) {
        // Number of zero bits before the first one; the one is consumed too.
        int highBits = ((BitReader) rowWriter).readUnary();

        // At the escape threshold the encoder writes value - 1 in qbpp bits instead of a k-bit
        // remainder, so 1 is added back.
        if (highBits >= (limit - (qbpp + 1))) {
            // This is mapped error value.
            return ((BitReader) rowWriter).readBits(qbpp) + 1;
        } else if (k == 0) {
            // With k = 0 there are no low bits, and readBits rejects a count of 0.
            return highBits;
        } else {
            // This is mapped error value.
            return (highBits << k) + ((BitReader) rowWriter).readBits(k);
        }
    }

    /// <summary>
    /// Reads and returns a run length.
    /// </summary>
    /// <param name="maxLength">The maximum length to read.</param>
    /// <returns>A run length.</returns>
    private int readRunLength(int maxLength) {
        int length = 0;

        // Reads full run segments while the bits are ones.
        while (((BitReader) rowWriter).readBit()) {
            // Each 1 bit stands for a full segment of 2^J samples, where J comes from
            // levelIndexTable at the current run index.
            int partialLength = 1 << levelIndexTable[getRunIndex()];
            // At the row end the last segment is clipped to the remaining width.
            int computedLength = MathUtil.min(partialLength, maxLength - length);
            length += computedLength;

            AssertionHelper.check(length <= maxLength, "InvalidCompressedData");

            // Only a full segment advances the run index; a clipped one leaves it as it is.
            if (computedLength == partialLength) {
                incrementRunIndex();
            }

            // A run that reaches the row end is not followed by a terminating 0 bit or remainder
            // bits.
            if (length == maxLength) {
                break;
            }
        }

        // Reads the remainder of the run.
        if (length != maxLength) {
            // The 0 bit that ended the loop is already consumed; J remainder bits follow. When J
            // is 0 nothing is read, since readBits rejects a count of 0.
            length += (levelIndexTable[getRunIndex()] > 0) ?
                ((BitReader) rowWriter).readBits(levelIndexTable[getRunIndex()])
                : 0;
        }

        if (length > maxLength) {
            throw new AllocationException("InvalidCompressedData");
        }

        return length;
    }

    /**
     * Lookup table of Golomb codes indexed by the next byte of the stream.
     */
    static class GolombTable {
        /**
         * The golomb code collection. Maps lookup byte to golomb code.
         */
        private final GolombCode[] codes = (GolombCode[]) (GolombCode[]) SystemArray.unwrap(SystemArray.newArray(TypeUtils.getTypeInfo(GolombCode.class), 256));

        /**
         * Initializes a new instance of the {@link GolombTable} class.
         */
        public GolombTable() {
        }

        /**
         * Adds a new code.
         *
         * @param codeToLookup The code to lookup.
         * @param code         The golomb code.
         */
        public void addCode(byte codeToLookup, GolombCode code) {
            // Longer codes cannot be found through a one-byte lookup.
            AssertionHelper.check(code.getLength() <= 8, "Invalid length of the Golomb code.");

            // A code of length L owns every byte whose top L bits equal it, 2^(8-L) slots.
            // Example: code 0101 (L = 4) fills 0x50 to 0x5F.
            for (int i = 0; i < 1 << (8 - code.getLength()); i++) {
                int lookup = (((int) codeToLookup) & 0xff) << (8 - code.getLength());
                lookup = lookup + i;
                // Fails if two codes claim the same slot, so the codes added must form a
                // prefix-free set.
                AssertionHelper.check(codes[lookup].getLength() == 0,
                    "The length of the unintialized Golomb code must be equal to zero.");
                // Slots are filled in place; a slot never filled keeps length 0, which
                // predictValue treats as "not in table".
                code.copyTo(codes[lookup]);
            }
        }

        /**
         * Gets the code.
         *
         * @param lookup The lookup code.
         * @return The Golomb code.
         */
        public GolombCode getCode(int lookup) {
            // lookup must be 0 to 255; peekByte returns the top 8 bits of the cache.
            return codes[lookup];
        }

    }

    /**
     * Contains a Golomb code.
     */
    static public class GolombCode extends com.belvovio.metadata.internal.imaging.formats.psd.internal.convert.CloneableValue {
        /**
         * The decoded error value.
         */
        private int value;

        /**
         * The length of the code.
         */
        private int length;

        /**
         * Initializes a new instance of the {@link GolombCode} class.
         */
        public GolombCode() {
        }

        /**
         * Initializes a new instance of the {@link GolombCode} struct.
         *
         * @param value  The decoded error value.
         * @param length The length of the code.
         */
        public GolombCode(int value, int length) {
            this.value = value;
            this.length = length;
        }

        /**
         * Gets the decoded error value.
         */
        public int getValue() {
            return value;
        }

        /**
         * Gets the length of the code.
         */
        public int getLength() {
            return length;
        }

        /**
         * Copies this code to the specific code.
         *
         * @param destCode The destination code.
         */
        public void copyTo(GolombCode destCode) {
            destCode.value = value;
            destCode.length = length;
        }

        /**
         * Creates a copy of this code.
         *
         * @return A new copy of this code.
         */
        public GolombCode copy() {
            GolombCode code = new GolombCode();
            copyTo(code);
            return code;
        }

        /**
         * Indicates whether the current object is equal to another object of the same type.
         *
         * @param other An object to compare with this object.
         * @return true if the current object is equal to the other parameter; otherwise, false.
         */
        private boolean sameAs(GolombCode other) {
            return other.value == value && other.length == length;
        }


        /**
         * Determines whether the specified object is equal to this instance.
         *
         * @param obj The object.
         * @return Result of comparation.
         */
        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }

            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }

            if (!(obj instanceof GolombCode)) {
                return false;
            }

            return sameAs((GolombCode) obj);
        }

        /**
         * Serves as a hash function for this types.
         *
         * @return A hash code for the current this.
         */
        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }
}
