/*
 * Decodes lossless JPEG-LS sample values from a bit stream, reusing the JpegLsEncoderBase scan
 * loop through its encodeSample, encodeRun and encodeRunInterleaved hooks. Regular samples use a
 * prediction plus an error. The error is read from a per-k lookup table of Golomb codes of up to
 * eight bits, and otherwise bit by bit through contextIndex. Runs read a run length with
 * readZeroRun and then one interruption sample through decodeByte, raising or lowering the shared
 * adapt level. All reads go through the inherited lineFilter cast to ScanBitReader, so that field
 * must hold one.
 */
package com.belvovio.metadata.internal.c.a.b.internal.jpegls;

import com.belvovio.metadata.internal.imaging.codecs.core.internal.diagnostics.Log;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.errors.DecoderException;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.runtime.ObjectBase;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.runtime.ObjectFactory;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.system.ArrayBase;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.system.MathUtil;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.system.ObjectUtils;

public class LosslessScanDecoder extends JpegLsEncoderBase {

    /**
     * One prebuilt table for each Golomb parameter k from 0 to 15, built once when the class loads
     * and shared by every instance; encodeSample picks one by the context's table index.
     */
    private static CodeTable[] codeTables = {
        buildCodeTable(0), buildCodeTable(1), buildCodeTable(2),
        buildCodeTable(3), buildCodeTable(4), buildCodeTable(5),
        buildCodeTable(6), buildCodeTable(7), buildCodeTable(8),
        buildCodeTable(9), buildCodeTable(10), buildCodeTable(11),
        buildCodeTable(12), buildCodeTable(13), buildCodeTable(14),
        buildCodeTable(15), };

    /**
     * Initializes a new instance of the {@code LosslessScanDecoder} class.
     * 
     * @param reader A reader.
     * @param scanHeader A scan header.
     * @param parameters Decode parameters.
     */
    public LosslessScanDecoder(BlockReader reader, ScanHeader scanHeader, DecodeResult parameters) {
        super(reader, scanHeader, parameters);
    }

    @Override
    protected int encodeSample(int x, int a, int b) {
        // The same context value is passed to conditionalNegate for the context index, the offset
        // added to the prediction and the final error, so the sign handling stays consistent
        // across all three.
        int context = Gradient.bucket(x);
        InputSource2 info = contexts[conditionalNegate(x, context)];
        int k = info.getTableIndex();
        // The prediction is b plus the context's offset, passed through the quantizer's wrap.
        int px = getQuantizer().wrap(b + conditionalNegate(info.getOffset(), context));
        
        int errval;
        // Looks up the next eight bits in the table for k. A nonzero length means the whole code
        // fits in that byte, so its bits are skipped and its stored value is the error. The entry
        // is copied rather than held, since the table is shared and static.
        GolombCode code = codeTables[k].getCode(((ScanBitReader) lineFilter).peekByte()).copy();
        if (code.getLength() != 0) {
            ((ScanBitReader) lineFilter).skipBits(code.getLength());
            errval = code.getValue();
            Log.require(MathUtil.abs(errval) < 65535, "The prediction error must be less than 65535.");
        } else {
            // For a code longer than eight bits, contextIndex reads the mapped value using the
            // quantizer thresholds as limit and escape width, and quantizeGradient turns it back
            // into a signed error.
            int q = quantizeGradient(contextIndex(k,
                getQuantizer().getThreshold1(), getQuantizer().getThreshold2()));
            errval = q;
            if (MathUtil.abs(errval) > 65535) {
                throw new DecoderException("InvalidCompressedData");
            }
        }
        
        // Only for k = 0 is the error XORed with the context's sign mask for the current near
        // value.
        if (k == 0) {
            int mask = info.getSignMask(getQuantizer().getNear());
            errval = errval ^ mask;
        }
        // The context learns from the error before its sign is restored by the context value, so
        // update sees the context-relative error.
        info.update(errval, getQuantizer().getNear(), getQuantizer().getLimit());
        
        errval = conditionalNegate(errval, context);
        // The sign-restored error is combined with the prediction by the quantizer's reconstruct.
        return getQuantizer().reconstruct(px, errval);
    }

