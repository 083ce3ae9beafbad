/*
 * Holds the decoded fields of a block-transfer record. These are a destination position and size,
 * a raster operation code, a source origin, a TransformMatrix named bkColorSrc, an ArgbColor named
 * colorSrc, four offset and size values, a usage value and the source bitmap. Callers fill it
 * through the setters after either constructor, and nothing here validates or links the values.
 * toString, equals and hashCode each start from the base class and then walk the same field list,
 * so a new field must be added to all three to keep equal records hashing alike.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.ported.library.core.internal.color.ColorUsage;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ArgbColor;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ShaderSource;
import com.belvovio.metadata.internal.ported.library.core.internal.raster.RasterOperation;
import com.belvovio.metadata.internal.emf.pen.TransformMatrix;
import com.belvovio.metadata.internal.ported.library.core.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.ported.library.core.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.ported.library.core.ms.System.StringHelper;

public class BitBltRecord extends BitmapRecordBase {
    private IntRect brush;
    private int destX;
    private int destY;
    private int destWidth;
    private int destHeight;
    /**
     * toString shows this code as its RasterOperation name via EnumHelper2, while hashCode folds
     * in only its low 32 bits.
     */
    private long rasterOp;
    private int srcX;
    private int srcY;
    private TransformMatrix bkColorSrc;
    private ArgbColor colorSrc;
    private long offBitsSrc;
    private long cbBitsSrc;
    private long offBmiSrc;
    private long cbBmiSrc;
    private long usageSrc;
    private ShaderSource sourceBitmap;

    /**
     * Builds the record from an already read generic record; unlike the no-argument constructor it
     * sets no type itself.
     */
    public BitBltRecord(EmfRecord source) {
        super(source);
    }

    /**
     * Used when creating a record from scratch: every field of this class starts at 0 or null and
     * only the type is set.
     */
    public BitBltRecord() {
        // BitBlt record type
        setType(76);
    }

    public final IntRect getBrush() {
        return brush;
    }

    public final void setBrush(IntRect value) {
        brush = value;
    }

    public final int getDestX() {
        return destX;
    }

    public final void setDestX(int value) {
        destX = value;
    }

    public final int getDestY() {
        return destY;
    }

    public final void setDestY(int value) {
        destY = value;
    }

    public final int getDestWidth() {
        return destWidth;
    }

    public final void setDestWidth(int value) {
        destWidth = value;
    }

    public final int getDestHeight() {
        return destHeight;
    }

    public final void setDestHeight(int value) {
        destHeight = value;
    }

    public final long getRasterOp() {
        return rasterOp;
    }

    public final void setRasterOp(long value) {
        rasterOp = value;
    }

    public final int getSrcX() {
        return srcX;
    }

    public final void setSrcX(int value) {
        srcX = value;
    }

    public final int getSrcY() {
        return srcY;
    }

    public final void setSrcY(int value) {
        srcY = value;
    }

    public final TransformMatrix getBkColorSrc() {
        return bkColorSrc;
    }

    public final void setBkColorSrc(TransformMatrix value) {
        bkColorSrc = value;
    }

    public final ArgbColor getColorSrc() {
        return colorSrc;
    }

    public final void setColorSrc(ArgbColor value) {
        colorSrc = value;
    }

    public final long getOffBitsSrc() {
        return offBitsSrc;
    }

    public final void setOffBitsSrc(long value) {
        offBitsSrc = value;
    }

    public final long getCbBitsSrc() {
        return cbBitsSrc;
    }

    public final void setCbBitsSrc(long value) {
        cbBitsSrc = value;
    }

    public final long getOffBmiSrc() {
        return offBmiSrc;
    }

    public final void setOffBmiSrc(long value) {
        offBmiSrc = value;
    }

    public final long getCbBmiSrc() {
        return cbBmiSrc;
    }

    public final void setCbBmiSrc(long value) {
        cbBmiSrc = value;
    }

    public final long getUsageSrc() {
        return usageSrc;
    }

    public final void setUsageSrc(long value) {
        usageSrc = value;
    }

    public final ShaderSource getSourceBitmap() {
        return sourceBitmap;
    }

    public final void setSourceBitmap(ShaderSource value) {
        sourceBitmap = value;
    }

    /**
     * Formats the base description followed by the fields through StringHelper's numbered
     * placeholders. rasterOp and offBitsSrc pass through EnumHelper2.getName with RasterOperation
     * and ColorUsage, so they print as names rather than numbers. The other values use their own
     * text form.
     */
    public String toString() {
        return StringHelper.format(
                "{0}, Bounds: {1}, XDest: {2}, YDest: {3}, CxDest: {4}, CyDest: {5}, BitBltRasterOperation: {6}, XSrc: {7}, YSrc: {8}, XformSrc: {9}, BkColorSrc: {10}, UsageSrc: {11}, OffBmiSrc: {12}, CbBmiSrc: {13}, OffBitsSrc: {14}, CbBitsSrc: {15}, SourceBitmap: {16}",
                super.toString(), brush, destX, destY, destWidth, destHeight, EnumHelper2.getName(RasterOperation.class, rasterOp), srcX, srcY, bkColorSrc, colorSrc,
                EnumHelper2.getName(ColorUsage.class, offBitsSrc), cbBitsSrc, offBmiSrc, cbBmiSrc, usageSrc, sourceBitmap);
    }

    /**
     * Checks the base fields first, so a mismatch there stops the chain early. Object fields,
     * which may be null, go through ObjectUtil.equalObjects rather than a direct equals call, and
     * primitives use ==.
     */
    protected final boolean equalsFields(BitBltRecord other) {
        return super.equalsBaseFields(other)
                && ObjectUtil.equalObjects(brush, other.brush)
                && destX == other.destX
                && destY == other.destY
                && destWidth == other.destWidth
                && destHeight == other.destHeight
                && rasterOp == other.rasterOp
                && srcX == other.srcX
                && srcY == other.srcY
                && ObjectUtil.equalObjects(bkColorSrc, other.bkColorSrc)
                && ObjectUtil.equalObjects(colorSrc, other.colorSrc)
                && offBitsSrc == other.offBitsSrc
                && cbBitsSrc == other.cbBitsSrc
                && offBmiSrc == other.offBmiSrc
                && cbBmiSrc == other.cbBmiSrc
                && usageSrc == other.usageSrc
                && ObjectUtil.equalObjects(sourceBitmap, other.sourceBitmap);
    }

    @Override
    public boolean equals(Object obj) {
        // Rejects a null argument before any field is read.
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }

        // Requires the same class on both sides, so a subclass instance never equals a
        // BitBltRecord and the cast below cannot fail.
        if (ObjectUtil.classOf(obj) != ObjectUtil.classOf(this)) {
            return false;
        }

        return equalsFields((BitBltRecord) obj);
    }

    @Override
    public int hashCode() {
        // Starts from the base hash and folds in each field as result * 397 XOR field, wrapping on
        // int overflow. For example, a running 0 with destX 5 gives 5, then destY 2 gives 5 * 397
        // = 1985, and 1985 XOR 2 = 1987.
        int result = super.hashCode();
        // Null object fields contribute 0 instead of throwing.
        result = (result * 397) ^ (brush == null ? 0 : brush.hashCode());
        result = (result * 397) ^ destX;
        result = (result * 397) ^ destY;
        result = (result * 397) ^ destWidth;
        result = (result * 397) ^ destHeight;
        // Casting a long keeps only its low 32 bits, so 5 and 0x100000005 hash the same while
        // equals still tells them apart.
        result = (result * 397) ^ (int) rasterOp;
        result = (result * 397) ^ srcX;
        result = (result * 397) ^ srcY;
        result = (result * 397) ^ (bkColorSrc == null ? 0 : bkColorSrc.hashCode());
        result = (result * 397) ^ (colorSrc == null ? 0 : colorSrc.hashCode());
        result = (result * 397) ^ (int) offBitsSrc;
        result = (result * 397) ^ (int) cbBitsSrc;
        result = (result * 397) ^ (int) offBmiSrc;
        result = (result * 397) ^ (int) cbBmiSrc;
        result = (result * 397) ^ (int) usageSrc;
        result = (result * 397) ^ (sourceBitmap == null ? 0 : sourceBitmap.hashCode());
        return result;
    }
}
