/*
 * Decodes a baseline Huffman-coded JPEG scan one MCU at a time. startScan binds each scan
 * component to its DC and AC tables and resets the restart counter and bit reader. Each later
 * decodeBlock call then fills one 64-coefficient block per scan component, placing values through
 * the zig-zag table. Bits are read through a working copy of the shared bitReader, and the copy is
 * written back on every exit so the next call resumes where this one stopped. DC values arrive as
 * differences that are added to dcPredictions per component index, and resetState runs when a set
 * restart interval runs out.
 */
package com.aspose.tasks.private_.jpegscan;

import com.aspose.tasks.exceptions.JpegException;
import com.aspose.tasks.private_.helpers.ColorRounding;
import com.aspose.tasks.private_.jpeg2.ScanDecoder;
import com.aspose.tasks.private_.jpeg4.ComponentInfo;
import com.aspose.tasks.private_.jpeg4.HuffmanTable;
import com.aspose.tasks.private_.jpeg4.JpegContext;
import com.aspose.tasks.private_.jpegutil.BitUtil;
import com.aspose.tasks.private_.convert.Copyable;

import java.util.Iterator;

public class BaselineScanDecoder extends ScanDecoder {
    /**
     * Indexed by the component's position within the scan, not by table id; only startScan fills
     * it, so decodeBlock depends on startScan having run first.
     */
    private final HuffmanTable[] dcTables;
    private final HuffmanTable[] acTables;

    /**
     * Counts down once per decodeBlock call; with a zero restart interval it simply goes negative
     * and never triggers resetState.
     */
    private int blocksUntilRestart;
    private ScanDecoder.BitReader bitReader;
    /**
     * Set by resetState when the marker read is not RST0..RST7; while true, decodeBlock decodes
     * nothing and still returns the component count, leaving the blocks untouched.
     */
    private boolean awaitingRestart = false;

    public BaselineScanDecoder(JpegContext context) {
        super(context);

        this.context = context;
        dcTables = new HuffmanTable[10];
        acTables = new HuffmanTable[10];
        this.blocksUntilRestart = this.context.restartInterval(); // if 0 then never
        this.bitReader = new BitReader();
    }

