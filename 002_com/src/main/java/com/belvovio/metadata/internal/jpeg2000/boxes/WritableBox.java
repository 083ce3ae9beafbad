/*
 * Writes a box as a header followed by the bytes from getContent. The header is a 32-bit length
 * and the 4-byte type, plus a 64-bit length when the box is too big for 32 bits. Subclasses supply
 * only the type and the content.
 */
package com.belvovio.metadata.internal.jpeg2000.boxes;

import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.boxio.BoxEncoding;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.boxio.BoxHeaderWriter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.io.Stream2;

public abstract class WritableBox
{
    public void write(Stream2 stream, boolean isLastBox)
    {
        byte[] content = getContent();
        // The 8 bytes are the 32-bit length plus the type; the sum is taken as long so large
        // content cannot overflow int.
        long totalLength = content.length + (long)8;
        if (totalLength <= ((long) 1 << 32))
        {
            // A last box gets length 0 instead of its size.
            long length = isLastBox ? 0 : totalLength & 0xFFFFFFFFL;
            BoxHeaderWriter writer = new BoxHeaderWriter(BoxEncoding.getDefault(), stream, false);
            try
            {
                writer.writeUInt32(length & 0xFFFFFFFFL);
                writer.writeType(getBoxType());
            }
            finally
            {
                writer.dispose();
            }
        }
        else
        {
            // Here totalLength exceeds 32 bits. A last box still gets the short header with length
            // 0, and any other box gets the extended form.
            long length = isLastBox ? 0 : totalLength & 0xFFFFFFFFL;
            BoxHeaderWriter writer = new BoxHeaderWriter(BoxEncoding.getDefault(), stream, false);
            try
            {
                if (isLastBox)
                {
                    writer.writeUInt32(length & 0xFFFFFFFFL);
                    writer.writeType(getBoxType());
                }
                else
                {
                    // A length of 1 signals that a 64-bit length follows the type
                    writer.writeUInt32(1);
                    writer.writeType(getBoxType());
                    writer.writeLength64(length);
                }
            }
            finally
            {
                writer.dispose();
            }
        }
        // The content follows the header in both branches, after the writer has been disposed.
        stream.write(content, 0, content.length);
    }

    protected abstract int getBoxType();

    protected abstract byte[] getContent();
}
