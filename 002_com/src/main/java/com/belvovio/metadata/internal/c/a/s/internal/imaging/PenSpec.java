/*
 * Turns a pen description into a Brush2 stroke builder, using a packed style integer, width
 * information and an ARGB fill. The style integer is read in three bit groups, for line style, end
 * cap and line join, and each group maps to one builder setting. The start cap is always set to 2,
 * and a zero width is raised to 1.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imaging;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush2;
import com.belvovio.metadata.internal.c.a.s.internal.diagnostics.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.s.internal.values.RecordValueBase;

public class PenSpec extends RecordValueBase {
    public final int getPenType() {
        return this.penType;
    }

    public final void setPenType(int value) {
        this.penType = value;
    }

    private int penType;

    public final PathSegment getWidthInfo() {
        return this.widthInfo;
    }

    public final void setWidthInfo(PathSegment value) {
        this.widthInfo = value;
    }

    private PathSegment widthInfo;

    public final ArgbColor getFillInfo() {
        return this.fillInfo;
    }

    public final void setFillInfo(ArgbColor value) {
        this.fillInfo = value;
    }

    private ArgbColor fillInfo;

    public final Brush2 toStrokeBuilder() {
        // A style value of exactly 5 returns null before the fill or width information is read, so
        // only that value tolerates those being null. Any other value needs both to be non-null,
        // or a NullPointerException results.
        if (this.getPenType() == 5) {
            return null;
        }

        Brush2 builder = new Brush2(this.getFillInfo().toColor().toDrawingColor());
        builder.setStartCap(2);
        // A value of exactly 8 is reported through ArgumentValidator. If that call returns, the
        // low nibble 8 then reaches the default branch below and throws ArgumentException2.
        if (this.getPenType() == 8) {
            ArgumentValidator.reportUnsupported("Implement support for PS_ALTERNATE");
        }

        // low bits: line style
        switch (this.getPenType() & 0xFFFF & 0xF & 0xFFFF) {
            // The chained masks reduce to the low four bits. A nibble of 0 or 6 gives dash style
            // 0, and 1 to 4 map to the same number. Anything else throws, including a nibble of 5
            // from a value such as 0x105, which is not exactly 5.
            case 0:
            case 6:
                builder.setDashStyle(0);
                break;
            case 1:
                builder.setDashStyle(1);
                break;
            case 2:
                builder.setDashStyle(2);
                break;
            case 3:
                builder.setDashStyle(3);
                break;
            case 4:
                builder.setDashStyle(4);
                break;
            default:
                throw new ArgumentException2();
        }

        // bits 8-11: end cap
        switch (this.getPenType() & 0xFFFF & 0xF00 & 0xFFFF) {
            // Only exactly 0x000, 0x100 and 0x200 in this group set an end cap; any other value
            // leaves the builder's own cap. For example, 0x1102 gives dash style 2, end cap 1 and
            // line join 1.
            case 0:
                builder.setEndCap(2);
                break;
            case 256:
                builder.setEndCap(1);
                break;
            case 512:
                builder.setEndCap(0);
                break;
            default:
                break;
        }

        // bits 12-15: line join
        switch (this.getPenType() & 0xFFFF & 0xF000 & 0xFFFF) {
            // As with the end cap, only 0x0000, 0x1000 and 0x2000 set a line join; other values
            // leave the builder's setting untouched.
            case 0:
                builder.setLineJoin(2);
                break;
            case 4096:
                builder.setLineJoin(1);
                break;
            case 8192:
                builder.setLineJoin(0);
                break;
            default:
                break;
        }

        // A width of zero is replaced by 1, so the builder never receives a zero width.
        builder.setWidth(this.getWidthInfo().getWidth() == 0 ? 1.0F : this.getWidthInfo().getWidth());
        return builder;
    }
}
