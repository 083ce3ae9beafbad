/*
 * Writes JPEG blocks as Huffman-coded bits and also gathers the symbol counts that tables are
 * built from. In counting, finishPass allocates frequency arrays for the unit's tables and zeroes
 * the predictors. encodeBlocksFinal then tallies DC size and AC run/size symbols through
 * countFrequencies, and buildHuffmanTables turns each distinct table id's counts into a
 * HuffmanTable. In writing, startPass loads tables from the component map by id, and encodeBlocks
 * emits each block's DC difference and AC symbols, with restart markers every getEobRun blocks.
 * Both paths clear the per-component DC predictors at the same restart points.
 */
package com.belvovio.metadata.internal.core.imaging.engine.internal.huffman;

import com.belvovio.metadata.internal.core.imaging.engine.internal.Exceptions.CssExceptionFactory;
import com.belvovio.metadata.internal.core.imaging.engine.internal.constants.BufferConstants;
import com.belvovio.metadata.internal.core.imaging.engine.internal.constants.ZigZag;
import com.belvovio.metadata.internal.core.imaging.engine.internal.jpeg.ChannelInfo;
import com.belvovio.metadata.internal.core.imaging.engine.internal.jpeg.CoefficientBlock;
import com.belvovio.metadata.internal.core.imaging.engine.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.core.imaging.engine.internal.jpeg.JpegScanState;
import com.belvovio.metadata.internal.core.imaging.engine.internal.jpeg.QuantizationTables;
import com.belvovio.metadata.internal.core.imaging.engine.internal.util.IntArrays;
import com.belvovio.metadata.internal.core.imaging.engine.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.core.imaging.engine.system.collections.Generic.views.EntrySet;

import java.util.Iterator;

public class HuffmanEncoder extends HuffmanEncoderBase {
    /**
     * Holds the last DC value per component; each block's DC is written as the difference from it.
     */
    private final int[] lastDc;
    /**
     * Holds symbol counts per table id: null until finishPass allocates 257 entries for that id.
     */
    private final long[][] acFreq;
    private final HuffmanTable[] acTable;
    private final long[][] dcFreq;
    private final HuffmanTable[] dcTable;
    /**
     * Gives the number of the next restart marker, kept in 0..7.
     */
    private int restartIndex;
    /**
     * Counts the blocks left before the next restart marker; it is only used when getEobRun is
     * nonzero.
     */
    private int restartCountdown;

    public HuffmanEncoder(JpegScanState scanState) {
        super(scanState);
        this.lastDc = new int[BufferConstants.MAX_COMPONENTS];
        this.acFreq = new long[BufferConstants.MAX_TABLES][];
        this.acTable = new HuffmanTable[BufferConstants.MAX_TABLES];
        this.dcFreq = new long[BufferConstants.MAX_TABLES][];
        this.dcTable = new HuffmanTable[BufferConstants.MAX_TABLES];
    }

    @Override
    public HuffmanTable[] buildHuffmanTables() {
        ObjectList tables = new ObjectList();
        boolean[] dcSeen = new boolean[BufferConstants.MAX_TABLES];
        boolean[] acSeen = new boolean[BufferConstants.MAX_TABLES];
        QuantizationTables quant = this.getContext().getCurrentUnit();

        for (int i = 0; i < quant.componentIndices.length; ++i) {
            byte compDc = this.getContext().getFrame().getChannels()[quant.componentIndices[i]].getDcTableId();
            byte compAc = this.getContext().getFrame().getChannels()[quant.componentIndices[i]].getAcTableId();
            if (!dcSeen[compDc & 255]) {
                // The counts for this id must already exist, so finishPass must have allocated
                // them for this unit.
                HuffmanTable dcTable = this.buildHuffmanCodeLengths(this.dcFreq[compDc & 255]);
                dcTable.setTableClass((byte) 0);
                dcTable.setTableId(compDc);
                tables.addItem(dcTable);
                dcSeen[compDc & 255] = true;
            }

            if (!acSeen[compAc & 255]) {
                HuffmanTable acTable = this.buildHuffmanCodeLengths(this.acFreq[compAc & 255]);
                acTable.setTableId(compAc);
                acTable.setTableClass((byte) 1);
                tables.addItem(acTable);
                acSeen[compAc & 255] = true;
            }
        }

        return (HuffmanTable[]) tables.toArray(new HuffmanTable[0]);
    }