    @Override
    public int decodeBlock(short[][] coeffs) {
        // A counter of zero means the previous call used the last MCU of the interval, so the
        // marker must be consumed and predictions cleared before any bits are read.
        if (context.restartInterval() != 0 && blocksUntilRestart == 0)
            resetState();

        final int[] zigZagTable = BitUtil.zigZagOrder();
        final int[] componentIndices = context.scanInfo().componentIndices();
        final int mcusCount = context.scanInfo().componentCount(); // blocks decoded per call


        int symbol;
        int cs;
        boolean eof;
        short[] coeffsBlock;
        int componentIndex;
        int value;
        int i;

        ScanDecoder.BitReader[] bitReaderWrap;
        int[] symbolWrap;

        ScanDecoder.BitReader tempBits = bitReader.copy();  // working copy, written back after decoding

        if (!awaitingRestart) {
            for (int component = 0; component < mcusCount; component++) {
                coeffsBlock = coeffs[component];

                symbolWrap = new int[1];
                bitReaderWrap = new ScanDecoder.BitReader[1];
                bitReaderWrap[0] = tempBits;


                // The DC symbol is the bit size of the difference; zero means a difference of 0
                // with no extra bits to read.
                eof = !decodeSymbol(dcTables[component], symbolWrap, bitReaderWrap);
                symbol = symbolWrap[0];

                bitReaderWrap[0].copyTo(tempBits);
                if (eof) {
                    tempBits.copyTo(bitReader);
                    return -1;
                }
                if (symbol != 0) {
                    bitReaderWrap[0] = tempBits;
                    eof = !fillBits(symbol, bitReaderWrap);
                    bitReaderWrap[0].copyTo(tempBits);
                    if (eof) {
                        tempBits.copyTo(bitReader);
                        return -1;
                    }
                    bitReaderWrap[0] = tempBits;
                    value = receiveBits(symbol, bitReaderWrap);
                    bitReaderWrap[0].copyTo(tempBits);
                    value = extend(value, symbol);
                } else {
                    value = symbol;
                }
                componentIndex = componentIndices[component];
                // Adding the stored prediction turns the difference into the absolute DC value,
                // and storing the sum back lets the next block of the same component build on it.
                value += dcPredictions[componentIndex];
                dcPredictions[componentIndex] = value;
                coeffsBlock[0] = (short) value;
                // Positions after an end-of-band are never written, so they keep whatever the
                // caller left in the block.
                for (i = 1; i < 64; ++i) {
                    symbolWrap = new int[1];
                    symbolWrap[0] = value;
                    bitReaderWrap[0] = tempBits;
                    eof = !decodeSymbol(acTables[component], symbolWrap, bitReaderWrap);
                    symbol = symbolWrap[0];

                    bitReaderWrap[0].copyTo(tempBits);
                    if (eof) {
                        tempBits.copyTo(bitReader);
                        return -1;
                    }
                    // The low nibble is the coefficient's bit size and the high nibble the count
                    // of zeros before it; for example 0x23 skips two positions and then reads
                    // three bits.
                    cs = symbol & 0x0F;
                    symbol = symbol >> 4;
                    if (cs != 0) {
                        i += symbol;
                        // A run past the 64th coefficient is corrupt data; the reader state is
                        // saved before throwing.
                        if (i > 63) {
                            tempBits.copyTo(bitReader);
                            throw new JpegException("Invalid jpeg data");
                        }
                        bitReaderWrap[0] = tempBits;
                        eof = !fillBits(cs, bitReaderWrap);
                        bitReaderWrap[0].copyTo(tempBits);
                        if (eof) {
                            tempBits.copyTo(bitReader);
                            return -1;
                        }
                        bitReaderWrap[0] = tempBits;
                        value = receiveBits(cs, bitReaderWrap);
                        bitReaderWrap[0].copyTo(tempBits);
                        value = extend(value, cs);
                        coeffsBlock[zigZagTable[i]] = (short) (value);
                    } else {
                        // Size 0 with run 15 (0xF0) stands for sixteen zeros; any other size-0
                        // symbol ends the block.
                        if (symbol == 0xF) {
                            value = cs;
                            i += 15; // the loop increment skips the sixteenth zero
                            continue;
                        }
                        break; // end of band
                    }
                }
            }
        }
        tempBits.copyTo(bitReader);
        // Also decremented when decoding was skipped while awaitingRestart, so skipped MCUs still
        // count toward the interval.
        blocksUntilRestart--;
        return mcusCount;
    }

    @Override
    public void startScan() {
        // Every Huffman table is scanned for each component: class 1 tables are matched against
        // the AC id, all others against the DC id, and a later match replaces an earlier one.
        for (int i = 0; i < context.scanInfo().componentCount(); i++) {
            final int componentIndex = context().scanInfo().componentIndices()[i];
            final ComponentInfo info = context.frame().components()[componentIndex];
            Iterator iterator = context.huffmanTables().getValues().iterator();
            try {
                while (iterator.hasNext()) {
                    final HuffmanTable table = (HuffmanTable) iterator.next();
                    if ((table.tableClass() & 0xff) == 1) {
                        if (table.id() == info.acTableId())
                            acTables[i] = table;
                    } else {
                        if (table.id() == info.dcTableId())
                            dcTables[i] = table;
                    }
                }
            } finally {
                // Iterators implementing Copyable are disposed even when the matching loop throws.
                if (ColorRounding.isInstance(iterator, Copyable.class)) {
                    ((Copyable) iterator).dispose();
                }
            }
        }
        // Resetting here keeps a count or buffered bits left from a previous scan out of this one.
        this.blocksUntilRestart = context.restartInterval();
        this.bitReader = new BitReader();
    }

    private void resetState() {
        bitReader.bits = 0;
        blocksUntilRestart = context.restartInterval();
        byte marker = reader.readMarker();
        // RST0..RST7
        if ((marker & 0xff) >= 208 && (marker & 0xff) <= 215) {
            if (reader.flags() == 0)
                awaitingRestart = false;
        } else {
            awaitingRestart = true;
        }
        // Every DC prediction restarts at zero after the marker, since each restart interval is
        // coded independently.
        for (int i = 0; i < dcPredictions.length; i++) {
            dcPredictions[i] = 0;
        }
    }
}
