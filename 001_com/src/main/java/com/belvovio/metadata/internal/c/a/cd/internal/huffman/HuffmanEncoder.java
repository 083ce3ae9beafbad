/*
 * Writes JPEG scans with Huffman coding in two passes. First, encodeRaw runs blocks through
 * countSymbols to accumulate DC and AC symbol frequencies per table id. createCodeTables then
 * builds a table from each frequency array. Second, encode writes the blocks through rawWriter,
 * and finish flushes the remaining bits. endBlock allocates the frequency arrays that encodeRaw
 * and createCodeTables index, and startBlock loads the tables that encode uses. lastDc holds each
 * component's previous DC for differential coding. restartCounter counts blocks down to the next
 * restart marker, and restartIndex cycles through 0 to 7. Both passes follow the same restart
 * schedule so that counted DC differences match the ones written.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.huffman;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.cad.cd.cadexceptions.imageformats.JpegException;
import com.belvovio.metadata.internal.imaging.cad.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.jpeg.ZigZag;
import com.belvovio.metadata.internal.imaging.cad.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.jpeg.codec.DecoderSettings;
import com.belvovio.metadata.internal.jpeg.codec.HuffmanCode;
import com.belvovio.metadata.internal.jpeg.codec.JpegComponent;
import com.belvovio.metadata.internal.jpeg.codec.JpegScanContext;
import com.belvovio.metadata.internal.jpeg.codec.ScanComponents;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Huffman encoder of JPEG scans.
 */
public class HuffmanEncoder extends BaseHuffmanEncoder {
    //#region Members

    /**
     * Previous dc for each component
     */
    private final int[] lastDc;

    /**
     * Frequencies of acs
     */
    private final long[][] acFrequencies;

    /**
     * Huffman coding based dc table
     */
    private final HuffmanCode[] dcTables;

    /**
     * Frequencies of dcs
     */
    private final long[][] dcFrequencies;

    /**
     * Huffman coding based ac table
     */
    private final HuffmanCode[] acTables;

    /**
     * Restart index
     */
    private int restartIndex;

    /**
     * Restart counter
     */
    private int restartCounter;

    private final int maxDcBits;
    private final int maxAcBits;
    //#endregion

    //#region Constructors

    /**
     * Initializes a new instance of the HuffmanEncoder class.
     * <p>
     *
     * @param context  The current processing context.
     * @param settings The decoder settings.
     */
    public HuffmanEncoder(JpegScanContext context, DecoderSettings settings) {
        super(context, settings);
        // lastDc has 10 slots and is indexed by byte ids. The table and frequency arrays have 4
        // slots, one per table id from 0 to 3.
        this.lastDc = new int[10];
        this.acFrequencies = new long[4][];
        this.dcTables = new HuffmanCode[4];
        this.dcFrequencies = new long[4][];
        this.acTables = new HuffmanCode[4];

        int bitDepth = 8;

        if (context.getDecodeTables() != null) {
            // Precision is read as unsigned. It defaults to 8 when the context has no decode
            // tables.
            bitDepth = (context.getDecodeTables().getPrecision() & 255);
        }

        switch (bitDepth) {
            case 8:

                this.maxDcBits = MAX_DC_BITS_8;
                this.maxAcBits = MAX_AC_BITS_8;
                break;
            case 12:

                this.maxDcBits = MAX_DC_BITS_12;
                this.maxAcBits = MAX_AC_BITS_12;
                break;
            default:
                // Only 8-bit and 12-bit precision get coefficient limits. Any other value stops
                // construction.
                throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
        }
    }
    //#endregion

    //#region Methods overrides

