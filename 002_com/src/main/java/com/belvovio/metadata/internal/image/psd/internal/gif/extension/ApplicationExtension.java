/*
 * Holds a GIF application extension made of an 8-byte identifier, a 3-byte authentication code and
 * a data payload, and writes them in that order after the extension header. The setters force the
 * two fixed fields to their exact lengths by truncating or zero-padding, and each marks the block
 * changed.
 */
package com.belvovio.metadata.internal.image.psd.internal.gif.extension;

import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.image.core.psd.internal.gif.GifWriterUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.image.core.psd.system.io.Stream;

import java.util.Arrays;

public class ApplicationExtension extends com.belvovio.metadata.internal.image.core.psd.internal.gif.ExtensionBlock {
    /**
     * These 3 bytes plus the 8 identifier bytes make the 11 written as the block size.
     */
    private final byte[] authCode = new byte[3];
    private final byte[] appIdentifier = new byte[8];
    private byte[] appData;

    public ApplicationExtension() {
    }

    public ApplicationExtension(String appIdentifier, byte[] authCode, byte[] appData) {
        setAppIdentifier(appIdentifier);
        setAuthCode(authCode);
        setAppData(appData);
        // Clears the changed flag the setters raised, so a newly built block starts unchanged.
        setChanged(false);
    }

    public void setAuthCode(byte[] value) {
        int lengthToCopy;
        if (value == null) {
            Arrays.fill(this.authCode, (byte) 0);
        } else {
            // Longer input is cut to 3 bytes and shorter input zero-padded; {1, 2} becomes {1, 2,
            // 0}.
            if (value.length > 3) {
                lengthToCopy = 3;
            } else {
                lengthToCopy = value.length;
            }
            System.arraycopy(value, 0, this.authCode, 0, lengthToCopy);
            if (value.length < 3) {
                Arrays.fill(this.authCode, value.length, 3, (byte) 0);
            }
        }
        setChanged(true);
    }

    public void setAppIdentifier(String value) {
        if (value == null) {
            SystemArray.clear(SystemArray.wrap(this.appIdentifier), 0, 8);
        } else {
            // The text is ASCII-encoded, then cut to 8 bytes or zero-padded; "ABC" gives its 3
            // bytes followed by 5 zeros.
            byte[] tmp = CodePageEncoding.getAscii().encode(value);
            System.arraycopy(tmp, 0, this.appIdentifier, 0, MathUtil.min(tmp.length, 8));
            if (tmp.length < 8) {
                SystemArray.clear(SystemArray.wrap(this.appIdentifier), tmp.length, 8 - tmp.length);
            }
        }
        setChanged(true);
    }

    public void setAppData(byte[] value) {
        // Compares references only, so passing the same array again after editing its contents
        // does not mark the block changed; the array is stored, not copied.
        if (this.appData != value) {
            this.appData = value;
            setChanged(true);
        }
    }

    @Override
    public void writeContent(Stream stream) {
        if (stream == null) {
            throw new com.belvovio.metadata.internal.image.core.psd.internal.Exceptions.ArgumentNullException("stream");
        }
        // extension introducer (0x21), application label (0xFF), block size 11
        stream.writeByte((byte) 33);
        stream.writeByte((byte) -1);
        stream.writeByte((byte) 11);
        stream.write(this.appIdentifier, 0, 8);
        stream.write(this.authCode, 0, 3);
        // Framing of the payload is left to GifWriterUtils.writeData.
        GifWriterUtils.writeData(this.appData, stream);
    }
}
