/*
 * Splits a UUID box's content into its leading 16-byte UUID and the bytes after it, and keeps both
 * for later reads.
 */
package com.belvovio.metadata.internal.jpeg2000.boxes;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteString;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.coreexceptions.imageformats.CodecException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentNullException;

public class UuidBox extends Jp2Box
{
    private final ByteString uuid;
    protected byte[] data;

    public UuidBox(int type, byte[] boxData)
    {
        super(type);

        final int UUID_LENGTH = 16;

        if (boxData == null)
            throw new ArgumentNullException("boxData");

        // Content shorter than the UUID is rejected; exactly 16 bytes is accepted and leaves data
        // empty.
        if (boxData.length < UUID_LENGTH)
            throw new CodecException(StringHelper.format("Invalid UUID box contents length = {0}", boxData.length));

        byte[] uuidBytes = new byte[UUID_LENGTH];

        System.arraycopy(boxData, 0, uuidBytes, 0, uuidBytes.length);

        uuid = new ByteString(uuidBytes);

        // Example: 40 bytes of content give a 16-byte UUID and 24 bytes of data.
        data = new byte[boxData.length - uuidBytes.length];

        System.arraycopy(boxData, uuidBytes.length, data, 0, data.length);
    }

    public ByteString getUuid()
    {
        if (uuid != null)
            return uuid.deepClone();
        else
            throw new CodecException("There is no UUID value");
    }

    public byte[] getData()
    {
        // Returns the field itself, so changes made by the caller show in the box.
        return data;
    }
}
