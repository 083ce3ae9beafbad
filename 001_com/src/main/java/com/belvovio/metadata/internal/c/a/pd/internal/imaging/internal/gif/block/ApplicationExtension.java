/*
 * Models a GIF application extension block: an 8-byte identifier and a 3-byte authentication code
 * held in fixed buffers, plus a payload, all emitted by write. The identifier and code setters
 * copy into those buffers, cutting longer input and zero-filling shorter input, and mark the block
 * changed. The full constructor calls the setters and then clears the changed flag, so a new block
 * starts unchanged. getApplicationId decodes the ASCII bytes and strips trailing zero characters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.block;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.GifBlocks;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.GifExtensionBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

import java.util.Arrays;

///
/// Application extension.
public class ApplicationExtension extends GifExtensionBlock {
    /// Block length.
    public static final int BLOCK_LENGTH = 14;

    /// Application block label.
    public static final byte APPLICATION_LABEL = (byte) 0xFF;

    /// Block size.
    public static final byte BLOCK_SIZE =
            8 // Application identifier length.
                    + 3; // Authentication code length.
    /**
     * These two lengths add up to BLOCK_SIZE, 11.
     */
    public static final int APP_ID_LENGTH = 8;
    public static final int AUTH_CODE_LENGTH = 3;
    /**
     * Fixed-size buffers that are never replaced; getAuthCode returns this array itself, so
     * writing into it changes the block without calling setChanged.
     */
    private final byte[] authCode = new byte[AUTH_CODE_LENGTH];
    private final byte[] applicationId = new byte[APP_ID_LENGTH];
    private byte[] data;

    /// Initializes a new instance of the ApplicationExtension class.
    public ApplicationExtension() {
    }

    /// Initializes a new instance of the ApplicationExtension class.
    ///
    /// @param applicationId The application id.
    ///
    /// @param authCode      The authentication code.
    ///
    /// @param data          The data.
    public ApplicationExtension(String applicationId, byte[] authCode, byte[] data) {
        setApplicationId(applicationId);
        setAuthCode(authCode);
        setData(data);
        // Undoes the changed flag that the three setters just raised.
        setChanged(false);
    }

    /// Gets or sets the application authentication code.
    public byte[] getAuthCode() {
        return authCode;
    }

    public void setAuthCode(byte[] value) {
        if (value == null) {
            Arrays.fill(authCode, (byte) 0);
        } else {
            // Copies at most three bytes: a two-byte value fills the first two and zeroes the
            // third, and a five-byte value keeps only its first three; null zeroes all of them.
            System.arraycopy(value, 0, authCode, 0, MathUtils.min(value.length, AUTH_CODE_LENGTH));
            if (value.length < AUTH_CODE_LENGTH) {
                Arrays.fill(authCode, value.length, authCode.length, (byte) 0);
            }
        }
        // Marked changed on every call, even when the bytes are unchanged.
        setChanged(true);
    }

    /// Gets or sets the application identifier.
    public String getApplicationId() {
        // An id such as "ABC" is stored as three bytes and five zeros, and these trailing zeros
        // are trimmed on the way out, so an id that itself ends in zero characters does not come
        // back unchanged.
        return StringHelper.trimEndChars(CodePageEncoding.getAscii().getString(applicationId, 0, APP_ID_LENGTH), new char[] {0});
    }

    public void setApplicationId(String value) {
        if (value == null) {
            SystemArray.clear10(SystemArray.wrap(applicationId), 0, APP_ID_LENGTH);
        } else {
            byte[] bytes = CodePageEncoding.getAscii().getBytes(value);
            // Takes at most 8 encoded bytes, then zeroes the rest of the buffer so no earlier id
            // is left behind.
            System.arraycopy(bytes, 0, applicationId, 0, MathUtils.min(bytes.length, APP_ID_LENGTH));
            if (bytes.length < APP_ID_LENGTH) {
                SystemArray.clear10(SystemArray.wrap(applicationId), bytes.length, (APP_ID_LENGTH - bytes.length));
            }
        }
        setChanged(true);
    }

    /// Gets or sets the application data.
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] value) {
        // The comparison is by reference: a new array with the same contents counts as a change,
        // but editing the current array in place does not.
        if (this.data != value) {
            this.data = value;
            setChanged(true);
        }
    }

    /**
     * Writes the specified stream.
     *
     * @param stream The stream.
     */
    @Override
    public void write(DataStream stream) {
        if (stream == null)
            throw new ArgumentNullException("stream");

        // GIF framing: the 0x21 extension introducer, the 0xFF application label, the block size
        // 11, the 11 identifier and code bytes, then the payload written as sub-blocks.
        stream.writeByte((byte) 33);
        stream.writeByte(APPLICATION_LABEL);
        stream.writeByte(BLOCK_SIZE);
        stream.write(applicationId, 0, APP_ID_LENGTH);
        stream.write(authCode, 0, AUTH_CODE_LENGTH);
        GifBlocks.writeSubBlocks(data, stream);
    }
}
