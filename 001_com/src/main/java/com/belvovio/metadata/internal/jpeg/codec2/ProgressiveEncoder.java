/*
 * Encodes MCUs for progressive JPEG scans in four modes (DC/AC crossed with first/refine), chosen
 * from the current scan's band start and Ah. Each scan is meant to be encoded twice: a statistics
 * pass (resetStatistics or encodeRaw with statsOnly set) where emitSymbol only counts symbols per
 * table id, then createTables turns those counts into Huffman tables and clears statsOnly, so the
 * next encode pass writes codes and bits to the tile set. End-of-band runs and AC-refine
 * correction bits are held back across blocks and written out by flushEobRun, which also runs from
 * flush and createTables.
 */
package com.belvovio.metadata.internal.jpeg.codec2;

import com.belvovio.metadata.internal.arrays2.EnumUtils;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.CoefficientBlock;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.ComponentInfo;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.FrameContext;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.ScanComponent;
import com.belvovio.metadata.internal.imaging.core.dotnet.internal.jpegtables.JpegConstants;
import com.belvovio.metadata.internal.imaging.core.dotnet.internal.jpegtables.ZigZag;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ArrayUtils;
import com.belvovio.metadata.internal.imaging.core.dotnet.system.collections.Generic.List;
import com.belvovio.metadata.internal.imaging.core.dotnet.system.exceptions.ArgumentOutOfRangeException;

public class ProgressiveEncoder extends HuffmanEncoderBase {
    /**
     * Per-table symbol frequency counts, 257 slots each, indexed by table id; they are allocated
     * on demand and cleared at the start of a scan.
     */
    private final long[][] symbolCounts = new long[4][];
    /**
     * Capacity of correctionBits, which holds AC-refine correction bits buffered across blocks of
     * a pending end-of-band run.
     */
    private static final int MAX_BUFFER = 1000;
    /**
     * Number of correction bits buffered for the current end-of-band run; flushEobRun writes them
     * all and sets it back to 0.
     */
    private int bufferCount;
    /**
     * Blocks whose end-of-band is still pending; it is emitted as one symbol by flushEobRun.
     */
    private int eobRun;
    private int[] correctionBits;
    private byte currentTable;
    private int encodeMode;
    /**
     * When true, symbols are only counted and nothing reaches the tile set.
     */
    private boolean statsOnly;
    private int[] lastDc = new int[JpegConstants.MAX_COMPONENTS + 1];

    //region EncoderKind enum
    private static final class EncoderKind extends EnumUtils {
        public static final int DC_FIRST = 0;
        public static final int AC_FIRST = 1;
        public static final int DC_REFINE = 2;
        public static final int AC_REFINE = 3;

        static {
            register(new EnumUtils.Entry(EncoderKind.class, Integer.class) {
                {
                    add("DCFirstEncoder", DC_FIRST);
                    add("ACFirstEncoder", AC_FIRST);
                    add("DCRefineEncoder", DC_REFINE);
                    add("ACRefineEncoder", AC_REFINE);
                }
            });
        }
    }
    //endregion

    public ProgressiveEncoder(FrameContext context) {
        super(context);
    }

    @Override
    public HuffmanTable[] createTables() {
        List<HuffmanTable> result = new List<HuffmanTable>();
        // Flushing first makes sure a pending end-of-band symbol is counted before the tables are
        // built from the counts.
        flushEobRun();
        boolean[] ids = new boolean[JpegConstants.TABLE_ID_COUNT]; 
        ScanComponent scan = getState().getCurrentFrame();
        boolean isFirst = (scan.spectralStart & 0xff) == 0;

        for (int i = 0; i < scan.scanComponentIds.length; i++) {
            ComponentInfo ci = getState().getHeader().getComponents()[scan.scanComponentIds[i]];            
            HuffmanTable t = null;            
            byte id = isFirst ? ci.getHighNibble() : ci.getLowNibble();
            if (!ids[id & 0xff]) {
                if (isFirst) {
                    // DC refinement writes raw bits, so DC scans with a nonzero Ah get no table.
                    if (scan.getApproxHigh() != 0) {
                        continue;
                    }
                    id = ci.getHighNibble();
                    if (ids[id & 0xff]) {
                        continue;
                    }
                    t = buildTable(this.symbolCounts[id & 0xff]);
                    t.setTableClass((byte) 0);
                    t.setTableId(id);
                } else {
                    t = buildTable(this.symbolCounts[id]);
                    t.setTableClass((byte) 1);
                    t.setTableId(id);
                }

                // The ids array ensures that two components sharing a table id produce only one
                // table.
                result.addItem(t);

                // Store id
                ids[id & 0xff] = true;
            }
        }

        // From here on, emitSymbol writes real codes from the tables rather than counting.
        this.statsOnly = false;
        return result.toArray(new HuffmanTable[0]);
    }

