package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.header;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.math.MathUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;

/// <summary>
/// Metafile's placement info.
/// </summary>
public class FrameInfo {
    /**
     * Only the upper and lower 16-bit halves of this value are folded into the checksum.
     */
    public static final long CHECKSUM_SEED = 2596720087L;

    /// <summary>
    /// Picture size in reference units.
    /// </summary>
    private final Size2 size = new Size2();
    /// <summary>
    /// Gets or sets the checksum.
    /// </summary>
    private int checksum;
    private int unitsX;
    /// <summary>
    /// Gets or sets the resolution (DPI) of the size and bounding rectangle units.
    /// </summary>
    private int referenceDpi;
    private int unitsY;

    /// <summary>
    /// Picture bounding rectangle in reference units.
    /// </summary>
    private final Rectangle2 bounds = new Rectangle2();

    /// <summary>
    /// Gets or sets the DPI.
    /// </summary>
    private int dpi;

    public int getChecksum() {
        return checksum;
    }

    public void setChecksum(int value) {
        checksum = value;
    }

    public int getUnitsX() {
        return unitsX;
    }

    public void setUnitsX(int value) {
        unitsX = value;
    }

    public int getReferenceDpi() {
        return referenceDpi;
    }

    public void setReferenceDpi(int value) {
        referenceDpi = value;
    }

    public int getUnitsY() {
        return unitsY;
    }

    public void setUnitsY(int value) {
        unitsY = value;
    }

    public Rectangle2 getBounds() {
        return bounds;
    }

    public void setBounds(Rectangle2 value) {
        value.CloneTo(bounds);
    }

    public RectangleF2 getDeviceBoundsF() {
        return toDeviceBoundsF(bounds);
    }

    public Size2 getSize() {
        return size;
    }

    public void setSize(Size2 value) {
        value.CloneTo(size);
    }

    public Size2 getDeviceSize() {
        return new Size2(toDeviceUnit(size.getWidth()), toDeviceUnit(size.getHeight()));
    }

    public int getDpi() {
        return dpi;
    }

    public void setDpi(int value) {
        dpi = value;
    }

    /**
     * XORs the seed halves with the placement fields. unitsX and referenceDpi are XORed at full
     * int width, while the bounds are masked to 16 bits and unitsY is folded into two 16-bit
     * halves. The result is compared with the int checksum as a long, so a negative stored
     * checksum never matches.
     */
    public long computeChecksum() {
        long seed = 0;
        seed ^= CHECKSUM_SEED >> 16;
        seed ^= CHECKSUM_SEED & 0xFFFF;

        seed ^= unitsX;
        seed ^= 0xFFFF & bounds.getLeft();
        seed ^= 0xFFFF & bounds.getTop();
        seed ^= 0xFFFF & bounds.getRight();
        seed ^= 0xFFFF & bounds.getBottom();
        seed ^= referenceDpi;

        seed ^= 0xFFFF & unitsY;
        seed ^= (unitsY & 0xFFFF0000L) >> 16;
        return seed;
    }

    /// <summary>
    /// Computes the checksum and compares with the checksum of current object.
    /// </summary>
    /// <returns><c>true</c> if the checksum is valid; otherwise, <c>false</c>.</returns>
    public boolean isChecksumValid() {
        return computeChecksum() == this.checksum;
    }

    /// <summary>
    /// Converts logical placeable unit to physical in current DPI.
    /// </summary>
    /// <param name="placeableUnit">Logical unit.</param>
    /// <returns>Converted to physical unit.</returns>
    public int toDeviceUnit(int placeableUnit) {
        return MathUtil.roundToInt(toDeviceFloat(placeableUnit));
    }

    /// <summary>
    /// Converts logical placeable unit to physical in current DPI (fractional).
    /// </summary>
    /// <param name="placeableUnit">Logical unit.</param>
    /// <returns>Converted to physical unit.</returns>
    public float toDeviceFloat(int placeableUnit) {
        // When referenceDpi is 0, the value passes through unchanged. Otherwise it is scaled by
        // dpi/referenceDpi; for example, 1440 at a reference of 1440 and a dpi of 96 gives 96.
        return referenceDpi != 0 ? (float) placeableUnit * dpi / referenceDpi : placeableUnit;
    }

    public int toReferenceUnit(int deviceUnit) {
        // The inverse of toDeviceUnit. When referenceDpi is nonzero, dpi must also be nonzero, or
        // the division yields infinity or NaN before rounding.
        return referenceDpi != 0 ? MathUtil.roundDoubleToInt((double) deviceUnit * referenceDpi / dpi) : deviceUnit;
    }

    public final int toReferenceUnitF(float deviceUnit) {
        // The product deviceUnit * referenceDpi is computed in float before being widened to
        // double, so large values lose precision.
        return ValueConverter.doubleToInt(referenceDpi != 0 ? MathUtils.round((double) (deviceUnit * referenceDpi) / dpi) : deviceUnit);
    }

    /**
     * Width and height are converted as lengths rather than as right and bottom coordinates.
     */
    public Rectangle2 toReferenceBounds(Rectangle2 rect) {
        return new Rectangle2(
                toReferenceUnit(rect.getLeft()),
                toReferenceUnit(rect.getTop()),
                toReferenceUnit(rect.getWidth()),
                toReferenceUnit(rect.getHeight()));
    }

    public final Rectangle2 toReferenceBoundsF(RectangleF2 rect) {
        return new Rectangle2(
                toReferenceUnitF(rect.getLeft()),
                toReferenceUnitF(rect.getTop()),
                toReferenceUnitF(rect.getWidth()),
                toReferenceUnitF(rect.getHeight()));
    }

    public RectangleF2 toDeviceBoundsF(Rectangle2 rect) {
        return new RectangleF2(
                toDeviceFloat(rect.getLeft()),
                toDeviceFloat(rect.getTop()),
                toDeviceFloat(rect.getWidth()),
                toDeviceFloat(rect.getHeight()));
    }

    public Rectangle2 toDeviceBounds(Rectangle2 rect) {
        return new Rectangle2(
                toDeviceUnit(rect.getLeft()),
                toDeviceUnit(rect.getTop()),
                toDeviceUnit(rect.getWidth()),
                toDeviceUnit(rect.getHeight()));
    }
}
