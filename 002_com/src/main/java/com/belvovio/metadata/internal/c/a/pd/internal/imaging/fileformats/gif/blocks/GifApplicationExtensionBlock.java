/*
 * Models a GIF application extension: an 8-byte identifier, a 3-byte authentication code and a
 * variable data payload. The identifier and code setters copy into fixed arrays, truncating longer
 * input, zero-padding shorter input and zeroing on null. When the identifier is "XMP Data" and the
 * code is "XMP", setApplicationData appends a 257-byte trailer unless the data already ends with
 * one, and writeBlock uses the XMP writer variant. Since setApplicationData reads the identifier
 * and code, those must be set before the data, as the constructor does.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.gif.blocks;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.gif.GifBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gifwriters.BlockDataWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.AsciiEncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.BitUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

import java.util.Arrays;

/**
 * Structure that represents the GIF block with variable length which contain application specific information.
 */
public class GifApplicationExtensionBlock extends GifBlock {
    /**
     * 14 is the introducer, label and size bytes (3) plus the 8-byte identifier and the 3-byte
     * authentication code.
     */
    public static final int BLOCK_HEADER_SIZE = 14;
    public static final byte EXTENSION_LABEL = (byte) 0xFF;
    public static final byte BLOCK_SIZE = 0x0B;
    public static final int APPLICATION_IDENTIFIER_SIZE = 8;
    public static final int APPLICATION_AUTHENTICATION_CODE_SIZE = 3;

    private final byte[] applicationAuthenticationCode = new byte[APPLICATION_AUTHENTICATION_CODE_SIZE];
    private final byte[] applicationIdentifierBytes = new byte[APPLICATION_IDENTIFIER_SIZE];
    private byte[] applicationData;

    private static final String XMP_DATA_IDENTIFIER = "XMP Data";
    private static final String XMP_IDENTIFIER = "XMP";
    /**
     * 258 is one more than the trailer that is appended: one 0x01 byte, the 255 bytes 0xFF down to
     * 0x01, and a closing 0x00, which makes 257 bytes.
     */
    private static final int XMP_TRAILER_SIZE = 256 + 2;

    public GifApplicationExtensionBlock() {
    }

    public GifApplicationExtensionBlock(String identifier, byte[] authentication, byte[] data) {
        setApplicationIdentifier(identifier);
        setApplicationAuthenticationCode(authentication);
        setApplicationData(data);
        // Each setter above set changed to true, so resetting it makes a newly built block count
        // as unchanged.
        setChanged(false);
    }

    public byte[] getApplicationAuthenticationCode() {
        // Returns the live array, so writing into it alters the block without setting changed.
        return applicationAuthenticationCode;
    }

    public void setApplicationAuthenticationCode(byte[] value) {
        if (value == null) {
            Arrays.fill(this.applicationAuthenticationCode, (byte) 0);
        } else {
            System.arraycopy(
                value,
                0,
                this.applicationAuthenticationCode,
                0,
                BitUtils.min(value.length, APPLICATION_AUTHENTICATION_CODE_SIZE));

            // Zero-filling the tail clears bytes left from an earlier, longer code; for a 2-byte
            // value only index 2 is cleared.
            if (value.length < APPLICATION_AUTHENTICATION_CODE_SIZE) {
                Arrays.fill(
                    this.applicationAuthenticationCode,
                    value.length,
                    APPLICATION_AUTHENTICATION_CODE_SIZE,
                    (byte) 0);
            }
        }

        setChanged(true);
    }

    public String getApplicationIdentifier() {
        // Decodes all 8 bytes and strips the NUL padding, so "XMP" stored as 3 bytes plus 5 zeros
        // reads back as "XMP"; "XMP Data" is exactly 8 characters and has no padding.
        return
            StringUtils.trim(
                EncodingFactory.getEncoding().getString(this.applicationIdentifierBytes, 0, APPLICATION_IDENTIFIER_SIZE),
                new char[] { '\0' });
    }

    public void setApplicationIdentifier(String applicationIdentifier) {
        if (applicationIdentifier == null) {
            Arrays.fill(this.applicationIdentifierBytes, (byte) 0);
        } else {
            // An encoding of more than 8 bytes keeps only its first 8; a shorter one is followed
            // by zero padding.
            byte[] identifierBytes = EncodingFactory.getEncoding().getBytes(applicationIdentifier);
            System.arraycopy(
                identifierBytes,
                0,
                this.applicationIdentifierBytes,
                0,
                BitUtils.min(identifierBytes.length, APPLICATION_IDENTIFIER_SIZE));

            if (identifierBytes.length < APPLICATION_IDENTIFIER_SIZE) {
                Arrays.fill(
                    this.applicationIdentifierBytes,
                    identifierBytes.length,
                    APPLICATION_IDENTIFIER_SIZE,
                    (byte) 0);
            }
        }

        setChanged(true);
    }

