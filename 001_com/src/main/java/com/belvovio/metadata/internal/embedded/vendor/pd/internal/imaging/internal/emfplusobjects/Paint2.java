/*
 * Vector element combining a ColorSpec color with an ImageRecordRef shader. Both are stored by
 * reference and are null until set, and this class reads neither of them itself.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ColorSpec;

/**
 * Paint. 
 */
public final class Paint2 extends Element2 {
	private ColorSpec color;
	private ImageRecordRef shader;    
    public final ColorSpec getColor() {
        return color;
    }
    
    public final void setColor(ColorSpec value) {
        color = value;
    }
     
    public final ImageRecordRef getShader() {
        return shader;
    }
    
    public final void setShader(ImageRecordRef value) {
        shader = value;
    }
}
