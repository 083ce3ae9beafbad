/*
 * Splits box data into a leading 16-byte UUID, held as a Descriptor, and the remaining payload
 * bytes; 40 bytes of data give a 16-byte UUID and a 24-byte payload.
 */
package com.belvovio.metadata.internal.psd.internal.io;

import com.belvovio.metadata.internal.file.format.psd.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.file.format.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.file.format.psd.internal.common.Descriptor;
import com.belvovio.metadata.internal.file.format.psd.internal.common.StringFormatter;

public class UuidBox extends Box
{
    protected byte[] payload;
    private Descriptor uuid;
    
    public Descriptor getUuid()
    {
        if (uuid != null)
        {
            return uuid.copy();
        }
        throw new ImageFormatException("There is no UUID value");
    }
    
    /**
     * Returns the stored array itself, so any change the caller makes shows up in this box.
     */
    public byte[] getPayload()
    {
        return payload;
    }
    
    public UuidBox(int boxType, byte[] boxData)
    {
        super(boxType);
        if (boxData == null)
        {
            throw new ArgumentNullException("boxData");
        }
        else if (boxData.length < 0x10)
        {
            // Data shorter than 16 bytes cannot hold the UUID, so it is refused; exactly 16 bytes
            // leaves an empty payload.
            throw new ImageFormatException(StringFormatter.format("Invalid UUID box contents length = {0}", new Object[]{boxData.length}));
        }
        byte[] uuidBytes = new byte[0x10];
        System.arraycopy(boxData, 0, uuidBytes, 0, uuidBytes.length);
        this.uuid = new Descriptor(uuidBytes);
        this.payload = new byte[boxData.length - uuidBytes.length];
        System.arraycopy(boxData, uuidBytes.length, this.payload, 0, this.payload.length);
    }
}
