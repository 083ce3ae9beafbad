/*
 * Holds a hatch brush: a background colour value, a foreground colour value and a hatch style
 * code. Equality compares all three fields, hashing folds them together with the factor 397, and
 * the encoded size is a fixed 12 bytes.
 */
package com.belvovio.metadata.internal.brushdata;

import com.belvovio.metadata.internal.c.a.s.internal.enums.HatchStyle;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public final class HatchBrushData extends BrushDataBase {
    private RecordPoint backColor;
    private RecordPoint foreColor;
    /**
     * Kept as a long; toString turns it into a HatchStyle name.
     */
    private long hatchStyle;

    public final RecordPoint getBackColor() {
        return this.backColor;
    }

    public final void setBackColor(RecordPoint value) {
        this.backColor = value;
    }

    public final RecordPoint getForeColor() {
        return this.foreColor;
    }

    public final void setForeColor(RecordPoint value) {
        this.foreColor = value;
    }

    public final long getHatchStyle() {
        return this.hatchStyle;
    }

    public final void setHatchStyle(long value) {
        this.hatchStyle = value;
    }

    @Override
    public String toString() {
        return StringHelper.format("BackColor: {0}, ForeColor: {1}, HatchStyle: {2}", this.backColor, this.foreColor, EnumHelper2.getName(HatchStyle.class, this.hatchStyle));
    }

    private boolean isEqualTo(HatchBrushData obj) {
        return ObjectUtil.areEqual(this.backColor, obj.backColor) && ObjectUtil.areEqual(this.foreColor, obj.foreColor) && this.hatchStyle == obj.hatchStyle;
    }

    /**
     * Determines whether the specified object is equal to this instance.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }

        return (TypeConverter.isInstanceOf(obj, HatchBrushData.class) && this.isEqualTo((HatchBrushData) obj));
    }

    @Override
    public int hashCode() {
        // Folds in backColor, then foreColor, then the style, multiplying the running hash by 397
        // before each XOR; null colours count as 0. The cast keeps only the low 32 bits of the
        // style, which still agrees with equals because equal styles hash alike.
        int hash = ((this.backColor != null ? this.backColor.hashCode() : 0) * 397 ^ (this.foreColor != null ? this.foreColor.hashCode() : 0)) * 397 ^ (int) this.hatchStyle;
        return hash;
    }

    @Override
    public int sizeInBytes() {
        // Fixed, whatever the field values are, including null colours.
        return 12;
    }

    public HatchBrushData() {
    }
}
