/*
 * Decodes the Huffman-coded data of progressive JPEG scans, one block per call, into the
 * coefficient arrays of an Mcu. reset must run at the start of each scan: it reloads the restart
 * countdown, picks one of four modes (DC first, AC first, DC refine, AC refine) from the scan's
 * spectral start and successive-approximation high value, and caches the Huffman tables that mode
 * needs. decodeBlock then sends every block to that mode. All modes share the bit-reader state,
 * the pending end-of-band run and the inherited DC predictors, and each one decrements
 * restartCounter; when the countdown reaches zero, handleRestart consumes an RST marker and clears
 * that shared state. A false return means the data ran out or a symbol or position was out of
 * range.
 */
package com.belvovio.metadata.internal.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.entropycoder;

import com.belvovio.metadata.internal.codec.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.codec.ms.System.ImageData;
import com.belvovio.metadata.internal.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegComponent;
import com.belvovio.metadata.internal.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegContext;
import com.belvovio.metadata.internal.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.Mcu;
import com.belvovio.metadata.internal.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.JpegConstants;
import com.belvovio.metadata.internal.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.ZigZagOrder;

public class HuffmanDecoder2 extends EntropyDecoder {

    /**
     * DC tables indexed by the component's DC table index; reset fills them only for a DC first
     * scan.
     */
    private final HuffmanTable[] huffmanTables = new HuffmanTable[JpegConstants.TABLE_COUNT];

    /**
     * Number of following blocks in this AC scan that carry no new coefficients; it is set from an
     * EOB run symbol and counted down once per block.
     */
    private int eobRun;
    private HuffmanTable acTable;
    /**
     * 0 is DC first, 1 AC first, 2 DC refine, 3 AC refine; reset chooses it and decodeBlock reads
     * it.
     */
    private int scanMode;
    /**
     * Blocks left before the next restart marker; it is reloaded from context.getMcuColumn() and
     * decremented at the end of every mode.
     */
    private int restartCounter;
    /**
     * The decode helpers receive this state through a one-element array, and after each call the
     * advanced state is copied back into this field.
     */
    private DecoderState bitReader = new DecoderState();

    public HuffmanDecoder2(final JpegContext state) {
        super(state);

        // Fills a table of BLOCK_SIZE entries per component with -1; reset later writes each
        // scan's successive-low value into the positions that scan covers, so -1 marks a position
        // that no scan has set yet.
        state.setCoefficients(new int[JpegConstants.MAX_COMPONENTS][]);
        for (int i = 0; i < JpegConstants.MAX_COMPONENTS; ++i) {
            state.getCoefficients()[i] = new int[JpegConstants.BLOCK_SIZE];
            for (int j = 0; j < JpegConstants.BLOCK_SIZE; ++j) {
                state.getCoefficients()[i][j] = -1;
            }
        }
    }

    public boolean decodeACFirst(final Mcu mcu) {
        // The restart check runs before any bits are read, so the marker is consumed ahead of the
        // first block of the new interval; when getMcuColumn() is 0, no restart is ever handled.
        if (context.getMcuColumn() != 0 && restartCounter == 0) {
            handleRestart();
        }
        // Inside an EOB run this block has only zeros in the band, so no bits are consumed for it.
        if (eobRun > 0) {
            eobRun--;
        } else {

            // The spectral bounds are bytes, so they are masked with 0xFF to read them as 0..255.
            for (int zigzagIndex = context.getComponent().spectralStart & 0xFF; zigzagIndex <= (context.getComponent().spectralEnd & 0xFF); zigzagIndex++) {
                int s = 0;
                // outt receives the decoded symbol, and bitReaderref carries the reader state in
                // and out.
                final int[] outt = {s};
                final DecoderState[] bitReaderref = new DecoderState[]{bitReader};
                boolean gotcode = decodeSymbol(acTable, outt, bitReaderref);
                s = outt[0];
                bitReaderref[0].copyTo(bitReader);
                if (!gotcode) {
                    return false;
                }

                // The high nibble is the zero run and the low nibble the bit size of the value;
                // for example, 0x35 gives run 3 and size 5.
                final int run = (s >> 4);
                s &= 0x0F;

                if (s != 0) {
                    zigzagIndex += run;
                    // This stops a run that would skip past the last zigzag position.
                    if (zigzagIndex >= ZigZagOrder.ORDER.length) {
                        return false;
                    }

                    bitReaderref[0] = bitReader;
                    final boolean isnoterror = !hasBits(s, bitReaderref);
                    bitReaderref[0].copyTo(bitReader);
                    if (isnoterror) {
                        return false;
                    }
                    bitReaderref[0] = bitReader;
                    int r = readBits(s, bitReaderref);
                    bitReaderref[0].copyTo(bitReader);
                    // extend turns the s raw bits into a signed value, and the shift by successive
                    // low restores its scale; for example, -3 with Al 1 is stored as -6.
                    r = extend(r, s);
                    mcu.getBlocks()[0].getCoefficients()[ZigZagOrder.ORDER[zigzagIndex]] = (short) (r << context.getComponent().getSuccessiveLow());
                } else {
                    // Size 0 with run 15 is the 16-zero skip; any other run r starts an EOB run of
                    // 2^r plus r extra bits. For example, run 2 with extra bits 3 gives 7 blocks,
                    // and since this block is one of them, 6 remain after the decrement.
                    if (run != 15) {
                        eobRun = 1 << run;
                        if (run != 0) {
                            bitReaderref[0] = bitReader;
                            final boolean isnoterror = !hasBits(run, bitReaderref);
                            bitReaderref[0].copyTo(bitReader);
                            if (isnoterror) {
                                return false;
                            }
                            final DecoderState[] bitReaderref1 = new DecoderState[]{bitReader};
                            final int t = readBits(run, bitReaderref1);
                            bitReaderref1[0].copyTo(bitReader);
                            eobRun += t;
                        }
                        eobRun--;
                        break;
                    }

                    // This adds 15, and the loop's own increment makes the skip 16 zeros.
                    zigzagIndex += 15;
                }
            }
        }

        restartCounter--;
        return true;
    }

