package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

/**
* Range descriptor (start, end).
*/
public class Interval extends DataChunk {
	private int start;
    /**
     * No ordering between start and end is enforced.
     */
    private int end;

    /// <summary>
    /// Gets or sets the start.
    /// </summary>
    
    public final int getStart() {
        return start;
    }
    
    public final void setStart(int value) {
        start = value;
    }

    /// <summary>
    /// Gets or sets the end.
    /// </summary>
    
    public final int getEnd() {
        return end;
    }
    
    public final void setEnd(int value) {
        end = value;
    }
}
