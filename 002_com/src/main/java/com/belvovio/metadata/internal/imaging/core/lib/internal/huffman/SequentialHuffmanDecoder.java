/*
 * Decodes single values with each scan component's DC Huffman table, sharing one bit state across
 * calls. init binds each component's DC table id to a table and resets the bit state. decodeBlock
 * and decodeDc then call decodeCoefficient, which reads a size category with decodeSymbol and the
 * magnitude bits that follow with readBits and extendSign. The generic decode entry point throws.
 */
package com.belvovio.metadata.internal.imaging.core.lib.internal.huffman;

import com.belvovio.metadata.internal.array.CloseableIterator;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.core.lib.internal.exceptions.ImageException;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ComponentInfo;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.FrameHeader;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.HuffmanTable;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ScanSegment;

import java.util.Iterator;

/**
 * Sequential Jpeg 解码Huffman解码器的实现
 */
public class SequentialHuffmanDecoder extends HuffmanDecoder {
    /// <summary>
    /// 用于解码一系列编码位的Huffman表
    /// </summary>
    private final HuffmanTable[] decodeTables;
    /**
     * Bit position shared by every decodeCoefficient call; init replaces it with an empty state.
     */
    private HuffmanDecoder.BitState decodeState = new HuffmanDecoder.BitState();

    /// <summary>
    ///Initializes a new instance of the SequentialHuffmanDecoder
    /// </summary>
    /// <param name="state">State</param>
    public SequentialHuffmanDecoder(FrameHeader state) {
        super(state);
        // Slots indexed by DC table id.
        decodeTables = new HuffmanTable[10];
        decodeState = new HuffmanDecoder.BitState();
    }

    /// <summary>
    /// 解码（不支持）
    /// </summary>
    /// <param name="buffer1">缓存</param>
    /// <returns>int</returns>
    @Override
    public int decode(short[][] buffer1) {
        throw new ImageException();
    }

    /// <summary>
    /// 初始化解码器
    /// </summary>
    @Override
    public void init() {

        // 每个component获取第一个符合条件的HuffmanTable
        for (int i = 0; i < (state.getScan().getComponentCount()); i++) {
            int component = getState().getScan().getComponentSelectors()[i];
            ComponentInfo info = state.getComponentSet().getComponents()[component];

            // Walks every table in the collection and keeps the first whose id equals the
            // component's DC table id; the table class is not checked.
            Iterator it = state.getHuffmanTables().getValues().getEnumerator();

            try {
                while (it.hasNext()) {
                    HuffmanTable current = (HuffmanTable) it.next();

                    if (current.getTableId() != info.getDcTableId())
                        continue;
                    decodeTables[info.getDcTableId() & 0xff] = current;
                    break;
                }
            } finally {
                // The iterator is disposed whenever it is closeable, even when the search stops
                // early or throws.
                if (ObjectConverter.isIteratorOf(it,
                        CloseableIterator.class)) {
                    ((CloseableIterator) it).dispose();
                }
            }
        }
        // Decoding restarts with no buffered bits.
        decodeState = new HuffmanDecoder.BitState();

    }

    /// <summary>
    /// 解码DC
    /// </summary>
    /// <param name="coefficients">系数</param>
    /// <returns>True is success false is not</returns>
    public final boolean decodeDc(short[] coefficients) {
        // Always uses the first component's DC table, whatever the scan contains.
        ComponentInfo info = state.getComponentSet().getComponents()[0];
        return this.decodeCoefficient(coefficients, decodeTables[info.getDcTableId() & 0xff]);
    }

    /// <summary>
    /// 解码MCU块
    /// </summary>
    /// <param name="coefficients">系数</param>
    /// <returns>True is success false is not</returns>
    public final boolean decodeBlock(short[] coefficients) {
        ScanSegment scan = state.getScan();

        // Writes one value per scan component into coefficients[i], in scan order; on failure, the
        // entries before i are already written.
        for (int i = 0; i < scan.getComponentCount(); i++) {
            int component = scan.getComponentSelectors()[i];
            ComponentInfo info = state.getComponentSet().getComponents()[component];

            short[] tmp = new short[]{0};
            if (!(this.decodeCoefficient(tmp,
                    decodeTables[info.getDcTableId() & 0xff])))
                return false;

            coefficients[i] = tmp[0];
        }

        return true;
    }

    /// <summary>
    /// 解码系数
    /// </summary>
    /// <param name="destination">目标</param>
    /// <param name="table">表</param>
    /// <returns>是否成功解码</returns>
    private boolean decodeCoefficient(short[] destination,
                                      HuffmanTable table) {

        int coefficient = 0;
        int[] tempCoefficient = new int[]{0};

        BitState bitState = decodeState;
        // The array wraps decodeState itself, so decodeSymbol, ensureBits and readBits update the
        // shared state in place.
        BitState[] bitStateArray = {bitState};
        if (!(decodeSymbol(table, tempCoefficient, bitStateArray))) {
            bitState = bitStateArray[0];
            bitState.copyTo(decodeState);
            coefficient = tempCoefficient[0];
            return false;
        }
        bitState = bitStateArray[0];
        bitState.copyTo(decodeState);
        coefficient = tempCoefficient[0];

        // 未压缩数据
        if (coefficient != 0) {
            // A nonzero symbol is the number of magnitude bits that follow; 0 means the value is 0
            // and nothing more is read.
            bitState = decodeState;
            bitStateArray[0] = bitState;
            if (!(ensureBits(coefficient, bitStateArray))) {
                bitState = bitStateArray[0];
                bitState.copyTo(decodeState);
                return false;
            }
            bitState = bitStateArray[0];
            bitState.copyTo(decodeState);
            bitState = decodeState;
            bitStateArray[0] = bitState;
            // With symbol 3, bits 010 give extendSign(2, 3) = -5 and bits 110 give 6.
            int bits = readBits(coefficient, bitStateArray);
            bitState = bitStateArray[0];
            bitState.copyTo(decodeState);
            coefficient = extendSign(bits, coefficient);
        }

        // 存储coefficient
        destination[0] = (short) coefficient;
        return true;
    }
}
