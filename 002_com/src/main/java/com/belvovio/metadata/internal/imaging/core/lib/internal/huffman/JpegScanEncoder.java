/*
 * Huffman-encodes the DCT coefficient blocks of a sequential JPEG scan in two passes over the same
 * blocks. prepareEncoding allocates symbol frequency arrays per table id and resets the DC
 * predictors. collectStatistics then counts each block's DC size and AC run/size symbols through
 * countCoefficients, and buildTables turns those counts into one DC and one AC table per table id
 * the scan uses. prepareStatistics picks the matching tables from the encoder state, encode writes
 * each block through writeBlock with RST markers every restart interval, and finish flushes
 * pending bits. Both passes share the predictors and the restart countdown, and each preparation
 * step resets them.
 */
package com.belvovio.metadata.internal.imaging.core.lib.internal.huffman;

import com.belvovio.metadata.internal.array.ArrayBase;
import com.belvovio.metadata.internal.array.CloseableIterator;
import com.belvovio.metadata.internal.array.HexIntFormatter;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.collections.PointList;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.exceptions.ImageException;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.exif.ExifException;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.jpegls.CodeBlock;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ComponentInfo;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.HuffmanTable;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.jpegls.JpegWriter;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ScanSegment;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.tables.ZigZag;

import java.util.Iterator;

/**
 * Represents huffman compression for sequential compression.
 */
public class JpegScanEncoder extends HuffmanEncoderBase {
    /**
     * Previous DC value in 10 slots; DC values are written as differences from it, and it is
     * cleared at every restart.
     */
    private final int[] lastDc;
    /**
     * Symbol counts per AC table id, 257 entries each, indexed by the run/size byte;
     * prepareEncoding allocates them.
     */
    private final long[][] acFreq;
    /**
     * Tables that encode writes with, indexed by table id; prepareStatistics fills them from the
     * state's tables.
     */
    private final HuffmanTable[] acTables;
    /**
     * Symbol counts per DC table id, indexed by the size category of the DC difference.
     */
    private final long[][] dcFreq;
    private final HuffmanTable[] dcTables;
    /**
     * Index 0..7 of the next RST marker.
     */
    private int restartIndex;
    /**
     * Blocks left before the next marker; both passes count it down.
     */
    private int restartCounter;
    /**
     * Bit limits for DC differences and AC values, chosen from the sample precision; a value above
     * its limit throws.
     */
    private int dcMaxBits;
    private int acMaxBits;

    /**
     * Initializes a new instance of the {@link JpegScanEncoder} class.
     *
     * @param parameters The encoding parameters.
     * @param writer The writer for the encoded raw data.
     */
    public JpegScanEncoder(CodeBlock parameters, JpegWriter writer) {
        super(parameters, writer);
        this.lastDc = new int[10];
        this.acFreq = new long[4][];
        this.acTables = new HuffmanTable[4];
        this.dcFreq = new long[4][];
        this.dcTables = new HuffmanTable[4];

        // Precision defaults to 8 bits when no image info is present; only 8 and 12 are accepted.
        int bitsPerSample = 8;
        if (parameters.getImageInfo() != null) {
            bitsPerSample = parameters.getImageInfo().getBitsPerSample() & 0xff;
        }

        if (bitsPerSample == 12) {
            this.dcMaxBits = maxDiffBits12;
            this.acMaxBits = maxCoefBits12;
        }
        else if (bitsPerSample == 8) {
            this.dcMaxBits = maxDiffBits8;
            this.acMaxBits = maxCoefBits8;
        }
        else {
            throw new ImageException("Jpeg DCT supports only 8 or 12 bits per sample.");
        }
    }

