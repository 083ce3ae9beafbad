/*
 * Holds an escape record under EmfEscapeRecordType: two byte-size values cjDriver and cjIn, a
 * driverName String and a raw data array. It only wraps an existing EmfRecord.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

public final class EmfNamedEscape extends EmfEscapeRecordType {
    private int cjDriver;
    private int cjIn;
    private String driverName;
    private byte[] data;

    public EmfNamedEscape(EmfRecord baseRecord) {
        super(baseRecord);
    }

    public final int getCjDriver() {
        return this.cjDriver;
    }

    /**
     * Not derived from driverName. Nothing here checks the size against the name or the data.
     */
    public final void setCjDriver(int value) {
        this.cjDriver = value;
    }

    public final int getCjIn() {
        return this.cjIn;
    }

    public final void setCjIn(int value) {
        this.cjIn = value;
    }

    public final String getDriverName() {
        return this.driverName;
    }

    public final void setDriverName(String value) {
        this.driverName = value;
    }

    public final byte[] getData() {
        return this.data;
    }

    /**
     * Keeps the caller's array by reference; cjIn is not updated from its length.
     */
    public final void setData(byte[] value) {
        this.data = value;
    }
}
