package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jp2boxes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.raster.RasterException;

/**
 * @section Summary
 * This JP2 box designed to store extension box data.
 */
public class UuidBox extends DataBox {
    /**
     * Defines the universal unique identifier (UUID) for the vendor.
     */
    private final ByteFormatter uuid;

    /**
     * UUID box payload
     */
    protected byte[] payload;

    /**
     * Initializes a new instance of the UuidBox class.
     *
     * @param boxType Type of the box.
     * @param boxData The box data.
     * @throws ArgumentNullException Box data is null.
     * @throws RasterException         Box data is too small to contain the UUID.
     */
    public UuidBox(int boxType, byte[] boxData) {
        // This uses the data-less base constructor, so data stays null; getData joins the UUID
        // and payload again when the box is written.
        super(boxType);

        if (boxData == null) {
            throw new ArgumentNullException("boxData");
        }

        // The first 16 bytes are the UUID, and the rest is the payload; a box with exactly 16
        // bytes gets an empty payload.
        if (boxData.length < 16) {
            throw new RasterException(StringHelper.format("Invalid UUID box contents length = {0}",
                    new Object[]{boxData.length}));
        }

        byte[] uuid = new byte[16];
        System.arraycopy(boxData, 0, uuid, 0, uuid.length);
        this.uuid = new ByteFormatter(uuid);
        payload = new byte[boxData.length - uuid.length];
        System.arraycopy(boxData, uuid.length, payload, 0, payload.length);
    }

    /**
     * Gets a deep clone of the UUID value of this instance.
     *
     * @return Defines the universal unique identifier (UUID) for the vendor.
     */
    public ByteFormatter getUuid() {
        // Returns a clone so that callers cannot change this box's UUID.
        if (uuid != null) {
            return uuid.deepClone();
        } else {
            throw new RasterException("There is no UUID value");
        }
    }

    /**
     * Copies the UUID value to a specified destination byte formatter.
     *
     * @param destination destination byte formatter.
     */
    public void copyUuidTo(ByteFormatter destination) {
        // This copies the box's UUID into the destination; the destination's own value does not
        // change the box.
        destination.setValue(uuid);
    }

    /**
     * Gets the payload.
     *
     * @return The payload.
     */
    public byte[] getPayload() {
        return payload;
    }

    /**
     * Sets the payload.
     *
     * @param value The payload.
     */
    public void setPayload(byte[] value) {
        payload = value;
    }

    @Override
    protected byte[] getData() {
        // The 16-byte UUID comes first, then the payload, matching the layout the constructor
        // parses.
        byte[] result = new byte[16 + payload.length];
        System.arraycopy(uuid.toBytes(), 0, result, 0, 16);
        System.arraycopy(payload, 0, result, 16, payload.length);
        return result;
    }
}