    /**
     * Returns huffman tables for sequential stage of encoding.
     *
     * @return Specified huffman tables for encoding.
     */
    @Override
    public HuffmanTable[] buildTables() {

        PointList<HuffmanTable> list = new PointList<HuffmanTable>();
        // The flags keep a table shared by several components from being built twice.
        boolean[] dcTablesUsed = new boolean[4];
        boolean[] acTablesUsed = new boolean[4];
        ScanSegment scan = getEncoderState().getScan();
        for (int i = 0; i < scan.componentIds.length; i++) {
            byte dcIndex = getEncoderState().getFrame().getComponents()[scan.componentIds[i]].getDcTableId();
            byte acIndex = getEncoderState().getFrame().getComponents()[scan.componentIds[i]].getAcTableId();

            if (!dcTablesUsed[dcIndex & 0xff]) {
                HuffmanTable dcTable = HuffmanEncoderBase.buildCodeLengths(this.dcFreq[dcIndex & 0xff]);
                // DC tables get class 0 and AC tables class 1, the classes that prepareStatistics
                // separates on.
                dcTable.setTableClass((byte) 0);
                dcTable.setTableId(dcIndex);
                list.addItem(dcTable);
                dcTablesUsed[dcIndex & 0xff] = true;
            }

            if (!acTablesUsed[acIndex & 0xff]) {
                HuffmanTable acTable = HuffmanEncoderBase.buildCodeLengths(this.acFreq[acIndex & 0xff]);
                acTable.setTableId(acIndex);
                acTable.setTableClass((byte) 1);
                list.addItem(acTable);
                acTablesUsed[acIndex & 0xff] = true;
            }
        }

        return (HuffmanTable[]) list.toArray(new HuffmanTable[0]);
    }

    /**
     * Writes the specified image to an output.
     *
     * @param sequence The image source.
     */
    @Override
    public void encode(short[][] sequence) {
        CodeBlock state = this.getEncoderState();
        int count = state.getComponentCount();
        int[] components = state.getScan().getComponentIndices();
        ComponentInfo[] componentInfos = state.getFrame().getComponents();
        // A zero countdown at entry means the last interval is complete, so a marker goes out
        // before this block and the predictors start again from 0.
        if ((state.getRestartInterval() != 0) && (restartCounter == 0)) {
            this.emitRestart(restartIndex);
        }

        for (int i = 0; i < count; i++) {
            ComponentInfo comp = componentInfos[components[i]];

            // Each block is coded against the previous DC value of the same component, and that
            // value is then replaced by this block's DC value.
            this.writeBlock(sequence[i], this.lastDc[comp.getId() & 0xff], this.dcTables[comp.getDcTableId() &
                                                                                            0xff], this.acTables[comp.getAcTableId() & 0xff]);
            this.lastDc[comp.getId() & 0xff] = sequence[i][0];
        }

        // The counter is reloaded after a marker and counted down once per call.
        if ((state.getRestartInterval() != 0) && (restartCounter == 0)) {
            // Reloading after the marker and decrementing below places one marker per interval;
            // for example, with interval 2 the countdown runs 2, 1, 0, the third call emits RST0
            // and the fifth emits RST1.
            this.restartCounter = state.getRestartInterval();
            this.restartIndex++;
            // Keeps the marker index in 0..7, so 7 is followed by 0.
            this.restartIndex = this.restartIndex & 7;
        }
        if (state.getRestartInterval() != 0) {
            this.restartCounter--;
        }
    }

    /**
     * Finishes frame construction.
     */
    @Override
    public void finish() {
        // Pushes the bits still pending in the writer to the output.
        rawWriter.flush();
    }

    /**
     * Collects tables statistics.
     *
     * @param sequence The image source.
     */
    @Override
    public void collectStatistics(short[][] sequence) {

        CodeBlock state = this.getEncoderState();

        int count = state.getComponentCount();
        int[] components = state.getScan().getComponentIndices();

        ComponentInfo[] componentInfos = state.getFrame().getComponents();

        // Predictors restart at the same calls as in encode.
        if (state.getRestartInterval() != 0) {
            // Clears the predictors at the same calls where encode emits a marker, so the
            // differences counted here match the ones written later.
            if (restartCounter == 0) {
                ArrayBase.clearRange(this.lastDc, 0, this.lastDc.length);
                this.restartCounter = state.getRestartInterval();
            }
            this.restartCounter--;
        }

        for (int i = 0; i < count; i++) {
            int nc = components[i];
            // Adds this block's symbols to the frequency arrays of the component's tables;
            // prepareEncoding must have allocated those arrays first.
            this.countCoefficients(sequence[i], this.lastDc[nc], this.dcFreq[componentInfos[nc].getDcTableId()
                                                                                                   &
                                                                                                   0xff],
                                   this.acFreq[componentInfos[nc].getAcTableId() &
                                               0xff]);
            this.lastDc[nc] = sequence[i][0];
        }
    }

