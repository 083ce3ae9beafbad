package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

/**
* List of segments.
*/
public class SegmentGroup extends DataChunk {
	/**
	 * Stored independently of the array, so nothing keeps the count equal to the number of
	 * segments.
	 */
	private int count;
	private Rectangle2[] segments;   
    /// <summary>
    /// Gets or sets the count.
    /// </summary>
    
    public final int getCount() {
        return count;
    }
    
    public final void setCount(int value) {
        count = value;
    }

    /// <summary>
    /// Gets or sets the segments.
    /// </summary>
    
    public final Rectangle2[] getSegments() {
        return segments;
    }
    
    /**
     * The array is kept by reference; later edits by the caller show through getSegments.
     */
    public final void setSegments(Rectangle2[] value) {
        segments = value;
    }
}
