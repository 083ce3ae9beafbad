/*
 * Decodes the entropy-coded parts of a JPEG-LS style scan for JpegLsDecoderBase, which walks the
 * rows and calls back here. Regular-mode samples go to decodeSample, and runs go to
 * decodeRunLength or decodeRunLengthRows. A regular sample first looks up the next eight stream
 * bits in a table built once per Golomb parameter. When the code is longer than that, it falls
 * back to bit-level Golomb decoding. A run reads run bits driven by the base class's run index and
 * fills the row; unless it reaches the row end, it then decodes one interruption sample through a
 * run-mode context.
 */
package com.belvovio.metadata.internal.c.a.i.internal.jpegls;

import com.belvovio.metadata.internal.streams2.coreexceptions.ConverterInstantiationException;
import com.belvovio.metadata.internal.streams2.internal.diagnostics.Log;
import com.belvovio.metadata.internal.streams2.internal.lang.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.streams2.internal.lang.MathHelper;
import com.belvovio.metadata.internal.streams2.internal.lang.SystemArray;
import com.belvovio.metadata.internal.streams2.internal.types.BaseObject;
import com.belvovio.metadata.internal.streams2.internal.types.ObjectConverter;

public class JpegLsDecoder extends JpegLsDecoderBase {
    /**
     * Lookup tables for Golomb parameters 0 to 15. From parameter 8 up, the shortest code already
     * needs k + 1 > 8 bits, so those tables stay empty and every lookup takes the slow path.
     */
    private static final CodeTable[] golombTables = new CodeTable[]{buildGolombTable(0), buildGolombTable(1), buildGolombTable(2), buildGolombTable(3), buildGolombTable(4), buildGolombTable(5), buildGolombTable(6), buildGolombTable(7), buildGolombTable(8), buildGolombTable(9), buildGolombTable(10), buildGolombTable(11), buildGolombTable(12), buildGolombTable(13), buildGolombTable(14), buildGolombTable(15)};

    public JpegLsDecoder(ContextModel parameters, ScanParameters frameInfo, ScanCodec bitStream) {
        super(parameters, frameInfo, bitStream);
    }

    /**
     * The sign of q is removed to pick a context, then reapplied to the context's bias correction
     * and to the decoded error, so contexts q and -q share statistics with mirrored errors. The
     * context is updated with the error before that sign is reapplied. The result is the corrected
     * prediction plus the signed error.
     */
    @Override
    protected int decodeSample(int q, int ix, int sx) {
        int sign = MathUtil.bitWiseSign(q);
        ResidualContext ctx = this.sampleContexts[applySign(q, sign)];
        int pred = ctx.getGolombParameter();
        int px = getParams().correctPrediction(sx + applySign(ctx.getCorrection(), sign));
        CodeTable codeTable = golombTables[pred];
        GolombCode golombCode = codeTable.getCode(((BitStreamDecoder) this.bitStream).peekByte());
        int ec;
        if (golombCode.getLength() != 0) {
            ((BitStreamDecoder) this.bitStream).skipBits(golombCode.getLength());
            // Table values are already signed, because buildGolombTable stores the error itself;
            // only the slow path needs unmapErrorValue.
            ec = golombCode.getValue();
            Log.assertTrue(MathHelper.abs(ec) < 65535, "The prediction error must be less than 65535.");
        } else {
            int merr = decodeGolombValue(pred, getParams().getLimit(), getParams().getQuantizedBitsPerPixel());
            ec = unmapErrorValue(merr);
            if (MathHelper.abs(ec) > '\uffff') {
                throw new ConverterInstantiationException("InvalidCompressedData");
            }
        }

        if (pred == 0) {
            ec ^= ctx.getErrorCorrection(getParams().getNear());
        }

        ctx.updateVariables(ec, getParams().getNear(), getParams().getReset());
        ec = applySign(ec, sign);
        return getParams().computeReconstructedSample(px, ec);
    }

    /**
     * The run can cover at most the rest of the row, whose width is getShiftX()[line]. Example:
     * width 10, pos 4, run 3 fills positions 4 to 6 with the left sample, decodes an interruption
     * sample at 7 and returns 4. A run of 6 reaches the end and returns 6.
     */
    @Override
    protected int decodeRunLength(int line, byte[] debayered, int pos) {
        byte ra2 = debayered[getCurRowOffset() + pos - 1];
        int count = this.decodeRunLengthCount(this.frameInfo.getShiftX()[line] - pos);

        int i;
        for (i = 0; i < count; ++i) {
            debayered[getCurRowOffset() + pos + i] = ra2;
        }

        int end = pos + count;
        if (end == this.frameInfo.getShiftX()[line]) {
            return end - pos;
        } else {
            byte rb2 = debayered[getPrevRowOffset() + end];
            debayered[getCurRowOffset() + end] = this.predictSample(ra2 & 255, rb2 & 255);
            this.decreaseRunIndex();
            return end - pos + 1;
        }
    }