    @Override
    public void encodeBlocks(CoefficientBlock[] blocks) {
        if (this.getContext().getEobRun() != 0 && this.restartCountdown == 0) {
            this.emitRestart(this.restartIndex);
        }

        // The loop is bounded by getSpectralStart, so blocks must hold at least that many entries.
        for (int i = 0; i < this.getContext().getSpectralStart(); ++i) {
            int unitId = this.getContext().getCurrentUnit().getComponentIndices()[i];
            ChannelInfo comp = this.getContext().getFrame().getChannels()[unitId];
            this.encodeCoefficients(blocks[i].getCoefficients(), this.lastDc[comp.getComponentIndex() & 255], this.dcTable[comp.getDcTableId() & 255], this.acTable[comp.getAcTableId() & 255]);
            // The block's own DC becomes the predictor, so the next block writes only the change.
            this.lastDc[comp.getComponentIndex() & 255] = blocks[i].getCoefficients()[0];
        }

        if (this.getContext().getEobRun() != 0 && this.restartCountdown == 0) {
            this.restartCountdown = this.getContext().getEobRun();
            ++this.restartIndex;
            // Masking with 7 wraps the marker number from 7 back to 0.
            this.restartIndex &= 7;
        }
        if (this.getContext().getEobRun() != 0) {
            --this.restartCountdown;
        }
    }

    @Override
    public void flushBits() {
        this.getContext().getBitDecoder().flush();
    }

    @Override
    public void encodeBlocksFinal(CoefficientBlock[] blocks) {
        // Predictors restart at the same blocks as in encodeBlocks.
        if (this.getContext().getEobRun() != 0) {
            if (this.restartCountdown == 0) {
                IntArrays.clear(this.lastDc, 0, this.lastDc.length);
                this.restartCountdown = this.getContext().getEobRun();
            }
            --this.restartCountdown;
        }
        for (int i = 0; i < blocks.length; ++i) {
            int c = this.getContext().getCurrentUnit().getComponentIndices()[i];
            // countFrequencies takes sizes and runs the same way encodeCoefficients does, so these
            // counts match the symbols encodeBlocks would write.
            this.countFrequencies(blocks[i].getCoefficients(), this.lastDc[c], this.dcFreq[this.getContext().getFrame().getChannels()[c].getDcTableId() & 255], this.acFreq[this.getContext().getFrame().getChannels()[c].getAcTableId() & 255]);
            this.lastDc[c] = blocks[i].getCoefficients()[0];
        }
    }

    @Override
    public void startPass() {
        // Tables are stored under their ids, the same keys encodeBlocks uses to pick them.
        int count = this.getContext().getSpectralStart();
        int[] units = this.getContext().getCurrentUnit().getComponentIndices();
        ChannelInfo[] channels = this.getContext().getFrame().getChannels();
        EntrySet segments = this.getContext().getComponentMap().getValues();

        for (int i = 0; i < count; ++i) {
            ChannelInfo channel = channels[units[i]];

            for (Iterator iterator = segments.createIterator(); iterator.hasNext(); ) {
                HuffmanTable segment = (HuffmanTable) iterator.next();
                if ((segment.getTableClass() & 255) == 1) {
                    if ((segment.getTableId() & 255) == (channel.getAcTableId() & 255)) {
                        this.acTable[channel.getAcTableId() & 255] = segment;
                    }
                } else if ((segment.getTableId() & 255) == (channel.getDcTableId() & 255)) {
                    this.dcTable[channel.getDcTableId() & 255] = segment;
                }
            }
        }

        // Each pass starts with zero predictors and, when restarts are on, a full countdown.
        IntArrays.clear(this.lastDc, 0, this.lastDc.length);
        if (this.getContext().getEobRun() > 0) {
            this.restartCountdown = this.getContext().getEobRun();
        }

    }

    @Override
    public void finishPass() {
        QuantizationTables quant = this.getContext().getCurrentUnit();
        ChannelInfo[] channels = this.getContext().getFrame().getChannels();

        for (int i = 0; i < quant.componentIndices.length; ++i) {
            ChannelInfo channel = channels[quant.componentIndices[i]];
            // An existing array for an id is kept, not cleared, so counts from earlier calls
            // remain.
            if (this.dcFreq[channel.getDcTableId() & 255] == null) {
                this.dcFreq[channel.getDcTableId() & 255] = new long[257];
            }

            if (this.acFreq[channel.getAcTableId() & 255] == null) {
                this.acFreq[channel.getAcTableId() & 255] = new long[257];
            }

            this.lastDc[quant.componentIndices[i]] = 0;
        }
        if (this.getContext().getEobRun() > 0) {
            this.restartCountdown = this.getContext().getEobRun();
        }

    }

