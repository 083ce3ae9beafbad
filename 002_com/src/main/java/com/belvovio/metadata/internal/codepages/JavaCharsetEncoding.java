package com.belvovio.metadata.internal.codepages;

import com.belvovio.metadata.internal.c.a.e.internal.encoding.CodePage;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding;
import com.belvovio.metadata.internal.common.port.runtime.internal.util.ArrayArguments;
import com.belvovio.metadata.internal.common.port.runtime.system.exceptions.ArgumentNullException;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;

/**
 * This class is wrapper for Java Charset encoding.
 */
public class JavaCharsetEncoding extends Encoding {

    /**
     * Initializes a new instance of the JavaCharsetEncoding class for
     * code page specified by codePageNumber
     *
     * @param codePageNumber - the code page number
     */
    public JavaCharsetEncoding(int codePageNumber) {
        this(CodePage.findByCodePageNumber(codePageNumber));
    }

    /**
     * Initializes a new instance of the JavaCharsetEncoding class with specified
     * CodePage object
     *
     * @param data - CodePage instance
     */
    public JavaCharsetEncoding(CodePage data) {
        // super needs the code page number, so it is read from data before the explicit null check
        // below runs.
        super(data.getCodePageNumber());
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        // The CodePage is kept so that clone can rebuild an equivalent instance from it.
        codePageData = data;

        headerName = codePageData.getJavaName();
        codePage = codePageData.getCodePageNumber();
        windowsCodePage = codePageData.getWindowsCodePage();
        webName = codePageData.getWebName();
        bodyName = codePageData.getMimeName();

        browserDisplay = codePageData.isBrowserDisplayable();
        browserSave = codePageData.isMailDisplayable();
        mailNewsDisplay = codePageData.isSaveable();
        mailNewsSave = codePageData.isAsciiCompatible();
        readOnly = codePageData.isSingleByte();
    }

    /**
     * Calculates the number of bytes that are required to encode a set of characters,
     * starting at the specified character array index.
     *
     * @param chars - An array containing the set of characters to encode.
     * @param index - The index of the first character to encode.
     * @param count - The number of characters to encode.
     * @return The number of bytes required to encode the specified characters.
     */
    @Override
    public int getByteCount(char[] chars, int index, int count) {
        // wrap shares the caller's array without copying, and the Charset encode call does not
        // change it.
        CharBuffer cc = CharBuffer.wrap(chars, index, count);
        // Counting this way encodes the full text and allocates the result, so it costs as much as
        // getBytes.
        return toByteArray(getCharset(this).encode(cc)).length;
    }

    private byte[] toByteArray(ByteBuffer byteBuffer) {
        // Uses the backing array directly. This assumes the buffer starts at array offset 0 with
        // position 0.
        byte[] array = byteBuffer.array();
        int remaining = byteBuffer.remaining();
        // When the data fills the whole backing array, that array is returned as is, with no copy.
        if (remaining == array.length) {
            return array;
        }
        byte[] result = new byte[remaining];
        System.arraycopy(array, 0, result, 0, remaining);
        return result;
    }

    /**
     * Encodes all the characters in the specified character array starting at the
     * specified character array index into a sequence of bytes that are stored
     * starting at the specified byte array index.
     *
     * @param charArray        char array of characters to encode
     * @param charIndex        index in char array to start the encoding
     * @param charCount        number of characters to encode
     * @param byteArray        byte array where the encoded bytes will be stored
     * @param byteIndex        index in byte array to start writing encoded bytes
     * @return The actual number of bytes written into bytes.
     */
    @Override
    public int getBytes(char[] charArray, int charIndex, int charCount, byte[] byteArray, int byteIndex) {
        CharBuffer cc = CharBuffer.wrap(charArray, charIndex, charCount);
        ByteBuffer enc = getCharset(this).encode(cc);
        // The encoded bytes are copied from enc's position for remaining() bytes. The return value
        // is enc's limit, which equals the byte count because encode returns a buffer starting at
        // position 0. An exception is thrown if byteArray is too short.
        return enc.get(byteArray, byteIndex, enc.remaining()).limit();
    }

    /**
     * Calculates the number of characters produced by decoding a sequence of bytes
     * starting at the specified byte array index.
     *
     * @param bytes A byte array containing the sequence of bytes to decode.
     * @return The number of characters produced by decoding the specified sequence
     * of bytes.
     */
    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        ArrayArguments.validate(bytes, index, count);
        // Returning early skips creating a decoder for empty input.
        if (count == 0) {
            return 0;
        }
        // The buffer holds count chars, which assumes no byte sequence decodes to more chars than
        // it has bytes.
        CharBuffer cb = CharBuffer.allocate(count);
        decodeInto(bytes, index, count, cb);
        char[] chars = new char[cb.limit()];
        cb.get(chars);
        return chars.length;
    }

    private int decodeInto(byte[] bytes, int byteIndex, int byteCount, CharBuffer buffer) {
        ByteBuffer bb = ByteBuffer.wrap(bytes, byteIndex, byteCount);
        CharsetDecoder decoder = createDecoder();
        // A fresh decoder is reset anyway, so no state from an earlier call can affect this one.
        decoder.reset();
        // The endOfInput flag is true, so each call is treated as a complete input. Any partial
        // sequence at the end is handled by the decoder's error action and not carried over.
        decoder.decode(bb, buffer, true);
        // After flip, position is back at the start and limit marks the end of the decoded text.
        // Callers rely on this limit.
        buffer.flip();
        return bb.position() - byteIndex;
    }

    /**
     * Decodes a sequence of bytes from the specified byte array into the
     * specified character array.
     *
     * @param byteArray  byte array containing bytes to decode
     * @param byteIndex  index in byte array to start decoding
     * @param byteCount  number of bytes to decode
     * @param charArray  char array to receive decoded characters
     * @param charIndex  starting index in char array to store decoded chars
     * @return The actual number of characters written into charArray.
     */
    @Override
    public int getChars(byte[] byteArray, int byteIndex, int byteCount, char[] charArray, int charIndex) {
        // The wrapped buffer's position begins at charIndex, so decoding writes straight into the
        // caller's array from that index.
        CharBuffer buffer = CharBuffer.wrap(charArray, charIndex, charArray.length - charIndex);
        decodeInto(byteArray, byteIndex, byteCount, buffer);
        // after the flip the limit marks the end of the decoded characters
        return buffer.limit() - charIndex;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        JavaCharsetEncoding thisClone =
                new JavaCharsetEncoding(codePageData);
        // The constructor already set these fields from codePageData. Copying them again keeps any
        // later changes made on this instance.
        thisClone.codePage = codePage;
        thisClone.windowsCodePage = windowsCodePage;
        thisClone.readOnly = readOnly;
        thisClone.charset = charset;
        return thisClone;
    }
}