    @Override
    protected int encodeRun(int componentIndex, byte[] row, int x) {
        // ra is the already decoded sample to the left, so x must be at least 1 for this index to
        // stay in the current row.
        int ra = row[getCurRowOffset() + x - 1];
        
        // The run may cover at most the rest of this component's scaled line, and every run sample
        // repeats ra.
        int runLength = readZeroRun(scanHeader.getScaledWidths()[componentIndex] - x);
        for (int i = 0; i < runLength; i++) {
            row[getCurRowOffset() + x + i] = (byte) ra;
        }
        
        x += runLength;
        // A run that reaches the end of the line has no interruption sample, so only the run
        // samples are counted.
        if (x == scanHeader.getScaledWidths()[componentIndex]) {
            return runLength;
        }
        
        // Otherwise the next sample is an interruption sample, decoded from ra and from rb, the
        // sample above it in the previous row. The adapt level then drops, and the returned count
        // includes that sample.
        int rb = row[getPrevRowOffset() + x];
        row[getCurRowOffset() + x] = decodeByte(ra & 0xFF, rb & 0xFF);
        decrementAdaptLevel();
        return runLength + 1;
    }

    @Override
    protected int encodeRunInterleaved(byte[][] rows, int x) {
        // One run length, bounded by the full scan width, is shared by every component; each
        // component repeats its own left neighbour.
        int runLength = readZeroRun(scanHeader.getWidth() - x);
        for (int component = 0; component < scanHeader.getComponentCount(); component++) {
            byte[] target = rows[component];
            int ra = target[getCurRowOffset() + x - 1];
            for (int i = 0; i < runLength; i++) {
                target[getCurRowOffset() + x + i] = (byte) ra;
            }
        }
        
        x += runLength;
        if (x == scanHeader.getWidth()) {
            return runLength;
        }
        
        // Each component then gets its own interruption sample, but the adapt level drops only
        // once for the whole pixel.
        for (int component = 0; component < scanHeader.getComponentCount(); component++) {
            byte[] target = rows[component];
            int ra = target[getCurRowOffset() + x - 1];
            int rb = target[getPrevRowOffset() + x];
            target[getCurRowOffset() + x] = decodeByte(ra & 0xFF, rb & 0xFF);
        }
        decrementAdaptLevel();
        return runLength + 1;
    }

    /**
     * Maps a non-negative value back to a signed error value.
     */
    private static int quantizeGradient(int errval) {
        // Even inputs map to non-negative values and odd inputs to negative ones. The low bit
        // becomes an all-ones or all-zero mask, which is XORed with the input halved, so 0, 1, 2
        // and 3 give 0, -1, 1 and -2.
        return ((errval << 31) >> 31) ^ (errval >> 1);
    }

    /**
     * Fills a 256-entry table for parameter k. It adds codes for 0, 1, 2 and upward, then for -1,
     * -2 and downward, each run stopping at the first code longer than eight bits. Each value is
     * mapped through toNegabinary before splitCode computes its bits.
     */
    private static CodeTable buildCodeTable(int k) {
        int length = 0;
        int value = 0;
        CodeTable result = new CodeTable();
        for (short i16 = 0; ; i16++) {
            int mapped = toNegabinary(i16);
            int[] pLength = { length };
            int[] pValue = { value };
            splitCode(k, mapped, pLength, pValue);
            length = pLength[0];
            value = pValue[0];
            // Codes longer than a byte cannot be found by the one-byte peek. The slots they would
            // use keep length zero, which sends encodeSample down the bit-by-bit path.
            if (length > 8) {
                break;
            }
            result.addCode((byte) value, (new GolombCode(i16, length)).copy());
        }
        
        for (short i16 = -1; ; i16--) {
            int mapped = toNegabinary(i16);;
            int[] pLength = { length };
            int[] pValue = { value };
            splitCode(k, mapped, pLength, pValue);
            length = pLength[0];
            value = pValue[0];
            if (length > 8) {
                break;
            }
            result.addCode((byte) value, new GolombCode(i16, length).copy());
        }
        
        return result;
    }

