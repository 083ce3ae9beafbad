package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

/// <summary>
/// Represents an integer record.
/// </summary>
public class IntegerRecord extends DataRecord {
    /// <summary>
    /// Gets or sets the value.
    /// </summary>
    private int value;

    public final int getValue() {

        return this.value;

    }

    public final void setValue(int value) {

        this.value = value;

    }

    /**
     * Record type is 14.
     */
    public IntegerRecord(byte[] data) {

        super(data);
        this.setRecordType(14);

    }

    @Override
    public void readBody() {
        // The whole body is one int.
        this.setValue(this.readInt());

    }
}