    /**
     * Create code tables
     * <p>
     *
     * @return jpeg code tables.
     */
    @Override
    public HuffmanCode[] createCodeTables() {
        List<HuffmanCode> list = new List<HuffmanCode>();

        // These flags make sure each table id is built once, even when several components share
        // it.
        boolean[] dcAdded = new boolean[4];
        boolean[] acAdded = new boolean[4];

        ScanComponents scan = getContext().getCurrentScan();

        for (int i = 0; i < scan.componentIds.length; i++) {
            byte id = getContext().getFrameHeader().getComponents()[scan.componentIds[i]]
                    .getAcTableId();

            byte id2 = getContext().getFrameHeader().getComponents()[scan.componentIds[i]]
                    .getDcTableId();

            if (!dcAdded[id & 255]) {
                HuffmanCode destDC = buildTable(this.dcFrequencies[id & 255]);
                // Table class 0 is written for DC tables and class 1 for AC tables.
                destDC.setTableClass((byte) 0);
                destDC.setTableId(id);
                list.addItem(destDC);
                dcAdded[id & 255] = true;
            }

            if (!acAdded[id2 & 255]) {
                HuffmanCode destAC = buildTable(this.acFrequencies[id2 & 255]);
                destAC.setTableId(id2);
                destAC.setTableClass((byte) 1);
                list.addItem(destAC);
                acAdded[id2 & 255] = true;
            }
        }

        // The tables are returned in the order they were first needed by the scan's components.
        return list.toArray(new HuffmanCode[] {});
    }

    /**
     * Encode
     * <p>
     *
     * @param blocks Blocks of data to encode.
     */
    @Override
    public void encode(short[][] blocks) {
        JpegScanContext scanContext = getContext();

        int componentCount = scanContext.getBitDepth();

        int[] indecies = scanContext.getCurrentScan()
                .getComponentIndices();

        JpegComponent[] spa = scanContext.getFrameHeader().getComponents();

        if (scanContext.getPassCount() != 0 && this.restartCounter == 0) {
            // emitRestart also zeroes lastDc, so the block that follows is coded against a zero
            // predictor.
            this.emitRestart(this.restartIndex);
        }

        for (int k = 0; k < componentCount; k++) {
            JpegComponent component = spa[indecies[k]];

            this.encodeBlock(blocks[k], this.lastDc[component.getComponentId() & 255],
                    this.acTables[component.getAcTableId() & 255],
                    this.dcTables[component.getDcTableId() & 255]);

            // The raw DC of this block, not the difference, becomes the predictor for the
            // component's next block.
            this.lastDc[component.getComponentId() & 255] = blocks[k][0];
        }

        if (scanContext.getPassCount() != 0 && this.restartCounter == 0) {
            this.restartCounter = scanContext.getPassCount();
            this.restartIndex++;
            // Masking with 7 wraps the index. Example: index 7 becomes 8 & 7 = 0, so markers cycle
            // RST0 to RST7.
            this.restartIndex &= 7;
        }
        if (scanContext.getPassCount() != 0) {
            // Example with pass count 2: startBlock sets the counter to 2. Calls 1 and 2 bring it
            // down to 0. Call 3 emits RST0, reloads 2, moves the index to 1 and drops the counter
            // to 1. A marker therefore comes before every second call after the first pair.
            this.restartCounter--;
        }
    }

    /**
     * Finish encoder
     */
    @Override
    public void finish() {
        // Flushing pushes out the last partial byte of bits.
        this.rawWriter.flush();
    }

    /**
     * Gathers the symbol frequencies of the blocks
     * <p>
     *
     * @param blocks Blocks of data to count.
     */
    @Override
    public void encodeRaw(short[][] blocks) {
        JpegScanContext scanContext = getContext();

        int componentCount = scanContext.getBitDepth();
        int[] indecies = scanContext.getCurrentScan()
                .getComponentIndices();

        JpegComponent[] spa = scanContext.getFrameHeader().getComponents();

        // Predictors restart at the same blocks as in encode.
        if (scanContext.getPassCount() != 0) {
            // When the counter hits zero, the predictors are zeroed before counting, just as
            // emitRestart does in encode.
            if (this.restartCounter == 0) {
                Arrays.fill(this.lastDc, 0);
                this.restartCounter = scanContext.getPassCount();
            }
            this.restartCounter--;
        }

        for (int k = 0; k < componentCount; k++) {
            final int i3 = indecies[k];
            this.countSymbols(blocks[k], this.lastDc[i3],
                    this.dcFrequencies[spa[i3].getAcTableId() & 255],
                    this.acFrequencies[spa[i3].getDcTableId() & 255]);

            // Storing the raw DC keeps the counted differences the same as those encode will later
            // write.
            this.lastDc[i3] = blocks[k][0];
        }
    }