    /**
     * The Golomb code for value with parameter k is value >> k zero bits, then a one bit, then the
     * low k bits. For k = 2 and value 5 the length is 1 + 2 + 1 = 4 and the code is 4 | 1 = 5, the
     * bits 0101.
     */
    private static void splitCode(int k, int value, int[] length, int[] code) {
        length[0] = (value >> k) + k + 1;
        code[0] = (1 << k) | (value & ((1 << k) - 1));
    }

    private byte decodeByte(int ra, int rb) {
        // When the scan type is not 2 and the neighbours differ by at most near, the sample is
        // rebuilt from ra with the second run model. Otherwise it is rebuilt from rb with the
        // first model, the error taking its sign from Gradient.sign(rb - ra).
        if (scanHeader.getScanType() != 2 && 
                MathUtil.abs(ra - rb) <= getQuantizer().getNear()) {
            int errval = readRunLength(runModels[1]);
            return (byte) getQuantizer().reconstruct(ra, errval);
        } else {
            int errval = readRunLength(runModels[0]);
            return (byte) getQuantizer().reconstruct(rb, errval * Gradient.sign(rb - ra));
        }
    }

    private int readRunLength(GolombContext context) {
        int k = context.computeK();
        // The escape limit is threshold1 less the quantTable entry at the current adapt level and
        // one, so a larger entry reaches the threshold2-bit escape sooner.
        int pos = contextIndex(k,
            getQuantizer().getThreshold1() - quantTable[getAdaptLevel()] - 1,
            getQuantizer().getThreshold2());
        // The context's id is added to the read value before decoding, and the context is then
        // updated with the decoded error and the raw value.
        int errval = context.decodeErrorValue(pos + context.getContextId(), k);
        context.update(errval, pos);
        return errval;
    }

    /**
     * Reads a value with the Golomb parameter {@code k}; at or above the limit a {@code bias}-bit value is read
     * instead.
     */
    private int contextIndex(int k, int limit, int bias) {
        // w is the word peeked from the reader. At or above limit - (bias + 1) it is an escape,
        // and bias raw bits plus one are returned. Otherwise w is the high part and k more bits
        // follow: for k = 2, w = 3 and bits 01 the result is (3 << 2) + 1 = 13.
        int w = ((ScanBitReader) lineFilter).peekWord();

        if (w >= limit - (bias + 1)) {
            return ((ScanBitReader) lineFilter).readBits(bias) + 1;
        } else {
            if (k == 0) {
                return w;
            } else {
                return (w << k) + ((ScanBitReader) lineFilter).readBits(k);
            }
        }
    }

    /**
     * Reads an encoded run length from input stream.
     *
     * @param maxRunLength The max run length.
     */
    private int readZeroRun(int maxRunLength) {
        int runLength = 0;

        // Each run bit adds a block of 2^J samples, clipped to the samples still left, where J is
        // the quantTable entry at the adapt level. Only a full block raises the level. With J = 2
        // and 3 samples left, a run bit adds 3, the level stays and the loop ends at the line end.
        while (((ScanBitReader) lineFilter).hasRun()) {
            int max = MathUtil.min(1 << quantTable[getAdaptLevel()], maxRunLength - runLength);
            runLength += max;

            Log.require(runLength <= maxRunLength, "InvalidCompressedData");

            if (max == 1 << quantTable[getAdaptLevel()]) {
                incrementAdaptLevel();
            }

            if (runLength == maxRunLength) {
                break;
            }
        }

        // A run that stops short of the line end is followed by J bits giving the remaining
        // length; J = 0 reads nothing.
        if (runLength != maxRunLength) {
            runLength += quantTable[getAdaptLevel()] > 0 ? ((ScanBitReader) lineFilter)
                .readBits(quantTable[getAdaptLevel()]) : 0;
        }

        // The remainder bits can push the total past the line, which is rejected as corrupt data.
        if (runLength > maxRunLength) {
            throw new DecoderException("InvalidCompressedData");
        }

        return runLength;
    }