    /**
     * Selects the huffman tables of the scan components and resets the DC predictors.
     */
    @Override
    public void prepareStatistics() {

        for (int i = 0; i < getEncoderState().getComponentCount(); i++) {
            int nc = getEncoderState().getScan().getComponentIndices()[i];
            ComponentInfo comp = getEncoderState().getFrame().getComponents()[nc];

            // Looks through all tables in the state and keeps the AC ones (class 1) and the DC
            // ones (any other class) whose ids match this component.
            Iterator<HuffmanTable> iterator =
                    getEncoderState().getHuffmanTables().getValues().getIterator();
            try {
                while (iterator.hasNext()) {
                    HuffmanTable table = iterator.next();
                    if ((table.getTableClass() & 0xff) == 1) {
                        if (table.getTableId() == comp.getAcTableId()) {
                            this.acTables[comp.getAcTableId() & 0xff] = table;
                        }
                    }
                    else {
                        if (table.getTableId() == comp.getDcTableId()) {
                            this.dcTables[comp.getDcTableId() & 0xff] = table;
                        }
                    }
                }
            } finally   {
                // Iterators that need disposal are released even if the loop throws.
                if (ObjectConverter.isIteratorOf(iterator, CloseableIterator.class)) {
                    ((CloseableIterator) iterator).dispose();
                }
            }
        }

        // Encoding starts from zero predictors, as the statistics pass did.
        ArrayBase.clearRange(this.lastDc, 0, this.lastDc.length);

        if (getEncoderState().getRestartInterval() > 0) {
            this.restartCounter = getEncoderState().getRestartInterval();
        }
    }

    /**
     * Allocates the frequency tables of the scan components and resets the DC predictors.
     */
    @Override
    public void prepareEncoding() {

        ScanSegment scan = getEncoderState().getScan();
        for (int i = 0; i < scan.componentIds.length; i++) {
            // Each array is created only once per table id, so components sharing a table add to
            // the same counts, and a later call keeps the earlier counts.
            if (this.dcFreq[(getEncoderState().getFrame().getComponents()[scan.componentIds[i]].getDcTableId())
                                     &
                                     255] == null) {
                this.dcFreq[(getEncoderState().getFrame().getComponents()[scan.componentIds[i]].getDcTableId())
                                         &
                                         255] =
                                                   new long[257];
            }
            if (this.acFreq[(getEncoderState().getFrame().getComponents()[scan.componentIds[i]].getAcTableId())
                                     &
                                     255] == null) {
                this.acFreq[(getEncoderState().getFrame().getComponents()[scan.componentIds[i]].getAcTableId())
                                         &
                                         255] =
                                                   new long[257];
            }

            this.lastDc[scan.componentIds[i]] = 0;
        }

        if (getEncoderState().getRestartInterval() > 0) {
            this.restartCounter = getEncoderState().getRestartInterval();
        }

        this.setSuspended(true);
    }

    /**
     * Counts the symbols that writeBlock would emit for one block without writing them. The DC
     * size is the bit length of the absolute difference; for example, a difference of -5 gives 3,
     * counted in dcFreq[3].
     */
    public final void countCoefficients(short[] coefs, int lastDc, long[] dcFreq, long[] acFreq) {
        int value = coefs[0] - lastDc;
        if (value < 0) {
            value = -value;
        }

        int bits = 0;
        while (value != 0) {
            value = value >> 1;
            bits++;
        }

        if (bits > this.dcMaxBits) {
            throw new ExifException(StringUtils.concat(new String[]{ "The DC coefficient is not valid. The maximum number of bits for DC coefficient is ", HexIntFormatter.format(this.dcMaxBits) }));
        }

        dcFreq[bits]++;

        int r = 0;
        // AC coefficients are visited in zig-zag order, keeping the length of the zero run before
        // each nonzero value.
        for (int i = 1; i < 64; i++) {
            int ai = coefs[ZigZag.getNaturalOrder()[i]];
            if (ai == 0) {
                r++;
            }
            else {
                // count runs of 16 zeros
                while (r > 15) {
                    // Runs longer than 15 are split into 16-zero symbols (240) ahead of the
                    // run/size symbol.
                    acFreq[240]++;
                    r -= 16;
                }

                if (ai < 0) {
                    ai = -ai;
                }

                // The size is the bit length of the magnitude; for example, -3 gives 2, and with a
                // run of 2 the symbol is (2<<4)+2 = 34.
                int l = 1;
                while ((ai = ai >> 1) != 0) {
                    l++;
                }

                if (l > this.acMaxBits) {
                    throw new ExifException(StringUtils.concat(new String[]{ "The AC coefficient is not valid. The maximum number of bits for AC coefficient is ", HexIntFormatter.format(this.acMaxBits) }));
                }

                // count run/size symbol
                acFreq[(r << 4) + l]++;
                r = 0;
            }
        }

        // Trailing zeros count as one end-of-block symbol (0). A block whose last coefficient is
        // nonzero gets none, and zero runs that reach the end never produce 16-zero symbols.
        if (r > 0) {
            acFreq[0]++;
        }
    }

