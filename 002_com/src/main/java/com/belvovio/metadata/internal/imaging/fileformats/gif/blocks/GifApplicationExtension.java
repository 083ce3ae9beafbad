package com.belvovio.metadata.internal.imaging.fileformats.gif.blocks;

import com.belvovio.metadata.internal.core.api.imaging.fileformats.gif.GifBlock;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.imaging.internal.binary.ByteArrayReader;
import com.belvovio.metadata.internal.core.api.imaging.internal.gifdata.GifBlockWriter;
import com.belvovio.metadata.internal.core.api.imaging.internal.helpers.ByteConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.core.api.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.core.api.imaging.internal.text.AsciiEncoding;
import com.belvovio.metadata.internal.core.api.imaging.internal.text.Encoding;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

import java.util.Arrays;

public class GifApplicationExtension extends GifBlock {
    private final byte[] authenticationCode = new byte[3];
    private final byte[] applicationIdentifier = new byte[8];
    private byte[] data;

    public GifApplicationExtension() {
    }

    public GifApplicationExtension(String identifier, byte[] authenticationCode, byte[] data) {
        this.setApplicationIdentifier(identifier);
        this.setAuthenticationCode(authenticationCode);
        this.setData(data);
        this.setModified(false);
    }

    public final int getRepeatCount() {
        if (isNetscapeExtension(this) && this.data != null) {
            return adjustLoopCount(ByteConverter.toUInt16(this.data, 2), false) & '\uffff';
        } else {
            return 1;
        }
    }

    public final void setRepeatCount(int count) {
        if (isNetscapeExtension(this) && count >= 0) {
            int loopCount = adjustLoopCount(count & '\uffff', true);
            this.data = new byte[]{3, 1, 0, 0};
            ByteArrayReader.DEFAULT.write(loopCount, this.data, 2);
        }

    }

    public byte[] getAuthenticationCode() {
        return this.authenticationCode;
    }

    public void setAuthenticationCode(byte[] value) {
        if (value == null) {
            Arrays.fill(this.authenticationCode, (byte)0);
        } else {
            System.arraycopy(value, 0, this.authenticationCode, 0, MathHelper.min(value.length, 3));
            if (value.length < 3) {
                Arrays.fill(this.authenticationCode, value.length, 3, (byte)0);
            }
        }

        this.setModified(true);
    }

    public String getApplicationIdentifier() {
        return StringHelper.trimEnd(Encoding.getAscii().getString(this.applicationIdentifier, 0, 8), new char[]{'\u0000'});
    }

    public void setApplicationIdentifier(String value) {
        if (value == null) {
            Arrays.fill(this.applicationIdentifier, (byte)0);
        } else {
            byte[] bytes = Encoding.getAscii().getBytes(value);
            System.arraycopy(bytes, 0, this.applicationIdentifier, 0, MathHelper.min(bytes.length, 8));
            if (bytes.length < 8) {
                Arrays.fill(this.applicationIdentifier, bytes.length, 8, (byte)0);
            }
        }

        this.setModified(true);
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        if (this.data != value) {
            this.data = value;
            this.setModified(true);
            if (this.data == null) {
                return;
            }

            byte[] xmpCode = Encoding.getAscii().getBytes("XMP");
            boolean needCorrection = false;
            byte[] authenticationCode = this.getAuthenticationCode();
            byte[] terminator;
            if ("XMP Data".equals(this.getApplicationIdentifier()) && authenticationCode.length == "XMP".length() && (authenticationCode[0] & 255) == (xmpCode[0] & 255) && (authenticationCode[1] & 255) == (xmpCode[1] & 255) && (authenticationCode[2] & 255) == (xmpCode[2] & 255)) {
                // XMP data must end with the trailer 1, 255..1, 0; check whether it is already present.
                needCorrection = this.data.length >= 257;
                if (this.data.length >= 257) {
                    int pos = this.data.length - 1;

                    int intendedPos;
                    for(intendedPos = 0; intendedPos < 256; ++intendedPos) {
                        if ((this.data[pos] & 255) != intendedPos) {
                            needCorrection = false;
                            break;
                        }

                        --pos;
                    }

                    if (needCorrection && (this.data[pos] & 255) != 1) {
                        needCorrection = false;
                    }
                }

                if (!needCorrection) {
                    terminator = new byte[this.data.length + 258 - 1];
                    System.arraycopy(this.data, 0, terminator, 0, this.data.length);
                    int pos = this.data.length;
                    terminator[pos++] = 1;

                    for(int j = 255; (j & 255) > 0; --j) {
                        terminator[pos++] = (byte)j;
                    }

                    terminator[pos] = 0;
                    this.data = terminator;
                }
            }
        }

    }

    public static boolean isNetscapeExtension(GifApplicationExtension ext) {
        byte[] netscapeCode2 = Encoding.getAscii().getBytes("2.0");
        byte[] authenticationCode = ext.getAuthenticationCode();
        return StringHelper.equalsOrdinal(ext.getApplicationIdentifier(), "NETSCAPE") && authenticationCode.length == "2.0".length() && authenticationCode[0] == netscapeCode2[0] && authenticationCode[1] == netscapeCode2[1] && authenticationCode[2] == netscapeCode2[2];
    }

    // Converts between the repeat count and the stored loop count.
    public static int adjustLoopCount(int count, boolean isSave) {
        if ((count & '\uffff') < 2 && ((count & '\uffff') != 1 || isSave)) {
            return count & '\uffff';
        } else {
            return (isSave ? (count & '\uffff') - 1 : (count & '\uffff') + 1) & '\uffff';
        }
    }

    @Override
    public void writeTo(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        } else {
            stream.writeByte((byte)33);
            stream.writeByte((byte)255);
            stream.writeByte((byte)11);
            stream.write(this.applicationIdentifier, 0, 8);
            stream.write(this.authenticationCode, 0, 3);
            byte[] xmpCode = AsciiEncoding.getAscii().getBytes("XMP");
            // 0: plain sub-blocks, 1: XMP data, 2: NETSCAPE loop data
            int dataBlockType = 0;
            if ("XMP Data".equals(this.getApplicationIdentifier()) && this.authenticationCode.length == "XMP".length() && (this.authenticationCode[0] & 255) == (xmpCode[0] & 255) && (this.authenticationCode[1] & 255) == (xmpCode[1] & 255) && (this.authenticationCode[2] & 255) == (xmpCode[2] & 255)) {
                dataBlockType = 1;
            }

            if (isNetscapeExtension(this)) {
                dataBlockType = 2;
            }

            GifBlockWriter.forType(dataBlockType).write(this.data, stream);
        }
    }
}