    /**
     * Unlike decodeRunLength, every component is filled with its own left sample and gets its own
     * interruption sample, but the run index is decreased only once per position.
     */
    @Override
    protected int decodeRunLengthRows(byte[][] debayered, int pos) {
        int count = this.decodeRunLengthCount(this.frameInfo.getXScale() - pos);

        byte[] data;
        int i;
        for (i = 0; i < this.frameInfo.getComponentCount(); ++i) {
            data = debayered[i];
            byte ra2 = data[getCurRowOffset() + pos - 1];

            int j;
            for (j = 0; j < count; ++j) {
                data[getCurRowOffset() + pos + j] = ra2;
            }
        }

        int end = pos + count;
        if (end == this.frameInfo.getXScale()) {
            return end - pos;
        } else {
            for (i = 0; i < this.frameInfo.getComponentCount(); ++i) {
                data = debayered[i];
                byte ra2 = data[getCurRowOffset() + pos - 1];
                byte rb2 = data[getPrevRowOffset() + end];
                data[getCurRowOffset() + end] = this.predictSample(ra2 & 255, rb2 & 255);
            }

            this.decreaseRunIndex();
            return end - pos + 1;
        }
    }

    // Inverse of foldSign: restores the signed error value.
    private static int unmapErrorValue(int errVal) {
        // Worked: 2 gives 0 ^ 1 = 1, 1 gives -1 ^ 0 = -1, and 3 gives -1 ^ 1 = -2.
        return errVal << 31 >> 31 ^ errVal >> 1;
    }

    /**
     * Adds errors 0, 1, 2 and so on until a code needs more than eight bits, then -1, -2 and so on
     * until the same happens. Example k = 0: 0 fills slots 128 to 255, -1 fills 64 to 127, 1 fills
     * 32 to 63, -4 fills slot 1, and slot 0 stays empty.
     */
    private static CodeTable buildGolombTable(int k) {
        CodeTable codeTable = new CodeTable();
        short i = 0;
        int[] lengthHolder = new int[]{0};
        int[] valueHolder = new int[]{0};

        while (true) {
            int errVal = foldSign(i);
            setGolombParams(k, errVal, lengthHolder, valueHolder);
            if (lengthHolder[0] > 8) {
                for (short negative = -1; true; --negative) {
                    errVal = foldSign(negative);
                    setGolombParams(k, errVal, lengthHolder, valueHolder);
                    if (lengthHolder[0] > 8) {
                        return codeTable;
                    }

                    codeTable.addCode((byte) valueHolder[0], new GolombCode(negative, lengthHolder[0]));
                }
            }

            codeTable.addCode((byte) valueHolder[0], new GolombCode(i, lengthHolder[0]));
            ++i;
        }
    }

    /**
     * A code is errVal >> k zero bits, then a one bit, then the low k bits; value leaves out the
     * leading zeros. Example k = 2, errVal 9: length 2 + 2 + 1 = 5, value 4 | 1 = 5.
     */
    private static void setGolombParams(int k, int errVal, int[] length, int[] value) {
        length[0] = (errVal >> k) + k + 1;
        value[0] = 1 << k | errVal & (1 << k) - 1;
    }

    /**
     * Decodes the sample that interrupts a run. If stride is not 2 and the left value ra and the
     * above value rb differ by at most the near bound, run model 1 is used and the error is added
     * to ra. Otherwise run model 0 is used, and the error, signed by MathUtil.sign of rb - ra, is
     * added to rb.
     */
    private byte predictSample(int ra, int rb) {
        int errVal;
        int pv;
        if (this.frameInfo.getStride() != 2 && MathHelper.abs(ra - rb) <= getParams().getNear()) {
            errVal = this.decodeModelSymbol(this.runModels[1]);
            pv = getParams().computeReconstructedSample(ra, errVal);
        } else {
            errVal = this.decodeModelSymbol(this.runModels[0]);
            pv = getParams().computeReconstructedSample(rb, errVal * MathUtil.sign(rb - ra));
        }

        return (byte) pv;
    }

