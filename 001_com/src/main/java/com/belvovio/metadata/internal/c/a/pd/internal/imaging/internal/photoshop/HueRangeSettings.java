package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DxfTextSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;

/**
 * Hue range with its peaks and shift values
 */
public class HueRangeSettings {
    /**
     * After normalizeRanges the four bounds ascend but may go above 360, so that a range crossing
     * 0 degrees stays contiguous. The getters reduce them back mod 360.
     */
    private short rangeStart;
    private short lowerPeak;
    private short upperPeak;
    private short rangeEnd;
    private short shiftA;
    private short shiftB;
    private short shiftC;

    /**
     * Constructs an <see cref="HueRangeSettings" /> with default values.
     */
    public HueRangeSettings()
    {
        shiftA = 0;
        shiftB = 0;
        shiftC = 0;
    }

    /**
     * Constructs an <see cref="HueRangeSettings" /> from a binary blob data
     *
     * @param data Raw byte data
     * @exception ImagingException Invalid data specified
     */
    public HueRangeSettings(byte[] data)
    {
        // The data must be exactly seven big-endian 16-bit values: four bounds, then three shifts.
        if (data.length != 14)
        {
            throw new ImagingException(StringHelper.concatObjects(new Object[]{"Expected length of ", ObjectUtils.getTypeName(this), " is 14"}));
        }

        // Each setter normalizes against the bounds already set, so they must be read in this
        // ascending order.
        setRangeStart(BigEndianConverter.readInt16(data, 0));
        setLowerPeak(BigEndianConverter.readInt16(data, 2));
        setUpperPeak(BigEndianConverter.readInt16(data, 4));
        setRangeEnd(BigEndianConverter.readInt16(data, 6));
        shiftA = BigEndianConverter.readInt16(data, 8);
        shiftB = BigEndianConverter.readInt16(data, 10);
        shiftC = BigEndianConverter.readInt16(data, 12);
    }

    /**
     * Gets property for Shift A value.
     */
    public final short getShiftA() {
        return shiftA;
    }

    public final void setShiftA(short value) {
        shiftA = value;
    }

    /**
     * Gets property for Shift B value.
     */
    public final short getShiftB() {
        return shiftB;
    }

    public final void setShiftB(short value) {
        shiftB = value;
    }

    /**
     * Gets property for Shift C value.
     */
    public final short getShiftC() {
        return shiftC;
    }

    public final void setShiftC(short value) {
        shiftC = value;
    }

    /**
     * Gets property for Range Start value
     */
    public final short getRangeStart() {
        // Java % keeps the sign of the dividend, so a negative stored value gives a negative
        // result.
        return (short) (rangeStart % 360);
    }

    public final void setRangeStart(short value) {
        rangeStart = value;
        normalizeRanges();
    }

    /**
     * Gets property for LowerPeak value
     */
    public final short getLowerPeak() {
        return (short) (lowerPeak % 360);
    }

    public final void setLowerPeak(short value) {
        lowerPeak = value;
        normalizeRanges();
    }

    /**
     * Gets property for UpperPeak value
     */
    public final short getUpperPeak() {
        return (short) (upperPeak % 360);
    }

    public final void setUpperPeak(short value) {
        upperPeak = value;
        normalizeRanges();
    }

    /**
     * Gets property for Range End value
     */
    public final short getRangeEnd() {
        return (short) (rangeEnd % 360);
    }

    public final void setRangeEnd(short value) {
        rangeEnd = value;
        normalizeRanges();
    }

    /**
     * Determines if the specified hue should be corrected by this range
     */
    public final boolean isInRange(double hue)
    {
        // This uses the unreduced bounds. Adding 360 catches ranges that cross 0 degrees, for
        // example start 330, end 390 (stored for 30) with hue 10, since 370 lies in range.
        return (hue >= rangeStart && hue <= rangeEnd)
                || hue + 360 >= rangeStart && hue + 360 <= rangeEnd;
    }

    /**
     * Determines if the specified hue lies between LowerPeak and UpperPeak.
     *
     * @param hue Hue to be corrected
     */
    public final boolean isInPeak(double hue)
    {
        return (hue >= lowerPeak && hue <= upperPeak)
                || (hue + 360 >= lowerPeak && hue + 360 <= upperPeak);
    }

    /**
     * Gets the relative position of hue on the nearer slope of the range: 0 at RangeStart or RangeEnd,
     * 1 at LowerPeak or UpperPeak. Use {@link  #isInRange(double) } and {@link #isInPeak(double) }
     * for additional checks.
     *
     * @param hue Hue to be corrected
     */
    public final double getRelativePosition(double hue)
    {
        // This picks the nearer slope. Both differences are reduced with % 360 and then taken as
        // absolute values.
        if (MathUtils.abs((hue - rangeStart) % 360)
                <= MathUtils.abs((rangeEnd - hue) % 360))
        {
            // The result is 0 at rangeStart and 1 at lowerPeak. If lowerPeak equals rangeStart,
            // the division by zero gives Infinity or NaN.
            return ((hue - rangeStart + 360) % 360) / (lowerPeak - rangeStart);
        }
        else
        {
            // The result is 0 at rangeEnd and 1 at upperPeak, with the same zero-width caveat as
            // above.
            return ((rangeEnd - hue + 360) % 360) / (rangeEnd - upperPeak);
        }
    }

    /**
     * Writes the data into the stream
     *
     * @param writer Writer to be filled
     */
    public final void writeTo(DxfTextSink writer)
    {
        // The getters are used so the bounds are written back in the 0..359 form.
        writer.write(BigEndianConverter.toBytes(getRangeStart()));
        writer.write(BigEndianConverter.toBytes(getLowerPeak()));
        writer.write(BigEndianConverter.toBytes(getUpperPeak()));
        writer.write(BigEndianConverter.toBytes(getRangeEnd()));
        writer.write(BigEndianConverter.toBytes(shiftA));
        writer.write(BigEndianConverter.toBytes(shiftB));
        writer.write(BigEndianConverter.toBytes(shiftC));
    }

    /**
     * Shifts the bounds by 360 so that they follow in ascending order
     */
    private void normalizeRanges()
    {
        // Each check adds 360 at most once, so a gap of more than 360 is not fully normalized.
        // Because of the cascade, changing an earlier bound can shift later ones.
        if(lowerPeak < rangeStart) {
            lowerPeak+=360;
        }
        if(upperPeak < lowerPeak) {
            upperPeak+=360;
        }
        if(rangeEnd < upperPeak) {
            rangeEnd+=360;
        }
    }
}
