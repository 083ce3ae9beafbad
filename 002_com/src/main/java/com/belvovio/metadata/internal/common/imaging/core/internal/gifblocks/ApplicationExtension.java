/*
 * Holds and writes a GIF application extension made of a fixed 8-byte application identifier, a
 * fixed 3-byte authentication code and a variable payload. The setters copy into the fixed arrays
 * and mark the block changed. writeTo emits the extension header, then both fixed fields, then the
 * payload as data sub-blocks.
 */
package com.belvovio.metadata.internal.common.imaging.core.internal.gifblocks;

import com.belvovio.metadata.internal.common.imaging.core.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding;
import com.belvovio.metadata.internal.common.imaging.core.internal.gif.GifBlock;
import com.belvovio.metadata.internal.common.imaging.core.internal.gif.GifBlockWriter;
import com.belvovio.metadata.internal.common.imaging.core.internal.io.SeekableStream;
import com.belvovio.metadata.internal.common.imaging.core.ms.System.MathHelper;
import com.belvovio.metadata.internal.common.imaging.core.ms.System.SystemArray;

public class ApplicationExtension extends GifBlock {
    private final byte[] authCode = new byte[3];
    private final byte[] appId = new byte[8];
    private byte[] data;

    public ApplicationExtension() {
    }

    public ApplicationExtension(String appId, byte[] authCode, byte[] data) {
        setAppId(appId);
        setAuthCode(authCode);
        setData(data);
        // Each setter above marks the block changed, so a freshly built block is reset to
        // unchanged here.
        setChanged(false);
    }

    public void setAuthCode(byte[] value) {
        if (value == null) {
            SystemArray.createArray(SystemArray.wrap(authCode), 0, 3);
        } else {
            // At most 3 bytes are copied, so {1,2,3,4} keeps 1,2,3. For shorter input such as
            // {1,2}, the following call covers position 2 with length 1.
            SystemArray.copyBytes(value, 0, authCode, 0, MathHelper.min(value.length, 3));
            if (value.length < 3) {
                SystemArray.createArray(SystemArray.wrap(authCode), value.length, 3 - value.length);
            }
        }

        setChanged(true);
    }

    public void setAppId(String value) {
        if (value == null) {
            SystemArray.createArray(SystemArray.wrap(appId), 0, 8);
        } else {
            // The identifier is encoded as US-ASCII and cut to 8 bytes, so "ABCDEFGHIJ" keeps
            // "ABCDEFGH".
            byte[] bytes = CodePageEncoding.getUsAscii().encodeString(value);
            SystemArray.copyBytes(bytes, 0, appId, 0, MathHelper.min(bytes.length, 8));
            if (bytes.length < 8) {
                SystemArray.createArray(SystemArray.wrap(appId), bytes.length, 8 - bytes.length);
            }
        }

        setChanged(true);
    }

    public void setData(byte[] value) {
        // The arrays are compared by reference, so passing the same array again does not mark the
        // block changed, even if its contents were edited.
        if (data != value) {
            data = value;
            setChanged(true);
        }
    }

    @Override
    public void writeTo(SeekableStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // Extension introducer, application label and block size.
        stream.writeByte((byte) 33);
        stream.writeByte((byte) -1);
        stream.writeByte((byte) 11);
        stream.write(appId, 0, 8);
        stream.write(authCode, 0, 3);
        GifBlockWriter.writeDataBlocks(data, stream);
    }
}
