/*
 * Reads a pen definition from 16-bit, 32-bit or extended records and builds a drawing Pen from it.
 * Each reader stores style bits, a width of at least 1 and usually a color, then calls
 * clearIfNullStyle, which may set brushKind to 0 so that createPen returns null. brushKind chooses
 * between a solid color, a hatch brush and an image brush made from bitmap bytes. createPen then
 * applies the dash, end cap and join, each taken from its own bit group of styleFlags. The same
 * decoding applies whichever format supplied the fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.HatchBrush;
import com.belvovio.metadata.internal.foundation.drawing.ImageBrush;
import com.belvovio.metadata.internal.foundation.drawing.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.io.BinaryDataReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

public class PaletteRecord implements MetafileRecord {
    private int styleFlags = 0;
    private float width = 1.0F;
    private DrColor color;
    private int index;
    private int hatchStyle;
    private byte[] bitmapData;
    /**
     * Holds a BrushKind value. It starts at 1, for solid, and only readFromEmfPlus and
     * clearIfNullStyle change it.
     */
    private int brushKind;

    PaletteRecord() {
        this.color = DrColor.BLACK;
        this.hatchStyle = 0;
        this.brushKind = 1;
    }

    public void readFromWmf(MetafileReader reader) {
        this.styleFlags = reader.readInt16();
        // Any width below 1, including 0 and negative values, becomes 1.
        this.width = Math.max(reader.readInt16(), 1);
        reader.readInt16();
        this.color = reader.readColor();
        this.clearIfNullStyle();
    }

    public void readFromEmf(RecordReader reader) {
        this.index = reader.readInt32();
        this.styleFlags = reader.readInt32();
        this.width = Math.max(reader.readInt32(), 1);
        reader.readInt32();
        this.color = reader.readColorRef();
        this.clearIfNullStyle();
    }

    public void readFromEmfPlus(RecordReader reader) {
        this.index = reader.readInt32();
        reader.readInt32();
        // length and dataCount size the bitmap bytes, which are read only when brushFlags is 6.
        int length = reader.readInt32();
        reader.readInt32();
        int dataCount = reader.readInt32();
        // The mask keeps the low 32 bits, so the int result can be negative for large unsigned
        // values.
        this.styleFlags = (int)(reader.readUInt32() & 4294967295L);
        this.width = Math.max(reader.readInt32(), 1);
        int brushFlags = (int)(reader.readUInt32() & 4294967295L);
        // Brush flags 0 and 2 carry a color in this slot. For any other value the slot is skipped,
        // and color keeps its earlier value.
        if (brushFlags != 0 && brushFlags != 2) {
            reader.readInt32();
        } else {
            this.color = reader.readColorRef();
        }

        this.hatchStyle = reader.readInt32();
        // Bit 2 selects a hatch brush. Flags 2 and 6 both set it here, and flags 6 then switches
        // to the image brush below.
        if ((brushFlags & 2) == 2) {
            this.brushKind = 2;
        }

        reader.readIntArray();
        if (brushFlags == 6) {
            this.brushKind = 3;
            reader.readInt32();
            long remaining = reader.getStream().getLength() - reader.getStream().getPosition();
            // Rejects negative sizes and any total larger than the bytes remaining, summing in
            // long. For example, length 100 plus dataCount 50 with 120 bytes left throws.
            if (length < 0 || dataCount < 0 || (long)length + dataCount > remaining) {
                throw new InvalidOperationException2("Invalid bitmap data in pen record.");
            }
            this.bitmapData = BinaryDataReader.readBytes(reader, length, dataCount);
        }

        // Runs last, so a null style overrides whatever brush kind was chosen above.
        this.clearIfNullStyle();
    }

    /**
     * backColor is used only for the hatch brush. A brushKind of 0 returns null before any style
     * is applied.
     */
    Pen createPen(DrColor backColor) {
        Pen result = null;
        switch(this.brushKind) {
            case 0:
                return result;
            case 1:
            default:
                result = new Pen(this.color, this.width);
                break;
            case 2:
                HatchBrush hatchBrush = new HatchBrush(this.hatchStyle, this.color, backColor);
                result = new Pen(hatchBrush, this.width);
                break;
            case 3:
                ImageBrush imageBrush = new ImageBrush(this.bitmapData, 0);
                result = new Pen(imageBrush, this.width);
        }

        // The low 4 bits give the dash, bits 0x0F00 the end cap and bits 0xF000 the join. For
        // example, style 0x1201 gives dash 1, end cap 512 and join 4096.
        applyDashStyle(result, this.styleFlags & 15);
        applyEndCap(result, this.styleFlags & 3840);
        applyJoin(result, this.styleFlags & 0xf000);
        return result;
    }

    // Pen style 5 (PS_NULL) draws nothing.
    private void clearIfNullStyle() {
        if ((this.styleFlags & 15) == 5) {
            this.brushKind = 0;
        }

    }

    /**
     * Dash codes 0 to 4 are passed through unchanged. Any other code leaves the pen's dash style
     * as it was.
     */
    private static void applyDashStyle(Pen pen, int style) {
        switch(style) {
            case 0:
                pen.setDashStyle(0);
                break;
            case 1:
                pen.setDashStyle(1);
                break;
            case 2:
                pen.setDashStyle(2);
                break;
            case 3:
                pen.setDashStyle(3);
                break;
            case 4:
                pen.setDashStyle(4);
        }

    }

    /**
     * End cap bits 0, 256 and 512 map to 2, 1 and 0, and that one value is set as both the
     * alignment and the end cap. Any other bits throw, which makes createPen fail.
     */
    private static void applyEndCap(Pen pen, int style) {
        int endCap;
        switch(style) {
            case 0:
                endCap = 2;
                break;
            case 256:
                endCap = 1;
                break;
            case 512:
                endCap = 0;
                break;
            default:
                throw new InvalidOperationException2("Unknown pen end cap style.");
        }

        pen.setAlignment(endCap);
        pen.setEndCap(endCap);
    }

    /**
     * Join bits 0, 4096 and 8192 map to 2, 1 and 0. Any other value, such as 0x3000, throws.
     */
    private static void applyJoin(Pen pen, int style) {
        switch(style) {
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
                throw new InvalidOperationException2("Unknown pen join style.");
        }

    }

    public int getType() {
        return 2;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Setting style 5 disables the pen. A later non-null style does not restore brushKind, because
     * clearIfNullStyle only ever sets it to 0.
     */
    public void setStyle(int styleFlags) {
        this.styleFlags = styleFlags;
        this.clearIfNullStyle();
    }

    public void setColor(DrColor color) {
        this.color = color;
    }

    /**
     * Names the brushKind values and registers them with EnumUtils.
     */
    private static final class BrushKind extends EnumUtils {
        public static final int NONE = 0;
        public static final int SOLID = 1;
        public static final int HATCHED = 2;
        public static final int BRUSHED = 3;

        private BrushKind() {
        }

        static {
            EnumUtils.register(new EnumUtils.EnumEntry(BrushKind.class, Integer.class) {
                {
                    this.addValue("None", 0L);
                    this.addValue("Solid", 1L);
                    this.addValue("Hatched", 2L);
                    this.addValue("Brushed", 3L);
                }
            });
        }
    }
}
