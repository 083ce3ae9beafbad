/*
 * Turns a pen into a pen record. A solid brush gives a record with the width in an offset point
 * plus the brush color. A hatched color gives a record with width, color, style 2 and a hatch
 * style reduced by BrushConverter.mapBrushType. convertPen builds its flags from alignment, dash
 * cap and pen style on a base of 65536. convertSolidPen uses getPenStyleFlags, which has no base
 * bit and ignores alignment and dash cap for pen styles other than 0. Both return null for a pen
 * without a brush and throw for brush types they don't handle.
 */
package com.belvovio.metadata.internal.cd.internal.graphicsconvert;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.brushes.BlendedColor;
import com.belvovio.metadata.internal.c.a.cd.internal.brushes.SolidBrush;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Pen;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.records.HatchPenData;
import com.belvovio.metadata.internal.c.a.cd.internal.records.PenData;
import com.belvovio.metadata.internal.c.a.cd.internal.records.SolidPenData;

/// <summary>
/// Set of conversion methods.
/// </summary>
public final class PenConverter {
    public static PenData convertPen(Pen pen) {
        if (pen.getBrush() == null) {
            return null;
        }
        // Flags are computed once before the brush check, so both record kinds carry the same flag
        // value.
        int penAlignmentFlags = getPenAlignmentFlags(pen);
        if (TypeConverter.isInstanceOf(pen.getBrush(), SolidBrush.class)) {
            // The converted width is stored as the x of an offset point with y 0, and Clone hands
            // the record its own point.
            Point point = new Point(TypeConverter.toInt32(Float.valueOf(pen.getWidth()), 13), 0);
            int argb = TypeConverter.cast(pen.getBrush(), SolidBrush.class).getColor().toArgb();
            SolidPenData solidPenData = new SolidPenData();
            solidPenData.setFlags(penAlignmentFlags);
            solidPenData.setOffset(point.Clone());
            solidPenData.setColor(argb);
            return solidPenData;
        }
        if (TypeConverter.isInstanceOf(pen.getBrush(), BlendedColor.class)) {
            BlendedColor blendedColor = TypeConverter.cast(pen.getBrush(), BlendedColor.class);
            // Uses the same reduction as brush fills, so a hatched pen and a hatched fill of one
            // style agree.
            int hatchStyle = BrushConverter.mapBrushType(blendedColor.getHatchStyle());
            int argb2 = blendedColor.getColor().toArgb();
            HatchPenData hatchPenData = new HatchPenData();
            hatchPenData.setFlags(penAlignmentFlags);
            hatchPenData.setWidth(TypeConverter.toInt32(Float.valueOf(pen.getWidth()), 13));
            hatchPenData.setColor(argb2);
            hatchPenData.setStyle(2);
            hatchPenData.setHatchStyle(hatchStyle);
            return hatchPenData;
        }
        throw new ArgumentOutOfRangeException("pen", "Support only SolidBrush and HatchBrush pen brushes.");
    }

    /**
     * Unlike convertPen, hatched brushes are rejected here, and the flags come from
     * getPenStyleFlags.
     */
    public static PenData convertSolidPen(Pen pen) {
        if (pen.getBrush() == null) {
            return null;
        }
        int penStyleFlags = getPenStyleFlags(pen);
        if (TypeConverter.isInstanceOf(pen.getBrush(), SolidBrush.class)) {
            Point point = new Point(TypeConverter.toInt32(Float.valueOf(pen.getWidth()), 13), 0);
            int argb = TypeConverter.cast(pen.getBrush(), SolidBrush.class).getColor().toArgb();
            SolidPenData solidPenData = new SolidPenData();
            solidPenData.setFlags(penStyleFlags);
            solidPenData.setOffset(point.Clone());
            solidPenData.setColor(argb);
            return solidPenData;
        }
        throw new ArgumentOutOfRangeException("pen", "Support only SolidBrush pen brushes.");
    }

    private static int getPenAlignmentFlags(Pen pen) {
        // For example, alignment 0, dash cap 1 and pen style 2 give 65536|512|4096|2 = 70146.
        // Unlisted alignment or dash cap values add nothing, and pen styles outside 1..4 add no
        // low bits.
        int i = 65536;
        switch (pen.getAlignment()) {
            case 0:
                // Since i is still 65536 at this point, this equals i |= 512.
                i = 65536 | 512;
                break;
            case 1:
                i |= 256;
                break;
            case 2:
                i |= 0;
                break;
        }
        switch (pen.getDashCap()) {
            case 0:
            case 3:
                i |= 8192;
                break;
            case 1:
                i |= 4096;
                break;
            case 2:
                i |= 0;
                break;
        }
        switch (pen.getPenStyle()) {
            case 1:
                return i | 1;
            case 2:
                return i | 2;
            case 3:
                return i | 3;
            case 4:
                return i | 4;
            default:
                return i;
        }
    }

    private static int getPenStyleFlags(Pen pen) {
        // For example, pen style 0 with alignment 1 and dash cap 2 gives 256|4096 = 4352. Pen
        // style 3 gives 3 whatever the alignment and cap.
        int i = 0;
        switch (pen.getPenStyle()) {
            case 0:
                switch (pen.getAlignment()) {
                    case 0:
                        i = 0 | 512;
                        break;
                    case 1:
                        i = 0 | 256;
                        break;
                    case 2:
                        i |= 0;
                        break;
                }
                // Here dash cap 2 adds 4096, while getPenAlignmentFlags adds nothing for it.
                switch (pen.getDashCap()) {
                    case 0:
                    case 3:
                        return i | 8192;
                    case 1:
                    case 2:
                        return i | 4096;
                    default:
                        return i;
                }
            case 1:
                return 0 | 1;
            case 2:
                return 0 | 2;
            case 3:
                return 0 | 3;
            case 4:
                return 0 | 4;
            default:
                return 0;
        }
    }

    /**
     * Only static members, so no instances are created.
     */
    private PenConverter() {
    }
}
