package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

/// <summary>
/// Represents double record.
/// </summary>
public class DoubleRecord extends DataRecord {
    /// <summary>
    /// Gets or sets the amount.
    /// </summary>
    private double amount;

    public final double getAmount() {

        return this.amount;

    }

    public final void setAmount(double value) {

        this.amount = value;

    }

    /**
     * Record type is 24.
     */
    public DoubleRecord(byte[] data) {


        super(data);

        this.setRecordType(24);

    }

    @Override
    public void readBody() {
        // The body is one double.
        this.setAmount(this.readDouble());

    }
}
