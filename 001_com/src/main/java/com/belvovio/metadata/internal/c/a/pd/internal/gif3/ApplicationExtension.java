/*
 * Models a GIF application extension: a fixed eight-byte identifier, a three-byte auth code and an
 * optional data array, serialized by writeTo. Setters copy into the fixed arrays or swap the data
 * reference, and mark the object modified. setData also appends an XMP trailer when the identifier
 * and auth code name an XMP block, so those two must be set first. The loop-count accessors act
 * only on a NETSCAPE 2.0 block, as recognized by isNetscapeExtension, and shift the count through
 * convertLoopCount. writeTo emits the fixed header, then picks a data-block writer flag from the
 * same XMP and NETSCAPE tests.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.gif3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.datablocks.DataBlockWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.EndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.TextEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.Encodings;

import java.util.Arrays;

public class ApplicationExtension extends com.belvovio.metadata.internal.c.a.pd.internal.blocks.DxfHeaderKey {
    /**
     * Bytes of fixed header that writeTo emits before the data: introducer, label and block size
     * (3), plus identifier (8), plus auth code (3), giving 14.
     */
    public static final int BLOCK_SIZE_HEADER = 14;
    public static final byte APPLICATION_LABEL = -1;
    public static final byte APP_BLOCK_SIZE = 11;
    public static final int IDENTIFIER_LENGTH = 8;
    public static final int AUTH_CODE_LENGTH = 3;
    /**
     * Fixed-size buffers: setters copy into them, truncating or zero-padding, so their lengths
     * stay 3 and 8.
     */
    private final byte[] authCode = new byte[3];
    private final byte[] identifier = new byte[8];
    private byte[] data;
    private static final String XMP_IDENTIFIER = "XMP Data";
    private static final String XMP_SIGNATURE = "XMP";
    private static final int XMP_TRAILER_LENGTH = 258;
    public static String NETSCAPE_IDENTIFIER = "NETSCAPE";
    public static String NETSCAPE_VERSION = "2.0";
    public static int DEFAULT_LOOP_COUNT = 1;

    public ApplicationExtension() {
    }

    /**
     * Order matters: setData checks the identifier and auth code to decide on the XMP trailer, so
     * they are set first. The final setModified(false) clears the flag the setters raised.
     */
    public ApplicationExtension(String identifier, byte[] authCode, byte[] data) {
        setIdentifier(identifier);
        setAuthCode(authCode);
        setData(data);

        setModified(false);
    }

    public final int getLoopCount() {
        // for NETSCAPE extension version 2.0 read loop count from data
        if (isNetscapeExtension(this) && this.data != null) {
            // The count is read from the two bytes at index 2, the layout setLoopCount writes.
            // convertLoopCount with false adds one to stored values of 1 or more, so a stored 2
            // reads back as 3 and a stored 0 stays 0.
            int blockLoopCount = BitConverter.toUInt16(data, 2);

            return convertLoopCount(blockLoopCount, false) & 0xFFFF;
        }
        return DEFAULT_LOOP_COUNT;
    }

    public final void setLoopCount(int value) {
        // for NETSCAPE extension version 2.0 insert loop count into data
        if (isNetscapeExtension(this) && value >= 0) {
            // Stores one less than the requested count for values of 2 or more, so 3 becomes 2,
            // while 0 and 1 pass unchanged. Negative values and non-NETSCAPE blocks leave data
            // untouched, and this setter does not call setModified.
            value = convertLoopCount(value, true);

            // Replaces any existing data with a fresh four-byte array whose last two bytes receive
            // the count.
            this.data = new byte[]{3, 1, 0, 0};

            EndianConverter.defaultConverter.putUInt16(value, this.data, 2);
        }
    }

    /**
     * Returns the internal array itself, so writes to it change this extension without marking it
     * modified.
     */
    public byte[] getAuthCode() {
        return this.authCode;
    }

    public void setAuthCode(byte[] authCode) {
        if (authCode == null) {
            Arrays.fill(this.authCode, (byte) 0);
        } else {
            // Copies at most three bytes; a one-byte code, for example, leaves indices 1 and 2
            // zeroed by the fill below.
            System.arraycopy(authCode, 0, this.authCode, 0, MathUtils.min(authCode.length, AUTH_CODE_LENGTH));
            if (authCode.length < AUTH_CODE_LENGTH) {
                Arrays.fill(this.authCode, authCode.length, AUTH_CODE_LENGTH, (byte) 0);
            }
        }
        setModified(true);
    }

    public String getIdentifier() {
        // Decodes all eight bytes as ASCII and trims trailing NUL characters, so padding added by
        // setIdentifier is removed.
        return StringExtensions.trimEndChars(Encodings.getAscii().getString(identifier, 0, identifier.length), new char[]{0});
    }

    public void setIdentifier(String identifier) {
        if (identifier == null) {
            Arrays.fill(this.identifier, (byte) 0);
        } else {
            // Longer identifiers are cut to eight bytes and shorter ones are zero-padded; "XMP
            // Data" and "NETSCAPE" fill the buffer exactly.
            byte[] chars = Encodings.getAscii().getBytes(identifier);
            System.arraycopy(chars, 0, this.identifier, 0, MathUtils.min(chars.length, IDENTIFIER_LENGTH));
            if (chars.length < IDENTIFIER_LENGTH) {
                Arrays.fill(this.identifier, chars.length, IDENTIFIER_LENGTH, (byte) 0);
            }
        }
        setModified(true);
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        // Compares by reference: passing the same array again does nothing, and in particular does
        // not re-run the XMP check.
        if (this.data != value) {
            this.data = value;
            setModified(true);

            if (this.data == null) {
                return;
            }

            byte[] xmp = Encodings.getAscii().getBytes(XMP_SIGNATURE);
            byte[] authCode = getAuthCode();
            boolean isXmp = XMP_IDENTIFIER.equals(getIdentifier());
            // An XMP block means identifier "XMP Data" and auth code bytes equal to the ASCII
            // bytes of "XMP".
            isXmp = isXmp && authCode.length == XMP_SIGNATURE.length() && (authCode[0] & 0xFF) == (xmp[0] & 0xFF)
                    && (authCode[1] & 0xFF) == (xmp[1] & 0xFF) && (authCode[2] & 0xFF) == (xmp[2] & 0xFF);
            if (isXmp) {
                boolean containTrailer = true;
                // Data shorter than 257 bytes skips this check and keeps containTrailer true, so
                // no trailer is appended to it.
                if (this.data.length >= XMP_TRAILER_LENGTH - 1) {
                    // check xmp trailer
                    int p = this.data.length - 1;
                    // Walks backwards: the last byte must be 0, the one before it 1, and so on up
                    // to 255 at 255 bytes before the end. The byte before that must then be 0x01.
                    for (int i = 0; i < XMP_TRAILER_LENGTH - 2; ++i) {
                        if ((this.data[p] & 0xFF) != i) {
                            containTrailer = false;
                            break;
                        }

                        --p;
                    }

                    if (containTrailer && (this.data[p] & 0xFF) != 0x01) {
                        containTrailer = false;
                    }
                }

                if (!containTrailer) {
                    // Grows by 257 bytes: one 0x01, 255 descending bytes and one 0x00, placed
                    // after a copy of the original data.
                    byte[] newData = new byte[this.data.length + XMP_TRAILER_LENGTH - 1];

                    System.arraycopy(this.data, 0, newData, 0, this.data.length);

                    int offset = this.data.length;

                    // # compilation of XMP trailer
                    //
                    // 1) Continuity indicator (1 byte) 0x01
                    // 2) Magic Trailer (255 bytes, from 0xFF down to 0x01)
                    // 3) Absolute terminator (0x00)
                    newData[offset++] = (byte) 0x01;
                    // The byte counter is compared unsigned, so it runs from 0xFF down to 0x01 and
                    // stops when it reaches 0.
                    for (byte i = (byte) 0xFF; (i & 0xFF) > 0; --i) {
                        newData[offset++] = i;
                    }

                    newData[offset] = (byte) 0x00;

                    // From here on the stored data is the new, larger array, not the caller's.
                    this.data = newData;
                }
            }
        }
    }

    public static boolean isNetscapeExtension(ApplicationExtension extension) {
        byte[] netscapeVersion = Encodings.getAscii().getBytes(NETSCAPE_VERSION);
        byte[] authCode = extension.getAuthCode();

        // Matches identifier "NETSCAPE" and auth code bytes equal to ASCII "2.0".
        return StringExtensions.equalsNullSafe(extension.getIdentifier(), NETSCAPE_IDENTIFIER)
                && authCode.length == NETSCAPE_VERSION.length() && authCode[0] == netscapeVersion[0]
                && authCode[1] == netscapeVersion[1] && authCode[2] == netscapeVersion[2];
    }

    public static int convertLoopCount(int loopCount, boolean addLoopCount) {
        // When adding (true), values of 2 and up are decremented. When reading (false), values of
        // 1 and up are incremented. Only the low 16 bits count, so 65537 is treated as 1.
        if (((loopCount & 0xFFFF) >= 2) || (((loopCount & 0xFFFF) == 1) && !addLoopCount)) {
            loopCount = addLoopCount ? (loopCount & 0xFFFF) - 1 : (loopCount & 0xFFFF) + 1;
        }
        return loopCount & 0xFFFF;
    }

    @Override
    public void writeTo(com.belvovio.metadata.internal.c.a.pd.internal.streams.DataStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // 33 (0x21) is the GIF extension introducer. It is followed by the application label and
        // block size 11, which covers the identifier and auth code.
        stream.writeByte((byte) 33);
        stream.writeByte(APPLICATION_LABEL);
        stream.writeByte(APP_BLOCK_SIZE);

        stream.write(this.identifier, 0, IDENTIFIER_LENGTH);
        stream.write(this.authCode, 0, AUTH_CODE_LENGTH);

        // Writer flag is 0 for ordinary data, 1 for XMP and 2 for NETSCAPE. The NETSCAPE test runs
        // last, so it would win if both held.
        int writeFlag = 0;

        // check XMP
        byte[] xmp = TextEncoding.getInstance().getBytes(XMP_SIGNATURE);

        boolean isXmp = XMP_IDENTIFIER.equals(getIdentifier());
        isXmp = isXmp && authCode.length == XMP_SIGNATURE.length() && (authCode[0] & 0xFF) == (xmp[0] & 0xFF)
                && (authCode[1] & 0xFF) == (xmp[1] & 0xFF) && (authCode[2] & 0xFF) == (xmp[2] & 0xFF);

        if (isXmp) {
            writeFlag = 1;
        }

        if (isNetscapeExtension(this)) {
            writeFlag = 2;
        }

        DataBlockWriter.forFlag(writeFlag).writeBlocks(this.data, stream);
    }

}
