/*
 * Keeps the state of a pass over the scans of a frame. It holds the scan list and the index of the
 * current scan, the frame header, the bit writer and Huffman encoder used for output, the DC and
 * AC coefficient arrays, and counters for position, MCUs and blocks. It only stores values; the
 * code driving the scans sets and advances them between calls.
 */
package com.belvovio.metadata.internal.jpeg3;

import com.belvovio.metadata.internal.imaging.raster.core.internal.bits.BitWriter;
import com.belvovio.metadata.internal.imaging.raster.core.internal.lists.TypedArray;
import com.belvovio.metadata.internal.imaging.raster.core.system.collections.Generic.GenericList;

public class JpegScanState {
    /**
     * Public index into scans that getCurrentScan reads directly, so it must stay a valid index
     * into the current list.
     */
    public int currentScan = 0;
    private int position;
    private TypedArray<DataBlock> dcCoefficients;
    private int mcuCount;
    private JpegFrameHeader frameHeader;
    private BitWriter bitWriter;
    private int lastIndex;
    private TypedArray<ScanComponent> acCoefficients;
    private RasterImage2 huffmanEncoder;
    private int scanLength;
    private GenericList<ScanInfo> scans;
    private int blockIndex;

    public JpegScanState() {
        // Starts with an empty scan list and index 0, so at least one scan must be added before
        // getCurrentScan is called.
        this.scans = new GenericList<ScanInfo>();
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int value) {
        this.position = value;
    }

    public ScanInfo getCurrentScan() {
        // Looks up the scan at currentScan on every call, so advancing the index changes which
        // scan this returns.
        return this.scans.get_Item(this.currentScan);
    }

    public TypedArray<DataBlock> getDcCoefficients() {
        return this.dcCoefficients;
    }

    public void setDcCoefficients(TypedArray<DataBlock> value) {
        this.dcCoefficients = value;
    }

    public int getMcuCount() {
        return this.mcuCount;
    }

    public void setMcuCount(int value) {
        this.mcuCount = value;
    }

    public JpegFrameHeader getFrameHeader() {
        return this.frameHeader;
    }

    public void setFrameHeader(JpegFrameHeader value) {
        this.frameHeader = value;
    }

    public BitWriter getBitWriter() {
        return this.bitWriter;
    }

    public void setBitWriter(BitWriter value) {
        this.bitWriter = value;
    }

    public void setLastIndex(int value) {
        this.lastIndex = value;
    }

    public TypedArray<ScanComponent> getAcCoefficients() {
        return this.acCoefficients;
    }

    public void setAcCoefficients(TypedArray<ScanComponent> value) {
        this.acCoefficients = value;
    }

    public RasterImage2 getHuffmanEncoder() {
        return this.huffmanEncoder;
    }

    public void setHuffmanEncoder(RasterImage2 value) {
        this.huffmanEncoder = value;
    }

    public int getScanLength() {
        return this.scanLength;
    }

    public GenericList<ScanInfo> getScans() {
        return this.scans;
    }

    /**
     * Replacing the list leaves currentScan unchanged; reset the index if the new list is shorter.
     */
    public void setScans(GenericList<ScanInfo> value) {
        this.scans = value;
    }

    public int getBlockIndex() {
        return this.blockIndex;
    }

    public void setBlockIndex(int value) {
        this.blockIndex = value;
    }
}
