/*
 * Holds per-scan state for progressive JPEG decoding: the spectral start and successive values,
 * the frame, the component and AC table maps, the Huffman decoder, the end-of-band run, a scan
 * count, and a list of data units with a public cursor into it. It only stores values, and
 * getCurrentUnit is the one member that combines two of them.
 */
package com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.options.JpegOptions;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.system.collections.Generic.ObjectList;

public class JpegScanState {
    private int spectralStart;

    public int getSpectralStart() {
        return spectralStart;
    }

    public void setSpectralStart(int value) {
        spectralStart = value;
    }

    public QuantizationTables getCurrentUnit() {
        // Returns the unit at currentIndex, so callers move the cursor by writing the public field
        // before they call this; the index must be in range for the list.
        return dataUnits.get_Item(currentIndex);
    }

    private ItemMap<Byte, HuffmanTable> componentMap;

    public ItemMap<Byte, HuffmanTable> getComponentMap() {
        return componentMap;
    }

    public void setComponentMap(ItemMap<Byte, HuffmanTable> value) {
        componentMap = value;
    }

    private int successive;

    public int getSuccessive() {
        return successive;
    }

    public void setSuccessive(int value) {
        successive = value;
    }

    private JpegFrameHeader frame;

    public JpegFrameHeader getFrame() {
        return frame;
    }

    public void setFrame(JpegFrameHeader value) {
        frame = value;
    }

    private JpegOptions scanSource;

    public void setScanSource(JpegOptions value) {
        scanSource = value;
    }

    private int blockIndex;

    public void setBlockIndex(int value) {
        blockIndex = value;
    }

    private ItemMap<Byte, ScanComponent> acTables;

    public ItemMap<Byte, ScanComponent> getAcTables() {
        return acTables;
    }

    public void setAcTables(ItemMap<Byte, ScanComponent> value) {
        acTables = value;
    }

    private HuffmanDecoder bitDecoder;

    public HuffmanDecoder getBitDecoder() {
        return bitDecoder;
    }

    public void setBitDecoder(HuffmanDecoder value) {
        bitDecoder = value;
    }

    private int eobRun;

    public int getEobRun() {
        return eobRun;
    }

    private ObjectList<QuantizationTables> dataUnits = new ObjectList<QuantizationTables>();

    public ObjectList<QuantizationTables> getDataUnits() {
        return dataUnits;
    }

    public void setDataUnits(ObjectList<QuantizationTables> value) {
        // Replacing the list does not reset currentIndex, so the cursor must still fit the new
        // list.
        dataUnits = value;
    }

    private int scanCount;

    public int getScanCount() {
        return scanCount;
    }

    public void setScanCount(int value) {
        scanCount = value;
    }

    /**
     * This starts at 0, and this class does not check its bounds.
     */
    public int currentIndex;

}
