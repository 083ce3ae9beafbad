/*
 * Builds a GIF application extension block from an 8-byte application identifier, a 3-byte
 * authentication code and an arbitrary payload, and writes it in GIF layout. The identifier and
 * the code live in fixed-size arrays that the setters overwrite in place, truncating longer input
 * and zero-padding shorter input. Each setter marks the block as modified.
 */
package com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.blocks;

import com.belvovio.metadata.internal.common.port.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.common.port.ms.System.ArrayBase;
import com.belvovio.metadata.internal.common.port.ms.System.IO.Stream2;
import com.belvovio.metadata.internal.common.port.ms.System.MathHelper;
import com.belvovio.metadata.internal.common.port.ms.System.Text.EncodingBase;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.BlockIo;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.ExtensionBlockBase;

public class ApplicationExtension extends ExtensionBlockBase {

    private final byte[] authCode = new byte[3];
    private final byte[] appIdentifier = new byte[8];
    private byte[] appData;

    public ApplicationExtension() {
    }

    public ApplicationExtension(String appIdentifier, byte[] authCode, byte[] appData) {
        setAppIdentifier(appIdentifier);
        setAuthCode(authCode);
        setAppData(appData);
        // The setters above each mark the block as modified, so this resets the flag and a freshly
        // constructed block starts out unmodified.
        setModified(false);
    }

    public void setAuthCode(byte[] authCode) {
        if (authCode == null) {
            ArrayBase.clear(ArrayBase.wrap(this.authCode), 0, 3);
        } else {
            // Copies at most 3 bytes; for example, a 2-byte code fills slots 0 and 1, and the
            // clear below zeroes slot 2.
            ArrayBase.copyRange(ArrayBase.wrap(authCode), 0, ArrayBase.wrap(this.authCode), 0, MathHelper.min(authCode.length, 3));
            if (authCode.length < 3) {
                ArrayBase.clear(ArrayBase.wrap(this.authCode), authCode.length, 3 - authCode.length);
            }
        }
        setModified(true);
    }

    public void setAppIdentifier(String appIdentifier) {
        if (appIdentifier == null) {
            ArrayBase.clear(ArrayBase.wrap(this.appIdentifier), 0, 8);
        } else {
            // The identifier is ASCII-encoded and then fitted to 8 bytes; for example, "ABC" gives
            // 3 bytes followed by 5 zeros, and a 10-character name keeps only its first 8.
            byte[] temp = EncodingBase.getAsciiEncoding().getBytes(appIdentifier);
            ArrayBase.copyRange(ArrayBase.wrap(temp), 0, ArrayBase.wrap(this.appIdentifier), 0, MathHelper.min(temp.length, 8));
            if (temp.length < 8) {
                ArrayBase.clear(ArrayBase.wrap(this.appIdentifier), temp.length, 8 - temp.length);
            }
        }
        setModified(true);
    }

    public void setAppData(byte[] appData) {
        // Only a different array reference marks the block as modified; changing the same array in
        // place does not.
        if (this.appData != appData) {
            this.appData = appData;
            setModified(true);
        }
    }

    @Override
    public void write(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // extension introducer, application extension label, block size
        stream.writeByte((byte) 0x21);
        stream.writeByte((byte) 0xFF);
        // The block size of 11 equals the 8 identifier bytes plus the 3 authentication bytes
        // written next.
        stream.writeByte((byte) 0x0B);
        stream.write(appIdentifier, 0, 8);
        stream.write(authCode, 0, 3);
        // The payload follows as length-prefixed data sub-blocks, formatted by BlockIo.
        BlockIo.writeSubBlocks(appData, stream);
    }
}