    /**
     * Emits the restart marker.
     *
     * @param restartIndex Index of the restart marker.
     */
    private void emitRestart(int restartIndex) {
        // Flushes pending bits before writing the two marker bytes, 0xFF and then 208 plus the
        // index.
        this.rawWriter.flush();
        this.rawWriter.writeByte((byte)0xFF);
        this.rawWriter.writeByte((byte)(208 + restartIndex));
        // DC predictors start again from zero after each marker.
        ArrayBase.clearRange(this.lastDc, 0, this.lastDc.length);
    }

    /**
     * Writes ONE dct block.
     *
     * @param coefs The current DCT block.
     * @param lastDc The DC coefficient of last written DCT block.
     * @param dcTable The DC huffman table.
     * @param acTable The AC huffman table.
     */
    private void writeBlock(short[] coefs, int lastDc, HuffmanTable dcTable, HuffmanTable acTable) {
        int value = coefs[0] - lastDc;

        int bits = 0;

        // A negative difference is sent as the low bits of the value minus one; for example, -5
        // becomes -6, whose low three bits 010 are the complement of 101.
        int res = value;
        if (value < 0) {
            value = -value;
            res--;
        }

        while (value != 0) {
            bits++;
            value = value >> 1;
        }

        if (bits > this.dcMaxBits) {
            throw new ExifException(StringUtils.concat(new String[]{ "The DC coefficient is not valid. The maximum number of bits for DC coefficient is ", HexIntFormatter.format(this.dcMaxBits) }));
        }

        // write number of bits
        this.rawWriter.writeBits(dcTable.getCodes()[bits], dcTable.getCodeLengths()[bits]);

        // Size 0 sends only the code, with no value bits.
        if (bits != 0) {
            // write the value.
            this.rawWriter.writeBits(res, bits);
        }

        int[] codes = acTable.getCodes();
        int[] lengths = acTable.getCodeLengths();
        int r = 0;

        for (int i = 1; i < 64; i++) {
            int ai = coefs[ZigZag.getNaturalOrder()[i]];
            if (ai == 0) {
                r++;
            }
            else {
                // Long zero runs go out as 16-zero codes (symbol 240) before the run/size code.
                while (r > 15) {
                    this.rawWriter.writeBits(codes[240], lengths[240]);
                    r -= 16;
                }

                // Negative values use the same minus-one form as the DC difference.
                int data = ai;
                if (ai < 0) {
                    ai = -ai;
                    data--;
                }

                int l = 1;
                while ((ai = ai >> 1) != 0) {
                    l++;
                }

                if (l > this.acMaxBits) {
                    throw new ExifException(StringUtils.concat(new String[]{ "The AC coefficient is not valid. The maximum number of bits for AC coefficient is ", HexIntFormatter.format(this.acMaxBits) }));
                }

                // Run in the high nibble and size in the low nibble, the same symbol that
                // countCoefficients counts for this block.
                int rs = (r << 4) + l;

                // write run/size symbol
                this.rawWriter.writeBits(codes[rs], lengths[rs]);

                // write value
                this.rawWriter.writeBits(data, l);

                r = 0;
            }
        }

        // A block ending in zeros gets the end-of-block code (symbol 0).
        if (r > 0) {
            this.rawWriter.writeBits(codes[0], lengths[0]);
        }
    }
}
