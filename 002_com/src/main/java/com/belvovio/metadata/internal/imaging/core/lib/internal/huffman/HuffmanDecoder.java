/*
 * Decodes JPEG entropy-coded data symbol by symbol from a marker-aware byte reader, and leaves the
 * format-specific decode and init steps to subclasses. Callers keep the bit position in a BitState
 * passed as a one-element array. fillBuffer appends whole bytes to that state, undoing 0xFF00
 * stuffing and stopping at markers, and readBits takes bits from the top of the buffered bits.
 * decodeSymbol first tries the table's 8-bit lookup and otherwise falls back to the canonical code
 * walk in decodeHuffman; extendSign then turns raw magnitude bits into signed values.
 */
package com.belvovio.metadata.internal.imaging.core.lib.internal.huffman;

import com.belvovio.metadata.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.conversion.ObjectBase;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.FrameHeader;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.HuffmanTable;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.MarkerStreamReader;

/**
 * 压缩数据的Jpeg Huffman解码器
 */
public abstract class HuffmanDecoder {
    // 扩展负值时按位数加上的偏移量 (1 - 2^n)
    private final static int[] _neg_masks = new int[]{0, -1, -3, -7, -15, -31, -63, -127, -255, -511, -1023, -2047,
            -4095, -8191, -16383, -32767};
    // 各位数下2的幂的界限，低于该值的数表示负值
    private final static int[] _pow2_bounds = new int[]{0x0000, 0x0001, 0x0002, 0x0004, 0x0008, 0x0010, 0x0020, 0x0040,
            0x0080, 0x0100, 0x0200, 0x0400, 0x0800, 0x1000, 0x2000, 0x4000};
    /**
     * Supplies the compressed bytes and holds one pushed-back marker byte; while that byte is set,
     * fillBuffer reads no further data.
     */
    protected final MarkerStreamReader byteSource;
    protected FrameHeader state;
    protected int[] scratch;

    protected HuffmanDecoder(FrameHeader frame) {

        state = frame;
        byteSource = frame.getReader();
        scratch = new int[10];
    }

    public final FrameHeader getState() {
        return state;
    }

    public abstract int decode(short[][] buffer);

    /**
     * 初始化解码器
     */
    public abstract void init();

    /**
     * 读取并解码下一个huffman编码符号
     *
     * @param table 要使用的Huffman编码表
     * @param symbolHolder 接收读取的符号，失败时为-1
     * @param centralizedScanWasFinal 当前的位状态
     * @return 是否成功读取符号
     */
    public final boolean decodeSymbol(HuffmanTable table, int[] symbolHolder, BitState[] centralizedScanWasFinal) {
        // Number of bits the slow path reads first: 0 means the lookup is tried, 1 means fewer
        // than 8 bits were available, and 9 means no code of 8 bits or fewer matched.
        int fastskip = 0;

        // 如果状态中的比特数小于8，则需要读入另一个字节
        if (centralizedScanWasFinal[0].bitCount < 8) {
            if (!fillBuffer(centralizedScanWasFinal, 0)) {
                symbolHolder[0] = -1;
                return false;
            }
            if (centralizedScanWasFinal[0].bitCount < 8)
                fastskip = 1;
        }

        // 如果状态中的比特数至少为8，则尝试快速DC或AC编码
        if (fastskip == 0) {
            // Peeks at the next 8 unread bits without consuming them; for example, with bitCount
            // 12 it takes bits 11..4 of value.
            int table_index = (centralizedScanWasFinal[0].value >> (centralizedScanWasFinal[0].bitCount - 8)) &
                    0xFF;
            int code_len;
            // 通过快速查找表解码
            if ((code_len = table.getLookupLengths()[table_index]) != 0) {
                // Only the code's real length is consumed, so the rest of the 8 peeked bits stay
                // unread for the next symbol.
                centralizedScanWasFinal[0].bitCount -= code_len;
                symbolHolder[0] = table.getLookupValues()[table_index];
                return true;
            }

            fastskip = 9;
        }

        // 尝试慢速解码
        symbolHolder[0] = decodeHuffman(centralizedScanWasFinal, table, fastskip);
        // A negative result comes from decodeHuffman's -1 path and is left in symbolHolder for the
        // caller.
        if (symbolHolder[0] < 0)
            return false;
        return true;
    }

    /**
     * 将（有符号）值的大小扩展到与尺寸相匹配的范围
     *
     * @param v    要扩展/更正的值
     * @param size v应扩展到的大小
     * @return 校正后的值
     */
    protected static int extendSign(int v, int size) {
        // JPEG EXTEND rule for sizes 0..15, where values below 2^(size-1) are negative. With size
        // 3, v 2 gives 2 + (-7) = -5 and v 5 stays 5; with size 0 the bound is 0, so v is returned
        // unchanged.
        return (v < _pow2_bounds[size]) ? v + _neg_masks[size] : v;
    }

