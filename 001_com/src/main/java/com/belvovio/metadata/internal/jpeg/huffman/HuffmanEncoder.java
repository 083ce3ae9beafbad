/*
 * Baseline JPEG Huffman encoder for one scan. On the counting path, prepareFrequencies runs first,
 * then encodeSequential or encodeRestartBlocks for each batch tallies DC and AC symbols per table
 * id, and getTables turns those tallies into one table per distinct id. On the output path,
 * initTables runs first, then encodeBlocks for each batch, then flush, writing codes through
 * getState().getDecoder(). Both paths use lastDcValues as DC predictors and restartCountdown,
 * which is reloaded from getRemaining() and, when that is nonzero, sets where restarts fall.
 */
package com.belvovio.metadata.internal.jpeg.huffman;

import com.belvovio.metadata.internal.c.a.cd.internal.arrayutils.IntArrayFactory;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.CoefficientBlock2;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.FrameComponent;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.ScanComponent;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.TileState;
import com.belvovio.metadata.internal.c.a.cd.internal.jpegcommon.JpegConstants;
import com.belvovio.metadata.internal.c.a.cd.internal.jpegcommon.ZigZag;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public class HuffmanEncoder extends EncoderBase {

    /**
     * Previous DC per component; each block's DC is coded as its difference from this value, and
     * restarts zero it.
     */
    private final int[] lastDcValues = new int[JpegConstants.MAX_COMPONENTS];
    /**
     * Symbol tallies per table id, allocated in prepareFrequencies; an id that no scan component
     * uses stays null.
     */
    private final long[][] acFrequencies = new long[JpegConstants.NUM_TABLES][];
    /**
     * Code tables per table id, filled by initTables from the state's code table dictionary.
     */
    private final HuffmanTable[] acCodes = new HuffmanTable[JpegConstants.NUM_TABLES];
    private final long[][] dcFrequencies = new long[JpegConstants.NUM_TABLES][];
    private final HuffmanTable[] dcCodes = new HuffmanTable[JpegConstants.NUM_TABLES];
    /**
     * Cycles through 0..7 to choose the restart marker number.
     */
    private int restartIndex;
    private int restartCountdown;

    public HuffmanEncoder( TileState tile) {
        super(tile);
    }

    /**
     * Builds each DC and AC table id only once, so components that share a table id share one
     * entry. Class 0 marks DC and class 1 marks AC, the same classes the decoder's reset matches
     * on.
     */
    @Override
    public HuffmanTable[] getTables() {
        List<HuffmanTable> result = new List<HuffmanTable>();
        boolean[] processedDcTables = new boolean[JpegConstants.NUM_TABLES];
        boolean[] processedAcTables = new boolean[JpegConstants.NUM_TABLES];
        ScanComponent component = this.getState().getCurrentLine();
        for (int i = 0; i < component.componentIndices.length; ++i) {
            byte dcTableId = this.getState().getFrameInfo().getComponents()[component.componentIndices[i]].getDcTableId();
            byte acTableId = this.getState().getFrameInfo().getComponents()[component.componentIndices[i]].getAcTableId();
            if (!processedDcTables[dcTableId & 255]) {
                HuffmanTable table = this.buildTable(this.dcFrequencies[dcTableId & 255]);
                table.setTableClass((byte) 0);
                table.setTableId(dcTableId);
                result.addItem(table);
                processedDcTables[dcTableId & 255] = true;
            }
            if (processedAcTables[acTableId & 255]) continue;
            HuffmanTable table = this.buildTable(this.acFrequencies[acTableId & 255]);
            table.setTableId(acTableId);
            table.setTableClass((byte) 1);
            result.addItem(table);
            processedAcTables[acTableId & 255] = true;
        }
        return result.toArray(new HuffmanTable[0]);
    }

    /**
     * Writes one batch, one block per scan component. Trace with getRemaining() 2 after
     * initTables: calls 1 and 2 write no marker and bring the countdown from 2 to 0. Call 3 emits
     * marker 0 first, reloads the countdown to 2, moves restartIndex to 1 and then drops the
     * countdown to 1.
     */
    @Override
    public void encodeBlocks( CoefficientBlock2[] current) {
        if (this.getState().getRemaining() != 0 && this.restartCountdown == 0) {
            this.emitRestartMarker(this.restartIndex);
        }
        for (int i = 0; i < this.getState().getBitCount(); ++i) {
            int componentIndex = this.getState().getCurrentLine().getComponentIndices()[i];
            FrameComponent component = this.getState().getFrameInfo().getComponents()[componentIndex];
            this.encodeCoefficients(current[i].getCoefficients(), this.lastDcValues[component.getComponentIndex() & 255], this.dcCodes[component.getDcTableId() & 255], this.acCodes[component.getAcTableId() & 255]);
            // The raw DC, not the difference, becomes the next predictor.
            this.lastDcValues[component.getComponentIndex() & 255] = current[i].getCoefficients()[0];
        }
        if (this.getState().getRemaining() != 0 && this.restartCountdown == 0) {
            this.restartCountdown = this.getState().getRemaining();
            ++this.restartIndex;
            // The mask keeps the index in 0..7, so marker 7 is followed by marker 0.
            this.restartIndex &= 7;
        }
        if (this.getState().getRemaining() != 0) {
            --this.restartCountdown;
        }
    }

    @Override
    public void flush() {
        this.getState().getDecoder().flush();
    }

    /**
     * Counting counterpart of encodeBlocks. When the countdown runs out it zeroes the predictors,
     * where encodeBlocks would emit a restart, so the DC differences counted match those later
     * written. prepareFrequencies must run first because it allocates the tally arrays.
     */
    @Override
    public void encodeSequential( CoefficientBlock2[] blocks) {
        if (this.getState().getRemaining() != 0) {
            if (this.restartCountdown == 0) {
                IntArrayFactory.fill(this.lastDcValues, 0, this.lastDcValues.length);
                this.restartCountdown = this.getState().getRemaining();
            }
            --this.restartCountdown;
        }
        for (int i = 0; i < blocks.length; ++i) {
            int componentIndex = this.getState().getCurrentLine().getComponentIndices()[i];
            FrameComponent component = this.getState().getFrameInfo().getComponents()[componentIndex];
            this.countSymbols(blocks[i].getCoefficients(), this.lastDcValues[componentIndex], this.dcFrequencies[component.getDcTableId() & 255], this.acFrequencies[component.getAcTableId() & 255]);
            this.lastDcValues[componentIndex] = blocks[i].getCoefficients()[0];
        }
    }

    /**
     * Tallies one batch without touching the restart countdown or resetting any predictor.
     */
    public void encodeRestartBlocks( CoefficientBlock2[] current) {
        for (int i = 0; i < this.getState().getBitCount(); ++i) {
            int componentIndex = this.getState().getCurrentLine().getComponentIndices()[i];
            FrameComponent component = this.getState().getFrameInfo().getComponents()[componentIndex];
            this.countSymbols(current[i].getCoefficients(), this.lastDcValues[componentIndex], this.dcFrequencies[component.getDcTableId() & 255], this.acFrequencies[component.getAcTableId() & 255]);
            this.lastDcValues[componentIndex] = current[i].getCoefficients()[0];
        }
    }

    /**
     * For every scan component it finds the AC (class 1) and DC tables with matching ids and
     * stores them by table id; the last match wins. It then zeroes the predictors and loads the
     * countdown, which keeps its old value when getRemaining() is not positive.
     */
    @Override
    public void initTables() {
        int componentCount = this.getState().getBitCount();
        int[] indices = this.getState().getCurrentLine().getComponentIndices();
        FrameComponent[] components = this.getState().getFrameInfo().getComponents();
        Dictionary.ValueCollection tables = this.getState().getCodeTable().getValues();
        for (int i = 0; i < componentCount; ++i) {
            FrameComponent component = components[indices[i]];
            Iterator iterator = tables.iterator();
            while (iterator.hasNext()) {
                HuffmanTable table = (HuffmanTable) iterator.next();
                if ((table.getTableClass() & 255) == 1) {
                    if ((table.getTableId() & 255) != (component.getAcTableId() & 255)) continue;
                    this.acCodes[component.getAcTableId() & 255] = table;
                    continue;
                }
                if ((table.getTableId() & 255) != (component.getDcTableId() & 255)) continue;
                this.dcCodes[component.getDcTableId() & 255] = table;
            }
        }
        IntArrayFactory.fill(this.lastDcValues, 0, this.lastDcValues.length);
        if (this.getState().getRemaining() > 0) {
            this.restartCountdown = this.getState().getRemaining();
        }
    }

    /**
     * Tally arrays are allocated only on the first use of a table id, so tallies keep accumulating
     * across calls for shared ids; the predictors of this scan's components are zeroed.
     */
    @Override
    public void prepareFrequencies() {
        ScanComponent component = this.getState().getCurrentLine();
        FrameComponent[] frameComponents = this.getState().getFrameInfo().getComponents();
        for (int i = 0; i < component.componentIndices.length; ++i) {
            FrameComponent currentComponent = frameComponents[component.componentIndices[i]];
            if (this.dcFrequencies[currentComponent.getDcTableId() & 255] == null) {
                this.dcFrequencies[currentComponent.getDcTableId() & 255] = new long[257];
            }
            if (this.acFrequencies[currentComponent.getAcTableId() & 255] == null) {
                this.acFrequencies[currentComponent.getAcTableId() & 255] = new long[257];
            }
            this.lastDcValues[component.componentIndices[i]] = 0;
        }
        if (this.getState().getRemaining() > 0) {
            this.restartCountdown = this.getState().getRemaining();
        }
    }

    /**
     * Tallies the symbols encodeCoefficients would write for one block. The DC symbol is the bit
     * length of the difference from dc; e.g. 5 - (-2) = 7 gives category 3, and a difference of 0
     * gives category 0.
     */
    public void countSymbols( short[] coefs, int dc, long[] dcFreqs, long[] acFreqs) {
        int num;
        int cat = 0;
        int temp = coefs[0] - dc;
        if (temp < 0) {
            temp = -temp;
        }
        while (temp != 0) {
            ++cat;
            temp >>= 1;
        }
        int n = cat;
        dcFreqs[n] = dcFreqs[n] + 1L;
        int zeroes = 0;
        // Walks the coefficients in zig-zag order, and each nonzero one counts symbol (run << 4) +
        // size; e.g. three zeros followed by -5 give (3 << 4) + 3 = 51.
        for (int k = 1; k < JpegConstants.BLOCK_SIZE; ++k) {
            int coef = coefs[ZigZag.order[k]];
            if (coef == 0) {
                ++zeroes;
                continue;
            }
            // Runs over 15 are split off as symbol 240 per sixteen zeros; e.g. a run of 20 counts
            // 240 once and leaves 4.
            while (zeroes > 15) {
                int n2 = 240;
                acFreqs[n2] = acFreqs[n2] + 1L;
                zeroes -= 16;
            }
            if (coef < 0) {
                coef = -coef;
            }
            int nbits = 1;
            while ((coef >>= 1) != 0) {
                ++nbits;
            }
            num = (zeroes << 4) + nbits;
            acFreqs[num] = acFreqs[num] + 1L;
            zeroes = 0;
        }
        // Trailing zeros count one symbol 0; a block whose last coefficient is nonzero counts
        // none.
        if (zeroes > 0) {
            acFreqs[0] = acFreqs[0] + 1L;
        }
    }

    /**
     * Flushes pending bits, writes 0xFF and 208 + restartIndex, then zeroes the predictors so the
     * next DC difference starts from zero, as the decoder's handleRestart does.
     */
    private void emitRestartMarker( int restartIndex) {
        this.getState().getDecoder().flush();
        this.getState().getDecoder().writeByte((byte) 0xFF);
        this.getState().getDecoder().writeByte((byte) (208 + restartIndex));
        IntArrayFactory.fill(this.lastDcValues, 0, this.lastDcValues.length);
    }

    /**
     * Writes one block in the same symbol order that countSymbols tallies, so the tables built
     * from those tallies cover every symbol written: the DC category code and value bits, then
     * each AC run/size code and its value bits, 240 codes for long runs and a symbol 0 code for
     * trailing zeros.
     */
    private void encodeCoefficients( short[] coefs, int dc,  HuffmanTable dcTable,  HuffmanTable acTable) {
        int cat = 0;
        int temp = coefs[0] - dc;
        // Negative values are written as value - 1, whose low cat bits decode back through
        // extendSign; e.g. -5 gives -6, whose low three bits are 010, and extendSign(2, 3) is -5.
        int temp2 = temp;
        if (temp < 0) {
            temp = -temp;
            --temp2;
        }
        while (temp != 0) {
            ++cat;
            temp >>= 1;
        }
        // Rejects DC differences wider than maxBits + 1 bits, with maxBits taken from EncoderBase.
        if (cat > this.maxBits + 1) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Bad DCT coef");
        }
        this.getState().getDecoder().writeBits(dcTable.getCodes()[cat], dcTable.getCodeLengths()[cat]);
        if (cat != 0) {
            this.getState().getDecoder().writeBits(temp2, cat);
        }
        int zeroes = 0;
        for (int k = 1; k < JpegConstants.BLOCK_SIZE; ++k) {
            int coef = coefs[ZigZag.order[k]];
            if (coef == 0) {
                ++zeroes;
                continue;
            }
            while (zeroes > 15) {
                this.getState().getDecoder().writeBits(acTable.getCodes()[240], acTable.getCodeLengths()[240]);
                zeroes -= 16;
            }
            int temp3 = coef;
            if (coef < 0) {
                coef = -coef;
                --temp3;
            }
            int nbits = 1;
            while ((coef >>= 1) != 0) {
                ++nbits;
            }
            if (nbits > this.maxBits) {
                throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Bad dct coef");
            }
            int i = (zeroes << 4) + nbits;
            this.getState().getDecoder().writeBits(acTable.getCodes()[i], acTable.getCodeLengths()[i]);
            this.getState().getDecoder().writeBits(temp3, nbits);
            zeroes = 0;
        }
        if (zeroes > 0) {
            this.getState().getDecoder().writeBits(acTable.getCodes()[0], acTable.getCodeLengths()[0]);
        }
    }
}
