/*
 * Huffman-encodes the coefficient blocks of a progressive JPEG scan in two passes. In the counting
 * pass, writeSymbol tallies how often each symbol occurs per table in symbolCounts and no bits are
 * written. In the writing pass, codes come from the tables held in the encoder state's data list.
 * reset and finish read the current scan header, clear the counts of the tables it uses and choose
 * one of four modes: DC first, AC first, DC refinement or AC refinement. encodeBlocks dispatches
 * on that mode, and getHuffmanTables builds tables from the counts and switches to writing. AC
 * scans carry an end-of-band run and its buffered correction bits across blocks until flushEob
 * emits them.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.huffman2;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.jpeg.JpegConstants;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.jpeg4.ColorComponent;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg4.EncoderState;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.jpeg4.HuffmanTable;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg4.JfifReader;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg4.RawDataWriter;
import com.belvovio.metadata.internal.imaging.engine.psd.system.collections.Generic.GenericList;

import java.util.Arrays;

public class HuffmanEncoder2 extends HuffmanEncoderBase {
    /**
     * Holds one frequency array of 257 longs per table id 0 to 3, allocated on first use, indexed
     * by Huffman symbol.
     */
    private final long[][] symbolCounts = new long[4][];
    /**
     * Holds the AC table used for AC symbols and end-of-band symbols; when a scan lists several
     * components, the last one's table is kept.
     */
    private byte currentTable;
    /**
     * Counts the consecutive blocks whose tail after the last coded coefficient is empty of
     * symbols; flushEob emits the whole run as one symbol.
     */
    private int eobRun;
    /**
     * Stores refinement bits of already significant coefficients, one bit per entry, that are held
     * until the symbol they must follow has been written.
     */
    private int[] correctionBuffer;
    /**
     * Counts the correction bits at the start of correctionBuffer that belong to the pending
     * end-of-band run.
     */
    private int correctionBits;
    // flag, if we count huffman data
    private boolean counting;
    /**
     * Holds 0 for DC first, 1 for AC first, 2 for DC refinement or 3 for AC refinement, as chosen
     * by reset and finish.
     */
    private int mode;
    // Temporal dc coefficient storage.
    private int[] lastDc = new int[5];

    public HuffmanEncoder2(EncoderState state, RawDataWriter rawDataWriter) {
        super(state, rawDataWriter);
    }

    @Override
    public HuffmanTable[] getHuffmanTables() {
        GenericList<HuffmanTable> list = new GenericList<HuffmanTable>();

        // end of block
        flushEob();
        // Huffman tables already emitted for this scan
        boolean[] handled = new boolean[4];

        // scan header of the given scan
        JfifReader scanHeader = getEncoderState().getCurrentItem();
        // A scan whose spectral selection starts at 0 carries DC coefficients; any other start
        // means an AC band.
        boolean dcFlag = (scanHeader.spectralStart & 0xFF) == 0;

        for (int comp = 0; comp < scanHeader.componentIds.length; comp++) {
            // picture component
            ColorComponent componentSpec = getEncoderState().getHeader().getComponents()[scanHeader.componentIds[comp]];
            byte huffTab = dcFlag ? componentSpec.getDcTable() : componentSpec.getAcTable();
            // Components that share a table produce that table only once.
            if (handled[huffTab & 0xFF]) {
                continue;
            }

            HuffmanTable huffmanTable;
            if (dcFlag) {
                // DC refinement scans use no Huffman tables
                if (scanHeader.getSuccessiveHigh() != 0) {
                    continue;
                }

                huffTab = componentSpec.getDcTable();
                if (handled[huffTab & 0xFF]) {
                    continue;
                }

                // DC tables get class 0 and AC tables class 1, each with the id the component
                // refers to.
                huffmanTable = HuffmanEncoderBase.buildHuffmanTable(symbolCounts[huffTab & 0xFF]);
                huffmanTable.setTableClass((byte) 0);
                huffmanTable.setTableId(huffTab);
            } else {
                huffmanTable = HuffmanEncoderBase.buildHuffmanTable(symbolCounts[huffTab & 0xFF]);
                huffmanTable.setTableClass((byte) 1);
                huffmanTable.setTableId(huffTab);
            }
            list.addItem(huffmanTable);
            handled[huffTab & 0xFF] = true;
        }

        // From now on writeSymbol and writeBits produce output instead of counting.
        counting = false;
        return list.toArray(new HuffmanTable[0]);
    }

    @Override
    public void encodeBlocks(short[][] rawBlocks) {
        // mode must have been set by reset or finish for the current scan; any other value throws.
        switch (mode) {
            case 0:
                encodeDc(rawBlocks);
                break;
            case 1:
                encodeAc(rawBlocks);
                break;
            case 2:
                encodeRefine(rawBlocks);
                break;
            case 3:
                encodeAcRefine(rawBlocks);
                break;
            default:
                throw new ArgumentException();
        }
    }

    @Override
    public void flush() {
        // The end-of-band run goes first so that its symbol and pending correction bits reach the
        // writer before it is flushed.
        flushEob();
        flushCorrection();
    }

    @Override
    public void encodeBlocksWithDc(short[][] rawBlocks) {
        // Forces the counting pass, so this call only gathers statistics.
        counting = true;
        encodeBlocks(rawBlocks);
    }

    @Override
    public void reset() {
        // Each scan starts its DC predictions from zero.
        lastDc = new int[5];

        boolean dcFlag = (getEncoderState().getCurrentItem().spectralStart & 0xFF) == 0;
        // scan header of the given scan
        JfifReader scanHeader = getEncoderState().getCurrentItem();

        for (int comp = 0; comp < scanHeader.componentIds.length; comp++) {
            int compRef = scanHeader.componentIds[comp];

            // picture component
            ColorComponent componentSpec = getEncoderState().getHeader().getComponents()[compRef];

            byte huffTab = dcFlag ? componentSpec.getDcTable() : componentSpec.getAcTable();
            // AC scan: remember the table in use
            if (!dcFlag) {
                this.currentTable = huffTab;
                // Correction buffer
                if (this.correctionBuffer == null) {
                    this.correctionBuffer = new int[1000];
                }
            }

            if (this.symbolCounts[huffTab & 0xFF] == null) {
                this.symbolCounts[huffTab & 0xFF] = new long[257];
            }

            // Only the tables used by this scan are cleared, so counts from other tables stay as
            // they were.
            Arrays.fill(symbolCounts[huffTab & 0xFF], 0);
        }

        // For example, spectral start 1 with successive high 2 gives mode 3, AC refinement.
        if (scanHeader.getSuccessiveHigh() == 0) {
            mode = dcFlag ? 0 : 1;
        } else {
            mode = dcFlag ? 2 : 3;
        }
    }

    /**
     * Prepares symbol counting for the current scan.
     */
    @Override
    public void finish() {
        // Unlike reset, finish switches on counting, so blocks encoded after it are only tallied.
        counting = true;

        boolean dcFlag = (getEncoderState().getCurrentItem().spectralStart & 0xFF) == 0;
        JfifReader scanHeader = getEncoderState().getCurrentItem();

        for (int comp = 0; comp < scanHeader.componentIds.length; comp++) {
            int compRef = scanHeader.componentIds[comp];
            // picture component
            ColorComponent componentSpec = getEncoderState().getHeader().getComponents()[compRef];
            byte huffTab = dcFlag ? componentSpec.getDcTable() : componentSpec.getAcTable();
            this.currentTable = huffTab;
            if (this.symbolCounts[huffTab & 0xFF] == null) {
                this.symbolCounts[huffTab & 0xFF] = new long[257];
            }
            Arrays.fill(symbolCounts[huffTab & 0xFF], 0);
        }

        if (scanHeader.getSuccessiveHigh() == 0) {
            mode = dcFlag ? 0 : 1;
        } else {
            mode = dcFlag ? 2 : 3;
            if (!dcFlag) {
                // AC refinement gets a fresh 1000-entry buffer here even if one exists.
                this.correctionBuffer = new int[1000];
            }
        }
        setActive(true);
    }

    /**
     * Simple encoding.
     *
     * @param rawBlocks
     */
    private void encodeAc(short[][] rawBlocks) {
        // run counts the zero coefficients since the last coded one inside the band.
        int run = 0;
        short val;
        int magnitude;
        int mask;
        int temp;
        int nbits;
        // size of dct coefficient
        int maxCodeLength = getEncoderState().getCompression().getBitsPerChannel() & 0xFF;

        // Last coeff to encode
        int lastCoef = getEncoderState().getCurrentItem().spectralEnd & 0xFF;
        // Current coef to encode
        int coef;

        int fPos;
        // Walks the band in zigzag order; only the first block array is read.
        for (coef = getEncoderState().getCurrentItem().spectralStart & 0xFF; coef <= lastCoef; coef++) {
            fPos = JpegConstants.ZIGZAG_ORDER[coef];

            val = rawBlocks[0][fPos];

            if (val == 0) {
                // increment of zero coeff count
                run++;
            } else {
                if (val < 0) {
                    // Coefficients are reduced by the point transform; a negative value's low bits
                    // are sent as the one's complement of its magnitude, e.g. -5 gives magnitude 5
                    // and bits 010.
                    magnitude = -val >> getEncoderState().getCurrentItem().getSuccessiveLow();
                    // negative values are written as one's complement
                    mask = ~magnitude;
                } else {
                    magnitude = val >> getEncoderState().getCurrentItem().getSuccessiveLow();
                    mask = magnitude;
                }

                // A coefficient that shifts down to zero is treated as a zero.
                if (magnitude == 0) {
                    run++;
                } else {
                    // Check if there EOB run was closed
                    if (eobRun > 0) {
                        // A pending end-of-band run must be emitted before any symbol of this
                        // block.
                        flushEob();
                    }

                    // if zero run length exceeds 15, then emit
                    // symbol 240 (16 zeros) as many times as necessary
                    // then proceed
                    while (run > 15) {
                        // Symbol 0xF0 stands for 16 zeros, since the run field holds only 0 to 15.
                        writeSymbol(false, this.currentTable, 0xF0);
                        run -= 16;
                    }

                    // Computes the bit length of the magnitude, e.g. 5 gives 3; magnitude is
                    // consumed but mask keeps the value.
                    nbits = 1;
                    while ((magnitude >>= 1) != 0) {
                        nbits++;
                    }

                    // check, whether we can continue encoding orders of
                    // huffman table
                    if (maxCodeLength == 8) {
                        if (nbits > MAX_CODE_LENGTH_B) {
                            throw new ArgumentException2("Bad DCT coef");
                        }
                    } else if (maxCodeLength == 12) {
                        if (nbits > MAX_CODE_LENGTH_D) {
                            throw new ArgumentException2("Bad DCT coef");
                        }
                    } else {
                        throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                    }

                    // write symbol for particular code len
                    temp = (run << 4) + nbits;

                    writeSymbol(false, this.currentTable, temp);
                    writeBits(mask, nbits);

                    // now should be zero run equal to zero
                    run = 0;
                }
            }
        }

        // A block ending in zeros joins the end-of-band run instead of coding them; 0x7FFF is the
        // largest run allowed before it is emitted.
        if (run > 0) {
            eobRun++;
            if (eobRun == 0x7FFF) {
                flushEob();
            }
        }
    }

    /**
     * @param rawBlocks
     */
    private void encodeDc(short[][] rawBlocks) {
        int diff;
        int mask;
        int fArg;
        int nbits;
        int comp;
        // Component index
        int component;
        // component Id
        int componentId;
        // sample precision in bits
        int maxCodeLength = getEncoderState().getCompression().getBitsPerChannel() & 0xFF;

        for (comp = 0; comp < getEncoderState().getFirstIndex(); comp++) {
            // The DC coefficient is reduced by the point transform before prediction.
            fArg = rawBlocks[comp][0] >> getEncoderState().getCurrentItem().getSuccessiveLow();
            component = getEncoderState().getCurrentItem().getTables()[comp];

            // The difference from the previous block of the same component is coded, and the new
            // value becomes the prediction.
            diff = fArg - lastDc[component];
            // Store value for next
            lastDc[component] = fArg;
            mask = diff;
            // For a negative difference, mask becomes its magnitude and the decrement leaves the
            // one's complement in the low bits, e.g. -3 gives size 2 and bits 00.
            if (mask < 0) {
                //  -1 to make base 0 index
                mask = -mask;
                diff--;
            }

            // A difference of 0 gives size 0, so only the symbol is written and no extra bits.
            nbits = 0;
            while (mask != 0) {
                nbits++;
                mask >>= 1;
            }

            // check, whether we can continue encoding orders of
            // huffman table
            if (maxCodeLength == 8) {
                if (nbits > MAX_CODE_LENGTH_A) {
                    throw new ArgumentException2("Bad DCT coef");
                }
            } else if (maxCodeLength == 12) {
                if (nbits > MAX_CODE_LENGTH_C) {
                    throw new ArgumentException2("Bad DCT coef");
                }
            } else {
                throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
            }

            componentId = getEncoderState().getCurrentItem().getTables()[comp];

            // DC symbols use the component's DC table id directly as the data list key.
            writeSymbol(true, getEncoderState().getHeader().getComponents()[componentId].getDcTable(), nbits);
            // need some additional bits
            if (nbits != 0) {
                writeBits(diff, nbits);
            }
        }
    }

    /**
     * @param rawBlocks
     */
    private void encodeAcRefine(short[][] rawBlocks) {
        // Ends up as the highest band position whose reduced magnitude is exactly 1, the last
        // newly significant coefficient.
        int lastAbsoluteValue = 0;
        // This block's corrections are stored after those already pending for the end-of-band run;
        // cbd counts them.
        int cbr = correctionBits;
        int cbd = 0;
        int val;
        int absval;
        int coef;
        short zag;
        int[] absValues = new int[64];

        JfifReader scanHeader = getEncoderState().getCurrentItem();

        // Compute absolute value of coef and check by the way whether we deal with something
        // more than 1   
        for (coef = scanHeader.spectralStart & 0xFF; coef <= (scanHeader.spectralEnd & 0xFF); coef++) {
            // Get zigzag position
            zag = rawBlocks[0][JpegConstants.ZIGZAG_ORDER[coef]];
            absval = zag < 0 ? -zag : zag;
            // reduction approximation
            absval = absval >> scanHeader.getSuccessiveLow();
            absValues[coef] = absval;
            // A reduced magnitude of 1 marks a coefficient that becomes significant in this pass;
            // larger ones were already significant.
            if (absval == 1) {
                // This serves as last absolute being 1
                lastAbsoluteValue = coef;
            }
        }

        val = 0;

        // Perform refinement second run
        for (coef = scanHeader.spectralStart & 0xFF; coef <= (scanHeader.spectralEnd & 0xFF); coef++) {
            absval = absValues[coef];
            if (absval == 0) {
                val++;
                continue;
            }

            // 0xF0 is only needed when a newly significant coefficient still follows; zeros after
            // the last one are left to the end-of-band run.
            while (val > 15 && coef <= lastAbsoluteValue) {
                flushEob();

                writeSymbol(false, this.currentTable, 0xF0);
                val -= 16;
                writeBuffered(cbr, cbd);

                cbr = 0;
                cbd = 0;
            }

            // An already significant coefficient sends just its next bit, buffered until after the
            // following symbol.
            if (absval > 1) {
                // in this stage there are corrections, which we add
                this.correctionBuffer[cbr + cbd] = (char) (absval & 1);
                cbd += 1;
                continue;
            }

            // newly significant coefficient
            flushEob();

            // Symbol is the zero run in the high nibble and size 1; a sign bit of 1 means
            // positive, 0 negative.
            writeSymbol(false, this.currentTable, (val << 4) + 1);
            zag = rawBlocks[0][JpegConstants.ZIGZAG_ORDER[coef]];

            // write the sign bit, then the buffered correction bits
            writeBits(zag < 0 ? 0 : 1, 1);
            writeBuffered(cbr, cbd);

            cbr = 0;
            cbd = 0;
            val = 0;
        }

        // The block joins the end-of-band run if it has trailing zeros or unsent corrections,
        // which stay in the buffer.
        if (val > 0 || cbd > 0) {
            eobRun++;
            correctionBits += cbd;
            // The 937 limit keeps the next block, with at most 63 corrections, inside the
            // 1000-entry buffer.
            if (eobRun == 0x7FFF || correctionBits > 937) {
                flushEob();
            }
        }
    }

    /**
     *
     * @param rawBlocks
     */
    private void encodeRefine(short[][] rawBlocks) {
        // number of component
        int cm;
        // Each block sends one raw bit of its reduced DC value, with no Huffman symbol.
        for (cm = 0; cm < getEncoderState().getFirstIndex(); cm++) {
            // shifting data with reduction approximation
            int val = rawBlocks[cm][0] >> getEncoderState().getCurrentItem().getSuccessiveLow();
            writeBits(val, 1);
        }
    }

    /**
     * Write bits with the underlying binary writer.
     *
     * @param val  The unsigned value to write.
     * @param size Bits count to write.
     */
    private void writeBits(int val, int size) {
        // Both writing paths check counting here, so the counting pass never touches the writer.
        if (!counting) {
            this.rawDataWriter.writeBits(val, size);
        }
    }

    private void writeBuffered(int offset, int count) {
        if (counting) {
            return;
        }

        for (int i = 0; i < count; i++) {
            writeBits(this.correctionBuffer[offset + i], 1);
        }
    }

    private void flushCorrection() {
        // Only the writing pass flushes the underlying writer.
        if (!counting) {
            this.rawDataWriter.flush();
        }
    }

    private void flushEob() {
        // Symbol nbits << 4 tells the run's bit length less one, and the low nbits bits of the run
        // follow, e.g. a run of 5 gives symbol 0x20 and bits 01.
        if (eobRun > 0) {
            int temp2 = eobRun;
            int nbits = 0;
            while ((temp2 >>= 1) != 0) {
                nbits++;
            }

            // Because the run is capped at 0x7FFF, nbits stays at or below 14.
            if (nbits > 14) {
                throw new ArgumentException2("Huff missing code");
            }

            writeSymbol(false, this.currentTable, nbits << 4);
            if (nbits != 0) {
                writeBits(eobRun, nbits);
            }

            eobRun = 0;
            // The corrections collected for the whole run follow its symbol, then the buffer is
            // reused from the start.
            writeBuffered(0, correctionBits);
            correctionBits = 0;
        }
    }

    private void writeSymbol(boolean dc, byte table, int index) {
        if (counting) {
            // Counting only tallies the symbol; AC and DC tables with the same id share one counts
            // array.
            this.symbolCounts[table & 0xFF][index]++;
        } else {
            byte id;
            if (dc) {
                id = table;
            } else {
                // AC tables are stored in the data list under their id plus 0x10, DC tables under
                // their id.
                id = (byte) (0x10 + (table & 0xFF));
            }

            HuffmanTable huffmanTable = (HuffmanTable) getEncoderState().getDataList().get(id);
            // The code and its length are both looked up by symbol value.
            writeBits(huffmanTable.getCodes()[index], huffmanTable.getCodeLengths()[index]);
        }
    }
}
