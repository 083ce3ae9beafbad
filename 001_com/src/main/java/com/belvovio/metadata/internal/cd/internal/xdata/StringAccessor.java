/*
 * Reads and writes strings stored as a 16-bit byte-length prefix followed by the encoded bytes.
 * Reading chains a ShortAccessor for the prefix and a PrefixedString for the text, carrying the
 * position forward each time. Writing lets PrefixedString measure the text, writes that length and
 * then writes the bytes.
 */
package com.belvovio.metadata.internal.cd.internal.xdata;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.BitArray2;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.BitStream;
import com.belvovio.metadata.internal.c.a.cd.internal.encoding.StringSettings;

/**
 * < summary>
 * Reads a string.
 * </summary>
 */
public class StringAccessor {

    private BitStream output;
    private long position;

    /**
     * < summary>
     * Gets the position.
     * </summary>
     */
    public final long getPosition() {
        return position;
    }

    /**
     * < summary>
     * The string encoding to be used for reading string.
     * </summary>
     */
    private final StringSettings encoding;

    /**
     * < summary>
     * Encoded string data.
     * </summary>
     */
    private BitArray2 bits;

    /**
     * < summary>
     * Initializes a new instance of the <see cref="StringAccessor"/> class.
     * </summary>
     * < param name="bits">The bits.</param>
     * < param name="position">The position.</param>
     */
    public StringAccessor(BitArray2 bits, long position, StringSettings encoding) {
        this.position = position;
        this.bits = bits;
        // Reading constructor; output stays unset, so this instance cannot write.
        this.encoding = encoding;
    }

    /**
     * < summary>
     * Initializes a new instance of the <see cref="StringAccessor"/> class for writing.
     * </summary>
     * < param name="output">The stream to write to.</param>
     */
    public StringAccessor(BitStream output, StringSettings encoding) {
        this.output = output;
        this.encoding = encoding;
    }

    // Cad Methods

    /**
     * < summary>
     * Reads a string.
     * </summary>
     * < returns> System.String .</returns>
     */
    public final String readString() {
        String value = StringHelper.EMPTY;
        ShortAccessor sa = new ShortAccessor(bits, getPosition());
        // The prefix is read as a signed short, so a prefix of 32768 or more reads as negative and
        // PrefixedString returns an empty string.
        short length = sa.readShort();
        // Position is taken from the accessor, so the text starts right after the 16-bit prefix.
        position = sa.getBitPosition();

        PrefixedString ps = new PrefixedString(bits, position, length, encoding);

        value = ps.readString();
        // Position ends after the text bytes, ready for the next field.
        position = ps.getPosition();

        return value;
    }

    /**
     * < summary>
     * Writes a string.
     * </summary>
     * < param name="value">The value.</param>
     */
    public final void writeString(String value) {
        PrefixedString ps = new PrefixedString(output, value, encoding);
        // The measured length is cast to short, so lengths above 32767 wrap. The prefix must be
        // written before the string bytes.
        new ShortAccessor(output).writeShort((short) ps.getByteLength());
        ps.writeString();
    }
}// StringAccessor