    /**
     * Looks up the Huffman tables of the current scan and resets the previous dc values
     */
    @Override
    public void startBlock() {
        for (int i = 0; i < getContext().getBitDepth(); i++) {
            JpegComponent component = getContext().getFrameHeader()
                    .getComponents()[getContext().getCurrentScan()
                    .getComponentIndices()[i]];
            Iterator<HuffmanCode> it = getContext().getSegmentList().getHuffmanTables()
                    .iterator();
            try {
                while (it.hasNext()) {
                    HuffmanCode t = it.next();
                    if ((t.getTableClass() & 255) == 1) {
                        if ((t.getTableId() & 255) == (component.getDcTableId() & 255)) {
                            this.dcTables
                                    [component.getDcTableId() & 255] =
                                    t;
                        }
                    } else if ((t.getTableId() & 255) == (component.getAcTableId() & 255)) {
                        this.acTables
                                [component.getAcTableId() & 255] = t;
                    }
                }
            } finally {
                if (TypeConverter.isIteratorOf(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
        }

        // Every scan starts with zero predictors. The counter is loaded only for a positive pass
        // count, which leaves restarts off otherwise.
        Arrays.fill(this.lastDc, 0);
        if (getContext().getPassCount() > 0) {
            this.restartCounter = getContext().getPassCount();
        }
    }

    /**
     * Allocates the frequency tables of the current scan
     */
    @Override
    public void endBlock() {
        ScanComponents scan = getContext().getCurrentScan();

        for (int i = 0; i < scan.componentIds.length; i++) {
            final int i3 = scan.componentIds[i];
            // Frequency arrays are allocated only when missing and are not cleared here. Counts
            // therefore keep accumulating for any table id that several scans share.
            if (this.dcFrequencies[getContext().getFrameHeader().getComponents()[i3]
                    .getAcTableId() & 255] == null) {
                this.dcFrequencies[getContext().getFrameHeader().getComponents()[i3]
                        .getAcTableId() &
                        255] = new long[257];
            }
            if (this.acFrequencies[getContext().getFrameHeader().getComponents()[i3]
                    .getDcTableId() & 255] == null) {
                this.acFrequencies[getContext().getFrameHeader().getComponents()[i3]
                        .getDcTableId() &
                        255] = new long[257];
            }
            this.lastDc[i3] = 0;
        }
        if (getContext().getPassCount() > 0) {
            this.restartCounter = getContext().getPassCount();
        }

        // The finished flag is set after the arrays and predictors are ready.
        this.setFinished(true);
    }
    //#endregion

    //#region Methods

    /**
     * Counts the symbols.
     * <p>
     *
     * @param cachePrv Block of data.
     * @param lastDc   The last data.
     * @param dcFreq   The frequencies of dcs.
     * @param acFreq   The frequencies of acs.
     */
    public final void countSymbols(short[] cachePrv, int lastDc, long[] dcFreq, long[] acFreq) {
        int pos = 0;
        int dcCoeffValue = cachePrv[0];

        // The DC symbol is the bit length of the absolute difference. Example: difference -5 gives
        // 5 (binary 101), so dcFreq[3] goes up. A zero difference counts as symbol 0.
        int v1 = dcCoeffValue - lastDc;
        dcCoeffValue = (v1 < 0 ? (-v1) : v1);

        while (dcCoeffValue != 0) {
            dcCoeffValue >>= 1;
            pos++;
        }

        // The limit comes from the precision chosen in the constructor.
        if (pos > this.maxDcBits) {
            throw new JpegException(StringHelper.concat(new String[]{"The DC coefficient is not valid. The maximum number of bits for DC coefficient is ",
                    IntFormatter.format(this.maxDcBits)}));
        }

        dcFreq[pos]++;

        pos = 0;
        // pos counts the zeros seen since the last nonzero coefficient in zigzag order.
        for (int k = 1; k < 64; k++) {
            int acCoeff = cachePrv[ZigZag.ORDER[k]];

            if (acCoeff == 0) {
                pos++;
                continue;
            }

            // Runs longer than 15 zeros are written as ZRL symbols
            while (pos > 15) {
                acFreq[0xF0]++;
                // Example: a run of 20 zeros counts one 0xF0 symbol and leaves a run of 4 for the
                // coefficient.
                pos -= 16;
            }

            acCoeff = (acCoeff < 0 ? (-acCoeff) : acCoeff);
            // bitPos starts at 1 because the value is nonzero. Example: 6 (binary 110) gives 3.
            int bitPos = 1;
            while ((acCoeff >>= 1) != 0) {
                bitPos++;
            }

            if (bitPos > this.maxAcBits) {
                throw new JpegException(StringHelper.concat(new String[]{"The AC coefficient is not valid. The maximum number of bits for AC coefficient is ",
                        IntFormatter.format(this.maxAcBits)}));
            }

            // The symbol packs the run into the high nibble and the size into the low one.
            // Example: run 4 and size 3 give 0x43.
            acFreq[(pos << 4) + bitPos]++;
            pos = 0;
        }

        if (pos > 0) {
            // Trailing zeros become one end-of-block symbol 0. If position 63 is nonzero, no
            // end-of-block symbol is counted.
            acFreq[0]++;
        }
    }

    /**
     * Emit restart marker
     * <p>
     *
     * @param restartNumber The restart number.
     */
    private void emitRestart(int restartNumber) {
        // Flushing first puts the marker on a byte boundary.
        this.rawWriter.flush();
        // Example: restartNumber 3 writes 0xD3, the RST3 marker.
        this.rawWriter.writeMarker((byte) (0xD0 + restartNumber));
        Arrays.fill(this.lastDc, 0);
    }

    /**
     * Encode one 8x8 block of colors
     * <p>
     *
     * @param buffer The Buffer.
     * @param lastDc The last dc.
     * @param dc     The dс code table.
     * @param ac     The ac code table.
     */
    private void encodeBlock(short[] buffer, int lastDc, HuffmanCode dc, HuffmanCode ac) {
        int i = 0;
        int dcCoeffValue = buffer[0];

        int v1 = dcCoeffValue - lastDc;
        // For a negative difference, v2 is the difference minus one, and its low bits hold the
        // one's complement of the magnitude. Example: -5 gives v2 = -6, whose low 3 bits are 010.
        // A positive 5 is written as 101.
        int v2 = v1;
        dcCoeffValue = (v1 < 0 ? (-v1) : v1);
        if (v1 < 0) {
            v2--;
        }

        while (dcCoeffValue != 0) {
            dcCoeffValue >>= 1;
            i++;
        }

        if (i > this.maxDcBits) {
            throw new JpegException(StringHelper.concat(new String[]{"The DC coefficient is not valid. The maximum number of bits for DC coefficient is ",
                    IntFormatter.format(this.maxDcBits)}));
        }

        // The DC code for category i goes out first, followed by i value bits. Category 0 has no
        // value bits.
        this.rawWriter.writeBits(dc
                .getCodes()[i], dc
                .getCodeLengths()[i]);
        if (i != 0) {
            this.rawWriter.writeBits(v2, i);
        }

        int[] acCodes = ac.getCodes();

        int[] acLengths = ac.getCodeLengths();

        int k = 0;
        for (int pos = 1; pos < 64; pos++) {
            int acCoeffValue = buffer[ZigZag.ORDER[pos]];

            if (acCoeffValue == 0) {
                k++;
                continue;
            }

            // Runs longer than 15 zeros are written as ZRL symbols
            while (k > 15) {
                // Each ZRL code stands for 16 zeros. The remaining run of 15 or fewer goes into
                // the next symbol.
                this.rawWriter.writeBits(acCodes[0xF0], acLengths[0xF0]);
                k -= 16;
            }

            int v3 = acCoeffValue;
            if (acCoeffValue < 0) {
                acCoeffValue = -acCoeffValue;
                // AC values use the same trick as DC. Example: -3 becomes v3 = -4, whose low 2
                // bits are 00, while 3 is written as 11.
                v3--;
            }

            int bitPos = 1;
            while ((acCoeffValue >>= 1) != 0) {
                bitPos++;
            }

            if (bitPos > this.maxAcBits) {
                throw new JpegException(StringHelper.concat(new String[]{"The AC coefficient is not valid. The maximum number of bits for AC coefficient is ",
                        IntFormatter.format(this.maxAcBits)}));
            }

            // Example: after 2 zeros, a value of 5 (3 bits) uses symbol 0x23.
            int ind = (k << 4) + bitPos;
            this.rawWriter.writeBits(acCodes[ind], acLengths[ind]);
            this.rawWriter.writeBits(v3, bitPos);
            k = 0;
        }

        if (k > 0) {
            // An end-of-block code is written only when the block ends in zeros, matching the
            // counts from countSymbols.
            this.rawWriter.writeBits(acCodes[0], acLengths[0]);
        }
    }
    //#endregion
}
