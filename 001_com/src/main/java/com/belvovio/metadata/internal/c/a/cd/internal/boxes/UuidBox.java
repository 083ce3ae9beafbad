package com.belvovio.metadata.internal.c.a.cd.internal.boxes;

import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.Jpeg2000Exception;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.net.Guid;
import com.belvovio.metadata.internal.c.a.cd.internal.net.StringUtils;

/**
 * A box whose contents are a 16-byte UUID followed by a payload.
 */
public class UuidBox extends DataBox {

    private Guid uuid = null;

    protected byte[] payload;

    public UuidBox(int boxType, byte[] boxData) {
        // Uses the data-less base constructor, so the inherited data stays null and the bytes are
        // split into uuid and payload instead; getBytes joins them again.
        super(boxType);
        if (boxData == null) {
            throw new ArgumentNullException("boxData");
        }

        // Sixteen bytes is the minimum, giving a UUID and an empty payload.
        if (boxData.length < 16) {
            throw new Jpeg2000Exception(StringUtils.format("Invalid UUID box contents length = {0}", new Object[]{Integer.valueOf(boxData.length)}));
        }

        // the first 16 bytes hold the UUID, the rest is the payload
        byte[] uuid = new byte[16];
        System.arraycopy(boxData, 0, uuid, 0, uuid.length);
        this.uuid = new Guid(uuid);
        payload = new byte[boxData.length - uuid.length];
        System.arraycopy(boxData, uuid.length, payload, 0, payload.length);
    }

    public Guid getUuid() {
        if (uuid != null) {
            // Returns a copy so callers cannot change the stored UUID.
            return uuid.copy();
        }
        else {
            throw new Jpeg2000Exception("There is no UUID value");
        }
    }

    public void setUuid(Guid value) {
        // Copies the value into the existing UUID instance rather than replacing the reference.
        value.copyTo(uuid);
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] value) {
        payload = value;
    }

    @Override
    protected byte[] getBytes() {
        // Box contents are the 16-byte UUID followed by the payload, as the constructor split them.
        byte[] result = new byte[16 + payload.length];
        System.arraycopy(uuid.toByteArray(), 0, result, 0, 16);
        System.arraycopy(payload, 0, result, 16, payload.length);
        return result;
    }
}