    static class CodeTable {

        /**
         * Holds 256 slots, one for each value of the next eight bits. A slot of length zero means
         * no code of up to eight bits starts with that byte.
         */
        private final GolombCode[] codes = (GolombCode[]) ArrayBase.toJavaArray(ArrayBase.createInstance(
            ObjectConverter.getType(GolombCode.class), 256));

        static {
            // Registers a GolombCode factory with ObjectConverter. addCode reads each slot's
            // length, so the slots are expected to hold such objects.
            ObjectConverter.registerFactory(GolombCode.class, new ObjectFactory() {

                public GolombCode newInstance() {
                    return new GolombCode();
                }

                public Object create() {
                    return newInstance();
                }
            });
        }

        /**
         * Initializes a new instance of the {@code CodeTable} class.
         */
        public CodeTable() {
            super();
        }

        public final void addCode(byte prefix, GolombCode code) {
            Log.require(code.getLength() <= 8, "Invalid length of the Golomb code.");

            // A code of length L owns every byte that starts with its L bits, so 2^(8 - L) slots
            // receive it: length 3 with bits 101 fills indices 160 to 191. A slot that is already
            // filled trips the check, so no code may be a prefix of another.
            for (int i = 0; i < 1 << (8 - code.getLength()); i++) {
                int index = ((prefix & 0xFF) << (8 - code.getLength())) + i;
                Log.require(codes[index].getLength() == 0,
                    "The length of the unintialized Golomb code must be equal to zero.");
                code.copyTo(codes[index]);
            }
        }

        public final GolombCode getCode(int index) {
            return codes[index];
        }
    }

    /**
     * A Golomb code: its decoded value and its length in bits.
     */
    static class GolombCode extends ObjectBase {

        /**
         * value is the decoded signed error and length is the number of bits the code takes;
         * length zero marks an empty table slot.
         */
        private int value;
        private int length;

        /**
         * Initializes a new instance of the {@code GolombCode} class.
         */
        public GolombCode() {
            super();
        }

        /**
         * Initializes a new instance of the {@code GolombCode} class.
         * 
         * @param value A value.
         * @param length A length.
         */
        public GolombCode(int value, int length) {
            super();

            this.value = value;
            this.length = length;
        }

        /**
         * Gets the value of the Golomb code.
         */
        public final int getValue() {
            return value;
        }

        /**
         * Gets the length of the Golomb code.
         */
        public final int getLength() {
            return length;
        }

        public void copyTo(GolombCode dest) {
            GolombCode obj = (dest == null) ? new GolombCode() : dest;

            obj.value = this.value;
            obj.length = this.length;
        }

        public GolombCode copy() {
            GolombCode dest = new GolombCode();
            this.copyTo(dest);

            return dest;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        private boolean isEqualTo(GolombCode obj) {
            return obj.value == this.value && obj.length == this.length;
        }

        @Override
        public boolean equals(Object obj) {
            // A null argument gives false.
            if (ObjectUtils.areSame((GolombCode) null, obj)) {
                return false;
            } else if (ObjectUtils.areSame(this, obj)) {
                return true;
            } else if (!(obj instanceof GolombCode)) {
                return false;
            } else {
                return this.isEqualTo((GolombCode) obj);
            }
        }

        @Override
        public Object Clone() {
            return this.copy();
        }
    }
}
