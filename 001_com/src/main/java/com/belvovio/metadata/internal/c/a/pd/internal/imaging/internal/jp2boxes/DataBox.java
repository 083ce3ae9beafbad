package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jp2boxes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;

/**
 * @section Summary
 * This class represents JP2 container box.
 * This kind of box has an underlying byte array as a data source.
 */
public class DataBox extends Box {
    /**
     * Box type.
     */
    private int boxType;

    /**
     * This byte array stores a box contents.
     */
    protected byte[] data;

    /**
     * Initializes a new instance of the DataBox class.
     *
     * @param boxType Type of the box.
     * @param boxData The box data.
     * @throws ArgumentNullException Box data is null.
     */
    public DataBox(int boxType, byte[] boxData) {
        // The array is copied, so later changes to the caller's array do not reach the box.
        if (boxData == null) {
            throw new ArgumentNullException("boxData");
        }

        this.boxType = boxType;
        data = new byte[boxData.length];
        System.arraycopy(boxData, 0, data, 0, boxData.length);
    }

    /**
     * Leaves data null; subclasses using this constructor must either set data or override getData
     * before writeTo is called.
     */
    public DataBox(int boxType) {
        this.boxType = boxType;
    }

    /**
     * Gets the type of the box.
     *
     * @return Type of the box.
     */
    @Override
    protected int getBoxType() {
        return boxType;
    }

    /**
     * Sets the type of the box.
     *
     * @param value Type of the box.
     */
    @Override
    protected void setBoxType(int value) {
        boxType = value;
    }

    @Override
    protected byte[] getData() {
        return data;
    }
}
