package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ShaderSource;
import com.belvovio.metadata.internal.thirdparty.graphics.core.internal.emfenums.ColorUsage;
import com.belvovio.metadata.internal.thirdparty.graphics.core.internal.rasterenums.RasterOperation;
import com.belvovio.metadata.internal.thirdparty.graphics.core.ms.System.ObjectExtensions;
import com.belvovio.metadata.internal.thirdparty.graphics.core.ms.System.StringExtensions;
import com.belvovio.metadata.internal.thirdparty.graphics.core.ms.System.EnumExtensions;

/**
 * Holds the fields of a bit-block transfer record, including its raster operation and decoded
 * source bitmap. Every field takes part in equality and hashing.
 */
public class BitBltRecord2 extends BitmapRecordBase {
    private IntRect bounds;
    private int xDest;
    private int yDest;
    private int xSrc;
    private int ySrc;
    private int cxSrc;
    private int cySrc;
    private long offBmiSrc;
    private long cbBmiSrc;
    private long offBitsSrc;
    private long cbBitsSrc;
    private long usageSrc;
    private long bitBltRasterOperation;
    private int cxDest;
    private int cyDest;
    private ShaderSource sourceBitmap;

    /**
     * Builds from the given record through the base constructor. Fields declared here keep their
     * Java defaults until set, and the source bitmap is null.
     */
    public BitBltRecord2(EmfRecord record) {
        super(record);
    }

    /**
     * Gets the bounds.
     */
    public final IntRect getBounds() {
        return bounds;
    }

    /**
     * Sets the bounds.
     */
    public final void setBounds(IntRect value) {
        bounds = value;
    }

    /**
     * Gets the x dest.
     */
    public final int getXDest() {
        return xDest;
    }

    /**
     * Sets the x dest.
     */
    public final void setXDest(int value) {
        xDest = value;
    }

    /**
     * Gets the y dest.
     */
    public final int getYDest() {
        return yDest;
    }

    /**
     * Sets the y dest.
     */
    public final void setYDest(int value) {
        yDest = value;
    }

    /**
     * Gets the x src.
     */
    public final int getXSrc() {
        return xSrc;
    }

    /**
     * Sets the x src.
     */
    public final void setXSrc(int value) {
        xSrc = value;
    }

    /**
     * Gets the y src.
     */
    public final int getYSrc() {
        return ySrc;
    }

    /**
     * Sets the y src.
     */
    public final void setYSrc(int value) {
        ySrc = value;
    }

    /**
     * Gets the cx src.
     */
    public final int getCxSrc() {
        return cxSrc;
    }

    /**
     * Sets the cx src.
     */
    public final void setCxSrc(int value) {
        cxSrc = value;
    }

    /**
     * Gets the cy src.
     */
    public final int getCySrc() {
        return cySrc;
    }

    /**
     * Sets the cy src.
     */
    public final void setCySrc(int value) {
        cySrc = value;
    }

    /**
     * Gets the off bmi src.
     */
    public final long getOffBmiSrc() {
        return offBmiSrc;
    }

    /**
     * Sets the off bmi src.
     */
    public final void setOffBmiSrc(long value) {
        offBmiSrc = value;
    }

    /**
     * Gets the cb bmi src.
     */
    public final long getCbBmiSrc() {
        return cbBmiSrc;
    }

    /**
     * Sets the cb bmi src.
     */
    public final void setCbBmiSrc(long value) {
        cbBmiSrc = value;
    }

    /**
     * Gets the off bits src.
     */
    public final long getOffBitsSrc() {
        return offBitsSrc;
    }

    /**
     * Sets the off bits src.
     */
    public final void setOffBitsSrc(long value) {
        offBitsSrc = value;
    }

    /**
     * Gets the cb bits src.
     */
    public final long getCbBitsSrc() {
        return cbBitsSrc;
    }

    /**
     * Sets the cb bits src.
     */
    public final void setCbBitsSrc(long value) {
        cbBitsSrc = value;
    }

    /**
     * Gets the usage src.
     */
    public final long getUsageSrc() {
        return usageSrc;
    }

    /**
     * Sets the usage src.
     */
    public final void setUsageSrc(long value) {
        usageSrc = value;
    }

    /**
     * Gets the bit blt raster operation.
     */
    public final long getBitBltRasterOperation() {
        return bitBltRasterOperation;
    }

    /**
     * Sets the bit blt raster operation.
     */
    public final void setBitBltRasterOperation(long value) {
        bitBltRasterOperation = value;
    }

    /**
     * Gets the cx dest.
     */
    public final int getCxDest() {
        return cxDest;
    }

    /**
     * Sets the cx dest.
     */
    public final void setCxDest(int value) {
        cxDest = value;
    }

    /**
     * Gets the cy dest.
     */
    public final int getCyDest() {
        return cyDest;
    }

    /**
     * Sets the cy dest.
     */
    public final void setCyDest(int value) {
        cyDest = value;
    }

