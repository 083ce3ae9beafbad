/*
 * Holds a GIF application extension block and writes it to a stream. The setters fit the
 * identifier to 8 ASCII bytes and the authentication code to 3 bytes, truncating longer input and
 * zero-filling shorter or null input, and mark the block modified. writeTo emits the extension
 * header, the two fixed fields, and then the data as sub-blocks.
 */
package com.belvovio.metadata.internal.c.a.e.internal.gif;

import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.codec.imaging.core.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.codec.imaging.core.system.io.ByteStream;
import com.belvovio.metadata.internal.c.a.e.internal.convert.MathHelper;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding;
import com.belvovio.metadata.internal.codec.imaging.core.internal.gifformat.GifBlock;
import com.belvovio.metadata.internal.gif.blocks.GifStreams;

/// <summary>
/// GIF application extension block holding an application identifier,
/// an authentication code and application specific data sub-blocks.
/// </summary>
public class ApplicationExtension extends GifBlock {
    /**
     * Both fixed arrays are overwritten in place and never reallocated, so writeTo always emits
     * exactly 3 + 8 bytes, matching the block size byte.
     */
    private final byte[] authCode = new byte[3];
    private final byte[] appId = new byte[8];
    private byte[] data;

    public ApplicationExtension() {
    }

    /**
     * Creates an application extension block.
     *
     * @param appId Application identifier, stored as up to 8 bytes.
     * @param authCode Authentication code, stored as up to 3 bytes.
     * @param data Application specific data.
     */
    public ApplicationExtension(String appId, byte[] authCode, byte[] data) {
        setAppId(appId);
        setAuthCode(authCode);
        setData(data);
        // Each setter above marks the block modified, so the constructor clears the flag last to
        // leave a new block unmodified.
        setModified(false);
    }

    public void setAuthCode(byte[] value) {
        if (value == null) {
            SystemArray.clearRange(SystemArray.wrap(this.authCode), 0, 3);
        } else {
            // Copies at most 3 bytes; for a 1-byte value, 1 byte is copied and the clear below
            // zeroes indexes 1 and 2.
            SystemArray.copyElements(SystemArray.wrap(value), 0, SystemArray.wrap(authCode), 0, MathHelper.min(value.length, 3));

            if (value.length < 3) {
                SystemArray.clearRange(SystemArray.wrap(this.authCode), value.length, 3 - value.length);
            }
        }
        setModified(true);
    }

    /**
     * Sets the application identifier, truncated or zero-padded to 8 bytes.
     */
    public void setAppId(String value) {
        if (value == null) {
            SystemArray.clearRange(SystemArray.wrap(this.appId), 0, 8);
        } else {
            byte[] bytes = Encoding.getASCII().getBytes(value);
            SystemArray.copyElements(SystemArray.wrap(bytes), 0, SystemArray.wrap(this.appId), 0, MathHelper.min(bytes.length, 8));

            if (bytes.length < 8) {
                SystemArray.clearRange(SystemArray.wrap(this.appId), bytes.length, 8 - bytes.length);
            }
        }
        setModified(true);
    }

    public void setData(byte[] value) {
        // The test compares references, so passing the same array again after editing its contents
        // does not mark the block modified.
        if (this.data != value) {
            this.data = value;
            setModified(true);
        }
    }

    @Override
    public void writeTo(ByteStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        stream.writeByte((byte) 0x21);
        stream.writeByte((byte) 0xFF);
        // 0x0B is 11, the 8-byte identifier plus the 3-byte code written next.
        stream.writeByte((byte) 0x0B);

        byte[] apId = appId;
        stream.write(apId, 0, apId.length);

        byte[] aCode = authCode;
        stream.write(aCode, 0, aCode.length);

        GifStreams.writeSubBlocks(data, stream);
    }
}