    /**
     * 读入并返回位状态中的n个最低有效位，不考虑huffman代码
     *
     * @param n 要读取的位数
     * @return 结果值
     */
    protected static int readBits(int n, BitState[] p) {
        // Precondition: at least n bits are buffered (see ensureBits). With value 0b10110110,
        // bitCount 8 and n 3, bitCount becomes 5 and the result is (value >> 5) & 7 = 0b101 = 5.
        p[0].bitCount -= n;
        int code = (p[0].value >> p[0].bitCount) & ((1 << n) - 1);
        return code;
    }

    /**
     * 确保有足够的未读位可用
     *
     * @param n 所需的最少位数。
     * @return 是否有足够的位可用
     */
    protected final boolean ensureBits(int n, BitState[] p) {
        // 位已在缓冲区中
        if (p[0].bitCount >= n)
            return true;

        // 尝试从数据中获取更多位
        return fillBuffer(p, n);
    }

    /**
     * 从解码器读取并解码下一个huffman编码符号
     *
     * @param p               当前位状态
     * @param huffmanTable    Huffman表格
     * @param initialBinLen   初始二进制长度。
     * @return 读取的代码，失败时为-1
     */
    private int decodeHuffman(BitState[] p, HuffmanTable huffmanTable,
                              int initialBinLen) {
        int b = initialBinLen;
        if (!ensureBits(b, p))
            return -1;

        int k = readBits(b, p);
        // Codes are canonical, so a prefix of length b is complete once it is no larger than
        // maxCodes[b]; otherwise one more bit is appended and the length grows.
        while (k > huffmanTable.getMaxCodes()[b]) {
            if (!ensureBits(1, p))
                return -1;
            k = (k << 1) | readBits(1, p);
            b++;
        }

        // A code that runs past 16 bits yields symbol 0 instead of an error.
        if (b > 16)
            return 0;

        // 查找"代码"的值
        k += huffmanTable.getValueOffsets()[b];

        // valueOffsets[b] maps the code to its slot in the sorted symbol list, and the mask
        // returns the symbol as 0..255.
        int huffmanValue = huffmanTable.getValues()[k];
        return huffmanValue & 255;
    }

    /**
     * 将字节从源缓冲区填充到变量中
     *
     * @param p             接收压缩数据字节的位状态
     * @param marker        遇到标记时所需的位数；若大于可用位数，则用零位补足
     * @return 总是返回true
     */
    protected final boolean fillBuffer(BitState[] p, int marker) {
        int d;
        // A marker left pushed back by an earlier call counts as the end of data, so no bytes are
        // read this time.
        boolean unexpectedEndOfFile = byteSource.getPushedBack() != 0;

        if (byteSource.getPushedBack() == 0) {
            // Bytes are appended at the low end; stopping once 25 bits are buffered keeps bitCount
            // at most 32, so the unread bits still fit in the int.
            while (p[0].bitCount < 25) {
                d = 0;
                int[] ref = {d};
                byteSource.readByte(ref);
                d = ref[0];
                // 0xFF is either a stuffed data byte followed by 0x00 or the start of a marker;
                // repeated 0xFF fill bytes are skipped.
                if (d == 0xff)//255
                {
                    // 跳过填充字节
                    do {
                        ref[0] = d;
                        byteSource.readByte(ref);
                        d = ref[0];
                    } while (d == 0xff);//255

                    // Any nonzero byte after 0xFF is a marker code, so it is pushed back for later
                    // calls and no data byte is appended.
                    if (d != 0) {
                        byteSource.setPushedBack(d);
                        unexpectedEndOfFile = true;
                        break;
                    }

                    // 0xFF followed by 0x00 decodes to one 0xFF data byte, and the 0x00 is
                    // dropped.
                    d = 0xff;
                }

                // 附加数字
                p[0].value = (p[0].value << 8) | d;
                p[0].bitCount += 8;
            }
        }

        // 遇到意外未使用的标记
        if (unexpectedEndOfFile && marker > p[0].bitCount) {
            // At a marker, a caller needing more bits than remain gets zero bits shifted in up to
            // 25; for example, bitCount 5 with marker 9 shifts value left by 20.
            p[0].value <<= 25 - p[0].bitCount;
            p[0].bitCount = 25;
        }

        return true;
    }

    /**
     * Hufftman解码的比特状态
     */
    public static class BitState extends ObjectBase {
        /**
         * Buffered bits; only the low bitCount bits are unread, and they are consumed from the top
         * down.
         */
        public int value;
        public int bitCount;

        public void copyTo(BitState state1) {
            BitState state = (state1 == null) ? new BitState() : state1;
            state.value = this.value;
            state.bitCount = this.bitCount;
        }

        public BitState copy() {
            BitState state = new BitState();
            this.copyTo(state);
            return state;
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        private boolean equalsState(BitState state) {
            if (state.value != this.value)
                return false;
            if (state.bitCount != this.bitCount)
                return false;
            return true;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals((Object) null, obj))
                return false;
            if (ObjectUtils.referenceEquals(this, obj))
                return true;
            if (!(obj instanceof BitState))
                return false;
            return equalsState((BitState) obj);
        }

        @Override
        public Object clone() {
            return this.copy();
        }
    }
}
