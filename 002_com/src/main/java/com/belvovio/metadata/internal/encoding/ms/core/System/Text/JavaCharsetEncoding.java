/*
 * Implements Encoding on a java.nio Charset obtained from getCharset(this), and takes its names
 * and display flags from a CodePage record. Encoding runs the whole char range through
 * Charset.encode and then either measures the result or copies it, so counting costs as much as
 * encoding. Decoding goes through decodeInto, which resets the decoder from getCharsetDecoder(),
 * decodes into a CharBuffer placed by the caller and flips it. getCharCount and getChars both read
 * their answer from that buffer's limit.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class JavaCharsetEncoding extends com.belvovio.metadata.internal.shared.compat.ms.System.Text.Encoding {
    public JavaCharsetEncoding(int windowsCodePage) {
        // Resolves the number to its CodePage record first, then follows the record constructor's
        // path.
        this(com.belvovio.metadata.internal.shared.compat.ms.System.Text.CodePage.findByCodePage(windowsCodePage));
    }

    public JavaCharsetEncoding(com.belvovio.metadata.internal.shared.compat.ms.System.Text.CodePage data) {
        super(data.getCodePage());

        if (data == null)
            throw new com.belvovio.metadata.internal.shared.compat.ms.System.ArgumentNullException("data");

        this.data = data;

        this.encodingName = data.getMailName();
        this.codePage = data.getCodePage();
        this.windowsCodePage = data.getWindowsCodePage();
        this.webName = data.getBodyName();
        this.headerName = data.getHeaderName();
        this.browserDisplay = this.data.isBrowserDisplay();
        this.browserSave = this.data.isBrowserSave();
        this.mailNewsDisplay = this.data.isMailNewsDisplay();
        this.mailNewsSave = this.data.isMailNewsSave();
        this.readOnly = this.data.isSingleByte();
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        // CharBuffer.wrap gives a view over chars from index to index + count without copying.
        // Charset.encode substitutes the charset's replacement bytes for unmappable or malformed
        // input instead of throwing.
        CharBuffer inBuff = CharBuffer.wrap(chars, index, count);
        Charset charset = getCharset(this);
        ByteBuffer outBuff = charset.encode(inBuff);
        // Only the length is used, so any copy toByteArray makes is discarded at once.
        return toByteArray(outBuff).length;
    }

    private byte[] toByteArray(ByteBuffer outBuff) {
        // Reads the backing array directly and treats its first remaining() bytes as the content,
        // which fits a buffer whose position is 0.
        byte bytes[] = outBuff.array();
        int remaining = outBuff.remaining();
        // A backing array that is exactly full is returned as is. With 8 slots and 5 encoded
        // bytes, a new 5-byte array receives the first 5.
        if (remaining == bytes.length)
            return bytes;

        byte[] result = new byte[remaining];
        System.arraycopy(bytes, 0, result, 0, remaining);

        return result;
    }

    @Override
    public int getBytes(char[] chars, int index, int count, byte[] bytes, int byteIndex) {
        CharBuffer inBuff = CharBuffer.wrap(chars, index, count);
        Charset charset = getCharset(this);
        ByteBuffer outBuff = charset.encode(inBuff);
        // Copies every encoded byte starting at byteIndex. ByteBuffer.get throws
        // IndexOutOfBoundsException if they do not fit in bytes from that offset.
        outBuff.get(bytes, byteIndex, outBuff.remaining());

        // After the copy, the limit still equals the total number of encoded bytes, which is the
        // value returned.
        return outBuff.limit();
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        com.belvovio.metadata.internal.shared.compat.ms.System.ArgumentValidation.checkArrayRange(bytes, index, count);
        // An empty range returns 0 without touching the decoder.
        if (count == 0)
            return 0;

        // Capacity is one char per input byte. The count returned is the buffer's limit after
        // decodeInto flips it; the temporary array only reproduces that number.
        CharBuffer charBuff = CharBuffer.allocate(count);
        decodeInto(bytes, index, count, charBuff);

        char[] chars = new char[charBuff.limit()];
        charBuff.get(chars);

        return chars.length;
    }

    // Decodes into charBuff (left flipped for reading) and returns the number of bytes consumed
    private int decodeInto(byte[] bytes, int index, int count, CharBuffer charBuff) {
        // Wrapping with an offset leaves the position at index, so subtracting index gives the
        // bytes consumed. With index 4, count 6 and all bytes consumed, the position ends at 10
        // and the result is 6.
        ByteBuffer inBuff = ByteBuffer.wrap(bytes, index, count);
        CharsetDecoder decoder = getCharsetDecoder();
        // The same decoder can serve several calls, so reset clears whatever an earlier decode
        // left before this input starts.
        decoder.reset();
        // endOfInput is true because each call supplies one complete byte range.
        decoder.decode(inBuff, charBuff, true);
        // Flipping moves the limit to where writing stopped and the position back to the start,
        // ready for reading.
        charBuff.flip();

        return inBuff.position() - index;
    }

    @Override
    public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex) {
        // The view's position starts at charIndex and its limit at chars.length, so the decoder
        // may fill every slot from charIndex on.
        CharBuffer charBuff = CharBuffer.wrap(chars, charIndex, chars.length - charIndex);
        decodeInto(bytes, index, count, charBuff);
        // After the flip, the limit is charIndex plus the chars decoded. With charIndex 2 and 5
        // chars decoded, the limit is 7 and the result is 5.
        return charBuff.limit() - charIndex;
    }

    @Override
    protected  Object clone() throws CloneNotSupportedException {
        // The copy is rebuilt from the same CodePage record and then takes this instance's
        // codePage, windowsCodePage, readOnly and cachedCharset. Both instances therefore share
        // one cachedCharset object.
        JavaCharsetEncoding encoding = new JavaCharsetEncoding(this.data);
        encoding.codePage = codePage;
        encoding.windowsCodePage = windowsCodePage;
        encoding.readOnly = readOnly;
        encoding.cachedCharset = cachedCharset;

        return encoding;
    }
}
