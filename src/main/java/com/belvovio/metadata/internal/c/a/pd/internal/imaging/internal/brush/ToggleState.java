package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brush;

/**
 * Defines a toggle state with checked and enabled flags.
 */
public final class ToggleState {
    
    /**
     * Field with the toggle state.
     */
    private boolean checked;

    /**
     * Field with the enabled flag.
     */
    private boolean enabled = true;

    /**
     * Gets flag showing the toggle is checked.
     *
     * @return Returns the flag showing the toggle is checked.
     */
    public boolean isChecked() {
        return this.checked;
    }

    /**
     * Sets flag showing the toggle is checked.
     *
     * @param newState New {@link #checked} value in boolean format.
     */
    public void setChecked(boolean newState) {
        this.checked = newState;
    }

    /**
     * Gets flag showing the toggle is enabled.
     *
	 * @return Returns the flag showing the toggle is enabled.
     */
    public boolean getEnabled() {
        // The getter is named getEnabled rather than isEnabled, so property lookups based on the
        // is prefix will not find it.
        return this.enabled;
    }

    /**
     * Sets flag showing the toggle is enabled.
     *
     * @param newState New {@link #enabled} value in boolean format.
     */
    public void setEnabled(boolean newState) {
        this.enabled = newState;
    }
}
