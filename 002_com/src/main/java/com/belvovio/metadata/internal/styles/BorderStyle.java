/*
 * Holds a border's visible flag, thickness, color and enabled flag on top of the shared FormatBase
 * state. Equality and hashing add only the visible flag and the thickness to the base-class
 * result, and thickness is compared with MathUtil.approxEquals rather than exactly.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.BoolHashUtil;
import com.belvovio.metadata.internal.styles.internal.ColorValue;
import com.belvovio.metadata.internal.styles.internal.MathUtil;

final class BorderStyle extends FormatBase
{
    private boolean enabled = true;
    private boolean visible = true;
    private double thickness;
    private ColorValue color = new ColorValue(1, 255, 255, 255);
    
    @Override
    final int getType() {
        return 8;
    }
    
    @Override
    public final boolean equals(final Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        // This line is reached only after super.equals returned true, so the cast relies on that
        // check having accepted obj.
        final BorderStyle other = (BorderStyle)obj;
        return other.visible == this.visible && MathUtil.approxEquals(other.thickness, this.thickness);
    }
    
    @Override
    public final int hashCode() {
        // Combines the base hash by XOR with the hashes of the same two fields that equals
        // compares.
        return super.hashCode() ^ BoolHashUtil.hashDouble(this.thickness) ^ BoolHashUtil.hashBoolean(this.visible);
    }
    
    final boolean isVisible() {
        return this.visible;
    }
    
    final void setVisible(final boolean value) {
        this.visible = value;
    }
    
    final double getThickness() {
        return this.thickness;
    }
    
    final void setThickness(final double value) {
        this.thickness = value;
    }
    
    final boolean isEnabled() {
        return this.enabled;
    }
    
    final void disable(final boolean value) {
        this.enabled = false;
    }
    
    final ColorValue getColor() {
        return this.color;
    }
    
    final void setColor(final ColorValue value) {
        this.color = value;
    }
}