    @Override
    public boolean decodeBlock(final Mcu mcu) {

        switch (scanMode) {
            case 0:
                return decodeDCFirst(mcu);
            case 1:
                return decodeACFirst(mcu);
            case 2:
                return decodeDCRefine(mcu);
            case 3:
                return decodeACRefine(mcu);
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    @Override
    public void reset() {
        // Only a positive value reloads the countdown; otherwise the countdown keeps its last
        // value.
        if (context.getMcuColumn() > 0) {
            restartCounter = context.getMcuColumn();
        }

        // A scan whose spectral selection starts at 0 is a DC scan:
        final boolean processInterleaved = (context.getComponent().spectralStart & 0xFF) == 0;


        // For each component in the scan, this records Al at every position of the band and zeroes
        // that component's DC predictor, so the DC differences of the new scan start from 0.
        for (int i = 0; i < context.getComponent().componentIndices.length; ++i) {
            int componentIndex = context.getComponent().componentIndices[i];
            for (int zigzagIndex = context.getComponent().spectralStart & 0xFF; zigzagIndex <= (context.getComponent().spectralEnd & 0xFF); zigzagIndex++) {
                context.getCoefficients()[componentIndex][zigzagIndex] = context.getComponent().getSuccessiveLow();
            }

            coefficients[componentIndex] = 0;
        }

        // Determine scan mode:

        if (context.getComponent().getSuccessiveHigh() == 0) {
            // Successive high 0 means a first pass and anything else a refinement pass; a band
            // starting at 0 gives mode 0 or 2, and any other band gives mode 1 or 3.
            scanMode = processInterleaved ? 0 : 1;
        } else {
            scanMode = processInterleaved ? 2 : 3;
        }

        for (int i = 0; i < context.getComponent().getComponentCount(); ++i) {
            final int componentIndex = context.getComponent().getComponentIndices()[i];
            final JpegComponent component = context.getScanInfo().getComponents()[componentIndex];

            // DC refinement reads only raw bits, so DC tables are cached only for the DC first
            // pass.
            if (processInterleaved) {
                // Select the DC table of the component:
                if (context.getComponent().getSuccessiveHigh() == 0) {
                    huffmanTables[component.getDcTableIndex() & 0xFF] = (HuffmanTable) context.getScanTables().get_Item(component.getDcTableIndex() & 0xFF);
                }
            } else {
                // AC tables are looked up under 0x10 plus the table index. Because acTable is
                // overwritten for each component, the last listed component's table is the one
                // used.
                acTable = (HuffmanTable) context.getScanTables().get_Item(0x10 | (component.getAcTableIndex() & 0xFF));
            }
        }

        // Clears the EOB run and bit state left over from the previous scan.
        eobRun = 0;
        bitReader = new DecoderState();
    }

    /**
     * Refines the AC band by one bit at position Al. Symbols place new coefficients of magnitude 1
     * << Al, and every coefficient that is already nonzero gets a correction bit read as the
     * zigzag walk passes it, including in blocks covered by an EOB run.
     */
    public boolean decodeACRefine(final Mcu mcu) {

        // For Al 1, p1 is 2 and m1 is -2; these are the value of a new coefficient and the step
        // added to an existing one.
        final int p1 = 1 << context.getComponent().getSuccessiveLow();
        final int m1 = -1 << context.getComponent().getSuccessiveLow();

        if (context.getMcuColumn() != 0 && restartCounter == 0) {
            handleRestart();
        }

        int zigzagIndex = context.getComponent().spectralStart & 0xFF;

        // Symbols are read only when no EOB run is pending. After an EOB symbol the loop breaks
        // with zigzagIndex still at the current position, so the correction pass below carries on
        // from there.
        if (eobRun == 0) {
            for (; zigzagIndex <= (context.getComponent().spectralEnd & 0xFF); zigzagIndex++) {

                int s = 0;
                final int[] outt = {s};
                final DecoderState[] bitReaderref = new DecoderState[]{bitReader};
                final boolean gotcode = decodeSymbol(acTable, outt, bitReaderref);
                s = outt[0];
                bitReaderref[0].copyTo(bitReader);
                if (!gotcode) {
                    return false;
                }
                int run = s >> 4;
                s &= 0x0F;

                // Whatever the symbol's size, only a single sign bit is read: 1 gives p1 and 0
                // gives m1.
                if (s != 0) {
                    bitReaderref[0] = bitReader;
                    final boolean isnoterror = !hasBits(1, bitReaderref);
                    bitReaderref[0].copyTo(bitReader);
                    if (isnoterror) {
                        return false;
                    }
                    bitReaderref[0] = bitReader;
                    final int t = readBits(1, bitReaderref);
                    bitReaderref[0].copyTo(bitReader);
                    s = t != 0 ? p1 : m1;
                } else {
                    // Unlike the first pass, eobRun is not decremented here, because the
                    // correction pass below counts this block.
                    if (run != 15) {
                        eobRun = 1 << run;
                        if (run != 0) {
                            bitReaderref[0] = bitReader;
                            final boolean isnoterror = !hasBits(run, bitReaderref);
                            bitReaderref[0].copyTo(bitReader);
                            if (isnoterror) {
                                return false;
                            }
                            bitReaderref[0] = bitReader;
                            final int t = readBits(run, bitReaderref);
                            bitReaderref[0].copyTo(bitReader);

                            eobRun += t;
                        }
                        break;
                    }
                }

                // Walks forward, reading a correction bit for each nonzero coefficient and
                // counting zero coefficients down from run; the zero at which run drops below zero
                // is where the new coefficient goes. For a 16-zero skip (run 15, s 0) the walk
                // passes 16 zeros and places nothing.
                while (true) {

                    // Stops a walk that would go past the last zigzag position.
                    if (zigzagIndex >= ZigZagOrder.ORDER.length) {
                        return false;
                    }
                    int k = 0;
                    k = ZigZagOrder.ORDER[zigzagIndex];
                    final short c = mcu.getBlocks()[0].getCoefficients()[k];

                    if (c != 0) {
                        bitReaderref[0] = bitReader;
                        final boolean isnoterror = !hasBits(1, bitReaderref);
                        bitReaderref[0].copyTo(bitReader);
                        if (isnoterror) {
                            return false;
                        }


                        bitReaderref[0] = bitReader;
                        final int t = readBits(1, bitReaderref);
                        bitReaderref[0].copyTo(bitReader);

                        // A 1 bit adds one unit of magnitude away from zero, but only if that bit
                        // is not already set; for example, 4 with p1 2 becomes 6, and -4 becomes
                        // -6.
                        if (t != 0) {
                            if ((c & p1) == 0) {
                                if (c >= 0) {
                                    mcu.getBlocks()[0].getCoefficients()[k] += (short) p1;
                                } else {
                                    mcu.getBlocks()[0].getCoefficients()[k] += (short) m1;
                                }
                            }
                        }
                    } else {
                        if (--run < 0) {
                            break;
                        }

                    }

                    zigzagIndex++;
                    if (zigzagIndex > (context.getComponent().spectralEnd & 0xFF)) {
                        break;
                    }
                }

                // s holds the signed new value from the sign bit, or 0 after a 16-zero skip, in
                // which case nothing is written.
                if (s != 0) {
                    if (zigzagIndex >= ZigZagOrder.ORDER.length) {
                        return false;
                    }
                    int z = ZigZagOrder.ORDER[zigzagIndex];
                    mcu.getBlocks()[0].setCoefficient(z, (short) s);
                }
            }
        }

        // Blocks inside an EOB run, including the block whose EOB symbol was just read, still get
        // one correction bit per nonzero coefficient up to the band end; after that, the run is
        // counted down by one.
        if (eobRun > 0) {
            for (; zigzagIndex <= (context.getComponent().spectralEnd & 0xFF); zigzagIndex++) {
                int k = ZigZagOrder.ORDER[zigzagIndex];
                final short c = mcu.getBlocks()[0].getCoefficients()[k];

                if (c != 0) {
                    final DecoderState[] bitReaderref = new DecoderState[]{bitReader};
                    final boolean isnoterror = !hasBits(1, bitReaderref);
                    bitReaderref[0].copyTo(bitReader);
                    if (isnoterror) {
                        return false;
                    }
                    bitReaderref[0] = bitReader;
                    final int t = readBits(1, bitReaderref);
                    bitReaderref[0].copyTo(bitReader);

                    if (t != 0) {
                        if ((c & p1) == 0) {
                            if (c >= 0) {
                                mcu.getBlocks()[0].getCoefficients()[k] += (short) p1;
                            } else {
                                mcu.getBlocks()[0].getCoefficients()[k] += (short) m1;
                            }
                        }
                    }
                }
            }

            eobRun--;
        }

        restartCounter--;
        return true;
    }

    /**
     * Reads one raw bit for each component block and ORs it in at bit Al; no Huffman symbol is
     * involved.
     */
    public boolean decodeDCRefine(final Mcu mcu) {
        if (context.getMcuColumn() != 0 && restartCounter == 0) {
            handleRestart();
        }

        for (int i = 0; i < context.getComponent().getComponentCount(); ++i) {
            final DecoderState[] bitReaderref = new DecoderState[]{bitReader};
            final boolean isnoterror = !hasBits(1, bitReaderref);
            bitReaderref[0].copyTo(bitReader);
            if (isnoterror) {
                return false;
            }
            bitReaderref[0] = bitReader;
            final int t = readBits(1, bitReaderref);
            bitReaderref[0].copyTo(bitReader);

            if (t != 0) {
                mcu.getBlocks()[i].getCoefficients()[0] |= (short) (1 << context.getComponent().getSuccessiveLow());
            }
        }

        restartCounter--;
        return true;
    }

    /**
     * For each component, the Huffman symbol gives the bit size s, and the next s raw bits give
     * the signed difference, which is added to that component's predictor. For example, predictor
     * 10 and difference -3 give 7, which is stored as 14 when Al is 1.
     */
    private boolean decodeDCFirst(final Mcu mcu) {
        if (context.getMcuColumn() != 0 && restartCounter == 0) {
            handleRestart();
        }

        for (int i = 0; i < context.getComponent().getComponentCount(); ++i) {
            final int componentIndex = context.getComponent().getComponentIndices()[i];
            int s = 0;
            final int[] outt = {s};
            final DecoderState[] bitReaderref = new DecoderState[]{bitReader};
            final boolean gotcode = decodeSymbol(huffmanTables[context.getScanInfo().getComponents()[componentIndex].getDcTableIndex() & 0xFF], outt, bitReaderref);
            s = outt[0];
            bitReaderref[0].copyTo(bitReader);
            if (!gotcode) {
                return false;
            }

            if (s != 0) {
                bitReaderref[0] = bitReader;
                final boolean isnoterror = !hasBits(s, bitReaderref);
                bitReaderref[0].copyTo(bitReader);
                if (isnoterror) {
                    return false;
                }
                bitReaderref[0] = bitReader;
                final int t = readBits(s, bitReaderref);
                bitReaderref[0].copyTo(bitReader);
                s = extend(t, s);
            }

            // The predictor keeps the unshifted value, so later differences add to the same scale.
            s += coefficients[componentIndex];
            coefficients[componentIndex] = s;
            mcu.getBlocks()[i].getCoefficients()[0] = (short) (s << context.getComponent().getSuccessiveLow());
        }
        restartCounter--;
        return true;
    }

    /**
     * Runs when the countdown reaches zero. It reloads the countdown, requires the next stream
     * byte to be 0xD0 to 0xD7 and throws otherwise, then clears the DC predictors, the EOB run and
     * the bit-reader state, so decoding after the marker starts fresh.
     */
    private void handleRestart() {
        restartCounter = context.getMcuColumn();

        // The next marker must be a restart marker (RST0..RST7)
        final byte marker = (byte) stream.readByte();
        if ((marker & 0xFF) < 0xD0 || (marker & 0xFF) > 0xD7) {
            throw new ImageData("Invalid jpeg marker");
        }

        for (int i = 0; i < coefficients.length; ++i) {
            coefficients[i] = 0;
        }
        eobRun = 0;
        bitReader = new DecoderState();
    }
}