    public byte[] getApplicationData() {
        return applicationData;
    }

    public void setApplicationData(byte[] value) {
        // This is a reference comparison, so passing the same array again does nothing and the
        // trailer check is not rerun, even if its contents were edited.
        if (this.applicationData != value) {
            this.applicationData = value;
            setChanged(true);

            if (this.applicationData == null) {
                return;
            }

            byte[] xmpIdentifierBytes = EncodingFactory.getEncoding().getBytes(XMP_IDENTIFIER);
            byte[] authenticationCode = getApplicationAuthenticationCode();

            // check if its xmp data that should be trailed with special sequence
            if (XMP_DATA_IDENTIFIER.equals(getApplicationIdentifier()) &&
                authenticationCode.length == XMP_IDENTIFIER.length() &&
                (authenticationCode[0] & 0xff) == (xmpIdentifierBytes[0] & 0xff) &&
                (authenticationCode[1] & 0xff) == (xmpIdentifierBytes[1] & 0xff) &&
                (authenticationCode[2] & 0xff) == (xmpIdentifierBytes[2] & 0xff)) {

                // check if this trailed data already exists
                boolean trailerExists = true;
                // An existing trailer needs at least 257 bytes: counting from the end, byte k must
                // equal k for k = 0 to 255, and the byte before them must be 1. For 300 bytes,
                // indices 299 down to 44 hold 0 to 255 and index 43 holds 1.
                if (this.applicationData.length >= (XMP_TRAILER_SIZE - 1)) {
                    int i = this.applicationData.length - 1;
                    for (int trailerIndex = 0; trailerIndex < 256 && trailerExists; trailerIndex++, i--) {
                        if ((this.applicationData[i] & 0xff) != (trailerIndex & 0xff)) {
                            trailerExists = false;
                        }
                    }

                    trailerExists = trailerExists && ((this.applicationData[i] & 0xff) == 1);
                } else {
                    trailerExists = false;
                }

                if (!trailerExists) {
                    // The copy keeps the original bytes and leaves 257 slots after them; 10 bytes
                    // of XMP data become 267.
                    byte[] moreBytes = new byte[(this.applicationData.length + XMP_TRAILER_SIZE - 1)];
                    System.arraycopy(this.applicationData, 0, moreBytes, 0, this.applicationData.length);
                    int i = this.applicationData.length;

                    moreBytes[i++] = 1;
                    byte trailerIndex = (byte)0xff;
                    // Writes 255 bytes from 0xFF down to 0x01 and stops once the counter reaches
                    // 0; the final 0 that follows matches what the detection loop expects at the
                    // very end.
                    while ((trailerIndex & 0xff) > 0) {
                        moreBytes[i++] = trailerIndex;
                        --trailerIndex;
                    }

                    moreBytes[i] = 0;
                    this.applicationData = moreBytes;
                }
            }
        }
    }

    @Override
    public void writeBlock(Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // Header order is fixed: introducer 0x21, label 0xFF, then the size byte 11 ahead of the
        // 11 identifier and code bytes.
        stream.writeByte(GifBlock.EXTENSION_INTRODUCER);
        stream.writeByte(EXTENSION_LABEL);
        stream.writeByte(BLOCK_SIZE);

        stream.write(this.applicationIdentifierBytes, 0, APPLICATION_IDENTIFIER_SIZE);
        stream.write(this.applicationAuthenticationCode, 0, APPLICATION_AUTHENTICATION_CODE_SIZE);

        // The XMP test is made again at write time from the current identifier and code, here
        // using the ASCII encoding.
        byte[] xmpIdentifierBytes = AsciiEncodingFactory.getEncoding().getBytes("XMP");
        boolean isXmp = false;
        if (XMP_DATA_IDENTIFIER.equals(getApplicationIdentifier()) &&
            this.applicationAuthenticationCode.length == XMP_IDENTIFIER.length() &&
            (applicationAuthenticationCode[0] & 0xff) == (xmpIdentifierBytes[0] & 0xff) &&
            (applicationAuthenticationCode[1] & 0xff) == (xmpIdentifierBytes[1] & 0xff) &&
            (applicationAuthenticationCode[2] & 0xff) == (xmpIdentifierBytes[2] & 0xff)) {
            isXmp = true;
        }

        // Writer variant 1 is used for XMP blocks and 0 for all others; the data array is passed
        // on as it is, even when null.
        BlockDataWriter.create(isXmp ? 1 : 0).write(applicationData, stream);
    }
}
