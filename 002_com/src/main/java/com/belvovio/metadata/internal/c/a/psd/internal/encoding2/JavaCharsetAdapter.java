/*
 * Bridges a code-page encoding to the Java charset API. The constructor copies naming and
 * capability values from a CodePage record into inherited fields. Each conversion wraps the
 * caller's arrays in NIO buffers and runs them through the charset from toCharset, or through the
 * decoder from createDecoder. Counting and converting share the same path: getByteCount encodes
 * the whole range and measures it, and getCharCount decodes into a scratch buffer. Decoding resets
 * the decoder and marks the input as complete on every call.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.encoding2;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CodePage;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ArrayUtil;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;

public class JavaCharsetAdapter extends CodePageEncoding {
    /**
     * Looks the number up through CodePage.fromCodePage and continues in the record-based
     * constructor.
     */
    public JavaCharsetAdapter(int codePage) {
        this(CodePage.fromCodePage(codePage));
    }

    public JavaCharsetAdapter(CodePage data) {
        super(data.getCodePageNumber());
        if (data == null) {
            throw new ArgumentNullException("data");
        }
        codePageData = data;

        encodingName = data.getAliasName();
        codePage = data.getCodePageNumber();
        mode = data.getWindowsCodePage();
        webName = data.getMimeName();
        bodyName = data.getMimeAlias();
        isBrowserDisplay = codePageData.isBrowserDisplay();
        isMailNewsDisplay = codePageData.isBrowserSave();
        fallbackEnabled = codePageData.isMailNewsDisplay();
        emitPreamble = codePageData.isMailNewsSave();
        readOnly = codePageData.isOtherDisplay();
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        // Encodes the whole range and measures the result instead of estimating, so the count
        // comes from the same encode that getBytes runs.
        CharBuffer buffer = CharBuffer.wrap(chars, index, count);
        ByteBuffer encodedBuffer = toCharset(this).encode(buffer);
        return toBytes(encodedBuffer).length;
    }

    /**
     * Turns the buffer from Charset.encode into an array of exact length. The backing array is
     * returned as is when its remaining bytes fill it; otherwise that many leading bytes are
     * copied out.
     */
    private byte[] toBytes(ByteBuffer encodedBuffer) {
        byte[] array = encodedBuffer.array();
        int remaining = encodedBuffer.remaining();
        if (remaining == array.length) {
            return array;
        }

        byte[] res = new byte[remaining];
        System.arraycopy(array, 0, res, 0, remaining);
        return res;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        CharBuffer buffer = CharBuffer.wrap(chars, charIndex, charCount);
        ByteBuffer encode = toCharset(this).encode(buffer);
        // Copies every encoded byte into the caller's array at byteIndex and returns the encoded
        // buffer's limit, which is the number of bytes produced. If the target is too small, get
        // throws BufferOverflowException.
        return encode.get(bytes, byteIndex, encode.remaining()).limit();
    }

    @Override
    public int getCharCount(byte[] bytes, int byteIndex, int byteCount) {
        ArrayUtil.validateRange(bytes, byteIndex, byteCount);
        // Empty input returns before any buffer is allocated.
        if (byteCount == 0) {
            return 0;
        }

        // Capacity is one char per input byte.
        CharBuffer charBuffer = CharBuffer.allocate(byteCount);

        decodeInto(bytes, byteIndex, byteCount, charBuffer);

        // After decodeInto flips the buffer, its limit equals the number of chars decoded; for
        // example, three bytes that decode to two chars leave a limit of 2.
        char[] charsTmp = new char[charBuffer.limit()];
        charBuffer.get(charsTmp);

        return charsTmp.length;
    }

    /**
     * Decode a portion of a byte array into a provided char buffer.
     *
     * @param bytes      the bytes to decode.
     * @param byteIndex  index of bytes to start at.
     * @param byteCount  length of bytes to decode.
     * @param charBuffer the char buffer used as target.
     * @return the number of bytes consumed for decoding.
     */
    private int decodeInto(byte[] bytes, int byteIndex, int byteCount, CharBuffer charBuffer) {
        // wrap sets the position to byteIndex, which is why the consumed count subtracts byteIndex
        // at the end.
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes, byteIndex, byteCount);
        CharsetDecoder decoder = createDecoder();
        decoder.reset();

        // endOfInput is true, so the range is treated as the whole input. flip then moves the
        // position to 0 and sets the limit at the end of what was written.
        decoder.decode(byteBuffer, charBuffer, true);
        charBuffer.flip();

        return byteBuffer.position() - byteIndex;
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        // Returns the number of chars written by decodeInto.
        CharBuffer charBuffer = CharBuffer.wrap(chars, charIndex, chars.length - charIndex);
        // The wrapped buffer starts at position charIndex, and after the flip its limit is
        // charIndex plus the chars written. For example, charIndex 4 with 3 chars decoded gives a
        // limit of 7 and a result of 3.
        decodeInto(bytes, byteIndex, byteCount, charBuffer);
        return charBuffer.limit() - charIndex;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // The copy is rebuilt from the same CodePage record, then takes this instance's current
        // codePage, mode, readOnly and charset values, which can differ from the ones the
        // constructor derives.
        JavaCharsetAdapter clone = new JavaCharsetAdapter(codePageData);
        clone.codePage = codePage;
        clone.mode = mode;
        clone.readOnly = readOnly;
        clone.charset = charset;
        return clone;
    }
}
