/*
 * Decodes the entropy-coded data of progressive JPEG scans into coefficient blocks, one block
 * group per decode call. reset prepares each scan: it picks one of four modes from the spectral
 * start and the successive-approximation high bit, zeroes the DC predictions, records the scan's
 * low bit in the decoder's coefBits and loads the Huffman tables. decode then sends every call to
 * the method for that mode. All four methods share bitReader, eobRun, restartCountdown and
 * predictions, and readRestartMarker resets these whenever the countdown reaches zero. A method
 * returns false as soon as a Huffman symbol or a bit fill fails.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.progressivejpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.constants.JpegConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.constants.ZigZagTable;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg.BlockGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg3.ComponentInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg.DecoderState;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg3.HuffmanTable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Enum;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException;

public class ProgressiveDecoder extends HuffmanDecoderBase {

    /**
     * Selected mode, one of the DecoderType values; set only by reset.
     */
    private int state;
    /**
     * Blocks still to be passed over by the current end-of-band run; the block that reads the run
     * symbol is counted off within the same call.
     */
    private int eobRun;
    /**
     * Decode calls left before the next restart marker; each mode method decrements it once per
     * call and reads a marker when it is 0 and the restart interval is nonzero.
     */
    private int restartCountdown;
    private HuffmanTable acTable;
    /**
     * Buffered entropy bits; replaced with a fresh buffer at each scan start and after each
     * restart marker so no bits carry across.
     */
    private BitBuffer bitReader;
    /**
     * DC Huffman tables indexed by the component's DC table id, filled only for first-pass DC
     * scans.
     */
    private final HuffmanTable[] dcTables = new HuffmanTable[JpegConstants.HUFF_TABLE_COUNT];

    /**
     * Integer mode constants, registered with Enum so each name maps to its value.
     */
    private static final class DecoderType extends Enum {
        public static final int DC_FIRST = 0;
        public static final int AC_FIRST = 1;
        public static final int DC_REFINE = 2;
        public static final int AC_REFINE = 3;

        static {
            Enum.register(new Enum.Registration(DecoderType.class, Integer.class) {{
                put("DCFirstDecoder", DC_FIRST);
                put("ACFirstDecoder", AC_FIRST);
                put("DCRefineDecoder", DC_REFINE);
                put("ACRefineDecoder", AC_REFINE);
            }});
        }
    }

    /**
     * Allocates the decoder's coefBits as one row per component slot, with every coefficient set
     * to -1; reset later overwrites the entries a scan covers with that scan's successive low bit.
     */
    public ProgressiveDecoder(DecoderState decoder) {
        super(decoder);
        bitReader = new BitBuffer();
        decoder.setCoefBits(new int[JpegConstants.COMPONENT_LIMIT][]);
        for (int i = 0; i < JpegConstants.COMPONENT_LIMIT; i++) {
            decoder.getCoefBits()[i] = new int[JpegConstants.BLOCK_SIZE];
            for (int j = 0; j < JpegConstants.BLOCK_SIZE; j++) {
                decoder.getCoefBits()[i][j] = -1;
            }
        }
    }

    /**
     * Decodes the first AC pass for one block, blocks[0], over the scan's spectral band. While an
     * end-of-band run is pending, the block is left untouched and the run shrinks by one.
     * Otherwise each Huffman symbol carries a zero run in its high nibble and a size in its low
     * nibble: symbol 0x32 skips 3 positions, reads 2 bits and stores the extended value. Size 0
     * with run 15 skips 16 zeros, and size 0 with a smaller run ends the band and starts an
     * end-of-band run.
     */
    public boolean decodeAcFirst(BlockGroup out) {
        int i, j, ssss, rrrr;
        boolean failed;

        if (context.getRestartInterval() != 0) {
            if (restartCountdown == 0) {
                readRestartMarker();
            }
        }

        if (eobRun > 0) {
            eobRun--;
        }
        else {
            i = context.getScanInfo().spectralStart & 0xFF;

            while (i <= (context.getScanInfo().spectralEnd & 0xFF)) {
                // The bit reader is passed by reference and copied back after each call.
                int[] symbol = {0};
                BitBuffer[] reader = {bitReader};
                failed = !this.decodeHuffman(this.acTable, symbol, reader);
                reader[0].copyTo(bitReader);

                if (failed) {
                    return false;
                }

                ssss = symbol[0] & 0x0F;
                rrrr = symbol[0] >> 4;

                if (ssss != 0) {
                    i += rrrr;

                    reader[0] = bitReader;
                    failed = !this.ensureBits(ssss, reader);
                    reader[0].copyTo(bitReader);

                    if (failed) {
                        return false;
                    }

                    reader[0] = bitReader;
                    int bits = this.readBits(ssss, reader);
                    reader[0].copyTo(bitReader);

                    j = extend(bits, ssss);

                    // Values are stored pre-scaled by the successive low bit and placed in natural
                    // order through the zigzag table, so -3 with low bit 1 is stored as -6.
                    out.getBlocks()[0].getData()[ZigZagTable.zigzag[i]] = (short)(j << context.getScanInfo().getSuccessiveLow());
                }
                else {
                    if (rrrr != 15) {
                        // The run length is 1 << rrrr plus rrrr extra bits, e.g. rrrr 2 with extra
                        // bits 3 gives 7 blocks; the decrement below counts this block, leaving 6
                        // to skip.
                        eobRun = 1 << rrrr;

                        if (rrrr != 0) {
                            reader[0] = bitReader;
                            failed = !this.ensureBits(rrrr, reader);
                            reader[0].copyTo(bitReader);

                            if (failed) {
                                return false;
                            }

                            BitBuffer[] runReader = {bitReader};
                            int extra = this.readBits(rrrr, runReader);
                            runReader[0].copyTo(bitReader);

                            eobRun += extra;
                        }

                        eobRun--;

                        break;
                    }

                    // Together with the i++ below, this passes 16 zero coefficients.
                    i += 15;
                }

                i++;
            }
        }

        // Counted on every call, including blocks skipped by an end-of-band run.
        restartCountdown--;

        return true;
    }

    @Override
    public boolean decode(BlockGroup out) {
        // Any state outside the four modes throws InvalidOperationException.
        switch(state) {
            case DecoderType.DC_FIRST:
                return this.decodeDcFirst(out);
            case DecoderType.AC_FIRST:
                return this.decodeAcFirst(out);
            case DecoderType.DC_REFINE:
                return this.decodeDcRefine(out);
            case DecoderType.AC_REFINE:
                return this.decodeAcRefine(out);
            default:
                throw new InvalidOperationException();
        }
    }

    /**
     * Prepares for a new scan; decode uses the mode, tables and counters set here.
     */
    @Override
    public void reset() {
        // With no restart interval the countdown is left as is, and the mode methods never read a
        // marker.
        if (context.getRestartInterval() > 0) {
            restartCountdown = context.getRestartInterval();
        }

        // True when the scan starts at spectral index 0; it selects the DC methods and the DC
        // table loading below.
        boolean isFirst = (context.getScanInfo().spectralStart & 0xff) == 0;

        // Each coefficient of the band gets the scan's low bit recorded, and each listed component
        // restarts DC prediction from 0.
        for (int i = 0; i < context.getScanInfo().components.length; i++) {
            int component = context.getScanInfo().components[i];

            for (int ss = context.getScanInfo().spectralStart & 0xff; ss <= (context.getScanInfo().spectralEnd & 0xff); ss++) {
                context.getCoefBits()[component][ss] = context.getScanInfo().getSuccessiveLow();
            }

            this.predictions[component] = 0;
        }

        // Successive high 0 means a first pass and any other value a refinement; e.g. spectral
        // start 5 with high bit 1 selects AC_REFINE.
        if (context.getScanInfo().getSuccessiveHigh() == 0) {
            this.state = isFirst ? DecoderType.DC_FIRST : DecoderType.AC_FIRST;
        }
        else {
            this.state = isFirst ? DecoderType.DC_REFINE : DecoderType.AC_REFINE;
        }

        for (int i = 0; i < context.getScanInfo().getComponentCount(); i++) {
            int component = context.getScanInfo().getComponentIds()[i];
            ComponentInfo componentInfo = context.getFrame().getComponents()[component];
            if (isFirst) {
                if (context.getScanInfo().getSuccessiveHigh() == 0) {
                    // Only first-pass DC scans decode DC Huffman symbols; DC refinement reads raw
                    // bits and needs no table.
                    this.dcTables[componentInfo.getDcTableId() & 0xFF] = (HuffmanTable) context.getHuffmanTables().get_Item(componentInfo.getDcTableId() & 0xFF);
                }
            }
            else {
                // AC tables are stored under 0x10 plus the table id, e.g. id 1 under 0x11; acTable
                // is a single field, so the last component in the loop decides it.
                this.acTable = (HuffmanTable) context.getHuffmanTables().get_Item(0x10 | (componentInfo.getAcTableId() & 0xFF));
            }
        }

        // Drops any run and buffered bits left by the previous scan.
        this.eobRun = 0;
        this.bitReader = new BitBuffer();
    }

    /**
     * Refines the AC band of blocks[0] by one bit. p1 is the weight of the new bit and m1 its
     * negative, e.g. low bit 1 gives 2 and -2. A symbol with nonzero size brings one newly nonzero
     * coefficient, and its sign bit selects p1 or m1. Before that coefficient is placed, every
     * already nonzero coefficient passed on the way takes a correction bit, while zero positions
     * count down the run. A size-0 symbol with a run below 15 starts an end-of-band run and hands
     * the rest of this block to the correction-only loop further down.
     */
    public boolean decodeAcRefine(BlockGroup out) {
        int i;
        int j;
        int k;
        int p1 = 1 << context.getScanInfo().getSuccessiveLow();
        int m1 = (0xFFFFFFFF) << context.getScanInfo().getSuccessiveLow();
        int ssss, rrrr;
        boolean failed;

        if (context.getRestartInterval() != 0) {
            if (restartCountdown == 0) {
                this.readRestartMarker();
            }
        }

        i = context.getScanInfo().spectralStart & 0xFF;

        if (eobRun == 0) {
            while (i <= (context.getScanInfo().spectralEnd & 0xFF)) {
                int[] symbol = {0};
                BitBuffer[] reader = {bitReader};
                failed = !this.decodeHuffman(this.acTable, symbol, reader);
                k = symbol[0];
                reader[0].copyTo(bitReader);

                if (failed) {
                    return false;
                }

                ssss = k & 0xF;
                rrrr = k >> 4;

                if (ssss != 0) {
                    reader[0] = bitReader;
                    failed = !this.ensureBits(1, reader);
                    reader[0].copyTo(bitReader);

                    if (failed) {
                        return false;
                    }

                    reader[0] = bitReader;
                    int bit = this.readBits(1, reader);
                    reader[0].copyTo(bitReader);

                    if (bit != 0) {
                        ssss = p1;
                    }
                    else {
                        ssss = m1;
                    }
                }
                else {
                    // Run 15 with size 0 falls through to the walk below, which then skips 16 zero
                    // positions.
                    if (rrrr != 0xF) {
                        // Not decremented here: the correction-only loop below counts this block
                        // off after finishing its remaining positions.
                        eobRun = 1 << rrrr;

                        if (rrrr != 0) {
                            reader[0] = bitReader;
                            failed = !this.ensureBits(rrrr, reader);
                            reader[0].copyTo(bitReader);

                            if (failed) {
                                return false;
                            }

                            reader[0] = bitReader;
                            int extra = this.readBits(rrrr, reader);
                            reader[0].copyTo(bitReader);

                            eobRun += extra;
                        }

                        break;
                    }
                }

                // Stops at the zero position that follows rrrr skipped zeros, which is where the
                // new coefficient goes; e.g. rrrr 2 breaks at the third zero.
                do {
                    k = ZigZagTable.zigzag[i];
                    j = out.getBlocks()[0].getData()[k];

                    if (j != 0) {
                        reader[0] = bitReader;
                        failed = !this.ensureBits(1, reader);
                        reader[0].copyTo(bitReader);

                        if (failed) {
                            return false;
                        }

                        reader[0] = bitReader;
                        int bit = this.readBits(1, reader);
                        reader[0].copyTo(bitReader);

                        // A set correction bit grows the magnitude by p1 unless that bit is
                        // already set: with low bit 1, 4 becomes 6 and -4 becomes -6.
                        if (bit != 0) {
                            if ((j & p1) == 0) {
                                if (j >= 0) {
                                    j += p1;
                                    out.getBlocks()[0].getData()[k] = (short)j;
                                }
                                else {
                                    j += m1;
                                    out.getBlocks()[0].getData()[k] = (short)j;
                                }
                            }
                        }
                    }
                    else {
                        rrrr--;

                        if (rrrr < 0) {
                            break;
                        }
                    }

                    i++;
                }
                while (i <= (context.getScanInfo().spectralEnd & 0xFF));

                // ssss now holds p1 or m1, or 0 after a run of 16 zeros, in which case nothing is
                // placed.
                if (ssss != 0) {
                    k = ZigZagTable.zigzag[i];
                    out.getBlocks()[0].set(k, (short) ssss);
                }

                i++;
            }
        }

        // For blocks inside an end-of-band run, only existing nonzero coefficients from i onward
        // read a correction bit; zeros stay zero.
        if (eobRun > 0) {
            while (i <= (context.getScanInfo().spectralEnd & 0xFF)) {
                k = ZigZagTable.zigzag[i];
                j = out.getBlocks()[0].getData()[k];

                if (j != 0) {
                    BitBuffer[] reader = {bitReader};
                    failed = !this.ensureBits(1, reader);
                    reader[0].copyTo(bitReader);

                    if (failed) {
                        return false;
                    }

                    reader[0] = bitReader;
                    int bit = this.readBits(1, reader);
                    reader[0].copyTo(bitReader);

                    if (bit != 0) {
                        if ((j & p1) == 0) {
                            if (j >= 0) {
                                j += p1;
                                out.getBlocks()[0].getData()[k] = (short)j;
                            }
                            else {
                                j += m1;
                                out.getBlocks()[0].getData()[k] = (short)j;
                            }
                        }
                    }
                }

                i++;
            }

            eobRun--;
        }

        restartCountdown--;

        return true;
    }

    /**
     * Reads one raw bit per scan component and, when it is set, ORs the bit at the successive low
     * position into that block's DC value, e.g. with low bit 0, 6 becomes 7.
     */
    public boolean decodeDcRefine(BlockGroup out) {
        if (context.getRestartInterval() != 0) {
            if (restartCountdown == 0) {
                this.readRestartMarker();
            }
        }

        for (int i = 0; i < context.getScanInfo().getComponentCount(); i++) {
            BitBuffer[] reader = {bitReader};
            boolean failed = !this.ensureBits(1, reader);
            reader[0].copyTo(bitReader);

            if (failed) {
                return false;
            }

            reader[0] = bitReader;
            int bit = this.readBits(1, reader);
            reader[0].copyTo(bitReader);

            if (bit != 0) {
                out.getBlocks()[i].getData()[0] |= (short)(1 << context.getScanInfo().getSuccessiveLow());
            }
        }

        restartCountdown--;

        return true;
    }

    /**
     * Decodes the first DC pass. For each scan component the Huffman symbol gives the bit count of
     * the difference; those bits are read and extended, and the result is added to that
     * component's prediction. With prediction 10, difference 3 and low bit 1, the prediction
     * becomes 13 and 26 is stored.
     */
    private boolean decodeDcFirst(BlockGroup out) {
        if (context.getRestartInterval() != 0) {
            if (restartCountdown == 0) {
                this.readRestartMarker();
            }
        }

        int diff;

        for (int i = 0; i < context.getScanInfo().getComponentCount(); i++) {
            int component = context.getScanInfo().getComponentIds()[i];
            int[] symbol = {0};
            BitBuffer[] reader = {bitReader};

            boolean failed = !this.decodeHuffman(this.dcTables[context.getFrame().getComponents()[component].getDcTableId() & 0xFF], symbol, reader);
            diff = symbol[0];
            reader[0].copyTo(bitReader);

            if (failed) {
                return false;
            }

            // Symbol 0 means a difference of 0 with no further bits.
            if (diff != 0) {
                reader[0] = bitReader;
                failed = !this.ensureBits(diff, reader);
                reader[0].copyTo(bitReader);

                if (failed) {
                    return false;
                }

                reader[0] = bitReader;
                int bits = this.readBits(diff, reader);
                reader[0].copyTo(bitReader);

                diff = extend(bits, diff);
            }

            diff = diff + predictions[component];

            predictions[component] = diff;

            out.getBlocks()[i].getData()[0] = (short)(diff << context.getScanInfo().getSuccessiveLow());
        }

        restartCountdown--;

        return true;
    }

    /**
     * Starts a new restart interval: the countdown is reloaded, and the next byte from bitSource
     * must lie in 0xD0 to 0xD7, otherwise FormatException is thrown. Predictions, the end-of-band
     * run and the bit buffer are then cleared, so coding after the marker starts from zero.
     */
    private void readRestartMarker() {
        restartCountdown = context.getRestartInterval();

        byte marker = this.bitSource.readByte();

        if ((marker & 0xFF) < 0xD0 || (marker & 0xFF) > 0xD7) {
            throw new FormatException("Invalid jpeg marker");
        }

        for (int i = 0; i < predictions.length; i++) {
            predictions[i] = 0;
        }

        eobRun = 0;
        bitReader = new BitBuffer();
    }
}
