package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

/// <summary>
/// Represents a boolean record.
/// </summary>
public class BooleanRecord extends DataRecord {
    /// <summary>
    /// Gets or sets a value representing the boolean flag.
    /// </summary>
    private int flag;

    public final int getFlag() {

        return this.flag;

    }

    public final void setFlag(int value) {
        this.flag = value;

    }

    /// <summary>
    /// Gets a value indicating whether this instance is on.
    /// </summary>
    ///  Returns true if this instance is on; otherwise, false.
    public final boolean isEnabled() {
        // Any non-zero value counts as enabled, not just 1.
        return this.getFlag() != 0;
    }

    /**
     * Record type is 20; the flag is stored as a full int.
     */
    public BooleanRecord(byte[] data) {
        super(data);
        this.setRecordType(20);
    }

    @Override
    public void readBody() {
        this.setFlag(this.readInt());

    }
}
