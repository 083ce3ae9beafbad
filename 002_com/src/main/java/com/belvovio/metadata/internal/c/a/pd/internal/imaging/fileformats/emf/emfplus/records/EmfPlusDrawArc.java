/*
 * Describes an arc-drawing record whose expected sizes depend on one flag. With flag 14 set, the
 * rectangle is float-based and the sizes are 28 for the record and 16 for the data; otherwise they
 * are 36 and 24. The size getters compute these from the flag instead of reading stored values,
 * and the setters reject any other value. The flag must therefore be set before a size is
 * assigned.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.InvalidDataException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.NumberUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.StringUtils;

public final class EmfPlusDrawArc
        extends EmfPlusDrawingRecordType {
    private static final int dataSizeIntRect = 24;
    private static final int dataSizeFloatRect = 16;
    private static final int sizeIntRect = 36;
    private static final int sizeFloatRect = 28;
    private RectangleF rectangleData = new RectangleF();
    private float startAngle;
    private float sweepAngle;

    public EmfPlusDrawArc(EmfPlusRecord baseRecord) {
        super(baseRecord);
    }

    @Override
    public int getDataSize() {
        return getRectFloat() ? dataSizeFloatRect : dataSizeIntRect;
    }

    @Override
    public void setDataSize(int value) {
        // Example: with flag 14 set, a value of 24 fails both sides, so InvalidDataException is
        // thrown with the value in its message.
        boolean isSizeValid = (getRectFloat() && value == dataSizeFloatRect)
                || (!getRectFloat() && value == dataSizeIntRect);
        if (isSizeValid) {
            super.setSize(value);
        } else {
            throw new InvalidDataException(StringUtils.concat(new String[]{"Invalid value: ", NumberUtils.toString(value)}));
        }
    }

    public boolean getRectFloat() {
        return this.isFlagSet(14);
    }

    public void setRectFloat(boolean value) {
        this.setFlag(14, value);
    }

    public byte getObjectId() {
        return super.getObjectIdByte();
    }

    public void setObjectId(byte value) {
        super.setObjectIdByte(value);
    }

    @Override
    public int getSize() {
        return getRectFloat() ? sizeFloatRect : sizeIntRect;
    }

    @Override
    public void setSize(int value) {
        // Example: with the flag clear, a value of 36 passes and 28 throws.
        boolean isSizeValid = (getRectFloat() && value == sizeFloatRect)
                || (!getRectFloat() && value == sizeIntRect);
        if (isSizeValid) {
            super.setSize(value);
        } else {
            throw new InvalidDataException("Invalid value");
        }
    }

    public float getStartAngle() {
        return this.startAngle;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public float getSweepAngle() {
        return this.sweepAngle;
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
    }

    /**
     * Returns the held rectangle itself, so callers can change the record through it. The setter
     * instead calls CloneTo on its argument with the held rectangle, keeping the same instance.
     */
    public RectangleF getRectangleData() {
        return rectangleData;
    }

    public void setRectangleData(RectangleF rectangleData) {
        rectangleData.CloneTo(this.rectangleData);
    }
}