    /**
     * Gets the source bitmap.
     */
    public final ShaderSource getSourceBitmap() {
        return sourceBitmap;
    }

    /**
     * Sets the source bitmap.
     */
    public final void setSourceBitmap(ShaderSource value) {
        sourceBitmap = value;
    }

    /**
     * Returns a string representation of this object.
     *
     * @return A string representation of this object.
     */
    @Override
    public String toString() {
        // Placeholders 1 to 16 follow the argument order, so keep the two lists aligned when
        // adding a field. UsageSrc is printed by its ColorUsage name and BitBltRasterOperation by
        // its RasterOperation name. All other values are passed as they are.
        return StringExtensions.format("{0}, Bounds: {1}, XDest: {2}, YDest: {3}, XSrc: {4}, YSrc: {5}, CxSrc: " +
                        "{6}, CySrc: {7}, OffBmiSrc: {8}, CbBmiSrc: {9}, OffBitsSrc: {10}, CbBitsSrc: {11}, " +
                        "UsageSrc: {12}, BitBltRasterOperation: {13}, CxDest: {14}, CyDest: {15}, SourceBitmap: {16}",
                super.toString(), getBounds(), getXDest(), getYDest(), getXSrc(), getYSrc(), getCxSrc(), getCySrc(),
                getOffBmiSrc(), getCbBmiSrc(), getOffBitsSrc(), getCbBitsSrc(),
                EnumExtensions.getName(ColorUsage.class, getUsageSrc()),
                EnumExtensions.getName(RasterOperation.class, getBitBltRasterOperation()), getCxDest(), getCyDest(),
                getSourceBitmap());
    }

    /**
     * The base fields are compared first. Then come the primitives by value, with longs compared
     * in full. bounds and sourceBitmap go through ObjectExtensions.areEqual.
     */
    protected final boolean isEqualFields(BitBltRecord2 other) {
        return super.fieldsEqual(other)
                && ObjectExtensions.areEqual(bounds, other.bounds) && xDest == other.xDest
                && yDest == other.yDest && xSrc == other.xSrc && ySrc == other.ySrc
                && cxSrc == other.cxSrc && cySrc == other.cySrc && offBmiSrc == other.offBmiSrc
                && cbBmiSrc == other.cbBmiSrc && offBitsSrc == other.offBitsSrc && cbBitsSrc == other.cbBitsSrc
                && usageSrc == other.usageSrc && bitBltRasterOperation == other.bitBltRasterOperation
                && cxDest == other.cxDest && cyDest == other.cyDest
                && ObjectExtensions.areEqual(sourceBitmap, other.sourceBitmap);
    }

    /**
     * Indicates whether the current object is equal to another object of the same type.
     *
     * @param other An object to compare with this object.
     * @return {@code true} if the current object is equal to the <paramref name="other">other</paramref> parameter; otherwise, {@code false}.
     */
    @Override
    public boolean equals(Object other) {
        if (ObjectExtensions.referenceEquals(null, other)) {
            return false;
        }
        if (ObjectExtensions.referenceEquals(this, other)) {
            return true;
        }
        // The runtime types must match exactly, so a subclass never equals a BitBltRecord2.
        if (ObjectExtensions.getType(other) != ObjectExtensions.getType(this)) {
            return false;
        }
        return isEqualFields((BitBltRecord2) other);
    }

    /**
     * Serves as a hash function for a particular type.
     */
    @Override
    public int hashCode() {
        // Each field is folded in as hash * 397 ^ field, in declaration order. For example, a base
        // hash of 2 and null bounds give 794.
        int hashCode = super.hashCode();
        hashCode = (hashCode * 397) ^ ((bounds != null) ? bounds.hashCode() : 0);
        hashCode = (hashCode * 397) ^ xDest;
        hashCode = (hashCode * 397) ^ yDest;
        hashCode = (hashCode * 397) ^ xSrc;
        hashCode = (hashCode * 397) ^ ySrc;
        hashCode = (hashCode * 397) ^ cxSrc;
        hashCode = (hashCode * 397) ^ cySrc;
        // The cast drops the upper 32 bits of each long, so values that differ only there hash
        // alike. Equality still distinguishes them.
        hashCode = (hashCode * 397) ^ (int) offBmiSrc;
        hashCode = (hashCode * 397) ^ (int) cbBmiSrc;
        hashCode = (hashCode * 397) ^ (int) offBitsSrc;
        hashCode = (hashCode * 397) ^ (int) cbBitsSrc;
        hashCode = (hashCode * 397) ^ (int) usageSrc;
        hashCode = (hashCode * 397) ^ (int) bitBltRasterOperation;
        hashCode = (hashCode * 397) ^ cxDest;
        hashCode = (hashCode * 397) ^ cyDest;
        // A null source bitmap contributes 0 instead of throwing.
        hashCode = (hashCode * 397) ^ ((sourceBitmap != null) ? sourceBitmap.hashCode() : 0);
        return hashCode;
    }
}
