/*
 * Holds a brush record's style code, colour and hatch code, and maps them to a drawing Brush in
 * toBrush.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imaging;

import com.belvovio.metadata.internal.drawing.brush.HatchBrush;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Brush;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Graphics;
import com.belvovio.metadata.internal.c.a.s.internal.metafile.RecordValueBase;

public class BrushRecord extends RecordValueBase {

    private int style;
    private ArgbColor color;
    private int hatch;

    public final int getStyle() {
        return this.style;
    }

    public final void setStyle(int i) {
        this.style = i;
    }

    public final ArgbColor getColor() {
        return this.color;
    }

    public final void setColor(ArgbColor argbColor) {
        this.color = argbColor;
    }

    public final int getHatch() {
        return this.hatch;
    }

    public final void setHatch(int i) {
        this.hatch = i;
    }

    /**
     * Style 0 gives a Graphics brush of the record's colour and 1 gives null, so callers must
     * handle a missing brush. Style 2 gives a HatchBrush, and any other code falls back to a
     * Graphics brush of the empty colour. Styles 0 and 2 need a non-null color.
     */
    public final Brush toBrush() {
        switch (this.style) {
            case 0:
                return new Graphics(getColor().toColor().toColor());
            case 1:
                return null;
            case 2:
                // Only the low 16 bits of hatch are passed on; for example, 0x10003 becomes 3.
                return new HatchBrush(getHatch() & 65535, getColor().toColor().toColor());
            default:
                return new Graphics(ColorValue.empty().toColor());
        }
    }
}
