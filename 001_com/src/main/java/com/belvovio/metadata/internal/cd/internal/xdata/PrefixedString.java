/*
 * Holds a string's byte length and encoded text but never writes the length itself. For reading,
 * the caller supplies the bit array, the start position and the byte length; readString decodes
 * that many bytes with the encoding's code page and moves position on. For writing, the
 * constructor measures the text's encoded size up front, so a caller can emit the length first,
 * and writeString then appends the bytes.
 */
package com.belvovio.metadata.internal.cd.internal.xdata;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.CodePages;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.BitArray2;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.BitStream;
import com.belvovio.metadata.internal.c.a.cd.internal.encoding.StringSettings;

/**
 * < summary>
 * Represents standard encoded string with integer length bytes attached before the string itself.
 * </summary>
 */

public class PrefixedString {

    private long position;

    /**
     * Gets the position.
     * </summary>
     */
    public final long getPosition() {
        return position;
    }

    /**
     * < summary>
     * Number of bytes that this string occupies in memory.
     * </summary>
     */
    private final int byteLength;

    /**
     * Gets the number of bytes that this string occupies in memory.
     * </summary>
     */
    public final int getByteLength() {
        // For writers this is the measured encoded size; for readers it is the length given to the
        // constructor.
        return byteLength;
    }

    /**
     * < summary>
     * The string encoding to be used for reading string.
     * </summary>
     */
    private final StringSettings encoding;

    /**
     * < summary>
     * Stream receiving PrefixedString data.
     * </summary>
     */
    private BitStream output;

    /**
     * < summary>
     * Encoded string data.
     * </summary>
     */
    private BitArray2 bits;

    /**
     * < summary>
     * Initializes a new instance of the <see cref="PrefixedString"/> class.
     * </summary>
     * < param name="bits">The bits.</param>
     * < param name="position">The start position of string in passed data bits.</param>
     * < param name="byteLength">Length of the string in bytes.</param>
     */
    public PrefixedString(BitArray2 bits, long position, int byteLength, StringSettings encoding) {
        this.position = position;
        this.bits = bits;
        this.byteLength = byteLength;
        this.encoding = encoding;
    }

    /**
     * < summary>
     * Initializes a new instance of the <see cref="PrefixedString"/> class.
     * </summary>
     * < param name="output">The stream to write to.</param>
     * < param name="value">The value to write.</param>
     * < param name="encoding">The encoding to be used for this string.</param>
     */
    public PrefixedString(BitStream output, String value, StringSettings encoding) {
        this.output = output;
        text = value;
        // Measured before any write, so a caller can emit the length prefix ahead of writeString.
        this.byteLength = measureBytes(value, encoding);
        this.encoding = encoding;
    }

    // Read Methods
    public final String readString() {
        String result = StringHelper.EMPTY;

        // A zero or negative length yields an empty string and leaves position unchanged.
        if (byteLength > 0) {
            byte[] bytes = ByteConverter.bitsToBytes(bits, getPosition(), byteLength);
            // Position moves by the whole byte count; for example, 5 bytes move it by 40 bits.
            position += (long) (byteLength * 8);

            result = ByteConverter.decodeWithDefaultPages(bytes, encoding.getCodePage());
        }

        return result;
    }

    // Write Methods
    public final void writeString() {
        // Null or empty text was measured as zero bytes, so nothing is written.
        if (byteLength == 0) {
            return;
        }

		// Uses the same encoding call as measureBytes, so the number of bytes written matches
		// getByteLength.
		byte [ ] bytes = ByteConverter.encodeTextWithPages ( text , encoding.getCodePage ( ) , CodePages.Default );

        output.writeBits(ByteConverter.bytesToBitsFull(bytes));
    }

    /**
     * < summary>
     * Measures the number of byte required to store a string
     * </summary>
     * < param name="value">The value.</param>
     * < returns></returns>
     */
    private static int measureBytes(String value, StringSettings encoding) {
        // Null or empty text counts as zero bytes, and no encoding is done for it.
        return StringHelper.isNullOrEmpty(value) ? 0 : ByteConverter.encodeTextWithPages(value, encoding.getCodePage(), CodePages.Default).length;
    }

    /**
     * Text.
     * </summary>
     */
    private String text;
}// PrefixedString
