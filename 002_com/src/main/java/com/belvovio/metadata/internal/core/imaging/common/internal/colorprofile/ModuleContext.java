/*
 * Holds three float components x, y and z, with value comparison, a bracketed text form and
 * copying.
 */
package com.belvovio.metadata.internal.core.imaging.common.internal.colorprofile;

import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.convert.TypeConverter;

class ModuleContext extends ChartRendererBase {
    public float x;
    public float y;
    public float z;

    /**
     * Compares with ==, so a NaN component never matches, 0.0 matches -0.0, and a null argument
     * throws NullPointerException.
     */
    public static boolean valuesEqual(ModuleContext first, ModuleContext second) {
        return first.x == second.x && first.y == second.y && first.z == second.z;
    }

    public static boolean valuesNotEqual(ModuleContext first, ModuleContext second) {
        return !valuesEqual(first, second);
    }

    @Override
    public boolean equals(Object other) {
        // Anything that is not a ModuleContext is unequal; otherwise the cast value is compared
        // field by field through valuesEqual.
        return !TypeConverter.isInstanceOf(other, ModuleContext.class) ? false : valuesEqual(TypeConverter.checkNotNull(other,
                ModuleContext.class), this);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        ByteStringBuilder builder = new ByteStringBuilder();
        builder.appendFormat("[X={0:F4};", TypeConverter.boxFloat(this.x));
        builder.appendFormat(" Y={0:F4};", TypeConverter.boxFloat(this.y));
        builder.appendFormat(" Z={0:F4}]", TypeConverter.boxFloat(this.z));
        return builder.toString();
    }

    public void copyTo(ModuleContext target) {
        if (target == null) {
            target = new ModuleContext();
        }

        target.x = this.x;
        target.y = this.y;
        target.z = this.z;
    }

    /**
     * copy, clone and Clone each build a new instance and fill it through copyTo.
     */
    public ModuleContext copy() {
        ModuleContext result = new ModuleContext();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
