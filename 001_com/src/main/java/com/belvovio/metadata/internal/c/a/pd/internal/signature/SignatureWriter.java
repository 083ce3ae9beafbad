/*
 * Puts a signature into an already written PDF stream at the placeholders that SignatureDictionary
 * writes. findSignatureOffsets returns a RectangleF2 used as four numbers: X start and Y length of
 * the first signed range, Width start and Height length of the second, with the Contents hex
 * string between them. The other three methods read that rectangle, and each method restores the
 * stream position.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.signature;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

public class SignatureWriter {

    /**
     * Hex digits reserved for the signature, enough for 16000 signature bytes.
     */
    static final int contentsSize = 32000;
    static final int bufferSize = 8000;
    static final int maxBufferSize = 16000;
    /**
     * Width of the padded ByteRange slot, shared with SignatureDictionary.
     */
    static final int lineWidth = 30;
    static final int markerLength = 8;

    private static RectangleF2 findSignatureOffsets(Stream stream, int objectNumber) {
        RectangleF2 rect = RectangleF2.EMPTY.copy();

        long originalPosition = stream.getPosition();

        stream.setPosition(0L);
        String objectHeader = StringHelper.format("\r\n{0} 0 obj\r\n", objectNumber);
        byte[] nameBuf = new byte[markerLength];

        byte[] contentsKey = CodePageEncoding.getAscii().getBytes("Contents");
        byte[] headerBytes = CodePageEncoding.getAscii().getBytes(objectHeader);
        int headerLength = headerBytes.length;
        byte[] bytes = new byte[headerLength];
        int contentsOffset = 0;

        for (int i = 0; i < stream.getLength() - headerLength; i++) {
            stream.setPosition(i);
            stream.read(bytes, 0, headerLength);

            if (headerBytes.length == bytes.length && ArrayHelper.prefixEquals(headerBytes, bytes, headerBytes.length)) {
                // Skips the header, the 13 characters of " <</ByteRange", the 30-character value
                // and one more byte to reach where the 8-byte Contents key should start.
                int offset = i + headerLength +
                        StringHelper.format(" <</ByteRange", new Object[0]).length() +
                        lineWidth + 1;
                stream.setPosition(offset);
                stream.read(nameBuf, 0, markerLength);

                if (contentsKey.length == nameBuf.length && ArrayHelper.prefixEquals(contentsKey, nameBuf, contentsKey.length)) {
                    // Skips the key and one separating byte; for object 12 (12-byte header) found
                    // at 1000, the key sits at 1056 and contentsOffset becomes 1065, the '<'.
                    offset += 9;
                    contentsOffset = offset;
                    break;
                } else {
                    stream.setPosition(i);
                }
            }
        }

        rect.setY(contentsOffset);
        // The second range starts after '<', the 32000 digits and '>', so 1065 + 32002 = 33067 in
        // the example; if no header matched, Y is 0 and Width is 32002.
        rect.setWidth(contentsOffset + contentsSize + 2);
        rect.setHeight(stream.getLength() - rect.getWidth());

        stream.setPosition(originalPosition);

        return rect;
    }

    private static void writeByteRange(Stream stream, RectangleF2 rect) {
        int offset = (int) rect.getY();
        // The ByteRange value starts 40 bytes before the '<': 30 value characters, one byte, the
        // 8-byte key and one more byte.
        offset -= 40;

        long position = stream.getPosition();

        String text = StringHelper.padRight(StringHelper.format("[{0} {1} {2} {3}]", rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()), lineWidth);

        byte[] bytes = new byte[text.length()];
        for (int i = 0; i < text.length(); i++) {
            bytes[i] = (byte) text.charAt(i);
        }

        stream.setPosition(offset);
        stream.write(bytes, 0, bytes.length);

        stream.setPosition(position);
    }

    private static Stream getSignedBytes(Stream stream, RectangleF2 rect) {
        long position = stream.getPosition();

        // The result joins Y bytes read from X with Height bytes read from Width, leaving out the
        // placeholder.
        byte[] _1 = new byte[(int) rect.getY()];
        byte[] _2 = new byte[(int) rect.getHeight()];

        stream.setPosition((int) rect.getX());
        stream.read(_1, 0, _1.length);

        stream.setPosition((int) rect.getWidth());
        stream.read(_2, 0, _2.length);

        byte[] rv = new byte[_1.length + _2.length];
        System.arraycopy(_1, 0, rv, 0, _1.length);
        System.arraycopy(_2, 0, rv, _1.length, _2.length);
        Stream result = new MemoryStream2(rv);

        stream.setPosition(position);

        return result;
    }

    private static void writeSignatureHex(Stream stream, byte[] signature, RectangleF2 rect) {
        String hex = StringHelper.replace(BitConverter.toHexString(signature), "-", "");
        byte[] hexBuf = new byte[contentsSize];
        for (int i = 0; i < hexBuf.length; i++) {
            hexBuf[i] = '0';
        }
        // The hex is left-aligned with '0' filling the rest; a signature over 16000 bytes gives
        // more than 32000 digits, and this loop then throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < hex.length(); i++) {
            hexBuf[i] = (byte) hex.charAt(i);
        }

        long position = stream.getPosition();
        // Y + 1 is just past the '<', so the digits fill exactly the bytes between '<' and '>'.
        stream.setPosition((int) rect.getY() + 1);
        stream.write(hexBuf, 0, hexBuf.length);
        stream.setPosition(position);
    }

}
