/*
 * Holds a record whose data buffer packs a name followed by raw bytes, and splits that buffer when
 * setData is called. The split uses cbName and cbData, so setCbName and setCbData must be called
 * before setData. Until a setData call succeeds, getName and getRawData return null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.EncodingFactory;

public final class EmfColorMatchToTargetW extends EmfStateRecordType {
    private int dwAction;
    private int dwFlags;
    private int cbName;
    private int cbData;

    private byte[] data;

    private String name;
    private byte[] rawData;

    public EmfColorMatchToTargetW(EmfRecord record) {
        super(record);
    }


    public int getDwAction() {
        return dwAction;
    }

    public void setDwAction(int value) {
        dwAction = value;
    }


    public int getDwFlags() {
        return dwFlags;
    }

    public void setDwFlags(int value) {
        dwFlags = value;
    }


    public int getCbName() {
        return cbName;
    }

    public void setCbName(int value) {
        cbName = value;
    }


    public int getCbData() {
        return cbData;
    }

    public void setCbData(int value) {
        cbData = value;
    }


    public byte[] getData() {
        return data;
    }

    /**
     * Throws ArgumentOutOfRangeException when either count is negative or the two overrun the
     * array. Comparing cbData with data.length - cbName avoids the int overflow that cbName +
     * cbData could reach. A null value fails at data.length.
     */
    public void setData(byte[] value) {
        data = value;

        // the first cbName bytes hold the name, the next cbData bytes the raw data
        if (cbName < 0 || cbData < 0 || cbName > data.length || cbData > data.length - cbName)
            throw new ArgumentOutOfRangeException("value");

        // Example: with a 10-byte array, cbName 4 and cbData 6, the name is decoded from bytes 0
        // to 3 and rawData copies bytes 4 to 9; cbData 7 would have thrown.
        name = EncodingFactory.getEncoding().getString(data, 0, cbName);

        byte[] tmp = new byte[cbData];
        System.arraycopy(data, cbName, tmp, 0, cbData);
        rawData = tmp;
    }

    public String getName() {
        return name;
    }

    public byte[] getRawData() {
        return rawData;
    }
}
