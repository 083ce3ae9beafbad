package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

/// <summary>
/// Represents integer record.
/// </summary>
public class CounterRecord extends DataRecord {
    /// <summary>
    /// Gets or sets the count.
    /// </summary>
    private int count;

    public final int getCount() {

        return this.count;

    }

    public final void setCount(int value) {

        this.count = value;

    }

    /**
     * Record type is 16; laid out like IntegerRecord, but it holds a count.
     */
    public CounterRecord(byte[] data) {

        super(data);

        this.setRecordType(16);

    }

    @Override
    public void readBody() {
        this.setCount(this.readInt());

    }
}
