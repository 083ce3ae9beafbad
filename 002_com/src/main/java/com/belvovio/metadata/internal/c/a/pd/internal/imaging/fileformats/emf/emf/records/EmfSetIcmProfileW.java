/*
 * Record for an ICM profile that splits one byte buffer into a name, decoded with the factory's
 * Unicode encoding, and a separate copy of the profile bytes. The name and the copy stay null
 * until setData runs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.EncodingFactory;

public final class EmfSetIcmProfileW extends EmfStateRecordType {
    private int dwFlags;
    private int cbName;
    private int cbData;
    private byte[] data;
    private String name;
    private byte[] rawData;

    public EmfSetIcmProfileW(EmfRecord parent) {
        super(parent);
    }

    public int getDwFlags() {
        return this.dwFlags;
    }

    public void setDwFlags(int value) {
        this.dwFlags = value;
    }

    public int getCbName() {
        return this.cbName;
    }

    public void setCbName(int value) {
        this.cbName = value;
    }

    public int getCbData() {
        return this.cbData;
    }

    public void setCbData(int value) {
        this.cbData = value;
    }

    public byte[] getData() {
        return this.data;
    }

    /**
     * cbName and cbData are read here, so their setters must run first. cbName counts bytes, not
     * characters. With cbName 8, cbData 6 and a 14-byte array, bytes 0 to 7 become the name and
     * bytes 8 to 13 become rawData.
     */
    public void setData(byte[] value) {
        this.data = value;
        // the first cbName bytes hold the profile name, the following cbData bytes the raw profile data
        this.name = EncodingFactory.getUnicode().getString(this.data, 0, this.cbName);
        // The copy is a fresh array, independent of data. A buffer shorter than cbName plus cbData
        // makes arraycopy throw IndexOutOfBoundsException.
        byte[] dataArray = new byte[this.cbData];
        System.arraycopy(this.data, this.cbName, dataArray, 0, this.cbData);
        this.rawData = dataArray;
    }

    public String getName() {
        return this.name;
    }

    public byte[] getRawData() {
        return this.rawData;
    }
}