    /**
     * The escape limit shrinks by the current run exponent plus one; for example, limit 32 at run
     * index 4 gives 32 - 1 - 1 = 30.
     */
    private int decodeModelSymbol(RunModeContext t) {
        int k1 = t.getGolombParameter();
        int k2 = getParams().getLimit() - contextMap[getRunIndex()] - 1;
        int k = decodeGolombValue(k1, k2, getParams().getQuantizedBitsPerPixel());
        int code = t.computeErrorValue(k + t.getRunInterruptionType(), k1);
        t.updateVariables(code, k);
        return code;
    }

    /**
     * Here q is the Golomb parameter, k1 the limit and q1 the bit count of an escaped value. A
     * prefix of at least k1 - (q1 + 1) escapes to q1 raw bits plus one. Otherwise the prefix is
     * shifted up by q bits and the next q bits are added; for example, q 2, prefix 3 and bits 01
     * give 13.
     */
    private int decodeGolombValue(int q, int k1, int q1) {
        int k = ((BitStreamDecoder) this.bitStream).readHighBits();
        if (k >= k1 - (q1 + 1)) {
            k = ((BitStreamDecoder) this.bitStream).readValue(q1) + 1;
        } else if (q != 0) {
            k = (k << q) + ((BitStreamDecoder) this.bitStream).readValue(q);
        }

        return k;
    }

    /**
     * count is the number of samples left in the row. Each 1 bit adds a block of 2^J samples,
     * where J = contextMap[runIndex], capped at what is left, and a full block advances the run
     * index. A run that stops short then reads J more bits as the remainder. Example: run index 4
     * (J = 1) with bits 1, 0, 1 gives 2 + 1 = 3.
     */
    private int decodeRunLengthCount(int count) {
        int runLength = 0;

        while (((BitStreamDecoder) this.bitStream).readBit()) {
            int x = MathHelper.min(1 << contextMap[getRunIndex()], count - runLength);
            runLength += x;
            Log.assertTrue(runLength <= count, "InvalidCompressedData");
            if (x == 1 << contextMap[getRunIndex()]) {
                this.increaseRunIndex();
            }

            if (runLength == count) {
                break;
            }
        }

        if (runLength != count) {
            runLength += contextMap[getRunIndex()] > 0 ? ((BitStreamDecoder) this.bitStream).readValue(contextMap[getRunIndex()]) : 0;
        }

        if (runLength > count) {
            throw new ConverterInstantiationException("InvalidCompressedData");
        } else {
            return runLength;
        }
    }

    /**
     * Every slot is read and filled in place, so each must start as a GolombCode of length zero.
     */
    static class CodeTable {
        private final GolombCode[] codes = (GolombCode[]) SystemArray.unbox(SystemArray.createInstance(ObjectConverter.getTypeInfo(GolombCode.class), 256));

        public CodeTable() {
        }

        // Fills every 8-bit lookup entry whose leading bits match the code.
        public void addCode(byte index, GolombCode code) {
            Log.assertTrue(code.getLength() <= 8, "Invalid length of the Golomb code.");

            // A code of length L owns 2^(8-L) consecutive slots, starting at its value shifted
            // left by 8 - L; for example, length 3 and value 1 fill slots 32 to 63. The assertion
            // rejects overlapping codes.
            for (int i = 0; i < 1 << 8 - code.getLength(); ++i) {
                int tbl_ind = ((index & 255) << 8 - code.getLength()) + i;
                Log.assertTrue(this.codes[tbl_ind].getLength() == 0, "The length of the unintialized Golomb code must be equal to zero.");
                code.copyTo(this.codes[tbl_ind]);
            }

        }

        public GolombCode getCode(int index) {
            return this.codes[index];
        }
    }

    public static class GolombCode extends BaseObject {
        private int value;
        private int length;

        public GolombCode() {
        }

        public GolombCode(int value, int length) {
            this.value = value;
            this.length = length;
        }

        public int getValue() {
            return this.value;
        }

        public int getLength() {
            return this.length;
        }

        public void copyTo(GolombCode other) {
            other.value = this.value;
            other.length = this.length;
        }

        public GolombCode copy() {
            GolombCode clone = new GolombCode();
            this.copyTo(clone);
            return clone;
        }

        private boolean equalsCode(GolombCode other) {
            return other.value == this.value && other.length == this.length;
        }

        @Override
        public boolean equals(Object other) {
            if (AnnotationTypeMatcher.referenceEquals(null, other)) {
                return false;
            } else if (AnnotationTypeMatcher.referenceEquals(this, other)) {
                return true;
            } else {
                return !(other instanceof GolombCode) ? false : this.equalsCode((GolombCode) other);
            }
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object target) {
            this.copyTo((GolombCode) target);
        }
    }
}
