/*
 * Holds a pen from a metafile and builds a Pen from it. Three readers fill width, colour and style
 * bits from a 16-bit stream layout, a 32-bit record, or an extended record that may add a hatch
 * index or an embedded bitmap pattern. The pen kind starts as solid, becomes hatched or brushed
 * from the extended record's colour kind, and becomes none whenever the low four style bits equal
 * 5. createPen picks a brush from the kind, then applies alignment, end caps and join from
 * separate bit groups of styleFlags, and throws when the cap or join group holds an unknown value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.ImageDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.BitmapBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.GradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

class PenRecord implements GdiObject {
    private int styleFlags = 0;
    private float penWidth = 1f;
    private Color2 penColor = Color2.ARGB_FF000000;
    private int objectIndex;
    private int dashPattern = 0;
    private byte[] patternData;
    /**
     * No reader sets this back to SOLID, so a record read twice keeps a kind set by the earlier
     * read.
     */
    private int penKind = PenType.SOLID;

    void readPen(StreamReader2 reader) {
        styleFlags = reader.readUInt16();
        penWidth = MathUtils.fromFixed(reader.readUInt16(), (short) 1);
        reader.readUInt16();
        penColor = reader.readColor();
        updateKind();
    }

    void readPenRecord(MetafileDataReader dr) {
        objectIndex = dr.readInt32();

        styleFlags = dr.readInt32();
        penWidth = MathUtils.fromFixedPoint(dr.readInt32(), 1);
        dr.readInt32();
        penColor = dr.readRgbColor();
        updateKind();
    }

    void readPenExtended(MetafileDataReader dr) {
        objectIndex = dr.readInt32();

        dr.readInt32();
        int imageWidth = dr.readInt32();
        dr.readInt32();
        int imageHeight = dr.readInt32();

        styleFlags = (int)dr.readUInt32();
        penWidth = MathUtils.fromFixedPoint(dr.readInt32(), 1);

        int pencolorKind = (int)dr.readUInt32();
        // Colour kinds 0 and 2 carry an RGB colour; for other kinds the slot is skipped and
        // penColor keeps its previous value.
        if (pencolorKind == 0 ||
                pencolorKind == 2) {
            penColor = dr.readRgbColor();
        } else {
            dr.readInt32();
        }

        // For hatched pens, this value is the hatch index that createPen passes to GradientBrush.
        dashPattern = dr.readInt32();
        // Bit 2 marks a hatched pen. Kind 6 also has this bit, but the next check changes it to
        // BRUSHED.
        if ((pencolorKind & 2) == 2) {
            penKind = PenType.HATCHED;
        }

        // The array is read only to move past it.
        dr.readInt32Array();

        if (pencolorKind == 6) {
            penKind = PenType.BRUSHED;
            dr.readInt32();

            // Checked before decoding so negative sizes from the record never reach the image
            // decoder.
            if (imageWidth < 0 || imageHeight < 0) {
                throw new InvalidOperationException("Invalid pen pattern size.");
            }

            patternData = ImageDecoder.readImageData(dr, imageWidth, imageHeight);
        }

        // Runs last so a none style overrides a hatched or brushed kind set above.
        updateKind();
    }

    /**
     * Returns null for NONE without applying any style. backColor is used only for hatched pens.
     */
    Pen createPen(Color2 backColor) {
        Pen pen = null;
        switch (penKind) {
            case PenType.NONE:
                return pen;
            case PenType.HATCHED:
                GradientBrush penBrush = new GradientBrush(dashPattern, penColor, backColor);
                pen = new Pen(penBrush, penWidth);
                break;
            case PenType.BRUSHED:
                BitmapBrush brush = new BitmapBrush(patternData, 0);
                pen = new Pen(brush, penWidth);
                break;
            default:
                pen = new Pen(penColor, penWidth);
                break;
        }

        // The low four bits choose alignment 0 to 4; values 6 to 15 leave the pen's own alignment.
        applyAlignment(pen, styleFlags & 15);

        // Example: styleFlags 0x1100 has cap group 256, which gives cap 1, and join group 4096,
        // which gives join 1.
        applyEndCaps(pen, styleFlags & 3840);

        applyJoinStyle(pen, styleFlags & 61440);

        return pen;
    }

    private void updateKind() {
        // Uses the same four bits as alignment; the value 5 makes createPen return null.
        if ((styleFlags & 15) == 5) {
            penKind = PenType.NONE;
        }
    }

    private static void applyAlignment(Pen pen, int styleFlags) {
        switch (styleFlags) {
            case 0:
                pen.setAlignment(0);
                break;
            case 1:
                pen.setAlignment(1);
                break;
            case 2:
                pen.setAlignment(2);
                break;
            case 3:
                pen.setAlignment(3);
                break;
            case 4:
                pen.setAlignment(4);
                break;
        }
    }

    private static void applyEndCaps(Pen pen, int styleFlags) {
        int penCap;

        switch (styleFlags) {
            case 0:
                penCap = 2;
                break;
            case 256:
                penCap = 1;
                break;
            case 512:
                penCap = 0;
                break;
            default:
                // Any other cap group, such as 768, aborts pen creation.
                throw new InvalidOperationException("Unknown pen end cap style.");
        }

        pen.setStartCap(penCap);
        pen.setEndCap(penCap);
    }

    private static void applyJoinStyle(Pen pen, int styleFlags) {
        switch (styleFlags) {
            case 0:
                pen.setLineJoin(2);
                break;
            case 4096:
                pen.setLineJoin(1);
                break;
            case 8192:
                pen.setLineJoin(0);
                break;
            default:
                // Any other join group, such as 12288, aborts pen creation.
                throw new InvalidOperationException("Unknown pen join style.");
        }
    }

    @Override
    public int getObjectType() {
        return 2;
    }

    @Override
    public int getObjectIndex() {
        return objectIndex;
    }

    @Override
    public void setObjectIndex(int value) {
        objectIndex = value;
    }

    /**
     * Re-runs updateKind so a new none style takes effect at once.
     */
    void setStyleFlags(int value) {
        styleFlags = value;
        updateKind();
    }

    void setPenColor(Color2 value) {
        penColor = value;
    }

    private static final class PenType extends EnumBase {
        public static final int NONE = 0;
        public static final int SOLID = 1;
        public static final int HATCHED = 2;
        public static final int BRUSHED = 3;

        static {
            register(new PenTypeInfo());
        }


        private static final class PenTypeInfo extends EnumTypeBuilder {
            PenTypeInfo() {
                super(PenType.class, Integer.class);
                addConstant("None", 0L);
                addConstant("Solid", 1L);
                addConstant("Hatched", 2L);
                addConstant("Brushed", 3L);
            }
        } 
    }
}