    /**
     * For DC, counts the bit length of the absolute difference from the last DC, so a difference
     * of 5 counts index 3 and 0 counts index 0. For AC, each nonzero coefficient in zigzag order
     * counts (run << 4) + size, after one count at 240 per full sixteen zeros, and trailing zeros
     * count index 0. Example: two zeros then -3 count index 34.
     */
    public void countFrequencies(short[] coefs, int lastStartValue, long[] dcFreq, long[] acFreq) {
        int value = coefs[0] - lastStartValue;
        if (value < 0) {
            value = -value;
        }

        int index = 0;

        int zerosCount;
        for (zerosCount = value; zerosCount != 0; zerosCount >>= 1) {
            ++index;
        }

        ++dcFreq[index];
        zerosCount = 0;

        for (int k = 1; k < BufferConstants.BLOCK_SIZE; ++k) {
            value = coefs[ZigZag.ORDER[k]];
            if (value == 0) {
                ++zerosCount;
            } else {
                // Symbol 0xF0 stands for a run of sixteen zeros
                for (; zerosCount > 15; zerosCount -= 16) {
                    ++acFreq[240];
                }

                if (value < 0) {
                    value = -value;
                }

                for (index = 1; (value >>= 1) != 0; ++index) {
                }

                ++acFreq[(zerosCount << 4) + index];
                zerosCount = 0;
            }
        }

        if (zerosCount > 0) {
            ++acFreq[0];
        }

    }

    /**
     * Flushes pending bits before writing the two marker bytes. It zeroes the predictors because
     * the decoder zeroes its own after reading a restart marker.
     */
    private void emitRestart(int restartHandler) {
        this.getContext().getBitDecoder().flush();
        // 0xFF, then the RST0..RST7 marker
        this.getContext().getBitDecoder().writeByte((byte) 0xFF);
        this.getContext().getBitDecoder().writeByte((byte) (208 + restartHandler));
        IntArrays.clear(this.lastDc, 0, this.lastDc.length);
    }

    private void encodeCoefficients(short[] coefs, int lastStartValue, HuffmanTable dcTable, HuffmanTable acTable) {
        // A negative difference is written as value - 1, and the decoder's extend maps its low
        // bits back: -5 becomes -6, whose low three bits 010 give extend(2, 3) = -5.
        int n = coefs[0] - lastStartValue;
        int value = n;
        if (n < 0) {
            n = -n;
            value--;
        }

        int nBits = 0;

        int index;
        for (index = n; index != 0; index >>= 1) {
            ++nBits;
        }

        // A DC size may use one bit more than maxCoefBits, and an AC size at most maxCoefBits; a
        // larger size throws.
        if (nBits > this.maxCoefBits + 1) {
            throw new CssExceptionFactory("Bad DCT coef");
        } else {
            // The size symbol comes first, then nBits raw bits; size 0 writes nothing extra.
            this.getContext().getBitDecoder().writeBits(dcTable.getCodes()[nBits], dcTable.getCodeLengths()[nBits]);
            if (nBits != 0) {
                this.getContext().getBitDecoder().writeBits(value, nBits);
            }

            int zeroRun = 0;
            for (int k = 1; k < BufferConstants.BLOCK_SIZE; ++k) {
                int coef = coefs[ZigZag.ORDER[k]];
                if (coef == 0) {
                    ++zeroRun;
                } else {
                    for (; zeroRun > 15; zeroRun -= 16) {
                        this.getContext().getBitDecoder().writeBits(acTable.getCodes()[240], acTable.getCodeLengths()[240]);
                    }

                    value = coef;
                    if (coef < 0) {
                        coef = -coef;
                        value--;
                    }

                    // A nonzero AC coefficient needs at least one bit, so its size starts at 1.
                    nBits = 1;

                    while ((coef >>= 1) != 0) {
                        ++nBits;
                    }

                    if (nBits > this.maxCoefBits) {
                        throw new CssExceptionFactory("Bad dct coef");
                    }

                    index = (zeroRun << 4) + nBits;
                    this.getContext().getBitDecoder().writeBits(acTable.getCodes()[index], acTable.getCodeLengths()[index]);
                    this.getContext().getBitDecoder().writeBits(value, nBits);
                    zeroRun = 0;
                }
            }

            // Trailing zeros end with the symbol at index 0; a block ending in a nonzero
            // coefficient writes none.
            if (zeroRun > 0) {
                this.getContext().getBitDecoder().writeBits(acTable.getCodes()[0], acTable.getCodeLengths()[0]);
            }

        }
    }
}
