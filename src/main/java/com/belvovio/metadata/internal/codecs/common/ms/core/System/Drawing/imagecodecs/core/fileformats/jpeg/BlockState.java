/*
 * Mutable holder of an enabled flag, true from construction, and an eight-element short array that
 * starts zeroed; setValues replaces the array reference.
 */
package com.belvovio.metadata.internal.codecs.common.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg;

public class BlockState {
    private boolean enabled;
    private short[] values;

    public BlockState() {
        this.values = new short[8];
        this.setEnabled(true);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    public short[] getValues() {
        return this.values;
    }

    public void setValues(short[] value) {
        this.values = value;
    }
}
