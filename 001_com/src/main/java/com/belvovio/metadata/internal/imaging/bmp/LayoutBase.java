package com.belvovio.metadata.internal.imaging.bmp;

import com.belvovio.metadata.internal.imaging.awt.elements.internal.common.DeepCopyable;
import com.belvovio.metadata.internal.imaging.awt.elements.internal.rendering.RenderContext2;

/**
 * Extended brush base.
 * 
 */
public abstract class LayoutBase implements DeepCopyable {
    
    /**
     * Initializes a new instance of the LayoutBase class.
     */
    public LayoutBase() {}
    
    /**
     * Apply the specified context.
     * 
     * @param context the RenderContext2
     */
    public abstract void apply(RenderContext2 context);
}
