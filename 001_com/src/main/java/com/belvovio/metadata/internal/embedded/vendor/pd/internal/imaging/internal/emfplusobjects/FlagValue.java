package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

/**
* Float value with enabled flag.
*/
public class FlagValue extends DataChunk{
	private float amount;
	/**
	 * Amount is stored whether or not enabled is set.
	 */
	private boolean enabled;
    /// <summary>
    /// Gets or sets the value.
    /// </summary>
    
    public final float getAmount() {
        return amount;
    }
    
    public final void setAmount(float value) {
        amount = value;
    }
    
    /// <summary>
    /// Gets or sets a value indicating whether this <see cref="FlagValue"/> is enabled.
    /// </summary>
    
    public final boolean isEnabled() {
        return enabled;
    }
    
    public final void setEnabled(boolean value) {
        enabled = value;
    }   
}
