/*
 * Recognises one resource block by comparing two 32-bit values at the current stream position with
 * fixed constants. It then reads a length-prefixed byte payload into a ByteBlockResource. canRead
 * consumes eight bytes, so read seeks to absolute offset 8 instead of relying on where the check
 * left the stream.
 */
package com.belvovio.metadata.internal.shaded.imaging.cad.internal.resources;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.shaded.imaging.cad.internal.layers.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ResourceHandler;
import com.belvovio.metadata.internal.shaded.imaging.cad.internal.psd.ByteBlockResource;
import com.belvovio.metadata.internal.rle.PsdIoHelper;

public class ByteBlockHandler implements ResourceHandler {

    @Override
    public final boolean canRead(StreamContainer container, int resourceId) {
        boolean canRead = false;
        byte[] buffer = new byte[8];
        // A short read of fewer than eight bytes, such as at the end of the stream, leaves canRead
        // false and compares nothing.
        if (container.read(buffer) == 8) {
            int sig = ByteConverter.readInt32(buffer, 0);
            int id = ByteConverter.readInt32(buffer, 4);
            canRead = (sig == 943868237) && (1719169648 == id);
        }
        return canRead;
    }

    @Override
    public final ImageResource read(StreamContainer container, int resourceId) {
        container.seek(8, 0);
        byte[] buf = PsdIoHelper.readBytes(container, 4);
        int nameLength = ByteConverter.readInt32(buf, 0);
        // Reads exactly the decoded count after the 4-byte length, so a length of 12 returns bytes
        // 12 through 23.
        byte[] resourceData = PsdIoHelper.readBytes(container, nameLength);
        return new ByteBlockResource(resourceData);
    }
}
