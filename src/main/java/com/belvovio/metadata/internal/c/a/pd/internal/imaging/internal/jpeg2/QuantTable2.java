package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2;

/**
 * Quantization table with an enabled flag.
 */
public class QuantTable2 {

    /**
     * The default array has 8 entries; a table replaced through setTable decides the valid range
     * of getEntry and setEntry.
     */
    private short[] table = new short[8];
    private boolean enabled;

    /**
     * Initializes a new instance of the {@link QuantTable2} class with the table enabled.
     */
    public QuantTable2() {
        this.setEnabled(true);
    }

    /**
     * Gets a value indicating whether this table is enabled.
     * @return <c>true</c> if the table is enabled, otherwise <c>false</c>.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets a value indicating whether this table is enabled.
     */
    public void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Gets the quant table.
     * @return The quant table.
     */
    public short[] getTable() {
        return table;
    }

    public void setTable(short[] table) {
        // The array is stored by reference, so later changes by the caller show through getEntry.
        this.table = table;
    }

    public short getEntry(int index) {
        return this.table[index];
    }

    public void setEntry(int index, short value) {
        this.table[index] = value;
    }
}
