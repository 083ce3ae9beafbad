/*
 * Decodes DC-only values from a JPEG bit stream, each as a Huffman-coded category plus extra bits.
 * startScan must run first: it matches each scan component's DC selector to a table from the
 * context and resets the bit reader. After that, decodeDc or decodeAllDc read values, and
 * readMarker consumes a restart marker between intervals. The general block-decoding entry point
 * always throws here.
 */
package com.belvovio.metadata.internal.jpeg3;

import com.belvovio.metadata.internal.imaging.core.engine.coreexceptions.imageformats.ImageFormatException4;
import com.belvovio.metadata.internal.imaging.core.engine.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.imaging.core.engine.internal.jpegls.FrameInfo;
import com.belvovio.metadata.internal.imaging.core.engine.internal.jpegls.HuffmanTable;
import com.belvovio.metadata.internal.imaging.core.engine.internal.jpegls.ScanComponent;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.ScanParameters;
import com.belvovio.metadata.internal.imaging.core.engine.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.imaging.core.engine.system.Disposable;

import java.util.Iterator;

/**
 * DC decoder for JPEG.
 */
public class DcDecoder extends BlockDecoder {

    /**
     * Tables indexed by DC selector value and filled by startScan; selectors 0 to 9 fit.
     */
    private final HuffmanTable[] huffmanTables = new HuffmanTable[10];
    private BitReaderState bitReaderState = new BitReaderState();

    public DcDecoder(FrameInfo frameInfo) {
        super(frameInfo);
    }

    /**
     * Not supported for DcDecoder.
     * @param outputBuffers unused
     * @return never returns
     * @throws NotSupportedException2 always thrown
     */
    @Override
    public int decodeBlocks(short[][] outputBuffers) {
        throw new NotSupportedException2();
    }

    @Override
    public void startScan() {
        ScanParameters scan = context.getScan();
        int count = scan.getComponentCount();

        for (int i = 0; i < count; i++) {
            int compIndex = getFrameInfo().getScan().getComponentIndices()[i];
            ScanComponent comp = context.getFrameHeader().getComponents()[compIndex];

            // The first table whose id equals the component's DC selector is kept. The iterator is
            // disposed in finally when it is Disposable.
            Iterator iterator = context.getHuffmanTables().getValues().iterator();
            try {
                while (iterator.hasNext()) {
                    HuffmanTable table = (HuffmanTable) iterator.next();
                    if (table.getTableId() == comp.getDcTableSelector()) {
                        huffmanTables[comp.getDcTableSelector() & 0xff] = table;
                        break;
                    }
                }
            } finally {
                if (ObjectConverter.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // A fresh reader state discards any bits buffered from a previous scan.
        bitReaderState = new BitReaderState();
    }

    public boolean decodeDc(short[] value) {
        // Only the first scan component's table is used.
        ScanComponent comp = context.getFrameHeader().getComponents()[context.getScan().getComponentIndices()[0]];
        return decodeDcWithTable(value, huffmanTables[comp.getDcTableSelector() & 0xff]);
    }

    public boolean decodeAllDc(short[] values) {
        ScanParameters scan = context.getScan();
        int count = scan.getComponentCount();
        short[] single = new short[1];

        // Values are decoded in scan order into values[i]. On the first failure the method returns
        // false, leaving earlier entries written and later ones untouched.
        for (int i = 0; i < count; i++) {
            int compIndex = scan.getComponentIndices()[i];
            ScanComponent comp = context.getFrameHeader().getComponents()[compIndex];
            single[0] = 0;
            boolean ok = decodeDcWithTable(single, huffmanTables[comp.getDcTableSelector() & 0xff]);
            short value = single[0];
            if (!ok) return false;
            values[i] = value;
        }

        return true;
    }

    private boolean decodeDcWithTable(short[] value, HuffmanTable table) {
        int[] tcArr = new int[1];
        if (!decodeHuffman(table, tcArr, bitReaderState)) return false;
        int tc = tcArr[0];

        int dc = 0;

        // Categories 0 and 0x10 have no extra bits, mirroring CoefficientWriter.writeMagnitude;
        // extend is still applied, with dc left at 0.
        if (tc != 0 && tc != 0x10) {
            if (!ensureBits(tc, bitReaderState)) return false;
            dc = readBits(tc, bitReaderState);
        }

        dc = extend(dc, tc);
        value[0] = (short) dc;

        return true;
    }

    /**
     * Read marker (internal).
     */
    public final void readMarker() {
        // Dropping the buffered bits aligns reading to the marker byte. That byte must be a
        // restart marker, 0xD0 to 0xD7, or decoding fails.
        bitReaderState.bitCount = 0;
        byte marker = reader.readByte();

        if ((marker & 0xFF) < 0xd0 || (marker & 0xFF) > 0xd7) {
            throw new ImageFormatException4("Invalid jpeg marker");
        }
    }
}