    @Override
    public void encode(CoefficientBlock[] mcu) {
        switch (this.encodeMode) {
            case EncoderKind.DC_FIRST:
                encodeDcFirst(mcu);
                break;

            case EncoderKind.AC_FIRST:
                encodeAcFirst(mcu);
                break;

            case EncoderKind.DC_REFINE:
                encodeDcRefine(mcu);
                break;

            case EncoderKind.AC_REFINE:
                encodeAcRefine(mcu);
                break;

            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    @Override
    public void flush() {
        flushEobRun();
        flushStatistics();
    }

    @Override
    public void encodeRaw(CoefficientBlock[] raw) {
        // Turns on counting only, so this call gathers statistics for the block without writing
        // output.
        this.statsOnly = true;
        encode(raw);
    }

    @Override
    public void initialize() {
        // lastDc is re-sized here and indexed by frame component index.
        this.lastDc = new int[JpegConstants.MAX_COMPONENTS + 1];
        ScanComponent scan = getState().getCurrentFrame();
        boolean isFirst = (scan.spectralStart & 0xff) == 0;
        for (int i = 0; i < scan.scanComponentIds.length; i++) {
            int c = scan.scanComponentIds[i];
            ComponentInfo ci = getState().getHeader().getComponents()[c];

            byte id = isFirst ? ci.getHighNibble() : ci.getLowNibble();

            // AC scans use one table, the last component's low-nibble id, and the correction-bit
            // buffer is allocated once and then reused.
            if (!isFirst) {
                this.currentTable = id;
                if (this.correctionBits == null) {
                    this.correctionBits = new int[MAX_BUFFER];
                }
            }

            if (this.symbolCounts[id & 0xff] == null) {
                this.symbolCounts[id & 0xff] = new long[257];
            }

            ArrayUtils.clearRange(this.symbolCounts[id & 0xff], 0, 257);
        }

        if (scan.getApproxHigh() == 0) {
            this.encodeMode = isFirst ? EncoderKind.DC_FIRST : EncoderKind.AC_FIRST;
        } else {
            this.encodeMode = isFirst ? EncoderKind.DC_REFINE : EncoderKind.AC_REFINE;
        }
    }

    @Override
    public void resetStatistics() {
        this.statsOnly = true;
        ScanComponent scan = getState().getCurrentFrame();
        boolean isFirst = (scan.spectralStart & 0xff) == 0;
        for (int i = 0; i < scan.scanComponentIds.length; i++) {
            int c = scan.scanComponentIds[i];
            ComponentInfo ci = getState().getHeader().getComponents()[c];
            byte id = isFirst ? ci.getHighNibble() : ci.getLowNibble();            
            this.currentTable = id;

            if (this.symbolCounts[id & 0xff] == null) {
                this.symbolCounts[id & 0xff] = new long[257];
            }

            // Clears the whole count array, including the 257th slot.
            ArrayUtils.clearRange(this.symbolCounts[id & 0xff], 0, this.symbolCounts[id & 0xff].length);
        }

        if (scan.getApproxHigh() == 0) {
            this.encodeMode = isFirst ? EncoderKind.DC_FIRST : EncoderKind.AC_FIRST;
        } else {
            this.encodeMode = isFirst ? EncoderKind.DC_REFINE : EncoderKind.AC_REFINE;
            if (!isFirst) {
                this.correctionBits = new int[MAX_BUFFER];
            }
        }
    }

    public void encodeAcFirst(CoefficientBlock[] mcu) {

        int k;
        int r = 0;

        // r counts zero coefficients since the last emitted one; a coefficient that becomes zero
        // after the shift by Al also counts as zero.
        for (k = getState().getCurrentFrame().spectralStart & 0xff; k <= (getState().getCurrentFrame().spectralEnd & 0xff); k++) {
            int coef = mcu[0].getCoefficients()[ZigZag.ZIG_ZAG_TRANSLATE[k]];
            if (coef == 0) {
                r++;
                continue;
            }

            int temp2;
            if (coef < 0) {
                temp2 = -coef;
                temp2 = temp2 >> getState().getCurrentFrame().getApproxLow();
                // Negative values are sent as the ones' complement of the shifted magnitude.
                // Example: -5 with Al = 1 gives magnitude 2, coef = ~2 = -3, nb = 2, and its low
                // two bits are 01; +5 gives 10.
                coef = ~temp2;
            } else {
                temp2 = coef >> getState().getCurrentFrame().getApproxLow();
                coef = temp2;
            }

            if (temp2 == 0) {
                r++;
                continue;
            }

            // A pending end-of-band run must be written before a nonzero coefficient so that the
            // decoder sees the run first.
            if (this.eobRun > 0) {
                flushEobRun();
            }

            // Each 0xF0 symbol stands for 16 zeros, so a run of 20 becomes one 0xF0 and then a run
            // of 4 in the next symbol.
            while (r > 15) {
                emitSymbol(false, this.currentTable, 0xf0);
                r -= 16;
            }

            int nb = 1;

            while ((temp2 >>= 1) != 0) {
                nb++;
            }

            if ((nb) > maxCategory) {
                throw new com.belvovio.metadata.internal.imaging.core.dotnet.system.exceptions.Exception("Bad dct coef");
            }

            // The symbol packs run and size, so r = 3 and nb = 2 gives 0x32, followed by nb value
            // bits.
            emitSymbol(false, this.currentTable, (r << 4) + nb);
            emitBits(coef, nb);            
            
            r = 0;
        }

        // Trailing zeros are not coded in this block; they extend the end-of-band run instead. A
        // run of 0x7fff is flushed at once because it is the longest that flushEobRun accepts.
        if (r > 0) {
            this.eobRun++;
            if (this.eobRun == 0x7fff) {
                flushEobRun();
            }
        }
    }

    public void encodeDcFirst(CoefficientBlock[] mcu) {
        for (int i = 0; i < getState().getBitDepth(); i++) {
            int temp = mcu[i].getCoefficients()[0] >> getState().getCurrentFrame().getApproxLow();
            // The predictor is kept per frame component and holds the shifted value, so
            // differences are taken after the point transform.
            int diff = temp - this.lastDc[getState().getCurrentFrame().getFrameComponentIndexes()[i]];
            this.lastDc[getState().getCurrentFrame().getFrameComponentIndexes()[i]] = temp;            
            temp = diff;            
            // A negative difference is sent as diff - 1 in nb bits. Example: -3 gives nb = 2 and
            // temp = -4, whose low two bits are 00.
            if (diff < 0) {
                diff = -diff;
                temp--;
            }

            int nb = 0;
            while (diff != 0) {
                nb++;
                diff >>= 1;
            }

            if ((nb) > maxCategory + 1) {
                throw new com.belvovio.metadata.internal.imaging.core.dotnet.system.exceptions.Exception("Bad dct coef");
            }

            int id = getState().getCurrentFrame().getFrameComponentIndexes()[i];
            // The symbol is the bit length, coded with the component's DC table (high nibble); a
            // difference of 0 sends symbol 0 and no extra bits.
            emitSymbol(true, getState().getHeader().getComponents()[id].getHighNibble(), nb);
            if (nb != 0)
            {
                emitBits(temp, nb);
            }
        }
    }

    public void encodeAcRefine(CoefficientBlock[] mcu) {
        ScanComponent scan = getState().getCurrentFrame();
        int maxSucc = 0;        
        int temp;        
        int[] eob = new int[JpegConstants.BLOCK_SIZE];
        // Stores shifted magnitudes per zig-zag position. maxSucc ends as the last position whose
        // magnitude is exactly 1, which is the last coefficient that becomes newly significant in
        // this pass.
        for (int j = scan.spectralStart & 0xff; j <= (scan.spectralEnd & 0xff); j++) {
            temp = mcu[0].getCoefficient(ZigZag.ZIG_ZAG_TRANSLATE[j]);
            if (temp < 0) {
                temp = -temp;
            }

            temp = temp >> scan.getApproxLow();

            eob[j] = temp;
            if (temp == 1) {
                maxSucc = j;
            }
        }        
        int r = 0;
        int k;

        // Number of correction bits buffered since bufferPosition
        int p = 0;

        // New correction bits are appended after the ones already buffered for the pending
        // end-of-band run.
        int bufferPosition = this.bufferCount;
        for (k = scan.spectralStart & 0xff; k <= (scan.spectralEnd & 0xff); k++) {
            temp = eob[k];
            if (temp == 0) {
                r += 1;
                continue;
            }
            // 16-zero symbols are written only while another newly significant coefficient
            // follows; zeros after maxSucc are covered by the end-of-band instead. Each such
            // symbol also writes out the correction bits gathered so far.
            while (r > 15 && k <= maxSucc) {
                flushEobRun();
                emitSymbol(false, this.currentTable, 0xf0);
                r -= 16;
                emitBufferedBits(bufferPosition, p);
                bufferPosition = 0;
                p = 0;
            }

            // A magnitude above 1 was already significant, so only its bit at position Al is
            // buffered as a correction bit.
            if (temp > 1) {
                this.correctionBits[bufferPosition + p] = (char) (temp & 1);
                p++;
                continue;
            }

            // A magnitude of exactly 1 is newly significant: the pending run is flushed, then
            // run/size symbol (r << 4) + 1, one sign bit (1 for positive), and the correction bits
            // for the coefficients it skipped.
            flushEobRun();
            emitSymbol(false, this.currentTable, (r << 4) + 1);
            emitBits(mcu[0].getCoefficients()[ZigZag.ZIG_ZAG_TRANSLATE[k]] < 0 ? 0 : 1, 1);            
            emitBufferedBits(bufferPosition, p);
            bufferPosition = 0;
            p = 0;
            r = 0;
        }
        // Trailing zeros or unsent correction bits make this block part of the end-of-band run,
        // and its bits stay buffered. The run is flushed at 0x7fff, or once the buffer has fewer
        // free slots than one block could need.
        if (r > 0 || p > 0) {
            this.eobRun++;
            this.bufferCount += p;
            if (this.eobRun == 0x7fff || this.bufferCount > MAX_BUFFER - JpegConstants.BLOCK_SIZE + 1) {
                flushEobRun();
            }
        }
    }

    public void encodeDcRefine(CoefficientBlock[] mcu) {
        for (int i = 0; i < getState().getBitDepth(); i++) {
            // Passes the DC coefficient shifted right by Al to emitBits with a size of 1 for each
            // block.
            int temp = mcu[i].getCoefficients()[0] >> getState().getCurrentFrame().getApproxLow();
            emitBits(temp, 1);
        }
    }

    private void emitBits(int nb, int size) {
        if (!this.statsOnly) {
            getState().getTileSet().writeBits(nb, size);
        }
    }

    private void emitBufferedBits(int position, int size) {
        if (this.statsOnly) {
            return;
        }
        for (int i = 0; i < size; i++) {
            emitBits(this.correctionBits[position + i], 1);
        }
    }

    private void flushStatistics() {
        if (!this.statsOnly) {
            getState().getTileSet().flush();
        }
    }

    private void flushEobRun() {
        if (this.eobRun > 0) {
            int temp = this.eobRun;
            int nb = 0;
            // nb is the bit length minus one. Example: eobRun = 5 gives nb = 2, symbol 0x20, and
            // the extra bits 01 written from 5, which the decoder reads back as 4 + 1.
            while ((temp >>= 1) != 0) {
                nb++;
            }

            if (nb > 0xe) {
                throw new com.belvovio.metadata.internal.imaging.core.dotnet.system.exceptions.Exception("Huff missing code");
            }

            emitSymbol(false, this.currentTable, nb << 4);
            if (nb != 0)
            {
                emitBits(this.eobRun, nb);
            }

            this.eobRun = 0;            
            // The correction bits collected over the whole run go out after the end-of-band
            // symbol, and the buffer then starts again at 0.
            emitBufferedBits(0, this.bufferCount);
            this.bufferCount = 0;
        }
    }

    private void emitSymbol(boolean dc, byte id, int symbol) {
        if (this.statsOnly) {
            // Counts are indexed by the raw table id, with no DC/AC offset.
            this.symbolCounts[id & 0xff][symbol]++;
        } else {
            if (!dc) {
                // AC tables are keyed by 0x10 plus the id in the table map, and DC tables by the
                // id alone.
                id = (byte) (0x10 + (id & 0xff));
            }

            emitBits(((HuffmanTable) getState().getTableMap().get_Item(id)).getCodes()[symbol], 
                    ((HuffmanTable) getState().getTableMap().get_Item(id)).getSizes()[symbol]);
        }
    }

    private void flushAll() {
        // Unlike flush, this writes to the tile set even when statsOnly is set.
        flushEobRun();        
        getState().getTileSet().flush();
    }
}
