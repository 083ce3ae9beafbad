package com.belvovio.metadata.internal.c.a.s.internal.huffman;

import com.belvovio.metadata.internal.core.imaging.shared.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.core.imaging.shared.internal.jpeg.ComponentInfo;
import com.belvovio.metadata.internal.core.imaging.shared.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.core.imaging.shared.internal.jpeg.ScanContext;
import com.belvovio.metadata.internal.core.imaging.shared.internal.jpeg.ScanHeader;
import com.belvovio.metadata.internal.core.imaging.shared.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.core.imaging.shared.ms.System.Disposable;

import java.util.Iterator;

/// <summary>
/// Decodes DC values of JPEG scans using the DC Huffman tables of the scan components.
/// </summary>
public class SequentialDecoder extends HuffmanDecoder {
    private final HuffmanTable[] huffmanTables;
    private BitState decodeState = new BitState();

    /// <summary>
    /// Initializes the decoder for the given scan.
    /// </summary>
    /// <param name="scanContext">The context for the scan.</param>
    public SequentialDecoder(ScanContext scanContext) {
        super(scanContext);
        // Slots are indexed by DC table id, so every id used by the scan components must be below
        // 10.
        huffmanTables = new HuffmanTable[10];
        decodeState = new BitState();
    }

    /// <summary>
    /// Not supported by this decoder; always throws.
    /// </summary>
    /// <param name="destination">The buffer to place the decompressed data into.</param>
    @Override
    public int decodeBlock(short[][] destination)
    {
        throw new ColorProfileException();
    }

    /// <summary>
    /// Initializes the state for the start of an entropy-coded segment.
    /// </summary>
    @Override
    public void reset()
    {
        // Maps each scan component's DC table id to its table. If no table has that id, the slot
        // keeps whatever reset stored there before, which may be null.
        for (int i = 0; i < state.getScanHeader().getComponentCount(); i++)
        {
            int c = getState().getScanHeader().getComponentIndices()[i];
            ComponentInfo component = state.getFrame().getComponents()[c];
            {
                Iterator<HuffmanTable> iterator__ = state.getHuffmanTables().getValues().iterator();
                try
                {
                    while (iterator__.hasNext())
                    {
                        HuffmanTable table = iterator__.next();
                        // The first table with a matching id wins; later tables with the same id
                        // are ignored.
                        if (table.getId() == component.getDcTableId())
                        {
                            huffmanTables[component.getDcTableId() & 0xff] = table;
                            break;
                        }
                    }
                }
                finally
                {
                    // Runs on break and on exceptions too, so a disposable iterator is always
                    // released.
                    if (TypeConverter.isIterator(iterator__, Disposable.class))
                    {
                        Disposable iterator_disposable = (Disposable)iterator__;
                        iterator_disposable.dispose();
                    }
                }
            }
        }

        // A fresh bit state drops any bits buffered from the previous entropy-coded segment.
        decodeState = new BitState();
    }

    /// <summary>
    /// Decodes the DC value of the first frame component.
    /// </summary>
    /// <param name="value">The decoded value.</param>
    /// <returns>Returns true if the value was successfully decoded.</returns>
    public final boolean decodeFirstComponent(short[] value)
    {
        // Uses the first component that the scan lists, whose table slot reset has filled.
        ComponentInfo component = state.getFrame().getComponents()[state.getScanHeader().getComponentIndices()[0]];
        return decodeComponent(value, huffmanTables[component.getDcTableId() & 0xFF]);
    }

    /// <summary>
    /// Decodes one DC value for each component of the scan.
    /// </summary>
    /// <param name="destination">Output values.</param>
    /// <returns>Returns true if all values were successfully decoded.</returns>
    public final boolean decodeAllComponents(short[] destination /* size should be state.ScanHeader.ComponentCount */)
    {
        short[] value;
        ScanHeader scan = state.getScanHeader();
        for (int i = 0; i < scan.getComponentCount(); i++)
        {
            int c = scan.getComponentIndices()[i];
            ComponentInfo component = state.getFrame().getComponents()[c];
            // A new one-element array serves as the out parameter for each component.
            value = new short[] {0};

            // Stops at the first failure. Entries already written to destination stay, and later
            // entries are left untouched.
            if (!decodeComponent(value, huffmanTables[component.getDcTableId() & 0xFF]))
            {
                return false;
            }

            destination[i] = value[0];
        }

        return true;
    }

    /**
     * Decodes one DC difference. The Huffman symbol is the bit count of the value that follows; a
     * count of 0 means the value is 0 and no extra bits are read.
     */
    private boolean decodeComponent(short[] destination, HuffmanTable dcHuffmanTable)
    {
        int num = 0; // length of DC value
        int value = 0;

        /// decoding DC value
        int[] length_ref = {num};
        // The callee may replace the state in the array, so the result is copied back into the
        // field after every call.
        BitState[] decodeState_ref = {decodeState};
        /// decodes using Huffman table
        boolean result = decodeSymbol(dcHuffmanTable, length_ref, decodeState_ref);
        num = length_ref[0];
        decodeState_ref[0].copyTo(decodeState);
        if (!result)
        {
            return false;
        }

        if (num != 0)
        {
            /// reads from the stream
            decodeState_ref = new BitState[] {decodeState};
            result = ensureBits(num, decodeState_ref);
            decodeState_ref[0].copyTo(decodeState);
            if (!result)
            {
                return false;
            }

            decodeState_ref = new BitState[] {decodeState};
            value = readBits(num, decodeState_ref);
            decodeState_ref[0].copyTo(decodeState);
            /// the sign of the value is specified in the high-order bit of the additional bits,
            /// 0 indicates negative, 1 indicates positive
            /// receive_and_extend procedure is used to retrieve the magnitude of value
            value = extendMagnitude(value, num);
        }
        // This stores the coded difference itself; no earlier DC value is added to it.
        destination[0] = (short)value;
        return true;
    }

}
